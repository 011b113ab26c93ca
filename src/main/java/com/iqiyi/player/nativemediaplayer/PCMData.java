/*
 * Copies size bytes of PCM audio out of a ByteBuffer, advancing its position; a size of zero or
 * less leaves mBuffer null.
 */
package com.iqiyi.player.nativemediaplayer;

import java.nio.ByteBuffer;

public class PCMData {
    int mLength;
    byte[] mBuffer;
    
    public PCMData(ByteBuffer buf, int size){
        mLength = size;
        if (mLength > 0){
            mBuffer = new byte[mLength];
            buf.get(mBuffer);
        }
    }
}
