/*
 * Contract for a tagged component that can be configured, initialised with a Context, started,
 * stopped, destroyed and asked whether it is active.
 */
package app.main;

import android.content.Context;

public interface Module {

    boolean isActive();

    void setConfig(TagConfig tagConfig);

    void destroy();

    String getTag();

    void init(Context ctx);

    void start();

    void stop();
}
