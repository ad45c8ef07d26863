/*
 * Screen for linking an email address to the signed-in account: the user types an address,
 * requests a verification code, then submits that code. The send-code click calls the view model's
 * send method, and its LiveData result either starts a 60-second resend timer or shows the
 * server's message. The OK click shows the host's loading dialog and calls the bind method; the
 * bind result dismisses the dialog, stores a masked address on the cached user info and, when a
 * source argument was given, returns to the user center. The view model and its observers are set
 * up in onActivityCreated, after onViewCreated has found the views that the text watchers and
 * click handler use. Each send and bind outcome is reported to an AccountMonitor, with -1 as the
 * user id when no user info is cached and -3000 as the code for network errors.
 */
package com.bytedance.ttgame.sdk.module.account.mailbox;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.mailbox.viewmodel.MailboxViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.toutiao.AccountMonitor;
import pelnefen.toutiao.LoadingDisplay;
import pelnefen.toutiao.LoginResultManager;
import app.toutiao.MailboxRepository;
import app.toutiao.MailboxViewModelFactory;
import app.toutiao.SendCodeTimer;

public class AssociatedMailboxFragment extends Fragment implements View.OnClickListener {
    private EditText emailEditText;
    private EditText codeEditText;
    private TextView sendCodeButton;
    private ImageView clearEmailButton;
    private ImageView clearCodeButton;
    private Button okButton;
    private ImageView backButton;
    private ImageView closeButton;

    private MailboxViewModel mailboxViewModel;
    private SendCodeTimer countDownTimer;
    /**
     * Non-empty when the screen is opened with a "source" argument; it decides whether the back
     * arrow is shown and whether a successful bind navigates to the user center.
     */
    private String source;
    /**
     * Holds the address the code was sent to; the OK handler reads the input field only when this
     * is still empty, and after binding the value is used only to build the masked copy.
     */
    private String email;
    private AccountMonitor monitor;
    /**
     * Snapshot of the cached user taken in onViewCreated, used for monitor user ids on the send
     * path and on bind failures, while the bind success path reads the cache again.
     */
    private TTUserInfo userInfo;

    public AssociatedMailboxFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Defaults to empty when the key is absent; with no arguments at all source stays
            // null, which TextUtils.isEmpty treats the same way.
            source = getArguments().getString("source", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_associated_mailbox, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEditText = view.findViewById(R.id.et_email);
        codeEditText = view.findViewById(R.id.et_code);
        sendCodeButton = view.findViewById(R.id.send_code);
        clearEmailButton = view.findViewById(R.id.img_clear_email);
        clearCodeButton = view.findViewById(R.id.img_clear_code);
        okButton = view.findViewById(R.id.btn_ok);
        backButton = view.findViewById(R.id.img_back);
        if (TextUtils.isEmpty(source)) {
            backButton.setVisibility(View.GONE);
        }

        clearEmailButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Read once here, so a user cached later is not seen by the send and failure monitor
        // calls.
        userInfo = LoginResultManager.getInstance().getTTUserInfo();

       closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The factory builds the view model around a new repository; ViewModelProviders keeps one
        // instance for this fragment's scope across configuration changes.
        mailboxViewModel = ViewModelProviders.of(this,
        MailboxViewModelFactory.getInstance(new MailboxRepository())).get(MailboxViewModel.class);
        // Observers are bound to the fragment lifecycle and must be in place before any click,
        // since onClick calls straight into mailboxViewModel.
        mailboxViewModel.sendEmailCodeResult().observe(this, userInfoResponseResource -> handleSendCodeResult(userInfoResponseResource));
        // 处理绑定结果
        mailboxViewModel.bindEmailResult().observe(this, result -> handleBindEmailResult(result));
        // Done here rather than in onViewCreated, so the watchers run only after every view field
        // they touch has been found.
        bindTextWatchers();
        monitor = new AccountMonitor();
    }

