/*
 * Base for bridge modules, holding the URL checker that subclasses consult before answering a
 * call.
 */
package app.main;

import org.jetbrains.annotations.NotNull;

public abstract class BaseBridgeModule {

    protected UrlChecker privilegeChecker;

    protected BaseBridgeModule(@NotNull UrlChecker checker) {
        privilegeChecker = checker;
    }
}
