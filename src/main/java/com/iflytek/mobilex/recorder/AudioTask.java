/*
 * Records mono 16-bit PCM from the microphone and writes it to a file whose format is picked from
 * the file name's ending. A name ending in wav gets a WAV header patched at the end, aac is
 * encoded through AACEncoder, mp3 through LAME, and anything else is written as raw PCM. start()
 * tries sample rates in turn, makes a first read into tempBuffer, and only then runs this Runnable
 * on a new thread. The loop writes the current buffer, measures its volume, then reads the next
 * one, until stop() clears isStart. Outcomes are reported to AudioManager through setError codes
 * or setState(0).
 */
package com.iflytek.mobilex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.czt.mp3recorder.util.LameUtil;
import com.iflytek.croods.AACEncoder;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.utils.StreamUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioTask implements Runnable {
    private static final String TAG = AudioTask.class.getSimpleName();
    /**
     * Set in openRecorder from the file name suffix. At most one of the three flags is true. When
     * none is, raw PCM is written.
     */
    private boolean isWav;
    private boolean isAac;
    private boolean isMp3;

    /**
     * 是否采集
     */
    private volatile boolean isStart = false;

    /**
     * 实际使用的采样率
     */
    private int mSampleRate = 16000;

    /**
     * 依次尝试的采样率
     */
    private static int[] sampleRates = {16000, 44100, 22050, 11025, 8000, 4000};

    /**
     * 缓冲区字节大小
     */
    private int bufferSize;

    /**
     * Bytes read from AudioRecord per call, which is also the length of tempBuffer. It is raised
     * to 2048 for wav, aac and raw output, and rounded up to a multiple of 160 samples for mp3.
     */
    private int minBufferSize;

    /**
     * 录制对象
     */
    private AudioRecord recordInstance;

    private AudioManager mAudioManager;

    /**
     * Filled by the priming read in openRecorder and by each read in run. The loop always writes
     * the previous read before reading again.
     */
    private byte[] tempBuffer;

    /**
     * 音量大小
     */
    private int volume = 0;

    /**
     * Byte count or error code from the latest read, reset to -1 by start(). run() treats any
     * value of zero or below as error 4.
     */
    private int bufferRead = -1;

    private long mStartTime = 0;

    private long mVoicePosition = 0;

    private String mFileName;

    /**
     * Native handle returned by aacEncoder.open. It is passed to encode and to close.
     */
    private long hAac;

    private AACEncoder aacEncoder;

    public static final int DEFAULT_LAME_MP3_QUALITY = 7; //7

    public static final int DEFAULT_LAME_MP3_BIT_RATE = 32; //32kbps

    /**
     * 160 frames, used both as the mp3 read granularity and as the recorder's position
     * notification period.
     */
    public static final int DEFAULT_FRAME_COUNT = 160; //最小的缓冲区间 chunk boundary

    public AudioTask(String fileName, AudioManager manager) {
        mAudioManager = manager;
        mFileName = fileName;
    }

    /**
     * Replaces the first rate tried. The array is static, so the change lasts for every later
     * AudioTask in the process.
     */
    public AudioTask sampleRateInHz(int rateInHz) {
        sampleRates[0] = rateInHz;
        return this;
    }

    public boolean start() {
        bufferRead = -1;
        // 创建录音对象
        isStart = openRecorder();

        if (isStart) {
            // The worker thread starts only after the recorder is running and has returned data.
            new Thread(this).start();
        }
        return isStart;
    }

    /**
     * 创建录制对象，依次尝试多个采样率，直到某一个可以启动录音
     *
     * @return 是否能录制语音
     */
    private boolean openRecorder() {
        boolean initResult = false;
        isAac = mFileName.endsWith("aac");
        isWav = mFileName.endsWith("wav");
        isMp3 = mFileName.endsWith("mp3");

        // 循环遍历可能采样率，获取可用的音频录制采样率
        for (int i = 0; i < sampleRates.length; i++) {
            // Any exception at one rate releases what was opened so far, then the next rate is
            // tried.
            try {
                // Android平台上录音input所需的buffer获取（单声道，16bit PCM）
                minBufferSize = AudioRecord.getMinBufferSize(
                        sampleRates[i],
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

                if (isMp3) {
                    //一次性获取160倍数的数据
                    if ((minBufferSize / 2) % DEFAULT_FRAME_COUNT != 0) {
                        // Rounds the sample count up to a multiple of 160. For example, 1400 bytes
                        // is 700 samples, and 700 % 160 = 60, so it becomes 800 samples, or 1600
                        // bytes.
                        minBufferSize = (minBufferSize / 2 + (DEFAULT_FRAME_COUNT - ((minBufferSize / 2) % DEFAULT_FRAME_COUNT))) * 2;
                    }
                }

                /** set bufferSize **/
                if (isMp3) {
                    // Output buffer for LAME. For 1600 bytes it is 1600*2*1.25+7200 = 11200 bytes.
                    // The encoder gets one channel at the same rate for input and output, at 32
                    // kbps and quality 7.
                    bufferSize = (int) (minBufferSize * 2 * 1.25 + 7200);

                    //init lame
                    LameUtil.init(sampleRates[i],
                            1,
                            sampleRates[i],
                            DEFAULT_LAME_MP3_BIT_RATE,
                            DEFAULT_LAME_MP3_QUALITY);
                } else if (isAac) {
                    if (minBufferSize < 2048) {
                        minBufferSize = 2048;
                    }

                    //get aac buffer size
                    aacEncoder = new AACEncoder();
                    hAac = aacEncoder.open(sampleRates[i], 1);
                    // Input frame size in bytes at 2 bytes per sample. For example, 1024 samples
                    // give 2048 bytes.
                    bufferSize = aacEncoder.inputSamples * 16 / 8;
                } else {
                    if (minBufferSize < 2048) {
                        minBufferSize = 2048;
                    }
                    // Equal sizes make chunkCount 1, so each read is written in one piece.
                    bufferSize = minBufferSize;
                }

                tempBuffer = new byte[minBufferSize];
                recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRates[i],
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
                recordInstance.setPositionNotificationPeriod(DEFAULT_FRAME_COUNT);

                // 获到可以录制音频的采样率
                recordInstance.startRecording();
                mSampleRate = sampleRates[i];
                initResult = true;
                break;
            } catch (Exception e) {
                // 可忽略
                closeRecorder();
            }
        }

        // Error 2 means no sample rate could be started.
        if (recordInstance == null || !initResult) {
            closeRecorder();
            mAudioManager.setError(2);
            return false;
        }

        // Priming read. Its data is written by the first loop pass in run. A zero or negative
        // result is reported as error 4.
        bufferRead = recordInstance.read(tempBuffer, 0, minBufferSize);
        if (bufferRead > 0) {
            return true;
        } else {
            closeRecorder();
            mAudioManager.setError(4);
            return false;
        }
    }

    /**
     * Only clears the flag. The worker finishes its current pass, finalizes the file and releases
     * the recorder itself.
     */
    public void stop() {
        isStart = false;
    }

    /**
     * Elapsed milliseconds since run began. After stop, the last computed value is returned
     * unchanged.
     */
    public long getCurrentPosition() {
        if (isStart) {
            mVoicePosition = System.currentTimeMillis() - mStartTime;
        }
        return mVoicePosition;
    }

    /**
     * 结束录制
     */
    private void closeRecorder() {
        // Called from openRecorder's failure paths and from run's finally, so a task never leaves
        // the recorder or encoders open after it ends.
        isStart = false;

        if (recordInstance != null) {
            // release() stops first; stop() itself throws on a recorder that failed to initialize.
            recordInstance.release();
            recordInstance = null;
        }

        if (aacEncoder != null) {
            aacEncoder.close(hAac);
        }

        if (isMp3) {
            LameUtil.close();
        }
    }

    /**
     * 开始录制
     */
    @Override
    public void run() {
        mStartTime = System.currentTimeMillis();
        mVoicePosition = 0;
        RandomAccessFile rf = null;

        try {
            rf = new RandomAccessFile(mFileName, "rw");

            // Placeholder header with a data size of 0. It is rewritten once the real size is
            // known.
            if (isWav) {
                byte[] header = AudioUtil.getWaveFileHeader(0, mSampleRate, 1, 16);
                rf.write(header);
            }

            while (isStart) {
                if (bufferRead <= 0) {
                    mAudioManager.setError(4);
                    return;
                }

                // For aac, a 4096-byte read with a 2048-byte frame gives 2 chunks, each encoded
                // separately. Integer division below 1 is clamped to 1.
                int chunkCount = minBufferSize / bufferSize;
                if (chunkCount < 1) {
                    chunkCount = 1;
                }

                for (int i = 0; i < chunkCount; i++) {
                    if (isAac) {
                        byte[] bytes_pkg = new byte[bufferSize];
                        System.arraycopy(tempBuffer, bufferSize * i, bytes_pkg, 0, bufferSize);
                        int len = bytes_pkg.length;
                        byte[] encBuffer = aacEncoder.encode(hAac, bytes_pkg, len);
                        rf.write(encBuffer);
                    } else if (isMp3) {
                        byte[] result_bytes = new byte[bufferSize];
                        // The whole buffer becomes minBufferSize/2 shorts, passed as both left and
                        // right channels for mono input.
                        short[] buffer = AudioUtil.bytesToShort(tempBuffer);

                        int encodedBufferCount = LameUtil.encode(buffer, buffer, buffer.length, result_bytes);
                        if (encodedBufferCount > 0) {
                            rf.write(result_bytes, 0, encodedBufferCount);
                        }
                    } else {
                        rf.write(tempBuffer);
                    }
                }
                // Checked again after writing so that a stop during encoding skips the next
                // blocking read and reports a volume of 0.
                if (!isStart) {
                    volume = 0;
                    break;
                }
                // 计算当前音量，然后读取下一段数据
                volume = VolumeUtil.computeVolume(tempBuffer, bufferRead);
                bufferRead = recordInstance.read(tempBuffer, 0, minBufferSize);
            }

            if (isWav) {
                // The data size excludes the 44-byte header. For example, one second at 16000 Hz
                // gives a 32044-byte file and 32000 in the header.
                int fileSize = (int) rf.length() - 44;
                rf.seek(0);
                rf.write(AudioUtil.getWaveFileHeader(fileSize, mSampleRate, 1, 16));
            }

            if (isMp3) {
                byte[] result_bytes = new byte[bufferSize];
                // Writes the MP3 frames LAME still holds after the last encode call.
                int encodedBufferCount = LameUtil.flush(result_bytes);
                if (encodedBufferCount > 0) {
                    rf.write(result_bytes, 0, encodedBufferCount);
                }
            }

            // State 0 marks normal completion. An IOException reports error 1 instead.
            mAudioManager.setState(0);
        } catch (IOException e) {
            UnicLog.e(TAG, e.getMessage(), e);
            mAudioManager.setError(1);
        } finally {
            // Runs on every exit, including the early return on a failed read, so the recorder,
            // the encoders and the file are always closed.
            closeRecorder();
            StreamUtils.close(rf);
        }
    }

    public int getVolume() {
        return volume;
    }
}
