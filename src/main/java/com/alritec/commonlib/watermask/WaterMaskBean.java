/*
 * Holds watermark settings in ten String fields and one List, exposed only through getters. Values
 * such as opacity and the state flags stay as text, so callers must parse them.
 */
package com.alritec.commonlib.watermask;

import java.util.List;

/**
 * 旧版水印配置
 */
public class WaterMaskBean {
    private String file;
    private String watermarkState;
    private String watermarkContent;
    private String opacity;
    private String watermarkText;
    private String text;
    private String vedioMethod;
    private String enableCustom;
    private String customContent;
    private String defaultText;
    /**
     * Nothing here initializes this, so it can be null.
     */
    private List<String> influence;

    public String getFile() {
        return file;
    }

    public String getWatermarkState() {
        return watermarkState;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public String getOpacity() {
        return opacity;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public String getText() {
        return text;
    }

    public String getVedioMethod() {
        return vedioMethod;
    }

    public String getEnableCustom() {
        return enableCustom;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public List<String> getInfluence() {
        return influence;
    }
}
