package com.selvovo.oversea.hldj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.billingclient.api.ProxyBillingActivity;
import com.gsdk.standin.play.PlayBillingStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of Google Play for the billing stand-in: Play's billing service is installed
 * (the bind intent resolves to the stand-in's Binder), and Play's purchase screen is shown when
 * billing's ProxyBillingActivity is started: the activity is created, and its purchase screen
 * returns the stand-in's answer.
 */
public class PlayHost {
    private final PlayBillingStandIn billing;

    private PlayHost(PlayBillingStandIn billing) {
        this.billing = billing;
    }

    public static PlayHost install(Application application) {
        PlayBillingStandIn billing = new PlayBillingStandIn(application);
        // The intent billing binds with; the next lines make it resolve to Play's billing service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = service.getPackageName();
        info.serviceInfo.name = service.getClassName();
        // Lets a package-manager query for the bind intent find Play's service.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Binding with that intent, component set, hands back the billing object as the service's
        // binder.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(service), service, billing);
        return new PlayHost(billing);
    }

    public PlayBillingStandIn billing() {
        return billing;
    }

    /** Shows each purchase screen that billing started and returns its answer; false when none was started. */
    public boolean answerPurchaseScreens() {
        Application application = org.robolectric.RuntimeEnvironment.getApplication();
        boolean answered = false;
        // Takes every started activity. Intents that are not the proxy's are used up here too and
        // are not answered elsewhere.
        for (Intent started; (started = shadowOf(application).getNextStartedActivity()) != null; ) {
            // |= rather than || so each started intent is still taken after the first answer.
            answered |= answerPurchaseScreen(started);
        }
        return answered;
    }

    /** Play's purchase screen for billing's ProxyBillingActivity started by this intent, answered; false for another activity. */
    public boolean answerPurchaseScreen(Intent started) {
        if (started.getComponent() == null || !ProxyBillingActivity.class.getName().equals(started.getComponent().getClassName())) {
            return false;
        }
        // Creating the proxy makes it start the purchase IntentSender, which Robolectric records
        // as its last IntentSenderRequest.
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, started).create().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(proxy).getLastIntentSenderRequest();
        // The purchase request travels as the PendingIntent extra BUY_INTENT. Its saved intent is
        // what billing answers.
        PendingIntent buyIntent = started.getParcelableExtra("BUY_INTENT");
        Intent result = new Intent();
        // Billing fills result and chooses the result code.
        int resultCode = billing.answerBuyScreen(shadowOf(buyIntent).getSavedIntent(), result);
        // The answer goes back under the request code the proxy used, as Play's screen would
        // return it.
        shadowOf(proxy).callOnActivityResult(request.requestCode, resultCode, result);
        return true;
    }
}
