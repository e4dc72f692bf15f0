/*
 * One pager page that shows a wish in an editable field and lets the user share or copy whatever
 * the field holds. onCreateView reads greetingText and position from the arguments set by the
 * pager adapter and wires both buttons. setUserVisibleHint and onResume each set a flag, and each
 * calls registerWithActivity when both visibleToUser and resumed are true. Either callback can
 * come first, so whichever arrives second does the registration.
 */
package com.ixlador.birthdayvideomaker.happybirthdayquotes;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlador.birthdayvideomaker.R;

public class QuoteFragment extends Fragment implements View.OnClickListener {

    ImageView copyButton;
    SharedPreferences preferences;
    ImageView sendButton;
    private EditText editText;
    private String greetingText;
    private int position;
    /**
     * True only between onResume and onPause.
     */
    private boolean resumed;
    /**
     * The last value passed to setUserVisibleHint.
     */
    private boolean visibleToUser;


    /**
     * Assumes getActivity() returns a BirthdayQuetespagerActivity; any other host throws ClassCastException.
     */
    private void registerWithActivity() {
        BirthdayQuetespagerActivity activity = (BirthdayQuetespagerActivity) getActivity();
        activity.setCurrentFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.happybirthdayquotes_fragment, container, false);
        this.editText = (EditText) rootView.findViewById(R.id.edittext);
        // getArguments() is null when the fragment was created without arguments, and this line
        // then throws a NullPointerException.
        this.greetingText = getArguments().getString("greetingText");
        this.position = getArguments().getInt("position");
        this.sendButton = (ImageView) rootView.findViewById(R.id.btn_sendii);
        this.sendButton.setOnClickListener(this);
        this.copyButton = (ImageView) rootView.findViewById(R.id.button_copy);
        this.copyButton.setOnClickListener(this);
        this.editText.setText(this.greetingText);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void shareWish() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.editText.getText().toString());
        sendIntent.setType("text/plain");
        // No chooser is used; when no app handles text/plain this throws
        // ActivityNotFoundException, which onClick catches.
        startActivity(sendIntent);
    }

    /**
     * Copies the field's current text, so edits made in the field are copied as they are shared.
     */
    public void copyToClipboard() {
        ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Birthday wish text", this.editText.getText().toString()));
        Toast.makeText(getContext(), "Copied", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here and set in onResume(), so registration only happens between those two callbacks.
        this.resumed = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // If the hint arrives before the fragment is resumed, registration waits for onResume.
        if (this.visibleToUser && this.resumed) {
            registerWithActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.visibleToUser) {
            registerWithActivity();
        }
    }

    @Override
    public void onClick(View view) {
        // Each listed exception type is logged. Unlisted exceptions still propagate.
        if (view.getId() == R.id.btn_sendii) {
            try {
                shareWish();
            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException
                    | Resources.NotFoundException | NullPointerException | StackOverflowError
                    | IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (view.getId() != R.id.button_copy) {
            // Clicks from any other view are ignored.
            return;
        } else {
            try {
                copyToClipboard();
            } catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException
                    | Resources.NotFoundException | NullPointerException | StackOverflowError
                    | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
