/*
 * Defines the JSON keys of a chat message body and a Builder that collects their values. build()
 * returns an object whose getters read the Builder's fields live, so setters called after build()
 * also change the built body. getBodyStr() serializes through toBodyJsonStr() on every call. It
 * writes type, using text when type is empty, and writes each other field only when it is
 * non-empty. VHIM.sendMsg(IVHMessage, ...) sends that string as the message body.
 */
package com.pelvador.ims.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息体接口，使用建造者模式构建
 */
public interface IBody {
    /**
     * Keys of the body JSON; VHIM also writes these keys directly when it builds bodies itself.
     */
    String TYPE_KEY = "type";//类型
    String TEXT_CONTENT_KEY = "text_content";//文本消息
    String IMAGE_URL_KEY = "image_url";//图片地址
    String IMAGE_URLS_KEY = "image_urls";//图文消息
    String LINK_URL_KEY = "link_url";//链接
    String VIDEO_URL_KEY = "video_url";//视频
    String VOICE_URL_KEY = "voice_url";//语音
    /**
     * Carries the user id in disable and permit bodies.
     */
    String TARGET_ID_KEY = "target_id";//禁言，解禁

    String getType();
    String getTextContent();
    String getImageUrl();
    String getImageUrls();
    String getLinkUrl();
    String getVideoUrl();
    String getVoiceUrl();
    String getTargetId();
    String getBodyStr();

    class Builder {
        /**
         * Defaults to text; toBodyJsonStr also writes text when type has been set to null or
         * empty.
         */
        private String type = "text";
        private String textContent;
        private String imageUrl;
        /**
         * Held as one string, so toBodyJsonStr writes it as a JSON string value, whereas
         * VHIM.sendImageText writes a JSON array.
         */
        private String imageUrls;
        private String linkUrl;
        private String videoUrl;
        private String voiceUrl;
        private String targetId;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImageUrls(String imageUrls) {
            this.imageUrls = imageUrls;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
            return this;
        }

        public Builder setTargetId(String targetId) {
            this.targetId = targetId;
            return this;
        }

        public IBody build() {
            return new IBody() {
                @Override
                public String getType() {
                    return type;
                }

                @Override
                public String getTextContent() {
                    return textContent;
                }

                @Override
                public String getImageUrl() {
                    return imageUrl;
                }

                @Override
                public String getImageUrls() {
                    return imageUrls;
                }

                @Override
                public String getLinkUrl() {
                    return linkUrl;
                }

                @Override
                public String getVideoUrl() {
                    return videoUrl;
                }

                @Override
                public String getVoiceUrl() {
                    return voiceUrl;
                }

                @Override
                public String getTargetId() {
                    return targetId;
                }
                @Override
                public String getBodyStr() {
                    return toBodyJsonStr();
                }
            };
        }

        public String toBodyJsonStr() {
           // Example: type left at its default, textContent "hi" and imageUrl "" give
           // {"type":"text","text_content":"hi"}; empty fields are omitted rather than written as
           // empty strings.
           JSONObject bodyJson = new JSONObject();
            try {
                if (TextUtils.isEmpty(type)) {
                    bodyJson.put(TYPE_KEY, "text");
                } else {
                    bodyJson.put(TYPE_KEY, type);
                }
                if (!TextUtils.isEmpty(textContent)) {
                    bodyJson.put(TEXT_CONTENT_KEY, textContent);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    bodyJson.put(IMAGE_URL_KEY, imageUrl);
                }if (!TextUtils.isEmpty(imageUrls)) {
                    bodyJson.put(IMAGE_URLS_KEY, imageUrls);
                }
                if (!TextUtils.isEmpty(linkUrl)) {
                    bodyJson.put(LINK_URL_KEY, linkUrl);
                }if (!TextUtils.isEmpty(videoUrl)) {
                    bodyJson.put(VIDEO_URL_KEY, videoUrl);
                }
                if (!TextUtils.isEmpty(voiceUrl)) {
                    bodyJson.put(VOICE_URL_KEY, voiceUrl);
                }if (!TextUtils.isEmpty(targetId)) {
                    bodyJson.put(TARGET_ID_KEY, targetId);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bodyJson.toString();
        }
    }
}
