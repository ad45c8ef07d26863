/*
 * Integer constants for two modes; the annotation is kept only in source.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ModeType {
    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
}
