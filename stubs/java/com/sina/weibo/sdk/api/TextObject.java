package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's text object (com.sina.weibo.sdk).
 */
public class TextObject {
    public String text;
}
