/*
 * Checks that CommonJavaModule takes its name from the bridge and routes callNativeAPI through it.
 * A bridge success with data reaches the success callback, and a success with null reaches the
 * error callback with no arguments. An event the bridge dispatches goes to JS as an emit call.
 * EchoBridge supplies these three behaviours by method name.
 */
package com.facebook.react;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.selvovo.oversea.hldj.AppTestBase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.main.CommonBridgeInterface;

@RunWith(RobolectricTestRunner.class)
public class CommonJavaModuleTest extends AppTestBase {

    /** A bridge that echoes its params back, fails for "missing", and raises an event for "notify". */
    private static class EchoBridge extends CommonBridgeInterface {
        /**
         * notify raises the event but never calls callback, so neither JS callback runs for it.
         */
        @Override
        public void invokeMethod(String method, HashMap params, IResultCallback callback) {
            if ("missing".equals(method)) {
                callback.onSuccess(null);
            } else if ("notify".equals(method)) {
                dispatchEvent("changed", params);
            } else {
                callback.onSuccess(params);
            }
        }

        @Override
        public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public String getName() {
            return "Echo";
        }
    }

    @Test
    public void callNativeApiAnswersThroughTheBridgeAndSendsItsEventsToJs() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CommonJavaModule module = new CommonJavaModule(context, new EchoBridge());
        assertEquals("Echo", module.getName());
        WritableMap params = Arguments.createMap();
        params.putString("k", "v");
        List<String> answers = new ArrayList<>();

        // The success callback gets the echoed params as args[0], which prints as {"k":"v"}; the
        // error callback records how many arguments it got.
        module.callNativeAPI("echo", params, args -> answers.add("ok " + args[0]), args -> answers.add("error " + args.length));
        // A null success from the bridge is expected to reach the error callback with zero
        // arguments.
        module.callNativeAPI("missing", params, args -> answers.add("ok"), args -> answers.add("error " + args.length));
        module.callNativeAPI("notify", params, args -> answers.add("ok"), args -> answers.add("error"));

        // notify adds nothing, so only two answers are listed.
        assertEquals("[ok {\"k\":\"v\"}, error 0]", answers.toString());
        // jsCalls must hold one entry: "emit", with an argument array whose first element is the
        // event name changed.
        assertEquals(1, context.jsCalls.size());
        assertEquals("emit", context.jsCalls.get(0)[0]);
        assertEquals("changed", ((Object[]) context.jsCalls.get(0)[1])[0]);
    }
}
