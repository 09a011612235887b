/*
 * Turns text into QR-code Bitmaps with ZXing. Each method encodes the text to a BitMatrix, copies
 * it row by row into an int array of opaque black and white ARGB pixels, and writes that array
 * into a new ARGB_8888 bitmap. createQRCode sets UTF-8, the highest error-correction level and no
 * quiet zone. The other methods use the encoder's defaults with either a requested size or the
 * size the encoder picks. A WriterException is printed and turned into a null result.
 */
package com.auto.pad.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRUtils {
    //白色
    private static final int WHITE = 0xFFFFFFFF;
    //黑色
    private static final int BLACK = 0xFF000000;

    /**
     * @param content   文字内容
     * @param widthPix  宽高
     * @return 二维码图片Bitmap
     */
    public static Bitmap createQRCode(String content, int widthPix) {
        try {
            // Null or empty content gives null without calling the encoder.
            if (content == null || "".equals(content)) {
                return null;
            }
            // Negative sizes are rejected because the encoder refuses them, and zero because no
            // bitmap can be that small.
            if (widthPix <= 0) {
                return null;
            }
            // UTF-8 allows non-ASCII text, and level H lets the code be read with roughly 30% of
            // it damaged, at the cost of more modules. Margin 0 removes the white border, so the
            // code reaches the bitmap edges.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    widthPix, widthPix, hints);
            // Pixels are stored row-major: the cell at (x, y) goes to index y * widthPix + x, so
            // for widthPix 200 the cell (3, 2) lands at 403.
            int[] pixels = new int[widthPix * widthPix];
            for (int y = 0; y < widthPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = BLACK;

                    } else {
                        pixels[y * widthPix + x] = WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, widthPix, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride widthPix match the row-major layout of the array built above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, widthPix);

            return bitmap;
        } catch (WriterException e) {
            // Only encoding failures are caught here; they fall through to the null return below.
            e.printStackTrace();

        }
        return null;
    }

    /*
     * 根据内容生成二维码
     */
    public static Bitmap generateQRCode(String text, int width) {
        // Square shortcut that passes the same value as width and height.
        return generateQRCode(text, width, width);
    }

    /**
     * 生成最小尺寸的二维码
     */
    public static Bitmap generateFixedSizeQRCode(String text) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            // Sizes of 0 let the encoder choose the matrix size itself, so the bitmap dimensions
            // are read back from the matrix instead of coming from the caller.
            BitMatrix bitMatrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
            for (int y = 0; y < bitMatrixHeight; y++) {
                for (int x = 0; x < bitMatrixWidth; x++) {
                    pixels[y * bitMatrixWidth + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成二维码
     */
    public static Bitmap generateQRCode(String text, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            // No hints are passed here, so the encoder's default character set, error correction
            // and margin apply.
            BitMatrix bitMatrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE,
                    width, height);
            // The array and loops use the requested width and height, taking the matrix to be
            // exactly that size.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
