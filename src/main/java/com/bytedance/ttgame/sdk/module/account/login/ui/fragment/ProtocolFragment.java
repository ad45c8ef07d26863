/*
 * Shows one or two agreement documents in an embedded web view and records whether the user
 * accepts or declines them. onCreate reads the protocol list and event type from the arguments and
 * reports the show event. onCreateView builds the web container and wires up the buttons, and
 * onViewCreated then loads the first document, so the web view must exist before showProtocols
 * runs. Accept or decline writes the choice into the activity-scoped LoginViewModel and into
 * LocalConfigStore, then navigates up. Checking the first tab more than MAX_CLICK_COUNT times
 * shows the device id and user id in tipView.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.just.agentweb.AgentWeb;
import com.ss.android.common.applog.TeaAgent;

import pelnefen.toutiao.AccountBindKeys;
import pelnefen.toutiao.LocalConfigStore;
import app.toutiao.LoginEventReporter;
import pelnefen.toutiao.ProtocolInfo;
import app.main.SdkDatabaseHolder;
import app.main.WebSettingsFactory;
import app.main.WebViewClientImpl;

import java.util.ArrayList;
import java.util.List;

public class ProtocolFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private ImageView closeButton;
    private AgentWeb agentWeb;
    /**
     * Built once per view in initViews; showProtocols and onCheckedChanged call go() on it to load
     * a document URL.
     */
    private AgentWeb.PreAgentWeb preAgentWeb;
    private RadioButton radioOne, radioTwo;
    private RadioGroup radioGroup;
    /**
     * Replaced in onCreate by the "protocol_info" argument, which can be null, so every reader
     * checks for null or empty before indexing.
     */
    private List<ProtocolInfo> protocolList = new ArrayList<>();
    public static final int MAX_CLICK_COUNT = 5;
    /**
     * Stays -1 when there are no arguments; when arguments exist but lack the key, Bundle.getInt
     * yields 0. Only AGREED_STATE (1) sends the extra success event.
     */
    private int eventType = -1;
    public static final int AGREED_STATE = 1;//已经同意

    private TextView tipView;
    /**
     * Counts each time rb_one becomes checked, including the programmatic check in showProtocols,
     * and is reset to 0 once it passes MAX_CLICK_COUNT.
     */
    private int clickCount;
    private View countersignLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            protocolList = (List<ProtocolInfo>) getArguments().getSerializable("protocol_info");
            eventType = getArguments().getInt(AccountBindKeys.SEND_EVENT_AGREEMENT);
        }

        // The show event is sent on every creation, and an already-agreed event type also counts
        // as success without a tap on accept.
        LoginEventReporter.sendAgreementShow();

        if (eventType == AGREED_STATE) {
            LoginEventReporter.sendAgreementSuccess();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protocol, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View root) {
        FrameLayout frameLayout = root.findViewById(R.id.webview_parent);
        preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(WebSettingsFactory.getSettings())
                .setWebViewClient(new WebViewClientImpl())
                .closeWebViewClientHelper()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready();

        closeButton = (ImageView) root.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        countersignLayout = root.findViewById(R.id.ll_countersign);
        radioGroup = root.findViewById(R.id.rg);
        radioOne = root.findViewById(R.id.rb_one);
        radioTwo = root.findViewById(R.id.rb_two);

        // Registered before onViewCreated runs, so the setChecked(true) call made in showProtocols
        // for two documents already fires onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);

        Button buttonDisAgree = (Button) root.findViewById(R.id.btn_disagree);
        Button buttonAgree = (Button) root.findViewById(R.id.btn_accept);

        buttonDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Scoping the model to the activity lets other fragments of that activity read
                    // the choice after navigateUp. Without an attached activity, the fragment only
                    // navigates.
                    LoginViewModel viewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
                    viewModel.getAcceptPolicyLiveData().setValue(false);
                    // Persisted as the string "false", mirroring the "true" that accept writes
                    // under the same key.
                    LocalConfigStore.put("Login", "key_cb_agree_protocol", "false");
                }
                Navigation.findNavController(v).navigateUp();

            }
        });
        buttonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    LoginViewModel viewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
                    viewModel.getAcceptPolicyLiveData().setValue(true);
                    LocalConfigStore.put("Login", "key_cb_agree_protocol", "true");

                }
                // Sent even when no activity is attached and nothing was stored.
                LoginEventReporter.sendAgreementSuccess();
                Navigation.findNavController(v).navigateUp();
            }
        });
    }

    private void showProtocols(List<ProtocolInfo> protocolList) {
        if (protocolList == null || protocolList.isEmpty()) {
            return;
        }
        // With one document, that document is loaded, its title goes on rb_one, and the second tab
        // and countersign area are hidden. Lists of three or more match neither branch and leave
        // the web view empty.
        if (protocolList.size() == 1) {
            int index = protocolList.size() - 1;
            ProtocolInfo protocolInfo = protocolList.get(index);

            agentWeb = preAgentWeb.go(protocolInfo.protocolUrl);
            radioOne.setText(protocolInfo.title);

            radioTwo.setVisibility(View.GONE);
            countersignLayout.setVisibility(View.GONE);
            radioOne.setChecked(false);


        } else if (protocolList.size() == 2) {
            ProtocolInfo protocolInfo = protocolList.get(0);
            // This check fires onCheckedChanged, which loads index 0 and increments clickCount;
            // the go call below then loads the same URL again.
            radioOne.setChecked(true);
            radioOne.setText(protocolInfo.title);


            // For a two-item list, size minus one is index 1, the second document.
            ProtocolInfo protocolInfo2 = protocolList.get(protocolList.size() - 1);
            radioTwo.setText(protocolInfo2.title);
            radioTwo.setVisibility(View.VISIBLE);


            agentWeb = preAgentWeb.go(protocolInfo.protocolUrl);
            countersignLayout.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so preAgentWeb and the radio views exist. tipView is looked up
        // afterwards because only the database observer reads it, and that happens later.
        showProtocols(protocolList);
        tipView = view.findViewById(R.id.tv_did_tip);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_one == checkedId) {
            // With a single document, showProtocols has already loaded rb_one's page, so only
            // lists with more than one entry reload index 0.
            if (protocolList != null && !protocolList.isEmpty() && protocolList.size() > 1) {
                preAgentWeb.go(protocolList.get(0).protocolUrl);
            }
            // repeated taps on the first tab reveal the device/user debug tip
            clickCount++;
            // Example: starting at 0, the sixth check raises clickCount to 6, which exceeds 5, so
            // the count resets and the observer is registered.
            if (clickCount > MAX_CLICK_COUNT) {
                clickCount = 0;
                // The observer is bound to this fragment's lifecycle and runs on each emission of
                // the user list. It shows the first row, or a null user when the list is null or
                // empty.
                SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().observeAllUsers()
                        .observe(this, new Observer<List<UserInfoData>>() {
                    @Override
                    public void onChanged(@Nullable List<UserInfoData> userInfoData) {
                        UserInfoData info = null;
                        if (userInfoData != null && userInfoData.size() > 0) {
                            info = userInfoData.get(0);
                        }

                        showUserInfo(info, tipView);
                    }
                });

            }
        } else if (R.id.rb_two == checkedId) {

            if (protocolList == null || protocolList.isEmpty()) {
                return;
            }
            // Loads index 1 for two documents and the last entry for longer lists.
            if (protocolList.size() > 1) {
                preAgentWeb.go(protocolList.get(protocolList.size() - 1).protocolUrl);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Closing only navigates up and writes no accept state.
        if (v.getId() == R.id.img_close) {
            Navigation.findNavController(v).navigateUp();
        }

    }

    private void showUserInfo(UserInfoData userInfoData, TextView tipView) {
        try {
            FlavorUtilKt.isI18nFlavor();
            // Stays 0 when no stored user row exists, so the tip then shows uid:0.
            long uid = 0;
            if (userInfoData != null) {
                uid = userInfoData.userId;
            }
            String deviceId = TeaAgent.getServerDeviceId();
            String messageStr = String.format("did:%s,uid:%s,sdkVersion:%s", deviceId, uid, "2.8.5");


            // The text is produced by format and is never empty; the real guard here is that
            // tipView is null when the view was never created.
            if (tipView != null && !TextUtils.isEmpty(messageStr)) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(messageStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
