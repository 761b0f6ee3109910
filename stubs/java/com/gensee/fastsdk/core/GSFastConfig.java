// Stand-in for the Gensee live SDK (not served by any registry): the options of the SDK's own live screens.
package com.gensee.fastsdk.core;

public class GSFastConfig {
    private boolean publish;
    private int publishScreenMode;
    private int watchScreenMode;
    private boolean hardEncode;
    private int pubQuality;

    public void setPublish(boolean publish) { this.publish = publish; }
    public void setPublishScreenMode(int mode) { this.publishScreenMode = mode; }
    public void setWatchScreenMode(int mode) { this.watchScreenMode = mode; }
    public void setHardEncode(boolean hardEncode) { this.hardEncode = hardEncode; }
    public void setPubQuality(int quality) { this.pubQuality = quality; }

    public boolean isPublish() { return publish; }
    public int getScreenMode() { return publish ? publishScreenMode : watchScreenMode; }
}
