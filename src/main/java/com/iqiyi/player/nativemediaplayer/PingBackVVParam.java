/*
 * Holds three string fields that start empty rather than null.
 */
package com.iqiyi.player.nativemediaplayer;

/** VV 投递参数 */
public class PingBackVVParam {
    String pe = "";
    String ce = "";
    String de = "";
}
