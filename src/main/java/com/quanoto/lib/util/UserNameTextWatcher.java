package com.quanoto.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.lib.jinmanager.R;

/**
 * Keeps a person's name field clean: only letters (Chinese or Latin), spaces and "·" stay, and
 * at most MAX_LENGTH characters. Each removal is explained by a toast.
 */
public class UserNameTextWatcher implements TextWatcher {
    private static final int MAX_LENGTH = 20;
    private EditText mEditText;

    public UserNameTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean illegal = false;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (i >= s.length()) {
                continue; // a removal ran this watcher again, which cleaned the rest
            }
            char c = s.charAt(i);
            if (!Character.isLetter(c) && c != ' ' && c != '·') {
                s.delete(i, i + 1);
                illegal = true;
            }
        }
        if (illegal) {
            Toast.makeText(mEditText.getContext(), R.string.illegal_character_error, Toast.LENGTH_SHORT).show();
        }
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
            Toast.makeText(mEditText.getContext(), R.string.alert_message_edit_name_len_error, Toast.LENGTH_SHORT).show();
        }
    }
}
