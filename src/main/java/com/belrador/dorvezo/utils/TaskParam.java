/*
 * Holds a single URL, set once in the constructor and read only.
 */
package com.belrador.dorvezo.utils;

/**
 * 图片加载任务的参数
 */
public class TaskParam {
    private String url;

    public TaskParam(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
