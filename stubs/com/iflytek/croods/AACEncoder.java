/*
 * Stand-in for a native AAC encoder that no registry serves. It has no encoder: it only lets the
 * AAC path of AudioTask run, and every encode() returns no bytes, so .aac files stay empty.
 */
package com.iflytek.croods;

/**
 * Handle-based AAC encoder interface without an encoder behind it.
 */
public class AACEncoder {
    /** PCM samples per channel the encoder takes per frame. */
    public int inputSamples = 1024;

    private long nextHandle = 1;

    /** Returns a new non-zero handle. */
    public long open(int sampleRate, int channels) {
        return nextHandle++;
    }

    /** Returns an empty array: there is no encoder. */
    public byte[] encode(long handle, byte[] pcm, int len) {
        return new byte[0];
    }

    public void close(long handle) {
    }
}
