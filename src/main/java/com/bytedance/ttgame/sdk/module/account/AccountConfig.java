package com.bytedance.ttgame.sdk.module.account;

import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;

/** channelConfig.account of gsdk_config.json: the fields that the channel hands to the account service's config. */
public class AccountConfig extends TTAccountConfig {
}
