/*
 * Runtime-retained parameter annotation holding a name string and an optional flag, which default
 * to empty and false.
 */
package com.bytedance.unbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记UNBridge方法参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface UNBridgeParam {
    String value() default "";
    boolean optional() default false;
}
