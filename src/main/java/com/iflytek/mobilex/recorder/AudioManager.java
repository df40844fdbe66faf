package com.iflytek.mobilex.recorder;

/**
 * Where an {@link AudioTask} reports how recording went: an error code (1 write failed, 2 no
 * sample rate could start, 4 no data from the recorder) or the state it ended in (0 stopped).
 */
public class AudioManager {
    private volatile int error;
    private volatile int state = -1;

    public void setError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
