/*
 * Holds a single login flag, is_login, which is false unless set.
 */
package com.bytedance.ttgame.rn.model;

import android.support.annotation.Keep;

@Keep
public class RnLoginBean {
    public boolean is_login;
}
