/*
 * Empty event type, marked @Keep so code shrinking keeps it.
 */
package com.bytedance.react.framework.model;

import android.support.annotation.Keep;

@Keep
public class RNLoadEvent {

}
