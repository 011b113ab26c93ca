/*
 * Holds a 4x4 head-view matrix as 16 floats, starting from the identity, and can transpose it in
 * place.
 */
package com.iqiyi.player.nativemediaplayer.sensor;

import java.util.Arrays;

public class SensorData {
    public float[] headView = new float[16];

    public SensorData() {
        Arrays.fill(headView, 0.0f);
        // Elements 0, 5, 10 and 15 form the diagonal, so a sample that is never filled still reads
        // as the identity matrix.
        headView[0] = headView[5] = headView[10] = headView[15] = 1.0f;
    }

    public void transpose() {
        // A scratch copy is needed because swapping in place would overwrite entries before they
        // are read; for example headView[1] lands in mat[4] while headView[4] lands in mat[1].
        float[] mat = new float[16];
        mat[0] = headView[0];
        mat[1] = headView[4];
        mat[2] = headView[8];
        mat[3] = headView[12];
        mat[4] = headView[1];
        mat[5] = headView[5];
        mat[6] = headView[9];
        mat[7] = headView[13];
        mat[8] = headView[2];
        mat[9] = headView[6];
        mat[10] = headView[10];
        mat[11] = headView[14];
        mat[12] = headView[3];
        mat[13] = headView[7];
        mat[14] = headView[11];
        mat[15] = headView[15];

        System.arraycopy(mat, 0, headView, 0, 16);
    }
}
