/*
 * Empty Serializable base type for payment orders; PayService.pay accepts any PayInfo but acts
 * only on I18nPayInfo.
 */
package com.bytedance.ttgame.module.pay.api;

import java.io.Serializable;

public class PayInfo implements Serializable {
}
