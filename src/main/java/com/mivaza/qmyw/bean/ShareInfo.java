/*
 * Plain holder with getters and setters for the three strings a room share needs; any string left
 * unset is null.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * The room share config: link, title and text.
 */
public class ShareInfo implements Serializable {

    private String url;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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
}
