/*
 * Gson type token for deserialising a list of RatingChannelInfo.
 */
package com.bytedance.ttgame.module.rating

import com.google.gson.reflect.TypeToken

import optional.rating.RatingChannelInfo

internal class MarketListTypeToken :
    TypeToken<List<RatingChannelInfo>>()
