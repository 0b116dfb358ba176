/*
 * Links an array of EditText fields into one code-entry widget. Typing moves focus forward. A
 * delete key on a field that is already empty clears the field before it and moves focus there.
 * Once every field holds text, their contents are joined in array order and passed to
 * OnCodeKeyListener.onCode. The constructor attaches the same watcher and key listener to every
 * field, and both find a field's neighbours by its index in the shared array.
 */
package com.quanoto.lib.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class CodeKeyListener {

    private EditText[] editTexts;

    String textOnKeyDown;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // before == 0 means text was inserted without replacing any, so deletions skip this
            // branch. Every non-empty field except the last asks to focus its successor, and the
            // last request wins: with four fields and fields 0 and 1 filled, focus ends on field
            // 2.
            if (before == 0) {
                for (int i = 0; i < editTexts.length - 1; i++) {
                    if (!TextUtils.isEmpty(editTexts[i].getText())) {
                        editTexts[i + 1].requestFocus();
                    }
                }
                String code = "";

                for (EditText text : editTexts) {
                    if (TextUtils.isEmpty(text.getText())) {
                        return;
                    }
                    code += text.getText();

                }
                mListener.onCode(code);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public CodeKeyListener(EditText[] editTexts, OnCodeKeyListener listener) {
        this.editTexts = editTexts;
        for (EditText text : editTexts) {
            text.setOnKeyListener(deleteKeyListener);
            text.addTextChangedListener(textWatcher);
        }
        this.mListener = listener;
    }

    public interface OnCodeKeyListener {
        void onCode(String code);
    }

    View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Starts at index 1 because the first field has no predecessor. Returning false
                // lets the EditText still carry out the delete itself.
                for (int i = editTexts.length - 1; i >= 1; i--) {
                    if (v == editTexts[i]) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            textOnKeyDown = editTexts[i].getText().toString();
                        }
                        // Focus steps back on every key-up. The previous field is also cleared
                        // only if the delete left this field's text unchanged, which is the case
                        // when the field was already empty.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (textOnKeyDown.equals(editTexts[i].getText().toString())) {
                                editTexts[i - 1].setText("");
                            }
                            editTexts[i - 1].requestFocus();
                        }
                    }
                }
                return false;
            }
            return false;
        }
    };

    private OnCodeKeyListener mListener;
}
