package com.iflytek.smartcity.event;

import android.content.Intent;

/**
 * A file, photo or camera result as ScWebActivity received it.
 */
public class ChooseFileEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ChooseFileEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
