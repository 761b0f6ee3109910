package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's share message (com.sina.weibo.sdk): a text and a web page.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
