/*
 * Displays one or two protocol documents in an embedded AgentWeb view and records whether the user
 * accepts them. onCreate takes the ProtocolItem list from the "protocol_info" argument.
 * onCreateView builds the web container and wires the controls. onViewCreated then calls
 * showProtocols, which picks a layout by list size and loads the first page, and afterwards
 * applies the skin to the resulting AgentWeb. With two items the radio group switches pages, and
 * accept or disagree publishes the choice to the activity-scoped LoginViewModel, stores it under
 * the "Login" group and navigates up.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.navigation.Navigation;

import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.ttgame.ProtocolItem;
import com.ttgame.KeyValueStore;
import com.ttgame.SkinManager;
import com.ttgame.ActivityRegistry;
import com.ttgame.WebSettingsFactory;
import com.ttgame.ProtocolWebViewClient;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示不同的隐私条款
 */
public class ProtocolFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * This is compared against the list size in showProtocols: a list of exactly one item gets the
     * single-document layout, which shows only the close icon.
     */
    public static final int ONLY_ONE_ITEM = 1;
    /**
     * Starts empty so that showProtocols has a list even without arguments. onCreate may replace
     * it with null when the "protocol_info" key is absent, which both showProtocols and
     * onCheckedChanged check for.
     */
    private List<ProtocolItem> protocolList = new ArrayList<>();
    private RadioGroup protocolGroup;
    private RadioButton protocolOneButton;
    private RadioButton protocolTwoButton;
    private View countersignLayout;
    /**
     * Set only by showProtocols for a list of one or two items; otherwise it is still null when
     * onViewCreated passes it to the skin manager.
     */
    private AgentWeb agentWeb;
    /**
     * This is the configured web view from initViews, which has loaded nothing yet. Each go call
     * loads a URL into it, and the radio-button handler loads through it directly.
     */
    private AgentWeb.PreAgentWeb preAgentWeb;


    private ImageView closeImage;

    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            new AlertDialog.Builder(view.getContext()).setMessage("notification error ssl cert invalid")
                    .setPositiveButton("continue",(dialog, which) -> proceedSsl(handler, dialog, which))
                    .setNegativeButton("cancel",(dialog,which)-> cancelSsl(handler, dialog, which))
                    .create().show();
        }

        private void proceedSsl(SslErrorHandler handler, DialogInterface dialog, int which) {
            handler.proceed();
        }

        private void cancelSsl(SslErrorHandler handler, DialogInterface dialog, int which) {
            handler.cancel();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast checks only that the value is a List; its elements are read as ProtocolItem
            // later, where a wrong element type would fail.
            protocolList = (List<ProtocolItem>) getArguments().getSerializable("protocol_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = SkinManager.getInstance().inflaterView(inflater, container,
                "fragment_protocol", getActivity());
        SkinManager.getInstance().registerActivity(getActivity());
        // This must run here, before onViewCreated, because showProtocols reads the buttons and
        // preAgentWeb that it sets up.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        FrameLayout webviewParent = view.findViewById(R.id.webview_parent);
        // The -1 layout params mean MATCH_PARENT in both dimensions. ready() returns a prepared
        // instance without loading any URL, so showProtocols chooses the page later.
        preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webviewParent,
                        new FrameLayout.LayoutParams(-1,-1))
                .useDefaultIndicator()
                .setAgentWebWebSettings(WebSettingsFactory.generateWebSettings())
                .setWebViewClient(new ProtocolWebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready();

        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

        countersignLayout = view.findViewById(R.id.ll_countersign);

        protocolGroup = view.findViewById(R.id.rg);
        protocolOneButton = view.findViewById(R.id.rb_one);
        protocolTwoButton = view.findViewById(R.id.rb_two);
        // The listener is attached before showProtocols checks the first button, so that
        // programmatic check also reaches onCheckedChanged.
        protocolGroup.setOnCheckedChangeListener(this);
        Button disagreeBtn = view.findViewById(R.id.btn_disagree);
        Button acceptBtn = view.findViewById(R.id.btn_accept);

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refusal goes to the activity-scoped LoginViewModel so observers in the same
                // activity see it, and it is persisted as the string "false", not a boolean.
                // Navigating up happens even when the fragment is detached.
                if (getActivity() != null) {
                    LoginViewModel loginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
                    loginViewModel.getAcceptPolicyLiveData().setValue(false);
                    /**
                     * 是否同意协议的写入
                     */
                    KeyValueStore.put("Login", "key_cb_agree_protocol", "false");
                }

                Navigation.findNavController(view).navigateUp();

            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the disagree handler, with true in the LiveData and the string
                // "true" in the store.
                if (getActivity() != null) {
                    LoginViewModel loginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
                    loginViewModel.getAcceptPolicyLiveData().setValue(true);
                    /**
                     * 是否同意协议的写入
                     */
                    KeyValueStore.put("Login", "key_cb_agree_protocol", "true");
                }

                Navigation.findNavController(view).navigateUp();
            }
        });

    }

    /**
     * Example: for two items [privacy, service] it checks the first button, labels both buttons,
     * loads item 0 and shows the countersign layout with the close icon hidden. For one item it
     * loads item 0 and hides the second button and the countersign layout, leaving only the close
     * icon. A null, empty or three-item list changes no view and leaves agentWeb null.
     */
    private void showProtocols(List<ProtocolItem> protocols) {
        if (protocols != null && !protocols.isEmpty()) {
            if (protocols.size() == ONLY_ONE_ITEM) {
                //显示servicer条款的 webview 不显示其他组件
                ProtocolItem serviceItem = protocols.get(protocols.size() - 1);
                agentWeb = preAgentWeb.go(serviceItem.protocolUrl);
                protocolOneButton.setText(serviceItem.protocolTitle);
                protocolTwoButton.setVisibility(View.GONE);
                countersignLayout.setVisibility(View.GONE);
                protocolOneButton.setChecked(false);
                closeImage.setVisibility(View.VISIBLE);

            } else if (protocols.size() == 2) {
                ProtocolItem privacyItem = protocols.get(0);
                protocolOneButton.setChecked(true);
                protocolOneButton.setText(privacyItem.protocolTitle);
                // The last item, index 1 here, labels the second button; onCheckedChanged loads
                // the same index when that button is picked.
                ProtocolItem serviceItem = protocols.get(protocols.size() - 1);
                protocolTwoButton.setText(serviceItem.protocolTitle);
                protocolTwoButton.setVisibility(View.VISIBLE);
                agentWeb = preAgentWeb.go(privacyItem.protocolUrl);
                countersignLayout.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);

            }
        }
    }



    /**
     * Builds web view settings. API level 19 gets software layer rendering plus text autosizing,
     * higher levels get text autosizing only, and lower levels keep the normal layout algorithm.
     * Every level gets a wide viewport shown zoomed out to fit the screen.
     */
    public IAgentWebSettings getSettings() {
        IAgentWebSettings webSettings = new AbsAgentWebSettings() {

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                WebSettings webSettings = getWebSettings();
                if (Build.VERSION.SDK_INT == 19) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                return this;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }
        };

        return webSettings;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().changeSkin(getActivity(), view);
        showProtocols(protocolList);
        // This must follow showProtocols so that it receives the AgentWeb created there, which is
        // null when no layout was chosen.
        SkinManager.getInstance().changeSkinForProtolFragment(getActivity(), agentWeb);

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The size > 1 guard means a single-document list never reloads here. With two items, the
        // first button loads index 0 and the second loads the last index.
        if (R.id.rb_one == checkedId) {
            if (protocolList != null && !protocolList.isEmpty() && protocolList.size() > 1) {
                preAgentWeb.go(protocolList.get(0).protocolUrl);
            }
        } else if (R.id.rb_two == checkedId) {
            if (protocolList != null && !protocolList.isEmpty() && protocolList.size() > 1) {
                preAgentWeb.go(protocolList.get(protocolList.size() - 1).protocolUrl);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The close icon is visible only in the single-document layout, and it leaves without
        // recording acceptance or refusal.
        if (view.getId() == R.id.img_close) {
            Navigation.findNavController(view).navigateUp();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregisters the host only while the activity stays alive. When the fragment itself
        // is destroyed, onDestroy calls unregisterAll on the registry whether or not the activity
        // is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ActivityRegistry.getInstance().unregister(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregisterAll();

    }

}
