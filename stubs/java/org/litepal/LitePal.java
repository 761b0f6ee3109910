package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the LitePal ORM library (not served by a registry): the two members the app calls.
 * initialize keeps the application context; getDatabase opens the database that assets/litepal.xml
 * names (dbname, version), so the app's DAOs share one SQLite file.
 */
public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // a new application (each Robolectric test) opens its own database
        if (helper != null) helper.close();
        helper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            String config = readConfig();
            String name = attribute(config, "dbname", "litepal");
            int version = Integer.parseInt(attribute(config, "version", "1"));
            // Creates and upgrades no tables, unlike LitePal, which builds them for the classes
            // litepal.xml maps.
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String readConfig() {
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String attribute(String config, String tag, String fallback) {
        Matcher m = Pattern.compile("<" + tag + "\\s+value\\s*=\\s*\"([^\"]*)\"").matcher(config);
        return m.find() ? m.group(1) : fallback;
    }
}
