package com.iflytek.mobilex.recorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioUtil {

    /**
     * The 44-byte RIFF/WAVE header of a PCM file holding dataLen bytes of samples.
     */
    public static byte[] getWaveFileHeader(int dataLen, int sampleRate, int channels, int bitsPerSample) {
        int blockAlign = channels * bitsPerSample / 8;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bitsPerSample);
        b.put("data".getBytes()).putInt(dataLen);
        return b.array();
    }

    /**
     * Little-endian 16-bit samples; an odd last byte is dropped.
     */
    public static short[] bytesToShort(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }
}
