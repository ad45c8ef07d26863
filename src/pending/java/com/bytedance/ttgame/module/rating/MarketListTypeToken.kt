package com.bytedance.ttgame.module.rating

import com.google.gson.reflect.TypeToken

import app.optional.rating.ChannelMarket

/**
 * Named subclass that keeps the generic List element type for Gson to read at runtime.
 */
internal class MarketListTypeToken :
    TypeToken<List<ChannelMarket>>()
