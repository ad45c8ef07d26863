// Small replacement for androidx.navigation's NavHostFragment, on support fragments: an empty
// container whose NavController shows the graph's destinations as child fragments; it takes the
// activity's back button while its back stack is not empty.
package androidx.navigation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

public class NavHostFragment extends Fragment {
    private NavController navController;

    public NavController getNavController() {
        if (navController == null) {
            navController = new NavController(requireContext(), getChildFragmentManager(), getId());
        }
        return navController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always made primary in this stub; androidx does so only when app:defaultNavHost is true.
        requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId());
        Navigation.setViewNavController(frame, getNavController());
        return frame;
    }
}
