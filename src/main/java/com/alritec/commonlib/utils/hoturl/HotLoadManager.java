/*
 * Picks the start URL. The local index.html wins only when it exists and the integer in its
 * sibling version file is higher than the one bundled in assets/www/version. Each version text
 * goes through readFile or AssetsUtils and then parseVersion, and any failure becomes 0. The
 * chosen URL is handed to LoadCallback synchronously, and the singleton keeps no state between
 * calls.
 */
package com.alritec.commonlib.utils.hoturl;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

/**
 * 热更新：files/www 下有比安装包内(assets/www)更新的H5包时启动它，否则启动config.xml的launchUrl
 */
public class HotLoadManager {
    static final String HOT_DIR = "www";
    static final String VERSION_FILE = "version";

    private HotLoadManager() {
    }

    public static HotLoadManager getInstance() {
        return Holder.INSTANCE;
    }

    public void load(Activity activity, LoadCallback callback, String launchUrl) {
        File hotIndex = new File(new File(activity.getFilesDir(), HOT_DIR), "index.html");
        // A missing or unreadable version file reads as "", which parses to version 0.
        long hotVersion = parseVersion(readFile(new File(hotIndex.getParentFile(), VERSION_FILE)));
        long assetsVersion = parseVersion(AssetsUtils.getString(HOT_DIR + "/" + VERSION_FILE, activity));
        // Equal versions use launchUrl. For example, local 3 against bundled 3 falls back, while
        // local 4 against bundled 3 loads the local page, but only if index.html is present.
        if (hotIndex.exists() && hotVersion > assetsVersion) {
            callback.onLoad("file://" + hotIndex.getAbsolutePath());
        } else {
            callback.onLoad(launchUrl);
        }
    }

    private static String readFile(File file) {
        if (!file.exists()) return "";
        try (Scanner scanner = new Scanner(new FileInputStream(file), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next returns the whole file. An
            // empty file makes hasNext false.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return "";
        }
    }

    private static long parseVersion(String version) {
        try {
            // trim removes a trailing newline. Text such as "1.2" or "v3" is not a long and parses
            // as 0.
            return Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface LoadCallback {
        void onLoad(String url);
    }

    private static class Holder {
        private static final HotLoadManager INSTANCE = new HotLoadManager();
    }
}
