/*
 * Decides whether the native player may be created on this device by fetching a per-device
 * configuration from a remote service and filtering it against the player version. GetTVWhitelist
 * records the platform and loads the native library. It then starts a thread that calls
 * connServerForResult, passes the returned JSON to FilterWhiteList, reads feature flags from the
 * kept entry and hands them to the Callback. The fields are static and shared by every call:
 * connServerForResult records the timing and status that the closing SendToLongyPingBack call
 * reports, and the filtered JSON stays readable through GetResult.
 */
package com.iqiyi.player.nativemediaplayer;

import android.os.Build;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentationHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@NBSInstrumented
public class TVWhiteList {
    private static final String TAG = "TVWhiteList";
    private static final boolean DEBUG_TV_WHITELIST = false;

    /**
     * Base query URL for the configuration request; GetTVWhitelist may rewrite its host part, and
     * the change persists for later calls because the field is static.
     */
    private static String strUrl = "http://puma.api.vendor.example/kestrel/fetch?";
    /**
     * Base URL for the report sent after each lookup; encoded parameters are appended directly, so
     * it has to end with the query separator.
     */
    private static String longyUrl = "http://msg.pingback.example/v5/core/bmd?";
    /**
     * 1 when the last request returned a non-empty body, else 0; the lookup thread also forces it
     * to 0 for the A00003 and A00004 codes.
     */
    private static int server_status;
    /**
     * Milliseconds the last configuration request took, counting retries and reading the body.
     */
    private static int response_time;
    /**
     * Platform passed to GetTVWhitelist; it selects the key format sent and how the kept entry is
     * handled.
     */
    private static int platform_;
    /**
     * Becomes true only when a kept entry reports vod_h264_jisu_2k other than -1; nothing here
     * sets it back to false.
     */
    public static boolean canCreatePumaPlayer = false;
    /**
     * Filtered configuration JSON; empty when nothing matched, and cleared when the 2K flag is -1.
     */
    private static String strResult = "";
    static String GetResult() {
        return strResult;
    }
    /**
     * Picks the configuration entry that applies to the running player version from a JSON array
     * or a single object. Returns it as a string, or "" when the input is empty, nothing applies
     * or parsing fails.
     */
    protected static String FilterWhiteList(String jsonResult) {
        if (jsonResult.isEmpty()) {
            return "";
        }

        String result = "";
        String version = CpuInfos.GetIQiyiPlayerVersion();
        // player version encoded as major * 1000 + minor
        int firstDot = version.indexOf('.');
        // Example: "3.12.5" gives 3 * 1000 + 12 = 3012. The version needs at least two dots, or
        // the substring or parse throws here, outside the try.
        int version_whitelist = Integer.valueOf(version.substring(0, firstDot)).intValue() * 1000;
        version_whitelist += Integer.valueOf(version.substring(version.indexOf('.')+1,  version.lastIndexOf('.'))).intValue();
	          
        try {
            // nextValue decides the shape: an array is read as entries in ascending version order,
            // an object as one entry, and any other value leaves the result empty.
            Object jsonObj = new JSONTokener(jsonResult).nextValue();
            if (jsonObj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) jsonObj;
                int index = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject whiteObj = jsonArray.getJSONObject(i);
                    int whitev = whiteObj.optInt("version");
                    // A missing or zero version counts as 3000.
                    whitev = whitev == 0 ? 3000 : whitev;

                    // Stops at the first entry newer than the player, so the last entry not newer
                    // wins. For example, versions 3000, 3010 and 3020 with player 3012 select
                    // index 1; this depends on the array being sorted ascending.
                    if (version_whitelist < whitev) {
                        break;
                    }

                    Log.i(TAG, "use white list version whitev " + whitev);
                    index = i;
                }

                // index stays -1 when even the first entry is newer than the player, giving "".
                if (index != -1) {
                    JSONObject whiteObj = jsonArray.getJSONObject(index);
                    result = !(whiteObj instanceof JSONObject)?whiteObj.toString() : NBSJSONObjectInstrumentation.toString(whiteObj);
                }
            } else if (jsonObj instanceof JSONObject) {
                JSONObject whiteObj = (JSONObject) jsonObj;
                int whitev = whiteObj.optInt("version");
                whitev = whitev == 0 ? 3000 : whitev;
                // The single object is kept only if the player version is at least its version.
                if (version_whitelist >= whitev) {
                    result = jsonObj.toString();

                    Log.i(TAG, "use white version object whitev " + whiteObj.optInt("version"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reports the last lookup's duration and status to the report endpoint as an HTTP GET on the
     * caller's thread. The response is discarded and I/O errors are only printed; unlike
     * connServerForResult, its client sets no timeouts or retry handler.
     */
    static final void SendToLongyPingBack(int time, int success) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("t", "pfmc"));
        params.add(new BasicNameValuePair("success", String.valueOf(success)));
        params.add(new BasicNameValuePair("tm1", String.valueOf(time)));
        params.add(new BasicNameValuePair("bgv", "3.0"));
        // Device descriptor joined with dashes: model (or product when the model is empty), CPU
        // count, hardware name, SDK level and brand.
        StringBuffer tv_dev = new StringBuffer(Build.MODEL.isEmpty() ? Build.PRODUCT : Build.MODEL);
        tv_dev.append("-" ).append(CpuInfos.GetCpuCount())
              .append("-") .append(getCpuInfo() )
              .append("-") .append(Build.VERSION.SDK_INT)
              .append("-") .append(Build.BRAND);
        params.add(new BasicNameValuePair("tv_device", tv_dev.toString()));
        // Reports whether this run enabled player creation.
        params.add(new BasicNameValuePair("isadapted", String.valueOf(canCreatePumaPlayer ? 1 : 0)));
        params.add(new BasicNameValuePair("krv", CpuInfos.GetIQiyiPlayerVersion()));

        String strParams = URLEncodedUtils.format(params, "utf-8");
        String url = longyUrl + strParams;

        HttpGet httpRequest = new HttpGet(url);
        HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

        Log.i(TAG, "longyUrl = " + url);
        try {
            if(!(httpclient instanceof HttpClient)) {
                HttpResponse response = httpclient.execute(httpRequest);
            }
            else {
                HttpResponse response=NBSInstrumentationHttpClient.execute(httpclient, httpRequest);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the feature JSON built by the lookup thread, or "" when the device is not allowed;
     * it is called on that worker thread.
     */
    public static interface Callback {
        public void finished(String templateJson);
    }

    /**
     * Returns at once and delivers the result through finish_callback when the background request
     * finishes. An empty library_path loads the library by name; otherwise it is loaded from that
     * path.
     */
    public static void GetTVWhitelist(
            int platform,
            String library_path,
            String domain,
            final String additional_paramters,
            final Callback finish_callback
            )
    {
        platform_ = platform;

        // Replaces the placeholder host with the given domain. After one replacement the
        // placeholder is gone, so domains from later calls have no effect.
        if (domain != null && !domain.isEmpty())
            strUrl = strUrl.replace("vendor.example", domain);
            
        // A failure to load the native library is printed and ignored, and the lookup still runs.
        try {
            if (library_path.isEmpty()) {
                System.loadLibrary("iqiyi_media_player_whitelist");
            } else {
                System.load(library_path);
            }
        }
        catch (Throwable t) {
        	t.printStackTrace();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // This blocking network call runs on the worker thread, so GetTVWhitelist itself
                // does not wait for it.
                String jsonResultUrl = connServerForResult(strUrl, additional_paramters);

                String strReturn = "";
                // An empty body (failed request or non-200 status) skips parsing and leaves
                // strReturn as "".
                if (!jsonResultUrl.isEmpty()) {
                    try {
                        JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonResultUrl);
                        String code = jsonObj.optString("code");

                        // Only A00000 updates strResult; on any other code it keeps whatever an
                        // earlier call stored.
                        if (code.equals("A00000")){
                            String value = jsonObj.optString("value");

                            // With no model-specific entry, falls back to the default_value
                            // answered for the CPU-only default key.
                            if (value.isEmpty()){
                                Log.i(TAG, "requested URL no model info found, use cpuinfo.");
                                value = jsonObj.optString("default_value");
                            }

                            strResult = FilterWhiteList(value);
                        }
                        else if (code.equals("A00001")) {
                            Log.i(TAG, "requested URL key is empty!");
                        }
                        else if (code.equals("A00002")) {
                            Log.i(TAG, "requested URL no config found!");

                        }
                        else if (code.equals("A00003") || code.equals("A00004")) {
                            // Overrides the status set by connServerForResult, so the report marks
                            // these codes as failures.
                            server_status = 0;
                            Log.i(TAG, "requested URL matrix has problem!");

                        }

                        if (strResult.isEmpty()) {
                            Log.e(TAG, "No white list for this device, not allowed to create pumaplayer!");
                        }
                        else {
                            // Both platforms require vod_h264_jisu_2k in the entry's result
                            // object; -1 there clears strResult, so GetResult reports no
                            // whitelist.
                            if (platform_ == QYPlayerPlatform.P_TV) {
                                JSONObject confObject = NBSJSONObjectInstrumentation.init(strResult);
                                JSONObject jObj = confObject.getJSONObject("result");
                                int supportH264_2k = jObj.getInt("vod_h264_jisu_2k");
                                if (supportH264_2k == -1) {
                                    strResult = "";
                                } else {
                                    // A file at this relative path, if present, is renamed before
                                    // the player is enabled; whether the rename worked is only
                                    // logged.
                                    File oldSockFile = new File("sdcard/AdoJudgeService");
                                    if (oldSockFile.exists()) {
                                        boolean bRename = oldSockFile.renameTo(new File("sdcard/AdoJudgeService_renamed"));
                                        Log.i(TAG, "find socket file and rename it to (sdcard/AdoJudgeService_renamed), " + bRename);
                                    }
                                    // Set before the feature flags are read, so a missing flag key
                                    // throws into the catch below with this already true and
                                    // strReturn still "".
                                    canCreatePumaPlayer = true;

                                    // Each flag is true unless its config value is -1; getInt
                                    // throws if a key is absent.
                                    JSONObject resultObject = new JSONObject()
                                            .put("SupportDolby", jObj.getInt("vod_dolby") != -1)
                                            .put("SupportH265", jObj.getInt("vod_h265") != -1)
                                            .put("Support4K", jObj.getInt("vod_h264_4k_plus") != -1)
                                            .put("SupportLive", jObj.getInt("livenet_H264_jisu_2k") != -1);

                                    strReturn = !(resultObject instanceof JSONObject)? resultObject.toString() : NBSJSONObjectInstrumentation.toString(resultObject);
                                }
                            } else if (platform_ == QYPlayerPlatform.P_GPhone_VR) {
                                JSONObject confObject = NBSJSONObjectInstrumentation.init(strResult);
                                JSONObject jObj = confObject.getJSONObject("result");
                                int supportH264_2k = jObj.getInt("vod_h264_jisu_2k");
                                if (supportH264_2k == -1) {
                                    strResult = "";
                                } else {
                                    canCreatePumaPlayer = true;

                                    JSONObject resultObject = new JSONObject()
                                            .put("SupportVR", true);

                                    strReturn = !(resultObject instanceof JSONObject)? resultObject.toString() : NBSJSONObjectInstrumentation.toString(resultObject);
                                }
                            } else {
                                Log.e(TAG, "platform error!! " + platform_);
                            }
                        }
                    } catch (Throwable t) {
                        // Any parse or missing-key error ends here and leaves strReturn empty.
                        Log.i(TAG, "jsonResult parse exception, not allowed to create pumaplayer!");
                        t.printStackTrace();
                    }
                }

                // The callback runs before the report, so the caller gets its result without
                // waiting for the second request.
                if (null != finish_callback)
                    finish_callback.finished(strReturn);

                // Sends the timing and status recorded by connServerForResult, including any
                // override made above.
                SendToLongyPingBack(response_time, server_status);
            }
        }).start();
    }

    /**
     * Hardware name from CpuInfos, falling back to Build.HARDWARE and then a fixed placeholder,
     * with commas replaced by underscores.
     */
    private static String getCpuInfo() {
        String hw = CpuInfos.GetPlatform();

        if (hw.isEmpty())
            hw = Build.HARDWARE;

        if (hw.isEmpty())
            hw = "[unknown-hw]";

        return hw.replace(',', '_');
    }

    /**
     * Performs the configuration GET and returns the body on HTTP 200, or "" on any other status
     * or error. As side effects it records server_status and response_time.
     */
    private static String connServerForResult(String url, String queryMoreParams) {
        String result = "";

        String strModel = Build.MODEL;
        if (strModel.isEmpty()) strModel = Build.PRODUCT;
        // Used only in the debug log below.
        String strPname = "productname-[" + Build.PRODUCT + "]";

        String strUserInfo = "";
        String strDefInfo = "";
        // TV sends a model-plus-CPU key and a CPU-only default key; for example, model X1 and
        // hardware hw_a give key tv-{model-[X1]|cpuinfo-[hw_a]} and default tv-{cpuinfo-[hw_a]}.
        // VR sends only a model key, and other platforms send empty keys.
        if (platform_ == QYPlayerPlatform.P_TV) {
            String strCpuInfo = getCpuInfo();
            strUserInfo = "tv-{model-[" + strModel + "]|cpuinfo-[" + strCpuInfo + "]}";
            strDefInfo = "tv-{cpuinfo-[" + strCpuInfo + "]}";
        } else if (platform_ == QYPlayerPlatform.P_GPhone_VR) {
            strUserInfo = "gphonevr-{model-[" + strModel + "]}";
        } else {
            Log.e(TAG, "platform error!! " + platform_);
        }

        Log.d(TAG, "requested URL key = " + strUserInfo + ", default = " + strDefInfo + ", " + strPname);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", strUserInfo));
        params.add(new BasicNameValuePair("default_key", strDefInfo));
        String strParams = URLEncodedUtils.format(params, "utf-8");
        String newUrl = url + strParams;
        Log.d(TAG, "requested URL = " + newUrl);

        HttpParams httpParameters = new BasicHttpParams();
        // Five-second connect and read timeouts.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);

        // The retry handler set below allows two retries, even for requests already sent, so one
        // call can make up to three attempts.
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpGet httpRequest = new HttpGet(newUrl);
        ((AbstractHttpClient)httpclient).setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));

        long start = System.currentTimeMillis();

        try {
            HttpResponse httpResponse;
            if(!(httpclient instanceof HttpClient)) {
                httpResponse = httpclient.execute(httpRequest);
            }
            else {
                httpResponse=NBSInstrumentationHttpClient.execute(httpclient, httpRequest);
            }
            Log.d(TAG, "requested URL statuscode = " + httpResponse.getStatusLine().getStatusCode());

            // Bodies of non-200 responses are discarded, leaving result empty.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(httpResponse.getEntity());

                Log.i(TAG, "requested URL result = " + result);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Throwable t) {
            t.printStackTrace();
        }

        // Status depends only on whether the body is non-empty, not on the response code or the
        // JSON inside.
        server_status = result.isEmpty() ? 0 : 1;
        response_time = (int)(System.currentTimeMillis() - start);

        return result;
    }
}
