/*
 * Probes the device's decoders through MediaCodecList and fetches a codec configuration from a
 * remote server, keeping the server's answer in public static fields. The Is...Supported checks
 * scan the codec list once and cache a tri-state result (-1 unknown, 0 no, 1 yes) in private
 * statics, so later calls skip the scan. Get_Whitelist loads a native library, then starts a
 * background thread that builds a query from device facts, including the HEVC probe, sends an HTTP
 * GET and hands the body to parseJsonSingle. That parser fills codec_type, the bitrates, flags,
 * hevc, return_code and res_info, and the Callback fires on the worker thread afterwards, so
 * readers should wait for it before trusting those fields.
 */
package com.iqiyi.player.nativemediaplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentationHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WhiteList {

    /**
     * Set by parseJsonSingle on the worker thread; it stays 0 until a response with a "result"
     * object has been parsed.
     */
    public static int codec_type;
    /**
     * After parsing it also carries codec_flag2 from the server in its upper 16 bits, packed at
     * the end of the parse.
     */
    public static int codec_flag1;
    /**
     * Only holds the server's flag2 briefly during parsing; it ends as 1 or 0 depending on
     * support_dolby and the SDK level.
     */
    public static int codec_flag2;
    public static int hevc;
    public static int support_dolby;
    public static int bottom_bitrate;
    /**
     * Starts at 300, the same value parseJsonSingle uses when "topbitrate" is absent, so a missing
     * key and no parse at all look alike.
     */
    public static int top_bitrate = 300;
    /**
     * Stays -1 until a parse reaches the "code" field; 0 means the code string contained "A00000".
     */
    public static int return_code = -1;
    public static String res_info;

    /**
     * Non-null while a fetch is running; Get_Whitelist uses it to avoid starting a second request,
     * and the thread clears it itself.
     */
    private static Thread mThread = null;

    public interface Callback {
        public void finished();
    }

    private static final String TAG = "whitelist";

    /**
     * Cache values: -1 not probed yet, 0 probed and absent, 1 probed and present. The same scheme
     * holds for the four fields below.
     */
    private static int mc_supported = -1;
    private static int ddp_supported = -1;
    private static int mc_1080p_supported = -1;
    private static int mc_4k_supported = -1;
    private static int mc_hevc_supported = -1;

    private static String strUrl = "http://203.0.113.10/api/codecconfig";



    public static boolean IsMediacodecSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        // The cache is set to 0 before scanning, so if the scan throws, the result stays cached as
        // false and the scan is not retried.
        if (mc_supported == -1) {
            mc_supported = 0;
            try {
                int numCodecs = MediaCodecList.getCodecCount();
                // The loop condition stops at the first codec that sets the flag, and the break
                // below only leaves the inner type loop.
                for (int i = 0; i < numCodecs && mc_supported == 0; i++) {
                    MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                    String[] types = info.getSupportedTypes();

                    if (info.isEncoder())
                        continue;

                    for (String type : types) {
                        // Codecs whose name contains "OMX.google" are skipped, so only non-Google
                        // AVC decoders count as hardware support.
                        if (type.equals("video/avc") && (!info.getName().contains("OMX.google"))) {
                            mc_supported = 1;
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return (mc_supported == 1);
    }

    public static boolean IsMediacodecHEVCSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        // Same scheme as the AVC check, but it looks for a non-Google "video/hevc" decoder;
        // connServerForResult sends this result as the hevc parameter.
        if (mc_hevc_supported == -1) {
            mc_hevc_supported = 0;
            try {
                int numCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numCodecs && mc_hevc_supported == 0; i++) {
                    MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                    String[] types = info.getSupportedTypes();

                    if (info.isEncoder())
                        continue;

                    for (String type : types) {
                        if (type.equals("video/hevc") && (!info.getName().contains("OMX.google"))) {
                            mc_hevc_supported = 1;
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return (mc_hevc_supported == 1);
    }

    /**
     * Builds one entry per decoder and type pair, skipping encoders and Google codecs; nothing is
     * cached, so every call rescans.
     */
    public static Vector<String> GetMediacodecList() {

        Vector<String> list = new Vector<String>();

        // Below Jelly Bean the empty vector is returned rather than null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return list;
        }

        try {

            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                String[] types = info.getSupportedTypes();

                if (info.isEncoder() || info.getName().contains("OMX.google")) {
                    continue;
                }

                for (String type : types) {
                    String strName = info.getName();
                    // Entry format, for example a codec "X" with two levels for AVC gives
                    // "X[video/avc levels:<Profile:1 Level:2><Profile:4 Level:8>]", and a type
                    // with no levels gives "X[video/avc levels:]".
                    String strType = strName + "[" + type + " levels:";

                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    MediaCodecInfo.CodecProfileLevel[] levels = capabilities.profileLevels;

                    for (MediaCodecInfo.CodecProfileLevel level : levels) {
                        strType += "<Profile:" + level.profile + " Level:" + level.level + ">";
                    }

                    strType += "]";

                    list.add(strType);
                }
            }

        } catch (Exception ex) {
            // An exception ends the scan, but entries already added are still returned.
            ex.printStackTrace();
        }

        return list;
    }

    public static boolean IsMediacodec1080PSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        // Requires a non-Google AVC decoder that reports at least one profile level at or above
        // AVCLevel4.
        if (mc_1080p_supported == -1) {
            mc_1080p_supported = 0;
            try {
                int numCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numCodecs && mc_1080p_supported == 0; i++) {
                    MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                    String[] types = info.getSupportedTypes();

                    if (info.isEncoder())
                        continue;

                    for (String type : types) {
                        if (type.equals("video/avc") && (!info.getName().contains("OMX.google"))) {
                            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                            MediaCodecInfo.CodecProfileLevel[] levels = capabilities.profileLevels;

                            for (MediaCodecInfo.CodecProfileLevel level : levels) {
                                if (level.level >= MediaCodecInfo.CodecProfileLevel.AVCLevel4) {
                                    mc_1080p_supported = 1;
                                    // This break only leaves the level loop; the check after the
                                    // if is what stops the type loop once the flag is 1.
                                    break;
                                }
                            }
                        }

                        if (mc_1080p_supported != 0)
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return (mc_1080p_supported == 1);
    }

    public static boolean IsMediacodec4kSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        // Same scan as the 1080p check with the threshold raised to AVCLevel51.
        if (mc_4k_supported == -1) {
            mc_4k_supported = 0;
            try {
                int numCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numCodecs && mc_4k_supported == 0; i++) {
                    MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                    String[] types = info.getSupportedTypes();

                    if (info.isEncoder())
                        continue;

                    for (String type : types) {
                        if (type.equals("video/avc") && (!info.getName().contains("OMX.google"))) {
                            MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                            MediaCodecInfo.CodecProfileLevel[] levels = capabilities.profileLevels;

                            for (MediaCodecInfo.CodecProfileLevel level : levels) {
                                if (level.level >= MediaCodecInfo.CodecProfileLevel.AVCLevel51) {
                                    mc_4k_supported = 1;
                                    break;
                                }
                            }
                        }

                        if (mc_4k_supported != 0)
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return (mc_4k_supported == 1);
    }

    public static boolean IsDolbySupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        // Unlike the video checks, Google codecs are not excluded here; any decoder listing
        // "audio/eac3" or "audio/ec3" counts.
        if (ddp_supported == -1) {
            ddp_supported = 0;
            try {
                int numCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numCodecs && ddp_supported != 1; i++) {
                    MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                    String[] types = info.getSupportedTypes();

                    if (info.isEncoder())
                        continue;

                    for (String type : types) {
                        if (type.equals("audio/eac3") || type.equals("audio/ec3")) {
                            ddp_supported = 1;
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return (ddp_supported == 1);
    }

    /**
     * Entry point for the remote configuration; returns at once, and the result arrives through
     * the static fields once finish_callback runs.
     */
    public static void Get_Whitelist(String mediaplayerlibpath, String strConfigServerUrl, String additional_parameters, Callback finish_callback) {
        // An empty server URL falls back to the built-in address; strUrl is overwritten on every
        // call, even while a fetch is still running.
        strUrl = strConfigServerUrl.isEmpty() ? "http://203.0.113.10/api/codecconfig" : strConfigServerUrl;

        try {
            // An empty path loads the library by name from the app's library directory; a load
            // failure is only printed and the fetch still goes ahead.
            if (mediaplayerlibpath.isEmpty()) {
                System.loadLibrary("iqiyi_media_player_whitelist");
            } else {
                System.load(mediaplayerlibpath);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // When a fetch is already running, the call does nothing, and its finish_callback is never
        // invoked.
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty string from the request reaches the parser, which fails and
                        // leaves the earlier field values in place.
                        String result = connServerForResult(strUrl, additional_parameters);
                        parseJsonSingle(result);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                    Log.d(TAG, "thread ended");
                    // Cleared before the callback, so code inside finished() can call
                    // Get_Whitelist again and start a new fetch.
                    mThread = null;

                    // The callback runs on this worker thread even when the request or parse
                    // failed, so it signals completion, not success.
                    if (finish_callback != null) {
                        finish_callback.finished();
                    }
                }
            });
            mThread.start();
            Log.d(TAG, "thread started");
        }
    }

    /**
     * Sends the device description as query parameters and returns the response body, or "" on a
     * non-200 status or any exception.
     */
    private static String connServerForResult(String strUrl, String additional_parameters) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(8);
        params.add(new BasicNameValuePair("platform", CpuInfos.GetPlatform()));
        params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
        params.add(new BasicNameValuePair("cpufamily", CpuInfos.GetCpuFamily()));
        params.add(new BasicNameValuePair("cpufreq", String.valueOf(CpuInfos.GetCpuFreq())));
        params.add(new BasicNameValuePair("cpucount", String.valueOf(CpuInfos.GetCpuCount())));
        params.add(new BasicNameValuePair("manufacture", android.os.Build.MANUFACTURER));
        params.add(new BasicNameValuePair("ramsize", String.valueOf(CpuInfos.GetRamSize())));
        params.add(new BasicNameValuePair("sdk_init", String.valueOf(android.os.Build.VERSION.SDK_INT)));
        // This triggers the cached HEVC probe when it has not yet run.
        params.add(new BasicNameValuePair("hevc", String.valueOf(IsMediacodecHEVCSupported() ? 1 : 0)));
        params.add(new BasicNameValuePair("gpufamily", "undefined"));
        params.add(new BasicNameValuePair("hw_info", additional_parameters));

        // The values are URL-encoded as UTF-8, so a null hw_info or a model name with spaces still
        // produces a valid query string.
        String query = URLEncodedUtils.format(params, "utf-8");
        // The parameter shadows the static field, so appending "?" changes only this local copy
        // and not the stored URL.
        strUrl = strUrl + "?";
        String url = strUrl + query;
        Log.d(TAG, "url = " + url);
        HttpParams httpParams = new BasicHttpParams();
        // The connection attempt gets 5 seconds and each read 10 seconds; a timeout lands in the
        // IOException branch and yields "".
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        HttpClient client = new DefaultHttpClient(httpParams);
        HttpGet get = new HttpGet(url);

        try {
            HttpResponse response;
            if (!(client instanceof HttpClient)) {
                response = client.execute(get);
            } else {
                response = NBSInstrumentationHttpClient.execute(client, get);
            }
            Log.d(TAG, "statuscode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                return EntityUtils.toString(entity);
            }

            return "";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the server reply shaped like {"code":...,"result":{...,"res_info":{...}}}. Fields are
     * assigned in order, so a JSONException partway leaves earlier ones updated and later ones
     * unchanged.
     */
    private static void parseJsonSingle(String Jsons) {
        //declare json objects
        JSONObject jObject = null;
        JSONObject jInnerObject = null;

        try {
            // init json config data
            Log.d(TAG, "result:   " + Jsons);
            jObject = NBSJSONObjectInstrumentation.init(Jsons);
            // A missing "result" object throws here, before any field is touched.
            jInnerObject = jObject.getJSONObject("result");

            // actually parse json config data
            codec_type = jInnerObject.optInt("codectype", 0);
            top_bitrate = jInnerObject.optInt("topbitrate", 300);
            bottom_bitrate = jInnerObject.optInt("bottombitrate", 0);
            codec_flag1 = jInnerObject.optInt("flag1", 0);
            codec_flag2 = jInnerObject.optInt("flag2", 0);
            support_dolby = jInnerObject.optInt("support_dolby", 0);

            Log.d(TAG, "type is: " + codec_type + " top bitrate:  " + top_bitrate + " bottom bitrate:  " + bottom_bitrate
                            + "  flag1:  " + codec_flag1 + " flag2:  " + codec_flag2 + " support_dolby: " + support_dolby
            );

            // A missing key gives 0, and so does a value that cannot be read as an int.
            if (jInnerObject.has("h265"))
                hevc = jInnerObject.optInt("h265", 0);
            else
                hevc = 0;

            int sdkint = Build.VERSION.SDK_INT;
            Log.d(TAG, "sdkint is: " + sdkint);

            /* on Android versions below 16, codec type 4 falls back to 0 with fixed bitrates */
            if (sdkint < Build.VERSION_CODES.JELLY_BEAN && codec_type == QYPlayerCodecType.ACC_By_MediaCodec) {
                Log.d(TAG, "change codec type from 4 to 0");
                top_bitrate = 600;
                bottom_bitrate = 0;
                codec_type = QYPlayerCodecType.Software;
                codec_flag2 = 0;
                Log.d(TAG, "top_bitrate: " + top_bitrate + ",bottom_bitrate: " + bottom_bitrate + ",codec_type: "
                                + codec_type
                );
            }
            // Packs the server's flag2 above flag1 before flag2 is reused, for example flag1 = 3
            // and flag2 = 2 give 3 | (2 << 16) = 131075. On the pre-Jelly Bean fallback, flag2 was
            // zeroed first, so flag1 is left unchanged.
            codec_flag1 |= codec_flag2 << 16;

            // From here codec_flag2 means Dolby is enabled: it is 1 only when the server sets
            // support_dolby to 1 and the SDK is Jelly Bean or newer.
            if (sdkint < Build.VERSION_CODES.JELLY_BEAN || (support_dolby != 1)) {
                codec_flag2 = 0;
            } else {
                Log.d(TAG, "change codec flag to 1");
                codec_flag2 = 1;
            }

            // The code is read from the top-level object. For example, "A00000" gives 0, while a
            // numeric 12 gives 12 and a non-numeric string such as "E001" gives -1.
            String return_code_str = NBSJSONObjectInstrumentation.init(Jsons).optString("code");
            if (return_code_str != null && return_code_str.contains("A00000")) {
                return_code = 0;
            } else {
                return_code = NBSJSONObjectInstrumentation.init(Jsons).optInt("code", -1);
            }

            Log.d(TAG, "return code: " + return_code);

            // If "res_info" is missing, this throws after the return code is stored, and res_info
            // keeps its previous value.
            JSONObject jDetailObject = jInnerObject.getJSONObject("res_info");

            res_info = NBSJSONObjectInstrumentation.toString(jDetailObject);

            Log.d(TAG, "return res_info: " + res_info);

        } catch (JSONException e) {
            System.out.println("Jsons parse error !");
            e.printStackTrace();
        }
    }
}
