package com.jalnoto.trecorelib.http;

/**
 * What RequestSender sends: the address and the JSON content posted to it.
 */
public class RequestEntity {

    private final String url;
    private String content;

    public RequestEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
