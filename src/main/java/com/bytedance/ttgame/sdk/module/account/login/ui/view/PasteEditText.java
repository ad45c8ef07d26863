/*
 * An edit text whose context-menu paste replaces the existing text instead of inserting at the
 * cursor. It clears the field and then lets the superclass perform the paste; every other menu
 * action passes through unchanged.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class PasteEditText extends AppCompatEditText {
    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            setText("");
        }
        return super.onTextContextMenuItem(id);
    }

}
