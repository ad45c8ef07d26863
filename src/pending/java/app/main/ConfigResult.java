/*
 * Allowed method names in call, info and event lists; final references, filled in place.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class ConfigResult extends BaseResult {
    public final List<String> callMethods = new ArrayList<>();
    public final List<String> infoMethods = new ArrayList<>();
    public final List<String> eventMethods = new ArrayList<>();
}
