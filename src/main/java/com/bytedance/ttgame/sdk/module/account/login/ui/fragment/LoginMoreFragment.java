/*
 * Lists the login platforms taken from the tail of the configured sort order, with back and close
 * buttons. onCreate builds the list once. onViewCreated binds it to a RecyclerView, reports show
 * events and observes the activity's policy-acceptance LiveData. When acceptance arrives, the
 * observer replays the item click the adapter recorded.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.navigation.Navigation;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.LanguageManager2;
import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.LoginPlatform;
import pelnefen.toutiao.MoreLoginAdapter;
import app.toutiao.LoginEventReporter;
import pelnefen.toutiao.LoginPlatformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginMoreFragment extends Fragment implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView backButton;
    private MoreLoginAdapter loginAdapter;
    /**
     * Built once in onCreate and shared with the adapter; observeAcceptPolicy indexes into it with
     * the adapter's recorded position.
     */
    private List<LoginPlatform> loginItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginItems = getData();
        loginAdapter = new MoreLoginAdapter(loginItems);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_login_more, container, false);

        backButton = mainView.findViewById(R.id.iv_back_btn);

        // For right-to-left languages the back button gets the icon_back_rtl drawable; the null
        // checks skip the swap if the app context or its resources are missing.
        if (LanguageManager2.getInstance().isRtlLanguage(Locale.getDefault().getLanguage())) {
            if ((SdkCoreData.getInstance().getAppContext() != null)
                    && (SdkCoreData.getInstance().getAppContext().getResources() != null)) {
                backButton.setImageDrawable(SdkCoreData.getInstance().getAppContext().getResources()
                        .getDrawable(R.drawable.icon_back_rtl));
            }
        }
        backButton.setOnClickListener(this);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView loginRV = view.findViewById(R.id.rv_login_more);
        loginRV.setHasFixedSize(true);

        loginRV.setAdapter(loginAdapter);
        loginRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        LoginEventReporter.sendLoginMoreClick(0);

        observeAcceptPolicy();

        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        // Records more_options as the login type before sending the show event under the same
        // name.
        GameSdkConfig.setLoginType("more_options");
        LoginEventReporter.sendLoginShow(0, "more_options");
    }

    private List<LoginPlatform> getData() {
        List<LoginPlatform> loginPlatforms = new ArrayList<>();
        // Only a sort list of more than four entries yields items, and those are the entries from
        // index 3 on. For example, six entries give indexes 3, 4 and 5, while four or fewer give
        // an empty list.
        if (GlobalLoginState.loginConfig.sort != null && GlobalLoginState.loginConfig.sort.size() > 4) {
            List<String> items = GlobalLoginState.loginConfig.sort;
            items = items.subList(3, items.size());
            loginPlatforms = LoginPlatformUtils.getLoginTypes(items);
        }
        return loginPlatforms;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back_btn) {
            // Navigation.findNavController throws when the view has no NavController; the
            // exception is swallowed so the close event is still sent.
            try {
                Navigation.findNavController(view).navigateUp();
            } catch (Exception e) {}

            LoginEventReporter.sendLoginShowClose("back","more_options");
        } else if (id == R.id.img_close) {
            // Finishes the activity only if it exists and is not already finishing; the quit event
            // is sent either way.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            LoginEventReporter.sendLoginShowClose("quit","more_options");
        }
    }

    private void observeAcceptPolicy() {
        // Without an activity no observer is registered, so the adapter's recorded click is never
        // replayed here.
        if (getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity()).get(LoginViewModel.class)
                .getAcceptPolicyLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean listener) {
                // Replays the recorded item click only when acceptance is true, the adapter marks
                // it as an auth click and a position was recorded (-1 means none). The replay
                // passes the root view and the item count.
                if (listener && loginAdapter != null && loginAdapter.isAuthClick()
                        && loginAdapter.getOnClickItem() != -1) {
                    loginItems.get(loginAdapter.getOnClickItem()).onClickAction(getView(), loginAdapter.getItemCount());
                }
                // The recorded click is reset on every change, whether or not it was replayed, so
                // one acceptance replays at most one click.
                loginAdapter.setAuthClick(false);
                loginAdapter.setOnClickItem(-1);
            }
        });
    }

}
