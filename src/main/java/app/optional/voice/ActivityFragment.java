package app.optional.voice;

import android.app.Activity;
import android.app.Fragment;

/**
 * A fragment without a view that tells its listener of the activity's start, resume, pause, stop
 * and destroy.
 */
public class ActivityFragment extends Fragment {

    public interface FragmentLifecycleListener {
        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);
    }

    private FragmentLifecycleListener listener;

    public static ActivityFragment newInstance(FragmentLifecycleListener listener) {
        ActivityFragment fragment = new ActivityFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onStart(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onPause(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy(getActivity());
        }
    }
}
