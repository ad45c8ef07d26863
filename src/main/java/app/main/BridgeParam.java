package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A bridge method's argument: the call's parameter of this name, or all of them ({@link BridgeConstants#ALL_PARAMS_KEY}). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
    /**
     * Matched exactly against the call's keys; a missing key gives the argument its type's
     * default.
     */
    String value();
}
