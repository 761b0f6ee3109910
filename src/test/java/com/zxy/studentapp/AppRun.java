package com.zxy.studentapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alritec.commonlib.GlobalConstants;

import stubs.server.BackendServer;
import stubs.server.LiveServer;
import stubs.server.MediaServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Start harness: starts the app and MainActivity, then plays the H5 page's part:
 * {@code mvn -q test -Dtest=AppRun -Dplugin=NAME -Daction=ACTION -Dargs='[...]'} calls that plugin as
 * cordova.exec would and prints every result; an Activity the call starts is started too, and its
 * screen is written to target/screens/, and {@code -Dresult='{json extras}'} returns that screen's
 * result (the person's choice) to the plugin; an object extra {@code {"class":"a.B",...}} is a Serializable. {@code -Ddata=URI} starts MainActivity with that data,
 * {@code -Dbroadcast=ACTION -Dextras='{json}'} sends a broadcast and prints what the WebView loaded,
 * {@code -Dclick=id,id} taps views of the popup or screen in front, {@code -Dtap=id,id} views of the screen it opened,
 * {@code -Devents=TYPE=JSON|...} posts room events to the first webinar of {@code -Dwebinars}, {@code -Dkey=KEYCODE} presses a key on MainActivity, {@code -Dwait=MS} waits longer for late results, the app's permissions are granted, {@code -Dbackend.port} fixes the backend's port
 * ({@code -Dlive.port}, {@code -Dmedia.port} the live and media servers').
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        // A port property that is absent defaults to 0.
        Servers servers = new Servers(Integer.getInteger("backend.port", 0), Integer.getInteger("live.port", 0), Integer.getInteger("media.port", 0));
        System.out.println("backend: " + servers.backend.url() + ", live: " + servers.liveUrl + ", media: " + servers.media.base());
        String accounts = System.getProperty("accounts", "");
        // Each account is "name:password", comma-separated. The name is passed both as the first
        // and the third argument, and an entry without ':' throws.
        for (String account : accounts.split(",")) {
            if (!account.isEmpty()) servers.live.addAccount(account.split(":")[0], account.split(":")[1], account.split(":")[0]);
        }
        String webinars = System.getProperty("webinars", "");
        // Each webinar is "ID[:TYPE[:CODE]]", comma-separated. Each gets its own host account
        // "host"+ID with password 123456.
        for (String webinar : webinars.split(",")) {
            if (webinar.isEmpty()) continue;
            String[] idType = webinar.split(":");
            LiveServer.Webinar added = servers.live.addWebinar(idType[0], servers.live.addAccount("host" + idType[0], "123456", "Host"));
            if (idType.length > 1) added.type = Integer.parseInt(idType[1]);
            // ID:TYPE:CODE answers the v3 API with that error code (512502: use the legacy API)
            if (idType.length > 2) added.errorCode = Integer.parseInt(idType[2]);
            // The dispatch host is the media server's base with a trailing slash.
            added.dispatchHost = servers.media.base() + "/";
            // Only type 1 gets a 1280×720 stream under /live/<roomId>; only type 4 gets a
            // recording. Other types get neither.
            if (added.type == 1) servers.media.startLive("/live/" + added.roomId, 1280, 720);
            if (added.type == 4) servers.record(added);
        }
        // Device cameras are registered before the app starts.
        com.cyvolio.recorder.RecorderTest.addDeviceCameras();
        String downloads = System.getProperty("downloads", "");
        // Copied into the download directory under the same file name, replacing an existing file
        // of that name.
        for (String path : downloads.split(",")) {
            // files the person has downloaded in the app before
            if (!path.isEmpty()) java.nio.file.Files.copy(new File(path).toPath(), new File(com.alritec.commonlib.utils.PhoneUtils.getDownloadPath(
                    org.robolectric.RuntimeEnvironment.getApplication()), new File(path).getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // the person trying the app allows what it asks for
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no permission prompt blocks the run.
        Shadows.shadowOf((android.app.Application) app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        try {
            // Servers, accounts, webinars, cameras, files and permissions must all be in place
            // before this point, because the app may use them as soon as it starts.
            MainActivity main = start(System.getProperty("data")).get();
            String broadcast = System.getProperty("broadcast");
            if (broadcast != null) {
                // Extras default to an empty object when -Dextras is absent.
                main.sendBroadcast(extras(new org.json.JSONObject(System.getProperty("extras", "{}"))).setAction(broadcast));
                idle();
                System.out.println("webview: " + Shadows.shadowOf((android.webkit.WebView) appView(main).getView()).getLastLoadedUrl());
            }
            if (Integer.getInteger("key") != null) {
                android.media.AudioManager audio = (android.media.AudioManager) main.getSystemService(android.content.Context.AUDIO_SERVICE);
                // a phone's call volume is never below 1
                audio.setStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL, 1, 0);
                System.out.println("voice call volume: " + audio.getStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL));
                main.onKeyDown(Integer.getInteger("key"), new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, Integer.getInteger("key")));
                System.out.println("key " + Integer.getInteger("key") + ", voice call volume: " + audio.getStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL));
            }
            String plugin = System.getProperty("plugin");
            if (plugin != null) {
                call(main, servers, plugin, System.getProperty("action"), System.getProperty("args", "[]"));
            }
        } finally {
            // The servers are stopped even when starting the app or the call throws.
            servers.stop();
        }
    }

    /**
     * The replacement servers, with the app's URL settings pointed at them, and the UPnP service
     * that the watch screen binds (Robolectric binds nothing by itself).
     */
    public static class Servers {
        public final BackendServer backend;
        public final LiveServer live;
        public final MediaServer media;
        public final String liveUrl;
        public final org.fourthline.cling.android.AndroidUpnpService upnp;

        /**
         * The static API hosts are pointed at these servers here, before run() starts
         * MainActivity, so the app's requests reach them.
         */
        public Servers(int backendPort, int livePort, int mediaPort) throws Exception {
            backend = new BackendServer(backendPort).start();
            GlobalConstants.backendUrl = backend.url();
            live = new LiveServer(livePort).start();
            liveUrl = "http://127.0.0.1:" + live.port();
            com.pelvador.vhss.api.CoreApiConstant.API_HOST = liveUrl;
            pelvador.com.vss2.api.VssApiConstant.API_HOST = liveUrl;
            com.pelvador.framework.VHAPI.API_HOST = liveUrl;
            media = new MediaServer(mediaPort);
            com.pelvador.lss.play.VHLivePlayer.DISPATCH_HOST = media.base();
            com.pelvador.vod.VHVodApi.API_HOST = media.base();
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            // Robolectric does not bind on its own: the service is created and its binder
            // registered under its component name. A bindService for that component then receives
            // this binder.
            org.fourthline.cling.android.AndroidUpnpServiceImpl service = Robolectric.buildService(org.fourthline.cling.android.AndroidUpnpServiceImpl.class).create().get();
            android.os.IBinder binder = service.onBind(new Intent());
            upnp = (org.fourthline.cling.android.AndroidUpnpService) binder;
            Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, org.fourthline.cling.android.AndroidUpnpServiceImpl.class), binder);
        }

        /** A recording of 20 s for the webinar: its playlist, its v3 record and sign, its legacy uri and a document page at 1 s. */
        public void record(LiveServer.Webinar webinar) throws Exception {
            // Two 10 s segments make 20 s. EXT-X-ENDLIST marks the playlist as complete.
            String playlist = "/vod/" + webinar.id + ".m3u8";
            media.putFile(playlist, "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));
            webinar.video = playlist;
            webinar.recordId = "rec_" + webinar.id;
            webinar.recordSign = "sign_" + webinar.id;
            media.putRecord(webinar.recordId, webinar.recordSign, "{\"log_info\":{\"host\":\"" + media.base() + "/log\"},\"definition\":\"same\",\"default_server\":{\"uri\":\"" + playlist
                    + "\",\"rand\":\"1\"},\"dispatch_server\":\"" + media.base() + "\",\"watermark\":{\"url\":\"\",\"position\":0}}");
            // The document event is at created_at 1, which is the 1 s page.
            live.roomOf(webinar).docs.add(java.util.Map.of("event", 6, "created_at", 1, "doc", "d1", "page", "1"));
        }

        /** The host's room event of that type and JSON data, posted to the webinar's room through LiveServer's /admin/event. */
        public void host(String webinarId, String type, String data) throws Exception {
            // Only the data is URL-encoded. The room id is "room_" + webinarId, so ids and types
            // must not need encoding.
            com.pelvador.LiveTesting.post(live, "/admin/event", "room_id=room_" + webinarId + "&type=" + type + "&data=" + java.net.URLEncoder.encode(data, "UTF-8"));
        }

        public void stop() {
            backend.stop();
            live.stop();
            media.stop();
        }
    }

    /**
     * setup() runs create, start and resume. The main looper is then idled so work posted during
     * startup has run before the URLs are printed.
     */
    public static ActivityController<MainActivity> start(String data) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (data != null) intent.setData(Uri.parse(data));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("application: " + main.getApplication().getClass().getName());
        System.out.println("activity: " + main.getClass().getName());
        System.out.println("loaded: " + appView(main).getUrl());
        return controller;
    }

    /**
     * appView is a field of CordovaActivity read by reflection; the plugins and the WebView hang
     * off it.
     */
    public static CordovaWebView appView(CordovaActivity activity) throws Exception {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
    }

    /**
     * Like cordova.exec: find the plugin by its registered name, run the action, and print every
     * result.
     */
    static void call(MainActivity main, Servers servers, String name, String action, String args) throws Exception {
        CordovaWebView webView = appView(main);
        CordovaPlugin plugin = webView.getPluginManager().getPlugin(name);
        System.out.println("plugin " + name + ": " + (plugin == null ? "not registered" : plugin.getClass().getName()));
        if (plugin == null) return;
        CallbackContext callback = new CallbackContext("AppRun", webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                System.out.println("result: " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
            }
        };
        // Per Cordova, execute prints false when the plugin does not handle the action.
        System.out.println("execute " + action + " " + args + ": " + plugin.execute(action, new CordovaArgs(new JSONArray(args)), callback));
        idle();
        String click = System.getProperty("click");
        if (click != null) {
            // the person taps these views (by id name) on the popup or screen in front
            for (String idName : click.split(",")) {
                int id = main.getResources().getIdentifier(idName, "id", main.getPackageName());
                android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // A showing popup is searched first, then the activity. An unknown id name
                // resolves to 0 and finds nothing.
                View view = popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : null;
                if (view == null) view = main.findViewById(id);
                System.out.println("click " + idName + ": " + (view != null && view.performClick()));
                idle();
            }
        }
        // Only the first activity started is followed, and only when its intent names a component.
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, started).setup().get();
            idle();
            System.out.println("started: " + activity.getClass().getName());
            System.out.println("screen: " + screen(activity));
            // what the person was told on that screen
            Field toastText = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            toastText.setAccessible(true);
            for (android.widget.Toast toast : Shadows.shadowOf(activity.getApplication()).getShownToasts()) {
                System.out.println("toast: " + toastText.get(org.robolectric.shadow.api.Shadow.extract(toast)));
            }
            String tap = System.getProperty("tap");
            if (tap != null) {
                // the person taps these views (by id name) on the opened screen
                for (String idName : tap.split(",")) {
                    View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
                    System.out.println("tap " + idName + ": " + (view != null && view.performClick()));
                    idle();
                    if (view instanceof android.widget.TextView) System.out.println(idName + " reads " + ((android.widget.TextView) view).getText());
                }
            }
            String events = System.getProperty("events");
            if (events != null) {
                // the host's room events TYPE=JSON|TYPE=JSON reach the first webinar's room through LiveServer
                for (String event : events.split("\\|")) {
                    // The webinar id is everything before the first ':' or ',' of -Dwebinars,
                    // which must be set. Each event splits at its first '=', so the JSON may
                    // contain '='.
                    servers.host(System.getProperty("webinars").split("[:,]")[0], event.substring(0, event.indexOf('=')), event.substring(event.indexOf('=') + 1));
                    idle();
                }
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            String result = System.getProperty("result");
            if (result != null) {
                // the person's choice on that screen comes back as its result extras
                Shadows.shadowOf(main).receiveResult(started, Activity.RESULT_OK, extras(new org.json.JSONObject(result)));
                idle();
            }
        }
    }

    /** The texts of the view's TextViews, each in brackets. */
    static String texts(View view) {
        // A TextView ends the search, so children are looked for only in ViewGroups. Other views
        // add nothing.
        if (view instanceof android.widget.TextView) return "[" + ((android.widget.TextView) view).getText() + "]";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Never returns early: it always takes the full wait, 4000 ms unless -Dwait is given. Each 50
     * ms step advances the looper's clock and real time together.
     */
    static void idle() throws InterruptedException {
        long until = System.currentTimeMillis() + Long.getLong("wait", 4000);
        while (System.currentTimeMillis() < until) {
            // the app's clock runs with the real one, so delayed work comes due
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Arrays become string lists, whatever their elements are. Booleans and ints keep their type;
     * other numbers, such as 1.5 or 3000000000, become strings.
     */
    static Intent extras(org.json.JSONObject json) throws Exception {
        Intent data = new Intent();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONArray) {
                java.util.ArrayList<String> list = new java.util.ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(((JSONArray) value).getString(i));
                data.putStringArrayListExtra(key, list);
            } else if (value instanceof Boolean) {
                data.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Integer) {
                data.putExtra(key, (int) (Integer) value);
            } else if (value instanceof org.json.JSONObject) {
                // a Serializable extra: "class" names its type, the other keys are its fields
                data.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(value.toString(),
                        Class.forName(((org.json.JSONObject) value).getString("class"))));
            } else {
                data.putExtra(key, String.valueOf(value));
            }
        }
        return data;
    }

    static File screen(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so an unlaid-out view still gets a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file is named after the activity class, so a second screen of the same class
        // overwrites it.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
