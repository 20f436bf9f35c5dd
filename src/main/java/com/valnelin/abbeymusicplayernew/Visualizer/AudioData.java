/*
 * Wraps a byte array of audio data, storing the passed reference as is.
 */
package com.valnelin.abbeymusicplayernew.Visualizer;

public class AudioData {

    public byte[] bytes;

    public AudioData(byte[] bs) {
        bytes = bs;
    }
}
