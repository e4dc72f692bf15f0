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

/**
 * One page of the pager: shows a wish in an editable field, with share and copy buttons.
 */
public class QuoteFragment extends Fragment implements View.OnClickListener {

    ImageView copyButton;
    SharedPreferences preferences;
    ImageView sendButton;
    private EditText editText;
    private String greetingText;
    private int position;
    private boolean resumed;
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
        // Arguments must carry "greetingText" and "position". With no arguments bundle this throws
        // NullPointerException.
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
        // Sends the field's current text, including edits. No chooser is used, so with no
        // receiving app startActivity throws ActivityNotFoundException, which onClick catches.
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.editText.getText().toString());
        sendIntent.setType("text/plain");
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
        // Registration needs both flags, and either callback may come first, so both check. The
        // pager's currentFragment ends up as the page that last met both.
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
        IllegalArgumentException e;
        // IllegalArgumentException is stored in e and logged after the branches. Every other
        // listed type is logged and returns, and unlisted exceptions still propagate.
        if (view.getId() == R.id.btn_sendii) {
            try {
                shareWish();
                return;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return;
            } catch (ArrayIndexOutOfBoundsException e3) {
                e3.printStackTrace();
                return;
            } catch (ActivityNotFoundException e4) {
                e4.printStackTrace();
                return;
            } catch (Resources.NotFoundException e5) {
                e5.printStackTrace();
                return;
            } catch (NullPointerException e6) {
                e6.printStackTrace();
                return;
            } catch (StackOverflowError e7) {
                e7.printStackTrace();
                return;
            } catch (IllegalArgumentException e8) {
                e = e8;
            }
        } else if (view.getId() != R.id.button_copy) {
            // Views other than the two buttons are ignored.
            return;
        } else {
            try {
                copyToClipboard();
                return;
            } catch (OutOfMemoryError e22) {
                e22.printStackTrace();
                return;
            } catch (ArrayIndexOutOfBoundsException e32) {
                e32.printStackTrace();
                return;
            } catch (ActivityNotFoundException e42) {
                e42.printStackTrace();
                return;
            } catch (Resources.NotFoundException e52) {
                e52.printStackTrace();
                return;
            } catch (NullPointerException e62) {
                e62.printStackTrace();
                return;
            } catch (StackOverflowError e72) {
                e72.printStackTrace();
                return;
            } catch (IllegalArgumentException e9) {
                e = e9;
            }
        }
        e.printStackTrace();
    }
}
