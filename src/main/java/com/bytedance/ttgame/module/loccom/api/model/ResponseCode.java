package com.bytedance.ttgame.module.loccom.api.model;

/** Failure codes of the common location lookups. */
public final class ResponseCode {
    /** The request failed or its answer was unusable. */
    public static final int NET_ERROR = -1;
    /** The device's IP address or the lookup API could not be had. */
    public static final int GET_IP_ERROR = -2;

    /**
     * Holds constants only, so it cannot be built.
     */
    private ResponseCode() {
    }
}
