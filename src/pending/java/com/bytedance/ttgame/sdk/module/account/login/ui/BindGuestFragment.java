/*
 * Inflates a skinned layout, reads the account passed in its arguments and shows an icon for the
 * stored user's type. The cancel button hands that account to the login LiveData of the
 * activity-scoped LoginViewModel and then sets the is_auto_login preference. Nothing is published
 * unless the account argument was supplied and the host activity is still alive.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ttgame.SharedPrefsUtil;
import com.ttgame.UserInfoManager;
import com.ttgame.UserTypeIconUtil;
import com.ttgame.SkinManager;
import com.ttgame.LoginConstants;

import game_sdk.packers.rocket_sdk.R;

public class BindGuestFragment extends Fragment implements View.OnClickListener {

    private View cancelButton;
    private View confirmButton;
    private ImageView loginTypeImage;

    /**
     * Stays null when the argument key is missing; the cancel handler then does nothing.
     */
    private UserInfoResponse currentAccount = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = SkinManager.getInstance().inflaterView(inflater, container,
                "fragment_bind_guest", getActivity());
        SkinManager.getInstance().registerActivity(getActivity());

        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle, or this line throws.
        currentAccount = (UserInfoResponse) getArguments().getSerializable(LoginConstants.BIND_GUEST_CURRENT_ACCOUNT);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().changeSkin(getActivity(), view);
        cancelButton=  view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton= view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        loginTypeImage = view.findViewById(R.id.img_login_type);

        // The icon is set only when a user is stored. The cast requires the host to be a
        // LoginActivity, whose isCustome value picks the icon variant.
        if (UserInfoManager.getInstance().getTTUserInfo() != null) {
            loginTypeImage.setImageDrawable(UserTypeIconUtil.getIconIdByUserType(getActivity(),
                    UserInfoManager.getInstance().getTTUserInfo().getUserType(),
                    ((LoginActivity)getActivity()).isCustome()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // This skips the work when the fragment is detached or its activity is finishing,
            // because the ViewModel lookup below needs a live activity.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (currentAccount != null) {
                    // Scoping the ViewModel to the activity lets other fragments and the activity
                    // that observe the login LiveData receive this account.
                    LoginViewModel loginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
                    loginViewModel.getLoginLiveData().setValue(currentAccount);

                    // The preference is written only after the account is published, and only when
                    // an account was present.
                    SharedPrefsUtil.setSharedPreferences("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                }
            }
        } else if (v.getId() == R.id.btn_confirm) {

        }

    }
}