    private void handleSendCodeResult(Resource<UserInfoResponse> userInfoResponseResource) {
        if (userInfoResponseResource == null) {
            return;
        }
        switch (userInfoResponseResource.status) {
            case SUCCESS:
                UserInfoResponse result = userInfoResponseResource.data;
                if (result != null) {
                    // Code 0 is the success case; any other code shows the server message and is
                    // reported with that code.
                    if (result.code == 0) {
                        if (userInfo != null) {
                            monitor.sendCodeSuccessMonitor(userInfo.getUserId());
                        }
                        // 60 * 1000 ms in total with 1000 ms ticks, i.e. 60 one-second steps shown
                        // on sendCodeButton; the field keeps the timer so onDestroy can cancel it.
                        countDownTimer = new SendCodeTimer(sendCodeButton, 60 * 1000L, 1000L);
                        countDownTimer.start();
                    } else {
                        PlatformDebug.t(SdkCoreData.getInstance().getAppContext(), result.message);
                        if (userInfo != null) {
                            monitor.sendCodeFailMonitor(userInfo.getUserId(), result.code, result.message);
                        } else {
                            monitor.sendCodeFailMonitor(-1L, result.code, result.message);
                        }
                    }
                }
                break;
            case ERROR:
                // A transport failure shows the shared network-error text and is reported as code
                // -3000 with the resource's own message.
                netWorkError();
                if (userInfo != null) {
                    monitor.sendCodeFailMonitor(userInfo.getUserId(), -3000, userInfoResponseResource.message);
                } else {
                    monitor.sendCodeFailMonitor(-1L, -3000, userInfoResponseResource.message);
                }
                break;

            // Other statuses are ignored.
            default:
        }
    }

    /**
     * The loading dialog is dismissed before the null check, so it closes even when the result is
     * null. This cast requires the host activity to implement LoadingDisplay.
     */
    private void handleBindEmailResult(Resource<UserInfoResponse> result) {
        ((LoadingDisplay)getActivity()).dismissLoadingDialog();
        if (result == null) {
            return;
        }
        // The dialog was already dismissed above, so each branch here only handles feedback,
        // monitoring and navigation.
        switch (result.status) {
            case SUCCESS:
                UserInfoResponse response = result.data;
                if (response != null) {
                    if (response.code == 0) {
                        // Only a screen opened with a source navigates away; otherwise the user
                        // stays here after success.
                        if (!TextUtils.isEmpty(source)) {
                            navigateBackToUserCenter();
                        }
                        // Reads the cache again instead of the userInfo snapshot, so the masked
                        // address lands on the current cached user.
                        TTUserInfo ttUserInfo = LoginResultManager.getInstance().getTTUserInfo();
                        if(ttUserInfo != null)
                        ttUserInfo.setEmail(replaceUserName(email));

                        if (ttUserInfo != null) {
                            monitor.associateEmailSuccessMonitor(ttUserInfo.getUserId());
                        }
                    } else {
                        PlatformDebug.t(SdkCoreData.getInstance().getAppContext(), response.message);
                        if (userInfo != null) {
                            monitor.associateEmailFailMonitor(userInfo.getUserId(), response.code, response.message);
                        } else {
                            monitor.associateEmailFailMonitor(-1L, response.code, response.message);
                        }
                    }
                }
                break;
            case ERROR:
                netWorkError();
                if (userInfo != null) {
                    monitor.associateEmailFailMonitor(userInfo.getUserId(), -3000, result.message);
                } else {
                    monitor.associateEmailFailMonitor(-1L, -3000, result.message);
                }
                break;
            default:
        }
    }

