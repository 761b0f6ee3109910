/*
 * Describes one HTTP request by URL, optional form parameters, JSON body and headers. Builder
 * collects these values, and build returns an anonymous implementation that reads the captured
 * values.
 */
package com.pelvador.httpclient.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求描述，使用建造者模式构建。getFormParams()非空时以表单提交，否则提交getPostJson()。
 */
public interface IVHRequest {

    String getUrl();

    Map<String, String> getFormParams();

    String getPostJson();

    Map<String, String> getHeader();

    class Builder {
        private String url;
        private Map<String, String> formParams;
        /**
         * No setter changes this, so every built request carries "{}" as its JSON body.
         */
        private String postJson = "{}";
        private Map<String, String> header = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            header.put(key, value);
            return this;
        }

        /**
         * Stores the caller's map itself; leaving it null keeps the request on the JSON path.
         */
        public Builder addFormParas(Map<String, String> params) {
            this.formParams = params;
            return this;
        }

        public IVHRequest build() {
            final String url = this.url;
            final Map<String, String> formParams = this.formParams;
            final String postJson = this.postJson;
            // The header map is captured by reference, so headers added to this builder after
            // build also appear in requests already built.
            final Map<String, String> header = this.header;
            return new IVHRequest() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public Map<String, String> getFormParams() {
                    return formParams;
                }

                @Override
                public String getPostJson() {
                    return postJson;
                }

                @Override
                public Map<String, String> getHeader() {
                    return header;
                }
            };
        }
    }
}
