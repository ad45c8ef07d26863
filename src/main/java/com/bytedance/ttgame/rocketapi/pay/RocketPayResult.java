package com.bytedance.ttgame.rocketapi.pay;

/** A pay type of the game's API; its members come with the pay module. */
public class RocketPayResult {
}
