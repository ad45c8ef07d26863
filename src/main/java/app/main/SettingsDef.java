package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A settings interface's key in the answer and the storage its values are kept in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SettingsDef {
    /**
     * Runtime retention lets the settings code read these by reflection.
     */
    String key();

    String storageName();
}
