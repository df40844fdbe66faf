/*
 * Drives AudioTask against Robolectric's shadow AudioRecord and reads back the file it writes.
 * record() feeds blocks filled with the running read count. On the third read it waits until
 * start() has returned before calling stop(), then waits for the AudioManager state to reach 0 and
 * for the recording thread to end. The tests check the WAV header and samples, that MP3 output is
 * a run of frame sync words, the error codes for a recorder that fails setup or reads nothing, and
 * the AudioUtil and VolumeUtil helpers.
 */
package com.iflytek.mobilex.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioTaskTest {
    /**
     * One manager serves every task in a test; the tests read its state and error.
     */
    private final AudioManager manager = new AudioManager();
    private AudioTask task;

    /** Records into a file of that ending from a microphone giving blocks of 1s, 2s, ...; stops on the third. */
    private byte[] record(String ending) throws Exception {
        File file = File.createTempFile("rec", ending);
        AtomicInteger reads = new AtomicInteger();
        // A one-slot array lets the anonymous source pass out the thread it runs on, which is the
        // recording thread joined below.
        Thread[] recorder = new Thread[1];
        CountDownLatch started = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Block n is filled with byte n, so the file's sample bytes show which reads
                // reached it.
                Arrays.fill(buf, offset, offset + size, (byte) reads.incrementAndGet());
                recorder[0] = Thread.currentThread();
                if (reads.get() == 3) {
                    // start() answers with the flag that stop() clears: stop only once it has answered.
                    try {
                        started.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    task.stop();
                }
                return size;
            }
        });
        task = new AudioTask(file.getPath(), manager);
        assertTrue(task.start());
        started.countDown();
        // Polls up to 500 × 10 ms for the manager to report state 0 after the stop.
        for (int i = 0; i < 500 && manager.getState() != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, manager.getState());
        // The writer thread must have ended before the file is read.
        recorder[0].join(5000);
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void wavHoldsThePcmRecordedUntilStopUnderAHeaderGivingItsLengthAndRate() throws Exception {
        byte[] wav = record(".wav");
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // The header is 44 bytes. Offset 40 holds the data length, which must equal everything
        // after the header, and offset 24 holds the sample rate.
        assertEquals(wav.length - 44, header.getInt(40));
        assertEquals(16000, header.getInt(24));
        // The first sample byte comes from read 1 and the last from read 2, so the third block,
        // read while stopping, is not in the file.
        assertEquals(1, wav[44]);
        assertEquals(2, wav[wav.length - 1]);
    }

    @Test
    public void mp3HoldsMp3Frames() throws Exception {
        byte[] mp3 = record(".mp3");
        assertTrue(mp3.length > 0);
        // MPEG-2 layer III at 16 kHz and 32 kbit/s: frames of 72 * 32000 / 16000 = 144 bytes.
        for (int i = 0; i < mp3.length; i += 144) {
            // Each frame starts with twelve set bits, assembled here from all of byte i and the
            // high nibble of byte i + 1.
            assertEquals("frame at " + i, 0xfff, ((mp3[i] & 0xff) << 4) | ((mp3[i + 1] & 0xf0) >> 4));
        }
    }

    /** A microphone whose recorder fails to set up (setup -1) or, set up, reads nothing. */
    @Implements(AudioRecord.class)
    public static class Mic {
        /**
         * Static because Robolectric creates the shadow itself; the test sets it before building
         * each AudioTask.
         */
        static int setup;

        @Implementation
        protected int native_setup(Object a, Object b, int[] c, int d, int e, int f, int g, int[] h, Parcel i, long j, int k, int l) {
            return setup;
        }
    }

    @Test
    @Config(shadows = Mic.class)
    public void recorderThatCannotStartOrGivesNoDataReportsItsError() throws Exception {
        Mic.setup = -1;
        assertFalse(new AudioTask(File.createTempFile("rec", ".wav").getPath(), manager).start());
        // A failed setup ends in error 2; a recorder that sets up but reads nothing ends in error
        // 4.
        assertEquals(2, manager.getError());
        Mic.setup = 0;
        assertFalse(new AudioTask(File.createTempFile("rec", ".wav").getPath(), manager).start());
        assertEquals(4, manager.getError());
    }

    @Test
    public void waveHeaderFieldsAndByteHelpers() {
        ByteBuffer h = ByteBuffer.wrap(AudioUtil.getWaveFileHeader(1000, 8000, 2, 16)).order(ByteOrder.LITTLE_ENDIAN);
        // The header is for 1000 data bytes, 8000 Hz, 2 channels and 16 bits. So the RIFF size is
        // 1000 + 36 = 1036, the fmt size 16, the format 1, the byte rate 8000 × 2 × 16 / 8 = 32000
        // and the block align 2 × 16 / 8 = 4.
        assertEquals("RIFF1036WAVEfmt 16 1 2 8000 32000 4 16 data1000", new String(h.array(), 0, 4) + h.getInt(4)
                + new String(h.array(), 8, 8) + h.getInt(16) + " " + h.getShort(20) + " " + h.getShort(22) + " "
                + h.getInt(24) + " " + h.getInt(28) + " " + h.getShort(32) + " " + h.getShort(34) + " "
                + new String(h.array(), 36, 4) + h.getInt(40));
        // Bytes pair up little-endian: 1, 2 give 0x0201 and -1, -1 give -1. The odd trailing 9 is
        // dropped.
        assertArrayEquals(new short[]{0x0201, -1}, AudioUtil.bytesToShort(new byte[]{1, 2, -1, -1, 9}));
        byte[] pcm = new byte[400];
        // The first 100 samples stay 0; the last 100 are 0xff then 0x7f, which read as 0x7fff, the
        // largest 16-bit value.
        for (int i = 200; i < 400; i += 2) {
            pcm[i] = -1;
            pcm[i + 1] = 0x7f;
        }
        // The first 200 bytes are all silence and give 0; the loud half alone gives 100.
        assertEquals(0, VolumeUtil.computeVolume(pcm, 200));
        assertEquals(100, VolumeUtil.computeVolume(Arrays.copyOfRange(pcm, 200, 400), 200));
    }
}
