/*
 * Local-condition config whose two checks both return false unconditionally.
 */
package com.bytedance.ttgame.module.rating.configration;

import app.optional.rating.PraiseDialogLocalConfig;

public class PraiseDialogLocalConditionCfgImpl implements PraiseDialogLocalConfig {

    @Override
    public boolean isCurDemo() {
        return false;
    }


    @Override
    public boolean isMatchLocalCondition() {
        return false;
    }


}
