package com.bytedance.ttgame.sdk.module.account.dao;

import android.arch.persistence.room.RoomDatabase;

/** The SDK's Room database (schema version 13); its DAOs join as their callers do. */
public abstract class SdkDatabase extends RoomDatabase {
}
