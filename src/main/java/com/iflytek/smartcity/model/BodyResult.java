/*
 * Plain data holder for one result body: a track id, an audio path, an audio file, a processing
 * time and a text length, all kept as strings. Each field has a getter and a setter, and
 * RecordResult pairs this body with a StateResult.
 */
package com.iflytek.smartcity.model;

public class BodyResult {
    private String trackId;
    private String audioPath;
    private String audioFile;
    private String procTime;
    private String txtLen;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getProcTime() {
        return procTime;
    }

    public void setProcTime(String procTime) {
        this.procTime = procTime;
    }

    public String getTxtLen() {
        return txtLen;
    }

    public void setTxtLen(String txtLen) {
        this.txtLen = txtLen;
    }
}
