/*
 * The work runs in four steps. onPreExecute runs on the UI thread and prepares the list and the
 * progress bar. doInBackground fetches three JSON documents, collects every referenced file into
 * two parallel lists, downloads them one by one and publishes progress after each file. It stores
 * the config values, the messages, the menus JSON and the remote versions only after every
 * download has succeeded. Any exception along the way ends the run with -1. The setters must be
 * called before execute, because onPreExecute and the progress callbacks read the views they set.
 */
package com.garlelin.remote.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelin.bean.MainMenuBean;
import com.garlelin.common.GarlelinUtils;
import com.garlelin.common.Logger;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Syncs the menus and the config from the hotel server: reads the server's versions, the menus and
 * the config, downloads every file that they name, then stores them all. Progress shows in the
 * views it was given, each of which may be null; the callback gets the number of menus on success
 * and -1 on failure.
 */
public class SyncMenuAndConfigTask extends AsyncTask<Void, Object, Integer> {

    private static final String TAG = "SyncMenuAndConfigTask";
    private final Context context;
    private ProgressBar updateProgressBar;
    private TextView updateTextTip;
    private ListView listView;
    /**
     * Created only in onPreExecute, and only when a list view was set; onProgressUpdate appends
     * each downloaded file name to it.
     */
    private ArrayAdapter<String> listAdapter;
    private SyncDoneCallback syncDoneCallback;

    public SyncMenuAndConfigTask(Context context) {
        this.context = context;
    }

    public void setUpdateProgressBar(ProgressBar updateProgressBar) {
        this.updateProgressBar = updateProgressBar;
    }

    public void setUpdateTextTip(TextView updateTextTip) {
        this.updateTextTip = updateTextTip;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setSyncDoneCallback(SyncDoneCallback syncDoneCallback) {
        this.syncDoneCallback = syncDoneCallback;
    }

    @Override
    protected void onPreExecute() {
        if (listView != null) {
            listAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
            listView.setAdapter(listAdapter);
        }
        if (updateProgressBar != null) {
            updateProgressBar.setProgress(0);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Each collected path is appended directly to this root, which works because addFiles
            // makes every path start with "/".
            String root = AppModel.getServerWebRootPath();
            Map<String, Integer> versions = new Gson().fromJson(get("/launcher/configversion"),
                    new TypeToken<Map<String, Integer>>() {
                    }.getType());
            // A missing key yields null, and unboxing it throws NullPointerException, which the
            // catch below turns into -1.
            int menuVersion = versions.get("menuVersion");
            int configVersion = versions.get("configVersion");
            // Kept as the raw string because it is stored verbatim once the sync succeeds.
            String menusJson = get("/launcher/menus");
            List<MainMenuBean> menus = new Gson().fromJson(menusJson, new TypeToken<List<MainMenuBean>>() {
            }.getType());
            JSONObject config = new JSONObject(get("/launcher/config"));

            // Index i of paths is downloaded to targets.get(i); addFiles always appends to both
            // lists together.
            List<String> paths = new ArrayList<String>();
            List<File> targets = new ArrayList<File>();
            for (MainMenuBean menu : menus) {
                addFiles(menu.getMenuIcon(), AppModel.getMenuSourceDir(), paths, targets);
                addFiles(menu.getMenuSource(), AppModel.getMenuSourceDir(), paths, targets);
            }
            JSONArray configs = config.optJSONArray("configs");
            // When configs is absent, optJSONArray returns null and no config files are queued.
            for (int i = 0; configs != null && i < configs.length(); i++) {
                JSONObject named = configs.getJSONObject(i);
                JSONArray files = named.getJSONArray("files");
                for (int j = 0; j < files.length(); j++) {
                    JSONObject file = files.getJSONObject(j);
                    File dir = AppModel.getConfigSourceDir(named.getString("name"), file.getInt("type"));
                    // Deletion happens while the lists are being collected, before any download,
                    // so several files queued for the same directory all survive. If listFiles
                    // returns null, the loop throws and the sync ends with -1.
                    for (File old : dir.listFiles()) {
                        old.delete();
                    }
                    addFiles(file.getString("path"), dir, paths, targets);
                }
            }
            for (int i = 0; i < paths.size(); i++) {
                download(root + paths.get(i), targets.get(i));
                // With 3 queued files the UI receives (name, 1, 3), (name, 2, 3) and (name, 3, 3).
                publishProgress(targets.get(i).getName(), i + 1, paths.size());
            }

            JSONObject values = config.optJSONObject("values");
            // A missing values object gives a null iterator, so the loop body never runs.
            for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext();) {
                String key = keys.next();
                AppModel.saveConfigValue(key, values.getString(key));
            }
            JSONArray messages = config.optJSONArray("messages");
            // An absent messages array is stored as "[]".
            AppModel.saveConfigMessages(messages == null ? "[]" : messages.toString());
            AppModel.DeviceSource.setMenusJSON(menusJson);
            // The remote versions are set last, so they change only when every earlier step
            // succeeded.
            AppModel.REMOTE_MV = menuVersion;
            AppModel.REMOTE_CV = configVersion;
            return menus.size();
        } catch (Exception e) {
            Logger.error(TAG, "sync error:" + e);
            return -1;
        }
    }

    /**
     * Adds each of the "|"-separated server paths, stored in dir under its last segment.
     */
    private void addFiles(String serverPaths, File dir, List<String> paths, List<File> targets) {
        if (GarlelinUtils.isNullOrEmpty(serverPaths)) {
            return;
        }
        // The bar is escaped because split takes a regex. For example, "a/b/icon.png|img/x.jpg"
        // queues "/a/b/icon.png" to dir/icon.png and "/img/x.jpg" to dir/x.jpg. Two paths with the
        // same last segment target the same file.
        for (String path : serverPaths.split("\\|")) {
            String[] segments = path.split("\\/");
            paths.add(path.startsWith("/") ? path : "/" + path);
            targets.add(new File(dir, segments[segments.length - 1]));
        }
    }

    private String get(String path) throws IOException {
        String result = AppModel.requestServer(path);
        // A null answer becomes an IOException, so the single catch in doInBackground handles it
        // like any other failure.
        if (result == null) {
            throw new IOException("no answer from " + path);
        }
        return result;
    }

    private void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 aborts the whole sync.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            // The body goes to a ".part" file first, so the target name appears only after the
            // whole body has been written.
            File part = new File(target.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            if (!part.renameTo(target)) {
                throw new IOException("cannot store " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The values arrive in the order publishProgress sends them: file name, files done, total.
        String name = (String) values[0];
        int done = (Integer) values[1];
        int total = (Integer) values[2];
        if (updateProgressBar != null) {
            // The maximum is set on every update because the total is known only in the
            // background.
            updateProgressBar.setMax(total);
            updateProgressBar.setProgress(done);
        }
        if (updateTextTip != null) {
            updateTextTip.setText(context.getString(R.string.sync_downloading, name, done, total));
        }
        if (listAdapter != null) {
            listAdapter.add(name);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (updateTextTip != null) {
            // A sync that succeeds but returns zero menus gives 0 here, which shows the failed
            // text and is passed to the callback as is.
            updateTextTip.setText(result > 0 ? R.string.sync_done : R.string.sync_failed);
        }
        if (syncDoneCallback != null) {
            syncDoneCallback.onCallback(result);
        }
    }
}
