package com.iflytek.hydra.framework.bridge;

/**
 * The answer to a page call: code (10000 ok, 99999 failure), data, and keep (1: more results
 * follow for the same call).
 */
public class JsResult {
    public final int code;
    public final String data;
    public final int keep;

    public JsResult(int code, String data, int keep) {
        this.code = code;
        this.data = data;
        this.keep = keep;
    }
}
