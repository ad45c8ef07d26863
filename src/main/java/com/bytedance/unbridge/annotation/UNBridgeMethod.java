/*
 * Runtime-retained method annotation holding a call name and two dispatch flags for reflection to
 * read; unset, they are empty and false.
 */
package com.bytedance.unbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface UNBridgeMethod {

    String callName() default "";
    boolean sync() default false; //true:同步 false:异步
    boolean threading() default false; //true:sdk提前切换线程，false:实现方法内切换线程
}
