/*
 * A five-box code entry backed by one PasteEditText. After every edit, a text watcher copies one
 * character into each of the five TextViews, highlights the box where the next character will go,
 * and notifies the CompleteListener. Once the text reaches five or more characters the listener
 * gets onComplete and the soft keyboard is hidden; shorter text gets invalidContent. clearContent
 * resets the field through the same watcher, so the boxes and the callbacks stay in step with it.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;

public class ActivationCodeInput extends RelativeLayout {

    /**
     * Must match the number of tv_ views in the layout, since the constructor fills exactly five
     * slots and both loops index up to MAX.
     */
    private static final int MAX = 5;
    private PasteEditText editText;
    private TextView[] codeViews;
    private String content;
    private CompleteListener listener;

    public ActivationCodeInput(Context context) {
        this(context, null);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivationCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_activation_code, this);
        codeViews = new TextView[MAX];
        codeViews[0] = (TextView) findViewById(R.id.tv_0);
        codeViews[1] = (TextView) findViewById(R.id.tv_1);
        codeViews[2] = (TextView) findViewById(R.id.tv_2);
        codeViews[3] = (TextView) findViewById(R.id.tv_3);
        codeViews[4] = (TextView) findViewById(R.id.tv_4);
        // The first box starts highlighted because the content is empty, which agrees with the
        // watcher's rule of highlighting the box at index content.length().
        codeViews[0].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);
        editText = (PasteEditText) findViewById(R.id.edit_text_view);
        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                content = editText.getText().toString();
                if (listener != null) {
                    // onComplete receives the whole text, which can be longer than five
                    // characters, while only the first five are shown. Example: pasting "ABCDEFG"
                    // shows A to E in the boxes but reports "ABCDEFG".
                    if (content.length() >= MAX) {
                        listener.onComplete(content);
                        if (getContext() != null && editText != null) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    } else {
                        // Fires on every edit that leaves fewer than five characters, including
                        // the empty text set by clearContent.
                        listener.invalidContent();
                    }
                }

                for (int i = 0; i < MAX; i++) {
                    if (i < content.length()) {
                        codeViews[i].setText(String.valueOf(content.charAt(i)));
                    } else {
                        codeViews[i].setText("");
                    }
                }

                // highlight the box where the next character will go
                for (int i = 0; i < MAX; i++) {
                    // When the text has five or more characters no index equals its length, so no
                    // box is highlighted. With three characters, index 3 (the fourth box) is
                    // highlighted.
                    if (i == content.length()) {
                        codeViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_select_bg);
                    } else {
                        codeViews[i].setBackgroundResource(R.drawable.shape_verify_code_text_bg);
                    }
                }
            }
        });

    }

    /**
     * Without a listener the boxes still update, but no callbacks run and the keyboard is not
     * hidden.
     */
    public void setOnCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    public void clearContent() {
        editText.setText("");
    }

    public static interface CompleteListener {
        void onComplete(String content);

        void invalidContent();
    }

}
