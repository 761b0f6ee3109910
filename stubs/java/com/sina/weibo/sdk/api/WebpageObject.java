package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's web page object (com.sina.weibo.sdk).
 */
public class WebpageObject {
    public String actionUrl;
    public String title;
    public String description;
}
