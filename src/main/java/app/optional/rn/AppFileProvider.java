/*
 * Extends the support-library FileProvider unchanged, giving it a separate class name.
 */
package app.optional.rn;

import android.support.v4.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
