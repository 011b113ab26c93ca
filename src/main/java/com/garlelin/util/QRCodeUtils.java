/*
 * Turns a string into a QR code Bitmap, either plain or with a logo pasted over its centre. Both
 * public methods encode with ZXing at UTF-8 with zero margin and pass the result through
 * deleteWhite to crop it to its dark area. They then paint each matrix cell as an opaque black or
 * white ARGB pixel. Any exception is printed and leads to a null return.
 */
package com.garlelin.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

public class QRCodeUtils {

    /**
     * 生成QRCode图片
     *
     * @param content
     *            扫描识别后的信息
     * @param widthAndHeight
     *            二维码图片的尺寸（宽和高）
     * @return 二维码图片
     */
    public static Bitmap createQRCode(String content, int widthAndHeight){
        // Stays null if any step in the try throws, so callers must handle a null Bitmap.
        Bitmap mBitmap = null;
        HashMap<EncodeHintType, Object> hst = new HashMap<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A zero margin drops the quiet zone, but QRCodeWriter still pads when the size isn't a
        // whole multiple of the module count. A 21-module code asked for at 100 px is drawn 4 px
        // per module (84 px) with 8 px of white on each side, and deleteWhite trims that to 84x84.
        // The returned bitmap can therefore be smaller than widthAndHeight.
        hst.put(EncodeHintType.MARGIN,0);
        QRCodeWriter writer = new QRCodeWriter();
        try{
            BitMatrix matrix = deleteWhite(writer.encode(content
                    , BarcodeFormat.QR_CODE
                    , widthAndHeight, widthAndHeight
                    , hst));
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            // 黑块像素为黑色，白块像素为白色
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (matrix.get(j, i)) {
                        // 0xff000000 is opaque black and 0xffffffff is opaque white in ARGB.
                        pixels[i * height + j] = 0xff000000;
                    } else {
                        pixels[i * height + j] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式
            mBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            mBitmap.setPixels(pixels,0,width,0,0,width,height);
        }catch (Throwable t){
            t.printStackTrace();
        }

        return mBitmap;
    }

    /**
     * 生成带logo二维码图片
     *
     * @param content
     *          扫描识别后的信息
     * @param widthAndHeight
     *          二维码图片的尺寸（宽和高）
     * @param logo
     *          设置logo的图片
     * @return 二维码图片
     */
    public static Bitmap createQRCodeWithLogo(String content, int widthAndHeight, Bitmap logo){
        Bitmap mBitmap = null;
        HashMap<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hst.put(EncodeHintType.MARGIN,0);
        // Level M lets a scanner rebuild some covered modules, which the logo in the centre needs.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        //生成二维码
        QRCodeWriter writer = new QRCodeWriter();
        try{
            BitMatrix matrix = deleteWhite(writer.encode(content
                    , BarcodeFormat.QR_CODE
                    , widthAndHeight, widthAndHeight
                    , hst));

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            //二维码中心位置
            int center_width = width / 2;
            int center_height = height / 2;
            //定义图片相关属性
            int qr_width = 0;
            int qr_height = 0;
            if(logo != null){
                // The logo is scaled to a fifth of each side, and qr_width and qr_height hold half
                // its size. With a null logo both stay 0, and the logo test below checks logo
                // first, so the output matches createQRCode's.
                logo = Bitmap.createScaledBitmap(logo, width/5, height/5, false);
                qr_width = logo.getWidth()/2;
                qr_height = logo.getHeight()/2;
            }

            int[] pixels = new int[width * height];
            //黑块像素为黑色，白块像素为白色
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // The bounds are strict. For an 84 px code the logo is 16x16, half is 8 and
                    // the centre is 42, so pixels with 34<j<50 and 34<i<50 take logo columns and
                    // rows 1 to 15.
                    if(logo!=null && center_width-qr_width<j&&j<center_width+qr_width
                            &&center_height-qr_height<i&&i<center_height+qr_height) { //添加logo
                        // The logo pixel replaces the module outright, alpha included.
                        pixels[i * height + j] = logo.getPixel(j -center_width + qr_width, i - center_height + qr_height);
                    }else if(matrix.get(j, i)){ //填充二维码
                        pixels[i * height + j] = 0xff000000;
                    }else{ //填充背景
                        pixels[i * height + j] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(pixels,0,width,0,0,width,height);
        }catch (Throwable t){
            t.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 删除留白
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // ZXing's enclosing rectangle is {left, top, width, height} of the set bits.
        int[] rec = matrix.getEnclosingRectangle();
        int leftX = rec[0];
        int leftY = rec[1];
        // A dark area that fills the whole matrix leaves no white to trim.
        if (0 == leftX && 0 == leftY && rec[2] == matrix.getWidth() && rec[3] == matrix.getHeight()) {
            return matrix;
        }
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        // Copies each set bit shifted up and left by the rectangle's origin, so the cropped matrix
        // starts at the first dark module.
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + leftX, j + leftY)) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }
}
