package com.velvero.myclassboard.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.text.DecimalFormat;

/**
 * A square convolution kernel with its Factor and Offset, applied to bitmaps; and the rounding of
 * a fee balance for display.
 */
public class ConvolutionMatrix {
    private int SIZE;
    private double[][] Matrix;
    public double Factor = 1;
    public double Offset = 1;

    public ConvolutionMatrix(int size) {
        SIZE = size;
        Matrix = new double[size][size];
    }

    public void applyConfig(double[][] config) {
        for (int x = 0; x < SIZE; ++x) {
            for (int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = config[x][y];
            }
        }
    }

    /**
     * Each inner pixel becomes the kernel-weighted sum of its 3x3 neighbourhood, divided by Factor
     * and shifted by Offset, clamped to 0..255 per channel. The outer border keeps its pixels.
     */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888);

        int A, R, G, B;
        int sumR, sumG, sumB;
        int[][] pixels = new int[3][3];

        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                if (y == 0 || y == height - 1 || x == 0 || x == width - 1) {
                    result.setPixel(x, y, src.getPixel(x, y));
                    continue;
                }
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        pixels[i][j] = src.getPixel(x - 1 + i, y - 1 + j);
                    }
                }
                A = Color.alpha(pixels[1][1]);
                sumR = sumG = sumB = 0;
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        sumR += (int) (Color.red(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumG += (int) (Color.green(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumB += (int) (Color.blue(pixels[i][j]) * matrix.Matrix[i][j]);
                    }
                }
                R = clamp((int) (sumR / matrix.Factor + matrix.Offset));
                G = clamp((int) (sumG / matrix.Factor + matrix.Offset));
                B = clamp((int) (sumB / matrix.Factor + matrix.Offset));
                result.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        return result;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * The balance rounded to two decimals: "1250.456" gives "1250.46".
     */
    public static String roundBalance(String balance) {
        return new DecimalFormat("0.00").format(Double.parseDouble(balance));
    }
}
