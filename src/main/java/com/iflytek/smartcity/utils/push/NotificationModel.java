/*
 * Mutable holder for a pushed message, filled field by field through setters; every field stays
 * null until it is set, and nothing here checks or parses the values.
 */
package com.iflytek.smartcity.utils.push;

/**
 * What a pushed message shows: title, text, and the raw message body for the page.
 */
public class NotificationModel {
    private String title;
    private String content;
    /**
     * Kept as the unparsed message text, to be handed to the page as received rather than split
     * into fields here.
     */
    private String bodydetail;
    private String url;
    private String type;
    private String sub_type;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBodydetail() {
        return bodydetail;
    }

    public void setBodydetail(String bodydetail) {
        this.bodydetail = bodydetail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
