package com.garlelin.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garlelin.aidl.AIDLService;
import com.garlelin.bean.MainMenuBean;
import com.garlelin.bean.MessageBean;
import com.garlelin.common.GarlelinUtils;
import com.garlelin.common.HttpRequest;
import com.garlelin.common.Logger;
import com.garlelin.lib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.request.StringRequest;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The launcher's data: the device's settings, the menus and config of the last sync, their files,
 * and the tool service's values. Everything is kept in the "launcher" store, so it lasts across
 * restarts.
 */
public class AppModel {

    private static final String TAG = "AppModel";
    private static final String LICENSE_KEY = "isActivate";

    public static Context mContext;
    /**
     * The device's tool service while the config screen is bound to it, else null.
     */
    public static AIDLService ToolAidlService;
    /**
     * The server's menu and config versions that the last sync saw.
     */
    public static int REMOTE_MV = -1;
    public static int REMOTE_CV = -1;

    /**
     * The eight home tiles: settings, weather, clock, map, flights/trains, switch source, music,
     * about us; ImageBoxData holds their icons in the same order.
     */
    public static final String[] ImageBoxName = new String[] { "设置", "天气", "时钟", "地图", "航班列车", "切换源", "音乐", "关于我们" };
    public static final int[] ImageBoxData = new int[] { R.drawable.tile_settings, R.drawable.tile_weather,
            R.drawable.tile_clock, R.drawable.tile_map, R.drawable.tile_flights, R.drawable.tile_source,
            R.drawable.tile_music, R.drawable.tile_about };

    public static final LauncherResource launcherResource = new LauncherResource();

    private static MMKV store() {
        return MMKV.mmkvWithID("launcher");
    }

    /**
     * While the tool service is bound it answers; else the value stored on the device. The licence
     * flag is only ever the stored one, which refreshLicense alone writes.
     */
    public static String getDataByName(String name) {
        if (ToolAidlService != null && !LICENSE_KEY.equals(name)) {
            try {
                return ToolAidlService.getDataByName(name);
            } catch (RemoteException e) {
                Logger.error(TAG, "tool service error:" + e.getMessage());
            }
        }
        return store().getString(name, null);
    }

    public static void saveStringValue(String key, String value) {
        store().encode(key, value);
    }

    /**
     * Stores a value of the synced config; the licence flag is not taken from it.
     */
    public static void saveConfigValue(String key, String value) {
        if (!LICENSE_KEY.equals(key)) {
            saveStringValue(key, value);
        }
    }