    /**
     *绑定两个输入框的监听器
     */
    private void bindTextWatchers() {
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty address disables both send and OK and hides the clear icon.
                if(editable.length() == 0) {
                    sendCodeButton.setClickable(false);
                    okButton.setEnabled(false);
                    clearEmailButton.setVisibility(View.GONE);
                }else {
                    sendCodeButton.setClickable(true);
                    clearEmailButton.setVisibility(View.VISIBLE);
                    // OK is enabled only when the code field also holds non-blank text; a
                    // non-empty address alone only re-enables sending.
                    String code = codeEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        okButton.setEnabled(true);
                    }
                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the code always disables OK, whatever the address field holds.
                if(editable.length() == 0){
                    okButton.setEnabled(false);
                    clearCodeButton.setVisibility(View.GONE);
                } else {
                    clearCodeButton.setVisibility(View.VISIBLE);
                    // Trimming means a code of only spaces shows the clear icon but does not
                    // enable OK.
                    String code = codeEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        okButton.setEnabled(true);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each clickable view is told apart by its id; an id not listed here does nothing.
        if (view.getId() == R.id.img_clear_email) {
            //清空输入框文字
            emailEditText.setText("");
        } else if(view.getId() == R.id.img_clear_code) {
            //清空输入框
            codeEditText.setText("");
        } else if (view.getId() == R.id.send_code) {
            // 发送验证码
            email = emailEditText.getText().toString().trim();
            // A blank address is ignored silently, with no monitor event and no request.
            if (TextUtils.isEmpty(email)) {
                return;
            } else {
                monitor.startSendCode();
                // 发送验证码请求
                mailboxViewModel.startSendEmailCode(email);
            }
        } else if (view.getId() == R.id.img_back) {
            // Goes one step up the navigation graph; the arrow is hidden when source is empty.
            Navigation.findNavController(view).navigateUp();
        } else if (view.getId() == R.id.btn_ok) {
            // 绑定邮箱
            if (TextUtils.isEmpty(email)) {
                // Falls back to the field when no code was requested in this session.
                String inputEmail = emailEditText.getText().toString().trim();
                email = inputEmail;
            }
            String code = codeEditText.getText().toString().trim();
            // A blank code is ignored without showing the loading dialog.
            if (TextUtils.isEmpty(code)) {
                return;
            } else {
                monitor.startAssociateEmail();
                //show dialog
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Guarded by instanceof here, unlike the casts in handleBindEmailResult and
                    // onDestroy.
                    if(getActivity() instanceof LoadingDisplay)
                     ((LoadingDisplay)getActivity()).showLoading();
                }
                // Only the code is passed; the result comes back through the bindEmailResult
                // observer.
                mailboxViewModel.startBindEmail(code);
            }
        } else if (view.getId() == R.id.img_close) {
            // Closing finishes the whole host activity, not just this fragment.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Shows the localized network-error string through PlatformDebug.t with the application
     * context, so it works without this fragment's activity.
     */
    private void netWorkError() {
        String result = SdkCoreData.getInstance().getAppContext().getResources().getString(
                R.string.gsdk_account_network_error);
        PlatformDebug.t(SdkCoreData.getInstance().getAppContext(), result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown so it no longer updates the send button.
        if(countDownTimer!= null) {
            countDownTimer.cancel();
        }
        // This cast requires the host to implement LoadingDisplay, unlike the
        // instanceof-guarded call in onClick.
        if(getActivity() != null && !getActivity().isFinishing()){
            ((LoadingDisplay)getActivity()).dismissLoadingDialog();
        }
    }

    private void navigateBackToUserCenter() {
        try {
            // A null name with the inclusive flag pops every entry on this fragment manager's back
            // stack before the navigation below.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // popUpTo user_center inclusive removes any existing user-center entry, so navigating
            // to it does not stack a second copy.
            NavOptions navOptions = new NavOptions.Builder()
                    .setPopUpTo(R.id.user_center, true)
                    .build();
            // If the activity is gone or finishing, the method returns with the back stack already
            // popped and no navigation done.
            if(getActivity() == null) {
                return;
            }
            if(getActivity().isFinishing()) {
                return;
            }
            NavController navController = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
            navController.navigate(R.id.user_center, null, navOptions);
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     * 替换邮箱@前三位以外内容*符号
     */
    public String replaceUserName(String mailbox) {
        String name = "";
        String newNamne = "";
        if (mailbox.indexOf("@") >= 0) {
            name = mailbox.substring(0, mailbox.indexOf("@"));
            if (name.length() < 3) {
                return name;
            }
            newNamne = name.substring(0, 3) + "***";
        }
        return newNamne;
    }
}
