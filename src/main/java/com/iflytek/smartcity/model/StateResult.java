/*
 * Plain data holder for the status part of a RecordResult: an exception text, a success flag, an
 * integer ok code and a failure message, each with a getter and a setter.
 */
package com.iflytek.smartcity.model;

public class StateResult {
    private String exception;
    private boolean success;
    /**
     * Like success, this keeps its Java default until set (0 here, false for success), so an
     * unfilled object reads as not successful.
     */
    private int ok;
    private String failedMessage;

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public String getFailedMessage() {
        return failedMessage;
    }

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }
}
