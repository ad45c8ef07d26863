package com.bytedance.ttgame.sdk.module.account.dao;

import android.arch.persistence.room.RoomDatabase;

import app.main.RequestCloudDao2;
import app.main.UserInfoDao;
import app.main.UserInfoDao2;

/** The SDK's Room database (schema version 13); its DAOs join as their callers do. */
public abstract class SdkDatabase extends RoomDatabase {
    /** The cloud login config, one row in request_cloud. */
    public abstract RequestCloudDao2 getCloudDao();

    /** The accounts that logged in on this device, in user_info. */
    public abstract UserInfoDao2 getUserInfoDao();

    /** The SDK users issued for the channel's users, in fusion_userinfo. */
    public abstract UserInfoDao userInfoDao();
}
