/*
 * Bundles what error reporting needs: a Context, a tag, an endpoint, a toast switch and one of
 * three error types. Instances come from the package-private constructor or from builder().
 */
package pelnefen.toutiao;

import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorConfig {
    public static final int ERROR_TYPE_NONE = 0;
    public static final int ERROR_TYPE_TOAST = 1;
    public static final int ERROR_TYPE_CRASH = 2;
    /**
     * Because the IntDef has source retention, lint limits annotated ints to 0, 1 or 2, but
     * nothing checks them at runtime.
     */
    @IntDef({ERROR_TYPE_NONE, ERROR_TYPE_TOAST, ERROR_TYPE_CRASH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {};

    final Context context;
    final String tag;
    final String endpoint;
    final boolean showToast;
    /**
     * This is the only non-final field, so it can change after construction.
     */
    int errorType;

    ErrorConfig(
            Context context,
            String tag,
            String endpoint,
            boolean showToast,
            @ErrorType int errorType) {
        this.context = context;
        this.tag = tag;
        this.endpoint = endpoint;
        this.showToast = showToast;
        this.errorType = errorType;
    }

    public static ErrorBuilder builder() {
        return new ErrorBuilder();
    }
}
