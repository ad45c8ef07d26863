package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A bridge method's or event's access: "public", "protected" or "private". */
@Retention(RetentionPolicy.SOURCE)
public @interface Privilege {
    /**
     * With source retention the annotation is gone at runtime; only these strings remain.
     */
    String PUBLIC = "public";
    String PROTECTED = "protected";
    String PRIVATE = "private";
}
