package pelnefen.toutiao;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/** The callbacks that {@code EmptyActivity} runs: a start for result, or a permission request, on its behalf. */
public class ActivityResultHelper {

    public interface DoActivityResultCallback {
        /**
         * customData is Serializable so it can travel with the start of EmptyActivity.
         */
        void doStartActivityForResult(Activity activity, Serializable customData);

        /**
         * Gets the result of the activity started in doStartActivityForResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface RequestPermissionCallback {
        void requestPermission(Activity activity);

        /**
         * Gets the answer to the request made in requestPermission.
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
