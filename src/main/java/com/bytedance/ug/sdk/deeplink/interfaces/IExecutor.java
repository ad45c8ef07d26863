/*
 * Supplies a default Executor that passes each non-null Runnable to ThreadPoolHelper.submit and
 * silently drops null commands.
 */
package com.bytedance.ug.sdk.deeplink.interfaces;

import platform.optional.share.ThreadPoolHelper;

import java.util.concurrent.Executor;

public interface IExecutor extends Executor {
    IExecutor DEFAULT = new IExecutor() {
        @Override
        public void execute(Runnable command) {
            if (command != null) {
                ThreadPoolHelper.submit(command);
            }
        }
    };
}