    public static int getVersionValue(String name) {
        try {
            return Integer.parseInt(store().getString("version." + name, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void saveVersionValue(String name, int version) {
        saveStringValue("version." + name, String.valueOf(version));
    }

    public static String getServerWebRootPath() {
        String root = DeviceSource.getWebRoot();
        if (root == null) {
            return "";
        }
        return root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
    }

    /**
     * The menus that the last sync stored, or null when none are. They are read from storage on
     * every call, so reload changes nothing.
     */
    public static List<MainMenuBean> loadLocalMenus(boolean reload) {
        String json = DeviceSource.getMenusJSON();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<MainMenuBean>>() {
        }.getType());
    }

    public static void saveConfigMessages(String json) {
        saveStringValue("config.messages", json);
    }

    /**
     * The config's messages, each marked read when the locally saved copy with its id is.
     */
    public static List<MessageBean> loadConfigSourceMessages() {
        List<MessageBean> messages = parseMessages(store().getString("config.messages", null));
        List<MessageBean> saved = parseMessages(store().getString("local.messages", null));
        for (MessageBean message : messages) {
            for (MessageBean local : saved) {
                if (local.isRead() && TextUtils.equals(local.getMessageId(), message.getMessageId())) {
                    message.setRead(true);
                }
            }
        }
        return messages;
    }

    public static void saveLocalMessages(List<MessageBean> messages) {
        saveStringValue("local.messages", new Gson().toJson(messages));
    }

    private static List<MessageBean> parseMessages(String json) {
        List<MessageBean> messages = TextUtils.isEmpty(json) ? null
                : new Gson().<List<MessageBean>>fromJson(json, new TypeToken<List<MessageBean>>() {
                }.getType());
        return messages == null ? new ArrayList<MessageBean>() : messages;
    }

    /**
     * Another app's activity, by its class or its launch intent, or one of this app's activities;
     * the menu's image paths go along as extra "source".
     */
    public static Intent getHomeValueIntent(MainMenuBean bean) {
        Intent intent;
        if (TextUtils.isEmpty(bean.getClassName())) {
            intent = mContext.getPackageManager().getLaunchIntentForPackage(bean.getPackageName());
        } else {
            intent = new Intent();
            intent.setClassName(bean.getPackageName(), bean.getClassName());
        }
        if (intent != null) {
            intent.putExtra("source", bean.getMenuSource());
        }
        return intent;
    }

    /**
     * Asks the hotel server at the path, with this device's clientId; null when it does not answer.
     */
    public static String requestServer(String path) {
        StringRequest request = new StringRequest(getServerWebRootPath() + path);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("clientId", GarlelinUtils.getChipId());
        request.setParamMap(params);
        return HttpRequest.getInstance(mContext).liteHttp.perform(request);
    }

    /**
     * Asks the hotel server whether this device is licensed and stores its answer as isActivate.
     */
    public static void refreshLicense() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = requestServer("/launcher/license");
                    boolean activated = new JSONObject(result).getBoolean(LICENSE_KEY);
                    saveStringValue(LICENSE_KEY, String.valueOf(activated));
                } catch (Exception e) {
                    Logger.error(TAG, "refreshLicense error:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The two or more colours of the home gradient: the stored classical background
     * ("#rrggbb,#rrggbb,..."), else the default.
     */
    public static int[] getHomeBgColor() {
        String bg = DeviceSource.getClassical_bg();
        if (!TextUtils.isEmpty(bg)) {
            try {
                String[] parts = bg.split(",");
                if (parts.length >= 2) {
                    int[] colors = new int[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        colors[i] = Color.parseColor(parts[i].trim());
                    }
                    return colors;
                }
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "bad classical background:" + bg);
            }
        }
        return new int[] { 0xFF1B4F72, 0xFF0B1A2E };
    }

    public static File getMenuSourceDir() {
        File dir = new File(mContext.getFilesDir(), "menu_source");
        dir.mkdirs();
        return dir;
    }

    public static File getConfigSourceDir(String configName, int type) {
        File dir = new File(new File(new File(mContext.getFilesDir(), "config_source"), configName), String.valueOf(type));
        dir.mkdirs();
        return dir;
    }

    /**
     * The stored files of the given type of the named config, by name.
     */
    public static List<File> getConfigSourceFileByType(String configName, int type) {
        File[] files = getConfigSourceDir(configName, type).listFiles();
        List<File> list = new ArrayList<File>();
        if (files != null) {
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    /**
     * Every stored menu and config file, with its size.
     */
    public static List<String> getResourceMap() {
        List<String> resources = new ArrayList<String>();
        listFiles(mContext.getFilesDir(), getMenuSourceDir(), resources);
        listFiles(mContext.getFilesDir(), new File(mContext.getFilesDir(), "config_source"), resources);
        return resources;
    }

    private static void listFiles(File root, File dir, List<String> resources) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                listFiles(root, file, resources);
            } else {
                resources.add(file.getAbsolutePath().substring(root.getAbsolutePath().length() + 1) + "  " + file.length() + " B");
            }
        }
    }

    public static Bitmap getBitmapByMenuName(String name) {
        return decodeFile(new File(getMenuSourceDir(), name).getAbsolutePath());
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * The device's settings, each under the name that getDataByName answers it by.
     */
    public static class DeviceSource {

        private static String get(String key) {
            return store().getString(key, null);
        }

        public static String getMenusJSON() {
            return get("menus.json");
        }

        public static void setMenusJSON(String json) {
            saveStringValue("menus.json", json);
        }

        public static void setAuthorizeCode(String code) {
            saveStringValue("hotel.authorKey", code);
        }

        public static String getDeviceCode() {
            return get("hotel.roomCode");
        }

        public static void setDeviceCode(String code) {
            saveStringValue("hotel.roomCode", code);
        }

        public static void setDebug(Boolean debug) {
            saveStringValue("hotel.debug", String.valueOf(debug));
        }

        public static String getWebRoot() {
            return get("hotel.server");
        }

        public static void setWebRoot(String webRoot) {
            saveStringValue("hotel.server", webRoot);
        }

        public static String getIptvAddress() {
            return get("hotel.iptv");
        }

        public static void setIptvAddress(String address) {
            saveStringValue("hotel.iptv", address);
        }

        public static String getCityName() {
            return get("hotel.city");
        }

        public static void setCityName(String city) {
            saveStringValue("hotel.city", city);
        }

        public static String getClassical_bg() {
            return get("hotel.classical.bg");
        }

        public static void setHomeTemplate(String template) {
            saveStringValue("hotel.home.template", template);
        }

        public static boolean isAutoChangeNet() {
            return "true".equals(get("hotel.netchange"));
        }

        public static void setAutoChangeNet(boolean autoChangeNet) {
            saveStringValue("hotel.netchange", String.valueOf(autoChangeNet));
        }

        public static String getWifiSSID() {
            return get("hotel.wifi.ssid");
        }

        public static void setWifiSSID(String ssid) {
            saveStringValue("hotel.wifi.ssid", ssid);
        }

        public static String getWifiPwd() {
            return get("hotel.wifi.pwd");
        }

        public static void setWifiPwd(String pwd) {
            saveStringValue("hotel.wifi.pwd", pwd);
        }

        public static String getNetworkGateway() {
            return get("hotel.netchange.ip");
        }

        public static void setNetworkGateway(String gateway) {
            saveStringValue("hotel.netchange.ip", gateway);
        }
    }

    public static class SourceManager {

        public static Locale getLocale() {
            return mContext.getResources().getConfiguration().locale;
        }

        /**
         * The store of the source settings, such as the header logo.
         */
        public static MMKV getSourceConfigsPreferences() {
            return MMKV.mmkvWithID("SourceConfigs");
        }
    }

    /**
     * Texts of the launcher's screens, by name.
     */
    public static class LauncherResource {

        public void setText(String name, String text) {
            MMKV.mmkvWithID("LauncherResource").encode(name, text);
        }
    }
}
