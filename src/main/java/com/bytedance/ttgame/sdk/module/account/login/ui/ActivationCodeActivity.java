/*
 * Full-screen screen that collects an activation code and reports the outcome through EventBus.
 * onCreate initialises local stores, seeds an ActivationCodeViewModel with request parameters
 * decoded from the intent, and hands each completed code to the view model for verification. The
 * activity then only reacts to the view model's LiveData: a loading flag toggles the dialog,
 * messages reset the input and show a toast, and a close event finishes the screen. Back and close
 * mark the flow cancelled, and onDestroy posts either the verified user info or a cancellation
 * result.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.login.ui.view.ActivationCodeInput;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.ActivationCodeViewModel;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.ui.I18nBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import pelnefen.toutiao.AuthorizeServiceProvider;
import pelnefen.toutiao.LocalConfigStore;
import app.toutiao.LoginEventReporter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivationCodeActivity extends I18nBaseActivity {

    private ActivationCodeViewModel viewModel;
    private ActivationCodeInput codeInput;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_activation_code);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initData();
        viewModel = ViewModelProviders.of(this).get(ActivationCodeViewModel.class);
        // Parameters are seeded only on first creation; after recreation the view model retained
        // by ViewModelProviders still holds them.
        if (bundle == null) {
            Map<String, Object> params;
            String paramsInfo = getIntent().getStringExtra("params");
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            try {
                // The params extra is a JSON object; malformed JSON makes Gson throw, and the
                // catch falls back to an empty map so verification still receives a map.
                params = new Gson().fromJson(paramsInfo, type);
            } catch (Exception e) {
                params = new HashMap<String, Object>();
            }
            viewModel.setParamsMap(params);
        }
        codeInput = findViewById(R.id.msg_code_view);
        codeInput.setOnCompleteListener(new ActivationCodeInput.CompleteListener() {
            @Override
            public void onComplete(String code) {
                viewModel.verifyActivationCode(code);
            }

            @Override
            public void invalidContent() {

            }
        });

        viewModel.getNeedLoad().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    showLoading();
                } else {
                    dismissLoadingDialog();
                }
            }
        });
        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Each message clears the entered code before the toast appears, so the user types
                // a fresh code.
                codeInput.clearContent();
                Toast toast = Toast.makeText(ActivationCodeActivity.this, s, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        viewModel.getCloseEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The event value is ignored; any emission closes the screen.
                finish();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.img_close).setOnClickListener(this::onCloseClicked);
        LoginEventReporter.showActivationCodeView();
    }

    private void initData() {
        // 缓存初始化
        LocalConfigStore.initSpManager(this.getApplicationContext());
        AuthorizeServiceProvider.provideAuthorizeService().init(this.getApplicationContext());
        PlatformDebug.init(this.getApplicationContext());
    }

    /**
     * Both back and close mark the flow cancelled in the view model before finishing.
     */
    private void onBackClicked(View view) {
        this.viewModel.setCancel(true);
        this.finish();
    }

    private void onCloseClicked(View view) {
        this.viewModel.setCancel(true);
        this.finish();
    }

    @Override
    public void onDestroy() {
        SdkUserInfo sdkUserInfo = this.viewModel.getSdkUserInfo();
        // Anything but a verified result with code 0 is reported as a cancellation, e.g. a null
        // info or code 1 becomes code -10001 with the cancel message.
        if (sdkUserInfo == null || sdkUserInfo.getCode() != 0) {
            sdkUserInfo = new SdkUserInfo();
            sdkUserInfo.setCode(-10001);
            sdkUserInfo.setMessage("Activation code verification is cancelled");
        }
        // Posting happens on every destroy, so a subscriber gets a result whether the screen
        // closed through verification, back, close or the system.
        EventBus.getDefault().post(sdkUserInfo);
        super.onDestroy();
    }
}
