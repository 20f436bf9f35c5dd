/*
 * Wraps a byte array of FFT data, storing the passed reference as is.
 */
package com.valnelin.abbeymusicplayernew.Visualizer;

public class FFTData {

    public byte[] bytes;

    public FFTData(byte[] bs) {
        bytes = bs;
    }
}
