/*
 * Describes an outgoing chat message and provides a Builder for it. VHIM.sendMsg(IVHMessage, ...)
 * reads every getter and uses its own token and channel id where these are empty. It sends nothing
 * when getBody() is null. As with IBody, build() returns an object whose getters read the
 * Builder's fields live.
 */
package com.pelvador.ims.message;

import com.pelvador.framework.PelvadorSDK;

/**
 * 聊天消息接口，使用建造者模式构建
 */
public interface IVHMessage {

    /**
     * When this is null, VHIM logs and skips the send.
     */
    IBody getBody();

    String getAccessToken();

    String getMessageType();

    String getChannelId();
    String getRoomId();
    String getNoAudit();
    String getContext();

    /**
     * Defaults: message type service_im, room id empty, noAudit "0", and token and channel id
     * null. Context is read from the SDK singleton's user info when the Builder is created, not
     * when build() or the send runs.
     */
    class Builder {
        /**
         * 消息主体
         */
        private IBody body;
        /**
         * 发送消息用的accessToken
         */
        private String accessToken;
        /**
         * 消息类型
         */
        private String messageType = "service_im";
        /**
         * 频道id
         */
        private String channelId;
        /**
         * 房间号
         */
        private String roomId="";
        /**
         * 审核标记，默认"0"
         */
        private String noAudit = "0";
        /**
         * 透传数据
         */
        private String context = PelvadorSDK.getInstance().getmUserInfo();

        public Builder setIBody(IBody body) {
            this.body = body;
            return this;
        }

        /**
         * A null or empty token here makes VHIM use its own token.
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setMessageType(String messageType) {
            this.messageType = messageType;
            return this;
        }

        /**
         * A null or empty channel id here makes VHIM use its own channel id.
         */
        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }
        public Builder setNoAudit(String noAudit) {
            this.noAudit = noAudit;
            return this;
        }
        /**
         * Replaces the SDK user info captured when the Builder was created.
         */
        public Builder setContext(String context) {
            this.context = context;
            return this;
        }

        public IVHMessage build() {
            return new IVHMessage() {
                @Override
                public IBody getBody() {
                    return body;
                }

                @Override
                public String getAccessToken() {
                    return accessToken;
                }

                @Override
                public String getMessageType() {
                    return messageType;
                }

                @Override
                public String getChannelId() {
                    return channelId;
                }

                @Override
                public String getRoomId() {
                    return roomId;
                }

                @Override
                public String getNoAudit() {
                    return noAudit;
                }

                @Override
                public String getContext() {
                    return context;
                }
            };
        }
    }
}
