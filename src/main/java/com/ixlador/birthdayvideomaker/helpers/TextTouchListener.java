/*
 * Turns touches on one card element into direct manipulation. Every event first updates a shared
 * pointer tracker in parent coordinates; then the action decides between dragging by one pointer's
 * movement and scaling and rotating by the vector between the first two pointers. The holding flag
 * separates taps from gestures and gates the delete-icon feedback.
 */
package com.ixlador.birthdayvideomaker.helpers;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixlador.birthdayvideomaker.OnTextActionListener;
import com.ixlador.birthdayvideomaker.R;
import com.ixlador.birthdayvideomaker.happybirthdayphotoframe.TouchTracker;
import com.ixlador.birthdayvideomaker.happybirthdayphotoframe.Vector2;

/**
 * Moves a text or sticker with one finger and scales and rotates it with two. Once a finger has
 * moved past the touch slop (or a second finger is down) the view is held: the listener hears of
 * the hold, of the finger being over the delete icon or not, and on release whether the view was
 * dropped there. A touch that never became a hold is a tap and goes to the view's click listener.
 */
public class TextTouchListener implements View.OnTouchListener {

    private final OnTextActionListener listener;
    // Pointer ids stay below 32, so each has a slot.
    private final TouchTracker touchTracker = new TouchTracker(32);
    /**
     * True from the first slop crossing or second finger until release, and reset on every
     * ACTION_DOWN.
     */
    private boolean holding;
    private float downX, downY;

    public TextTouchListener(OnTextActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The event comes in the view's own coordinates, which shift as the view moves. Tracking
        // it in the parent's coordinates keeps the movement steady.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        // The tracker is updated before the switch, so the movement and vectors read below already
        // include this event.
        touchTracker.update(parentEvent);
        // The copy came from obtain's pool, so it is returned once the tracker has read it.
        parentEvent.recycle();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                holding = false;
                // Raw screen coordinates are used for the slop test, so the view's own motion
                // during the drag does not shift them.
                downX = event.getRawX();
                downY = event.getRawY();
                listener.onTextFocusChanged(view);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startHold(view);
                break;
            case MotionEvent.ACTION_MOVE:
                // The view follows the finger even inside the slop; only the hold notice waits for
                // it.
                if (!holding && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    startHold(view);
                }
                if (event.getPointerCount() == 1) {
                    Vector2 movement = touchTracker.getPointerMovement(event.getPointerId(0));
                    view.setTranslationX(view.getTranslationX() + movement.getX());
                    view.setTranslationY(view.getTranslationY() + movement.getY());
                } else {
                    int id1 = event.getPointerId(0), id2 = event.getPointerId(1);
                    Vector2 current = touchTracker.getVectorBetween(id1, id2);
                    Vector2 previous = touchTracker.getPreviousVectorBetween(id1, id2);
                    // A zero previous length would divide by zero; otherwise fingers going from
                    // 100 to 120 pixels apart multiply the scale by 1.2.
                    if (previous.length() > 0) {
                        float scale = current.length() / previous.length();
                        view.setScaleX(view.getScaleX() * scale);
                        view.setScaleY(view.getScaleY() * scale);
                    }
                    // Only the first two pointers steer scaling and rotation; the angle is
                    // converted with Math.toDegrees because setRotation takes degrees.
                    view.setRotation(view.getRotation() + (float) Math.toDegrees(Vector2.angleBetween(previous, current)));
                }
                if (holding) {
                    listener.toggleDeleteIcon(isOverRemoveIcon(view, event));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!holding) {
                    // A cancelled tap is dropped, so only a real release counts as a click.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                    break;
                }
                holding = false;
                // Decided before toggleDeleteIcon(false): if the listener hides the icon,
                // isOverRemoveIcon would then find it not VISIBLE and return false.
                boolean remove = event.getActionMasked() == MotionEvent.ACTION_UP && isOverRemoveIcon(view, event);
                listener.toggleDeleteIcon(false);
                listener.onRemoveHold(view);
                if (remove) {
                    listener.onTextRemoved(view);
                }
                break;
        }
        return true;
    }

    /**
     * Does nothing once holding is set, so onTextHoldAndMove fires once per gesture even when the
     * slop is crossed and a second finger also comes down.
     */
    private void startHold(View view) {
        if (!holding) {
            holding = true;
            listener.onTextHoldAndMove(view);
        }
    }

    private boolean isOverRemoveIcon(View view, MotionEvent event) {
        View removeIcon = view.getRootView().findViewById(R.id.ivRemoveView);
        if (removeIcon == null || removeIcon.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        removeIcon.getLocationOnScreen(location);
        // Compares the raw point with the icon's screen rectangle, with left and top inclusive: an
        // icon at 500, 1800 sized 100 by 100 covers x from 500 to 599.
        return event.getRawX() >= location[0] && event.getRawX() < location[0] + removeIcon.getWidth()
                && event.getRawY() >= location[1] && event.getRawY() < location[1] + removeIcon.getHeight();
    }
}
