/*
 * Integer constants for three kinds; the annotation is kept only in source.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface KindType {
    int KIND_FIRST = 1;
    int KIND_SECOND = 2;
    int KIND_THIRD = 3;
}
