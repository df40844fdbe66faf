/*
 * Groups one StateResult and one BodyResult as the two parts of a single result. Both stay null
 * until their setters are called.
 */
package com.iflytek.smartcity.model;

public class RecordResult {
    private StateResult state;
    private BodyResult body;

    public StateResult getState() {
        return state;
    }

    public void setState(StateResult state) {
        this.state = state;
    }

    public BodyResult getBody() {
        return body;
    }

    public void setBody(BodyResult body) {
        this.body = body;
    }
}
