package com.iflytek.mobilex.recorder;

public class VolumeUtil {

    /**
     * Loudness of the first len bytes of 16-bit little-endian PCM, 0 to 100, from their mean
     * square (in decibels, 0 dB at silence).
     */
    public static int computeVolume(byte[] buffer, int len) {
        short[] samples = AudioUtil.bytesToShort(len < buffer.length ? java.util.Arrays.copyOf(buffer, len) : buffer);
        if (samples.length == 0) {
            return 0;
        }
        double sum = 0;
        for (short s : samples) {
            sum += s * s;
        }
        double db = 10 * Math.log10(1 + sum / samples.length);
        return (int) Math.min(100, db * 100 / 90.3);
    }
}
