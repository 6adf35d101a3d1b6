// Stand-in for the maker's more-apps library (vn.lanvetra.moreapps.callLib.InitLib): fetches the app list
// from its URL (the system property "hellolingo.moreapps_url" overrides the caller's), JSON of the form
// {"apps":[{"name":"..","package":"..","description":".."}]}, and counts the apps not seen yet (an app
// counts as seen once MoreAppsActivity has listed it; the host app itself never counts).
package vn.lanvetra.moreapps.callLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InitLib {

    public static class App {
        public final String name;
        public final String packageName;
        public final String description;

        App(String name, String packageName, String description) {
            this.name = name;
            this.packageName = packageName;
            this.description = description;
        }
    }

    private static final String PREFS = "more_apps";
    private static final String KEY_SEEN = "seen_packages";

    private static InitLib instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String url;
    private List<App> apps = new ArrayList<>();
    private CallBackHandleView callBack;

    public static synchronized InitLib getInstance() {
        if (instance == null) instance = new InitLib();
        return instance;
    }

    public void initLab(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = System.getProperty("hellolingo.moreapps_url", url);
        loadApps(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onFinishLoadServer(countNewApps());
            }
        });
    }

    public void subscribeUpdateView(CallBackHandleView callBack) {
        this.callBack = callBack;
    }

    public List<App> getApps() {
        return apps;
    }

    /**
     * Fetches the list on a worker thread, then keeps it and runs done on the main looper. A failed
     * fetch keeps the previous list.
     */
    public void loadApps(final Runnable done) {
        final String from = url != null ? url : System.getProperty("hellolingo.moreapps_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<App> loaded = from == null ? null : fetch(from);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) apps = loaded;
                        if (done != null) done.run();
                    }
                });
            }
        }).start();
    }

    public void markAllSeen(Context context) {
        SharedPreferences prefs = prefs(context);
        Set<String> seen = new HashSet<>(prefs.getStringSet(KEY_SEEN, new HashSet<String>()));
        for (App app : apps) seen.add(app.packageName);
        prefs.edit().putStringSet(KEY_SEEN, seen).apply();
    }

    private int countNewApps() {
        Set<String> seen = prefs(context).getStringSet(KEY_SEEN, new HashSet<String>());
        int count = 0;
        for (App app : apps) {
            if (!seen.contains(app.packageName) && !app.packageName.equals(context.getPackageName())) count++;
        }
        return count;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<App> fetch(String from) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(from).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            JSONArray array = new JSONObject(body.toString("UTF-8")).getJSONArray("apps");
            List<App> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new App(item.getString("name"), item.getString("package"), item.optString("description")));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
