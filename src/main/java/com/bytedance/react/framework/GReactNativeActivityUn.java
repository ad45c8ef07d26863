/*
 * Distinct activity type inheriting all GReactNativeActivity behavior unchanged.
 */
package com.bytedance.react.framework;

public class GReactNativeActivityUn extends GReactNativeActivity {
}
