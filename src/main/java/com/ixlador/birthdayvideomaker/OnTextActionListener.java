/*
 * Calls arrive in order: focus on touch down, hold once per gesture, delete-icon toggles while
 * moving, then hold end and perhaps removal.
 */
package com.ixlador.birthdayvideomaker;

import android.view.View;

/**
 * Told by TextTouchListener what happens to a text or sticker on the card while it is touched.
 */
public interface OnTextActionListener {

    void toggleDeleteIcon(boolean show);

    void onRemoveHold(View view);

    void onTextFocusChanged(View view);

    void onTextHoldAndMove(View view);

    void onTextRemoved(View view);
}
