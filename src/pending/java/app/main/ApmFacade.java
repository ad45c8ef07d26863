/*
 * Offers one shared instance whose methods each pass their arguments straight to the object
 * returned by ApmDelegate.fz(), adding no logic of their own. The add methods return this so
 * registrations can be chained. addInterceptor is static, so it can be called without getInstance.
 */
package app.main;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.apm.internal.ApmDelegate;

public class ApmFacade {
    private ApmFacade() {
    }

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance call. JVM class initialization ensures that only one instance is built, even
     * across threads.
     */
    static class SingletonHolder {
        private static final ApmFacade instance = new ApmFacade();

        private SingletonHolder() {
        }
    }

    public static ApmFacade getInstance() {
        return SingletonHolder.instance;
    }

    @Deprecated
    public ApmFacade addPerfListener(PerfListener perfListener) {
        ApmDelegate.fz().b(perfListener);
        return this;
    }

    @Deprecated
    public ApmFacade addCrashListener(CrashListener crashListener) {
        ApmDelegate.fz().b(crashListener);
        return this;
    }

    public void init(Context context) {
        ApmDelegate.fz().init(context);
    }

    public void initWithConfig(Context context, ApmConfig configInstance) {
        ApmDelegate.fz().a(context, configInstance);
    }

    public void addEventSink(ApmEventSink apmEventSink) {
        ApmDelegate.fz().a(apmEventSink);
    }

    public void pause() {
        ApmDelegate.fz().pause();
    }

    public void resume() {
        ApmDelegate.fz().resume();
    }

    public void stop() {
        ApmDelegate.fz().stop();
    }

    public static void addInterceptor(ApmInterceptor interceptor) {
        ApmDelegate.fz().b(interceptor);
    }

    /**
     * Marked nullable, so callers must handle a null state.
     */
    @Nullable
    public ApmEventSink.ApmState getCurrentState() {
        return ApmDelegate.fz().d();
    }

    public void removeEventSink(ApmEventSink apmEventSink) {
        ApmDelegate.fz().b(apmEventSink);
    }

    public void startSession() {
        ApmDelegate.fz().e();
    }

    public void setUploadInterval(long millis) {
        ApmDelegate.fz().a(millis);
    }

    public void flush() {
        ApmDelegate.fz().f();
    }

    public void sync() {
        ApmDelegate.fz().g();
    }

    public void release() {
        ApmDelegate.fz().h();
    }
}
