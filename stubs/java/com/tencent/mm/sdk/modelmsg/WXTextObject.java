package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the old WeChat SDK's text media object (com.tencent.mm.sdk).
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
