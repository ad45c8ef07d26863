/*
 * Reports the base fragment's mComponentName as the main React component name.
 */
package app.optional.rn;

import com.facebook.react.BaseReactFragment;

public class ReactFragment extends BaseReactFragment {

    @Override
    public String getMainComponentName() {
        return mComponentName;
    }
}
