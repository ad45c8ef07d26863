/*
 * Declares push start-up control: start and stop, configuration through a PushConfigBuilder, tags,
 * an enable switch, and a filtered start that reports through a PushResultCallback.
 */
package optional.push;

import android.content.Context;

import java.util.List;

public interface PushLauncher extends PushComponent {
    void start(Context context);

    void setConfig(Context context, PushConfig.PushConfigBuilder pushConfigBuilder);

    void setTags(Context context, List<PushTag> list);

    void setEnabled(Context context, boolean z);

    void startWithFilter(Context context, boolean isForce, PushFilter pushFilter, PushResultCallback pushResultCallback);

    void stop(Context context);
}
