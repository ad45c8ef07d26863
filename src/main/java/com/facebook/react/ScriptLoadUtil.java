package com.facebook.react;

import android.widget.FrameLayout;

import app.optional.rn.RnErrorView;

import java.lang.ref.WeakReference;

/** Clears a React page whose bundle failed to load and shows the load error view in its place. */
public class ScriptLoadUtil {

    public static void showLoadErrorClearPage(WeakReference<ReactRootView> rootViewReference) {
        // The page is held weakly, so a page already collected leaves nothing to do.
        ReactRootView rootView = rootViewReference.get();
        if (rootView == null) {
            return;
        }
        // The failed content is removed first, so the error view is the only child and fills the
        // whole root.
        rootView.removeAllViews();
        RnErrorView errorView = new RnErrorView(rootView.getContext());
        rootView.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        errorView.showLoadError(rootView.getWidth(), rootView.getHeight());
    }
}
