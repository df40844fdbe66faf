/*
 * Holds one agreement entry as an immutable value; being Serializable lets it be put into Intent
 * extras or a Bundle.
 */
package com.iflytek.smartcity.model;

import java.io.Serializable;

/**
 * One agreement the server lists; isFunModify 1 marks one that changed.
 */
public class PrivacyBean implements Serializable {
    /**
     * Only the value 1 has a meaning here, a changed agreement; this class gives no meaning to
     * other values.
     */
    private final int isFunModify;
    private final int id;
    private final String name;
    private final String url;

    public PrivacyBean(int isFunModify, int id, String name, String url) {
        this.isFunModify = isFunModify;
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public int getIsFunModify() {
        return isFunModify;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
