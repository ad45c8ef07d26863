package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a bridge module's method that a page may call by {@link #value()}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    /**
     * BridgeRegistry.findMethod matches this name exactly and takes the first method it finds.
     */
    String value();

    /** "public" methods answer any page; "protected" and "private" only whitelisted ones. */
    @Privilege String access() default "protected";

    /** "SYNC": the returned result answers the page; "ASYNC": the method answers through its BridgeHost. */
    String mode() default "ASYNC";
}
