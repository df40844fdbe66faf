/*
 * Stand-in for the mp3recorder library's native LAME binding, which no registry serves. It hands
 * on to jump3r, a pure-Java port of LAME, and keeps one encoder for the process as the native
 * binding does.
 */
package com.czt.mp3recorder.util;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Encodes 16-bit PCM to MP3 (constant bit rate). Call init, then encode for each block, flush
 * once at the end and close.
 */
public class LameUtil {
    private static Lame lame;
    private static LameGlobalFlags flags;

    private LameUtil() {
    }

    /**
     * Sets up the encoder, replacing any earlier one.
     *
     * @param outBitrate kbit/s
     * @param quality    0 (best, slowest) to 9 (worst, fastest)
     * @throws IllegalArgumentException when LAME refuses the parameters (e.g. a sample rate MP3
     *                                  cannot carry)
     */
    public static synchronized void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate,
                                         int quality) {
        close();
        Lame newLame = wire();
        LameGlobalFlags newFlags = newLame.lame_init();
        newFlags.num_channels = inChannel;
        newFlags.in_samplerate = inSamplerate;
        newFlags.out_samplerate = outSamplerate;
        newFlags.mode = inChannel == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        newFlags.brate = outBitrate;
        newFlags.quality = quality;
        // The stream is written as it comes, so there is no going back to fill a Xing/Info frame
        // or to append ID3 tags.
        newFlags.bWriteVbrTag = false;
        newFlags.write_id3tag_automatic = false;
        if (newLame.lame_init_params(newFlags) < 0) {
            throw new IllegalArgumentException("LAME refused " + inSamplerate + " Hz, " + inChannel
                    + " channel(s) to " + outSamplerate + " Hz, " + outBitrate + " kbit/s");
        }
        lame = newLame;
        flags = newFlags;
    }

    /**
     * Encodes {@code samples} samples per channel (for mono, bufferRight is ignored).
     *
     * @return the number of bytes written to mp3buf (may be 0 while LAME fills a frame), or a
     * negative LAME error code (-1: mp3buf too small)
     */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int[] left = new int[samples];
        int[] right = new int[samples];
        for (int i = 0; i < samples; i++) {
            // LAME's int input is full scale 32-bit.
            left[i] = bufferLeft[i] << 16;
            right[i] = (flags.num_channels == 1 ? bufferLeft[i] : bufferRight[i]) << 16;
        }
        return lame.lame_encode_buffer_int(flags, left, right, samples, mp3buf, 0, mp3buf.length);
    }

    /**
     * Writes out the frames LAME still holds.
     *
     * @return the number of bytes written to mp3buf, or a negative LAME error code
     */
    public static synchronized int flush(byte[] mp3buf) {
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    /** Releases the encoder; does nothing when there is none. */
    public static synchronized void close() {
        if (lame != null) {
            lame.lame_close(flags);
            lame = null;
            flags = null;
        }
    }

    /** Builds a Lame with its modules wired to each other, as jump3r's own encoder does. */
    private static Lame wire() {
        Lame lame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();

        lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(lame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, lame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(lame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);
        return lame;
    }
}
