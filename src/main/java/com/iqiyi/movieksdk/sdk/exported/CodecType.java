/*
 * These are the two codec choices accepted by PlayerContract.Presenter.doSetCodecType.
 */
package com.iqiyi.movieksdk.sdk.exported;

public enum CodecType {
    DEFAULT,
    SYSTEM
}
