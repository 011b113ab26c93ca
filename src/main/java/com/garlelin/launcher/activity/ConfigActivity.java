/*
 * Loads the device's launcher configuration into a settings screen and pushes it into
 * AppModel.DeviceSource, launcherResource and MMKV stores. On create, getConfigData reads stored
 * values; if the key four values are all empty it binds a separate tool service, whose connection
 * callback repeats the same load once connected. saveConfigs copies the edited fields back into
 * DeviceSource and starts a sync when no menu data exists. The update path runs checkNeedUpdate on
 * a background thread, which reports through postHandler to doUpdate on the main thread. The
 * service binding is undone in every onPause.
 */
package com.garlelin.launcher.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.litesuits.http.data.TypeToken;
import com.litesuits.http.request.StringRequest;
import com.garlelin.aidl.AIDLService;
import com.garlelin.common.HttpRequest;
import com.garlelin.common.Logger;
import com.garlelin.common.NetWorkUtils;
import com.garlelin.launcher.receiver.ActivitySwitchReceiver;
import com.garlelin.launcher.utils.DeviceUtils;
import com.garlelin.launcher.utils.ToastTip;
import com.garlelin.launcher.utils.Utils;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;
import com.garlelin.model.WelcomeTextSource;
import com.garlelin.remote.task.SyncDoneCallback;
import com.garlelin.remote.task.SyncMenuAndConfigTask;
import com.garlelin.common.GarlelinUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action of the remote tool service intent; bindGarlelinToolService pairs it with an explicit
	 * package.
	 */
	private static final String GARLELIN_TOOL_REMOTE_AIDL = "com.garlelin.GET_DEVICE_INFO";

	/**
	 * Views shown on the screen; saveConfigs later reads the device code, web root and IPTV
	 * address back from deviceCodeEt, webRootEt and iptvEt.
	 */
	private TextView deviceAuthorKey, 		// 授权码
			localIpAddress,			// IP
			versionEt,
			webRootEt,
			iptvEt,
			saveButton,
			tvSettingsButton,
			appButton,
			updateButton,
			deviceCodeEt,
			deviceCity;

	private ListView syncFileList;

	private TableRow wifiSetting,wifiTableRow;
	private EditText wifiEd,pwdEd,ipAndGateWayEd;
	private static final String TAG = "ConfigActivity";

	/**
	 * Data for the resource popup list, replaced by AppModel.getResourceMap() each time the popup
	 * opens.
	 */
	private List<String> myResource = new ArrayList<>();

	private TextView updateTextTip;
	private LinearLayout updateProgressBarLayout;
	private ProgressBar updateProgressBar;

	private TextView getResource;
	/**
	 * Bound only when getConfigData finds no local configuration; Android delivers these callbacks
	 * on the main thread after onCreate returns, so the view updates here land after
	 * setViewsListenerAndData has already run.
	 */
	ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "aidlService connect error!");
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// Stores the interface in shared AppModel state; unBindGarlelinService clears it again
			// on pause.
			AppModel.ToolAidlService = AIDLService.Stub.asInterface(iBinder);
			try {
				String authorKey = AppModel.getDataByName("hotel.authorKey");
				String roomCode = AppModel.getDataByName("hotel.roomCode");
				Boolean debug = Boolean.valueOf(AppModel.getDataByName("hotel.debug"));
				String server = AppModel.getDataByName("hotel.server");
				String iptv = AppModel.getDataByName("hotel.iptv");
				String city = AppModel.getDataByName("hotel.city");
				String roomLogo = AppModel.getDataByName("hotel.header.logo");
				String guestInfoUrl = AppModel.getDataByName("guest_url");
				String welcomeTemp = AppModel.getDataByName("welcome.template");
				String menuBg = AppModel.getDataByName("hotel.menu.background");
				String menuLogoBg = AppModel.getDataByName("hotel.menu.logo.background");
				String skipWelcome = AppModel.getDataByName("hotel.skip.welcome");
				String classicalBg = AppModel.getDataByName("hotel.classical.bg");
				String homeTemplate = AppModel.getDataByName("hotel.home.template");
				String isChangeNetwork = AppModel.getDataByName("hotel.netchange");
				String wifiSSID = AppModel.getDataByName("hotel.wifi.ssid");
				String wifiPwd = AppModel.getDataByName("hotel.wifi.pwd");

				// From here the steps match the else branch of getConfigData, so a change to one
				// path usually needs the same change in the other.
				AppModel.DeviceSource.setAuthorizeCode(authorKey);

				deviceAuthorKey.setText(authorKey);
				deviceCodeEt.setText(roomCode);
				AppModel.DeviceSource.setDeviceCode(roomCode);
				AppModel.DeviceSource.setDebug(debug);
				webRootEt.setText(server);
				iptvEt.setText(iptv);
				AppModel.DeviceSource.setCityName(city);
				deviceCity.setText(AppModel.DeviceSource.getCityName());

				// save room logo
				if(roomLogo==null || roomLogo.equals("")) {
					// An empty logo falls back to "garlelin", so the key is always written.
					roomLogo = "garlelin";
				}
				AppModel.SourceManager.getSourceConfigsPreferences().encode("hotel.header.logo" , roomLogo);

				if(guestInfoUrl!=null && !guestInfoUrl.equals("")){
					WelcomeTextSource.getInstance(ConfigActivity.this).saveGuestInfoUrl(guestInfoUrl);
				}

				if(!GarlelinUtils.isNullOrEmpty(welcomeTemp)) {
					AppModel.launcherResource.setText("welcome.template", welcomeTemp);
				}

				if(!GarlelinUtils.isNullOrEmpty(menuBg)) {
					AppModel.launcherResource.setText("menu.background", menuBg);
				}

				if(!GarlelinUtils.isNullOrEmpty(menuLogoBg)){
					AppModel.launcherResource.setText("menu.logo.background" , menuLogoBg);
				}

				// Only a "true" value is written; any other value leaves whatever launcherResource
				// already holds.
				if(skipWelcome!=null && "true".equals(skipWelcome)){
					AppModel.launcherResource.setText("hotel.skip.welcome" , "true");
				}

				if(!GarlelinUtils.isNullOrEmpty(homeTemplate)){
					AppModel.DeviceSource.setHomeTemplate(homeTemplate);
				}

				if(isChangeNetwork!=null && isChangeNetwork.equals("true")){
					AppModel.DeviceSource.setAutoChangeNet(true);
					// The SSID from config is applied only when DeviceSource has none yet, so a
					// value saved from the screen is not overwritten.
					if(wifiSSID!=null&& !"".equals(wifiSSID) && GarlelinUtils.isNullOrEmpty(AppModel.DeviceSource.getWifiSSID())){
						AppModel.DeviceSource.setWifiSSID(wifiSSID);
					}
					// Unlike the SSID, an empty stored password counts as set; only null is
					// replaced.
					if(wifiPwd!=null && AppModel.DeviceSource.getWifiPwd()==null){
						AppModel.DeviceSource.setWifiPwd(wifiPwd);
					}
					showWifiConfig();
				}else{
					AppModel.DeviceSource.setAutoChangeNet(false);
					hideWifiConfig();
				}

				// saveConfigs reads the text views just filled above, so it runs only when all
				// four values are present; otherwise the user is told some data could not be
				// fetched.
				if (!isNullOrEmpty(roomCode) && !isNullOrEmpty(server) && !isNullOrEmpty(iptv) && !isNullOrEmpty(authorKey)) {
					saveConfigs();
				} else {
					Toast.makeText(ConfigActivity.this,
							ConfigActivity.this.getResources().getString(R.string.get_some_date_error),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Created on the main thread with the activity, so messages sent from the update thread are
	 * handled on the UI thread: 1 starts doUpdate, 0 reports no update needed, anything else
	 * (checkNeedUpdate sends -1) reports an error.
	 */
	Handler postHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				doUpdate();
			} else if (msg.what == 0) {
				Toast.makeText(ConfigActivity.this, getResources().getString(R.string.dont_need_update),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ConfigActivity.this, getResources().getString(R.string.update_error), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Server versions from the last checkNeedUpdate; they stay -1 until a check succeeds and are
	 * saved by doUpdate only after a successful sync.
	 */
	private int menuVersion = -1;
	private int configVersion = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initCmp must run before getConfigData, which writes into the views it finds;
		// setViewsListenerAndData then shows DeviceSource values that getConfigData has just
		// updated.
		setContentView(R.layout.activity_config);
		Utils.mainPause = false;
		initCmp();
		getConfigData();
		setViewsListenerAndData();
		sendReport("系统配置|config");
		versionEt.setText(getVersionName(getApplicationContext()));
	}

	@Override
	public void onNetworkConnected() {
		if(localIpAddress!=null) {
			localIpAddress.setText(NetWorkUtils.getIPAddress());
		}
	}

	private void initReadIntent() {
		Intent intent = getIntent(); // 获取Intent对象
		String sourceType = intent.getStringExtra("SourceType"); // 根据key获取值
		ToastTip.show(this, " value = " + sourceType);
	}
	/**
	 * 获取本地软件版本号
	 */
	public String getVersionName(Context ctx) {
		// Returns null if the package lookup fails, which leaves the version field empty.
		String versionName = null;
		PackageManager packageManager = ctx.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getConfigData() {
		try {
			String ucc_address = AppModel.getDataByName("ucc_address");
			// Runs on every call, before either branch, so the MMKV store "TvMqtt" always receives
			// the current ucc_address even when the tool service is used.
			MMKV.mmkvWithID("TvMqtt").encode("ucc_address", ucc_address);
			String authorKey = AppModel.getDataByName("hotel.authorKey");
			String iptv = AppModel.getDataByName("hotel.iptv");
			String city = AppModel.getDataByName("hotel.city");
			String roomCode = AppModel.getDataByName("hotel.roomCode");
			// 本地无配置时从工具服务读取
			if(TextUtils.isEmpty(iptv)&&TextUtils.isEmpty(city)&&TextUtils.isEmpty(authorKey)&& TextUtils.isEmpty(roomCode)){
				bindGarlelinToolService();
			} else {

				Boolean debug = Boolean.valueOf(AppModel.getDataByName("hotel.debug"));
				String server = AppModel.getDataByName("hotel.server");

				String roomLogo = AppModel.getDataByName("hotel.header.logo");
				String guestInfoUrl = AppModel.getDataByName("guest_url");
				String welcomeTemp = AppModel.getDataByName("welcome.template");
				String menuBg = AppModel.getDataByName("hotel.menu.background");
				String menuLogoBg = AppModel.getDataByName("hotel.menu.logo.background");
				String skipWelcome = AppModel.getDataByName("hotel.skip.welcome");
				String classicalBg = AppModel.getDataByName("hotel.classical.bg");
				String homeTemplate = AppModel.getDataByName("hotel.home.template");
				String isChangeNetwork = AppModel.getDataByName("hotel.netchange");
				String wifiSSID = AppModel.getDataByName("hotel.wifi.ssid");
				String wifiPwd = AppModel.getDataByName("hotel.wifi.pwd");

				AppModel.DeviceSource.setAuthorizeCode(authorKey);

				deviceAuthorKey.setText(authorKey);
				deviceCodeEt.setText(roomCode);
				AppModel.DeviceSource.setDeviceCode(roomCode);
				AppModel.DeviceSource.setDebug(debug);
				webRootEt.setText(server);
				iptvEt.setText(iptv);
				AppModel.DeviceSource.setCityName(city);
				deviceCity.setText(AppModel.DeviceSource.getCityName());

				// save room logo
				if(roomLogo==null || roomLogo.equals("")) {
					roomLogo = "garlelin";
				}
				// The logo key is always written, with "garlelin" as the value when no logo is
				// configured.
				AppModel.SourceManager.getSourceConfigsPreferences().encode("hotel.header.logo" , roomLogo);

				if(guestInfoUrl!=null && !guestInfoUrl.equals("")){
					WelcomeTextSource.getInstance(this).saveGuestInfoUrl(guestInfoUrl);
				}

				if(!GarlelinUtils.isNullOrEmpty(welcomeTemp)) {
					AppModel.launcherResource.setText("welcome.template", welcomeTemp);
				}

				if(!GarlelinUtils.isNullOrEmpty(menuBg)) {
					AppModel.launcherResource.setText("menu.background", menuBg);
				}

				if(!GarlelinUtils.isNullOrEmpty(menuLogoBg)){
					AppModel.launcherResource.setText("menu.logo.background" , menuLogoBg);
				}

				if(skipWelcome!=null && "true".equals(skipWelcome)){
					AppModel.launcherResource.setText("hotel.skip.welcome" , "true");
				}

				if(!GarlelinUtils.isNullOrEmpty(homeTemplate)){
					AppModel.DeviceSource.setHomeTemplate(homeTemplate);
				}

				if(isChangeNetwork!=null && isChangeNetwork.equals("true")){
					AppModel.DeviceSource.setAutoChangeNet(true);
					if(wifiSSID!=null&& !"".equals(wifiSSID) && GarlelinUtils.isNullOrEmpty(AppModel.DeviceSource.getWifiSSID())){
						AppModel.DeviceSource.setWifiSSID(wifiSSID);
					}
					if(wifiPwd!=null && AppModel.DeviceSource.getWifiPwd()==null){
						AppModel.DeviceSource.setWifiPwd(wifiPwd);
					}
					showWifiConfig();
				}else{
					AppModel.DeviceSource.setAutoChangeNet(false);
					hideWifiConfig();
				}
				// Same rule as in the service callback: an automatic save only with all four key
				// values present.
				if (!isNullOrEmpty(roomCode) && !isNullOrEmpty(server) && !isNullOrEmpty(iptv) && !isNullOrEmpty(authorKey)) {
					saveConfigs();
				} else {
					Toast.makeText(ConfigActivity.this,
							ConfigActivity.this.getResources().getString(R.string.get_some_date_error),
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void bindGarlelinToolService() {
		try {
			Intent intent = new Intent(GARLELIN_TOOL_REMOTE_AIDL);
			// Setting the package makes the intent explicit; recent Android releases reject
			// implicit intents for bindService, and any failure here is only logged.
			intent.setPackage("com.garlelin.tool");

			bindService(intent, connection, Context.BIND_AUTO_CREATE);// 声明使用aidl服务
		} catch (Exception e) {
			Log.e(TAG, "bindGarlelinTool error!" + e.getMessage());
		}
	}
	/**
	 * Fills only fields that are still empty, so text typed or loaded earlier is kept.
	 */
	private void showWifiConfig(){
		wifiSetting.setVisibility(View.VISIBLE);
		wifiTableRow.setVisibility(View.VISIBLE);
		if(isNullOrEmpty(wifiEd.getText().toString())){
			wifiEd.setText(AppModel.DeviceSource.getWifiSSID());
		}
		if(isNullOrEmpty(pwdEd.getText().toString())){
			pwdEd.setText(AppModel.DeviceSource.getWifiPwd());
		}
		if(isNullOrEmpty(ipAndGateWayEd.getText().toString())){
			ipAndGateWayEd.setText(AppModel.DeviceSource.getNetworkGateway());
		}
	}
	private void hideWifiConfig(){
		// INVISIBLE keeps the rows' space in the table layout, so showing them again does not
		// shift other rows.
		wifiSetting.setVisibility(View.INVISIBLE);
		wifiTableRow.setVisibility(View.INVISIBLE);
	}
	private void initCmp() {
		deviceAuthorKey 		= (TextView) findViewById(R.id.device_authorkey);
		localIpAddress = (TextView) findViewById(R.id.local_ip_address);
		deviceCity = (TextView) findViewById(R.id.config_device_city);
		syncFileList = (ListView) findViewById(R.id.listview2);
		// The IP label is set before the remaining views are looked up; without a network it shows
		// a fixed message until onNetworkConnected updates it.
		if(isNetworkConnected()){
			localIpAddress.setText(NetWorkUtils.getIPAddress());
		} else {
			localIpAddress.setText(getResources().getString(R.string.dont_get_ip));
		}
		deviceCodeEt 		= (TextView) findViewById(R.id.config_device_code);
		webRootEt 	= (TextView) findViewById(R.id.config_web_root);
		iptvEt 		= (TextView) findViewById(R.id.config_iptv_host_ip);
		versionEt 	= (TextView) findViewById(R.id.config_app_version);
		saveButton 				= (TextView) findViewById(R.id.config_save_button);
		tvSettingsButton 				= (TextView) findViewById(R.id.config_tv_setting_button);
		appButton 				= (TextView) findViewById(R.id.config_app_button);
		updateButton 	= (TextView)findViewById(R.id.config_update_button);
		updateProgressBarLayout = (LinearLayout) findViewById(R.id.config_update_progressbar_layout);
		updateProgressBar  = (ProgressBar) findViewById(R.id.bottom_update_progress);
		updateTextTip  = (TextView) findViewById(R.id.bottom_update_text);
		wifiSetting = (TableRow) findViewById(R.id.wifi_gateway_table_row);
		// Both Wi-Fi rows start hidden; getConfigData or the service callback shows them only when
		// the net-change setting is "true".
		wifiSetting.setVisibility(View.INVISIBLE);
		wifiTableRow = (TableRow) findViewById(R.id.wifi_config_table_row);
		wifiTableRow.setVisibility(View.INVISIBLE);
		wifiEd = (EditText) findViewById(R.id.wifi_ssid_ed);
		pwdEd = (EditText) findViewById(R.id.wifi_pwd_ed);
		ipAndGateWayEd = (EditText) findViewById(R.id.config_netchange_ip);
		getResource = (TextView) findViewById(R.id.getResource);
	}

	private void setViewsListenerAndData() {
		saveButton.setOnClickListener(this);
		appButton.setOnClickListener(this);
		tvSettingsButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);

		try {
			// Each field is filled only from a non-empty DeviceSource value, so empty stored
			// values do not blank text set by getConfigData.
			if (!isNullOrEmpty(AppModel.DeviceSource.getDeviceCode()))
				deviceCodeEt.setText(AppModel.DeviceSource.getDeviceCode());
			if (!isNullOrEmpty(AppModel.DeviceSource.getWebRoot()))
				webRootEt.setText(AppModel.DeviceSource.getWebRoot());
			if (!isNullOrEmpty(AppModel.DeviceSource.getIptvAddress()))
				iptvEt.setText(AppModel.DeviceSource.getIptvAddress());
			// Wi-Fi fields are filled only when automatic network change is on; as in
			// showWifiConfig, an empty password still counts as set.
			if(AppModel.DeviceSource.isAutoChangeNet()) {
				if (!isNullOrEmpty(AppModel.DeviceSource.getWifiSSID()))
					wifiEd.setText(AppModel.DeviceSource.getWifiSSID());
				if (AppModel.DeviceSource.getWifiPwd()!= null)
					pwdEd.setText(AppModel.DeviceSource.getWifiPwd());
				if (!isNullOrEmpty(AppModel.DeviceSource.getNetworkGateway()))
					ipAndGateWayEd.setText(AppModel.DeviceSource.getNetworkGateway());
			}
			getResource.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.debug("ConfigActivity","是否授权"+AppModel.getDataByName("isActivate"));
					showPopupWindow(getResource);
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "setViewsListenerAndData: "+e.toString());
		}
	}

	private boolean isNullOrEmpty(String data){
		// True for null or for a zero-length string; whitespace-only text counts as present.
		return data == null || data.equals("") || data.length() < 1;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.config_save_button) {
			saveConfigs();
		} else if (v.getId() == R.id.config_app_button) {
			gotoAppList();
		} else if(v.getId()== R.id.config_tv_setting_button) {
			try {
				startSettings();
			}catch (Exception e){
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.config_update_button) {
			// Starts the version check on a background thread while the license refresh is
			// requested at the same time; the two calls do not wait for each other.
			excuteSynTask();
			AppModel.refreshLicense();
		}
	}

	private void gotoAppList() {
		try {
			Intent intent = new Intent(this, AppsActivity.class);
			// NEW_TASK is set on an intent started from an activity; the isAdmin extra is passed
			// to AppsActivity as true.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isAdmin", true);
			startActivity(intent);
			// item 滑动切换动画
			overridePendingTransition(R.anim.item_slide_right_in, R.anim.item_slide_left_out);
		} catch (Exception e) {
			Log.d( "ConfigActivity", "跳转到应用列表错误" );
		}
	}

	private void saveConfigs() {
		// Each of the three required fields is checked on its own: an empty one shows a toast but
		// does not stop the others from being saved.
		if (!isNullOrEmpty(deviceCodeEt.getText().toString())) {
			AppModel.DeviceSource.setDeviceCode(deviceCodeEt.getText().toString());
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.device_code_not_null), Toast.LENGTH_SHORT).show();
		}
		if(!isNullOrEmpty(webRootEt.getText().toString())){
			AppModel.DeviceSource.setWebRoot(webRootEt.getText().toString());
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.ip_addresss_not_null), Toast.LENGTH_SHORT).show();
		}
		if(!isNullOrEmpty(iptvEt.getText().toString())) {
			AppModel.DeviceSource.setIptvAddress(iptvEt.getText().toString());
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.iptv_not_null), Toast.LENGTH_SHORT).show();
		}
		// Gateway, SSID and password are written as typed, even when empty and even while the
		// Wi-Fi rows are hidden.
		AppModel.DeviceSource.setNetworkGateway(ipAndGateWayEd.getText().toString());
		AppModel.DeviceSource.setWifiSSID(wifiEd.getText().toString());
		AppModel.DeviceSource.setWifiPwd(pwdEd.getText().toString());

		// Menu JSON that is missing or shorter than 10 characters is treated as no menu data; for
		// example "[]" has length 2 and triggers a sync.
		if(AppModel.DeviceSource.getMenusJSON() == null || AppModel.DeviceSource.getMenusJSON().length() < 10){
			Toast.makeText(this, getResources().getString(R.string.update_now), Toast.LENGTH_SHORT).show();
			excuteSynTask();
		}
	}
	/**
	 * 更新数据
	 */
	private void doUpdate() {
		// Runs on the main thread through postHandler, since it shows the progress layout and
		// hands views to the sync task.
		updateProgressBarLayout.setVisibility(View.VISIBLE);
		SyncMenuAndConfigTask task = new SyncMenuAndConfigTask(ConfigActivity.this);
		task.setUpdateProgressBar(updateProgressBar);
		task.setUpdateTextTip(updateTextTip);
		task.setListView(syncFileList);
		task.setSyncDoneCallback(new SyncDoneCallback() {
			@Override
			public void onCallback(int results) {
				// Only a positive result stores the server versions fetched by checkNeedUpdate; on
				// failure the old local versions stay, so the next check asks for a sync again.
				if (results > 0) {
					AppModel.saveVersionValue("menu" , menuVersion);
					AppModel.saveVersionValue("config" , configVersion);
					sendUpdateCompletedBroadcast();
				}
			}
		});
		task.execute();
	}

	/**
	 * 执行更新任务
	 */
	private void excuteSynTask() {
		// The version check does a blocking HTTP call, which Android does not allow on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkNeedUpdate();
			}
		}).start();
	}

	/**
	 * 判断更新
	 */
	private int checkNeedUpdate() {
		try {
			// The request carries only the clientId parameter built by getRequestParams.
			String url = AppModel.getServerWebRootPath() + "/launcher/configversion";
			StringRequest request = new StringRequest(url);
			request.setParamMap(getRequestParams());
			String result = HttpRequest.getInstance(ConfigActivity.this).liteHttp.perform(request);
			Logger.i(TAG, "checkNeedUpdate: result ="+result);
			TypeToken<Map<String, Integer>> typeToken = new TypeToken<Map<String, Integer>>() {
			};
			// The response must be a JSON object with integer menuVersion and configVersion; a
			// missing key makes the unboxing on assignment throw, which ends in the catch block.
			Map<String, Integer> map = new Gson().fromJson(result, typeToken.getType());
			menuVersion = map.get("menuVersion");
			configVersion = map.get("configVersion");
			int localMenuVersion = AppModel.getVersionValue("menu");
			// A stored 1 is compared as 0, so a server version of 1 still counts as newer; for
			// example local 1 and server 1 give 1 > 0 and a sync.
			localMenuVersion = (localMenuVersion == 1) ? 0 : localMenuVersion;
			int localConfigVersion = AppModel.getVersionValue("config");
			localConfigVersion = (localConfigVersion == 1) ? 0 : localConfigVersion;
			// Either version being newer triggers a sync. For example, server menu 5 and config 3
			// against local 5 and 2 gives 3 > 2, so message 1 is sent. menuVersion and configVersion
			// stay in fields so that doUpdate can store them only after the sync reports success.
			if (menuVersion > localMenuVersion || configVersion > localConfigVersion) {
				postHandler.sendEmptyMessage(1);
				return 1;
			}
			// The result reaches the UI only through postHandler messages: 1 for a sync, 0 for up
			// to date, -1 for failure.
			postHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "checkNeedUpdate: error = "+e.getMessage());
			// The toast is posted to the handler because it must be created on the UI thread; the
			// -1 message that follows adds a second, generic error toast.
			postHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),"checkNeedUpdate: error = "+e.getMessage(),Toast.LENGTH_LONG).show();
				}
			});
			postHandler.sendEmptyMessage(-1);
		}
		return 0;
	}

	private LinkedHashMap<String, String> getRequestParams() {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		// The chip id identifies this device to the server as clientId.
		map.put("clientId", GarlelinUtils.getChipId());
		return map;
	}

	/**
	 * 下载后发送广播
	 */
	private void sendUpdateCompletedBroadcast() {
		// Sends the CONFIG_UPDATE_COMPLETED broadcast 2000 ms after a successful sync instead of
		// at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ActivitySwitchReceiver.CONFIG_UPDATE_COMPLETED);
				sendBroadcast(intent);
			}
		}, 2000);
	}

	public void startSettings(){
		try {
			// The model "IA-200F" opens the TV settings component by name; every other model uses
			// the generic settings action. Any exception, such as no matching activity, is
			// ignored.
			if (DeviceUtils.getPhoneModel().equals("IA-200F")){
				Intent i_setting = new Intent();
				ComponentName comp = new ComponentName("com.android.tv.settings",
						"com.android.tv.settings.MainSettings");
				i_setting.setComponent(comp);
				startActivity(i_setting);
			}else{
				Intent i_setting = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(i_setting);
			}
		}catch (Exception e){}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unbindService throws IllegalArgumentException when the connection was never bound,
			// which is the case whenever local config existed; the try block absorbs that.
			unBindGarlelinService();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void unBindGarlelinService(){
		unbindService(connection);
		// Clears the shared interface so other code holding AppModel sees no connected tool
		// service after the unbind.
		if(AppModel.ToolAidlService != null)
			AppModel.ToolAidlService = null;
	}

	private void showPopupWindow(View anchorView){
		//填充布局
		View popupView = getLayoutInflater().inflate(R.layout.config_pop_window, null);
		ListView resourceList = (ListView) popupView.findViewById(R.id.resourceList);
		// The list is reloaded on each opening, so it reflects AppModel's resource map at click
		// time.
		myResource = AppModel.getResourceMap();
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1,myResource);
		resourceList.setAdapter(adapter);
		// Size is fixed at 800 by 390 pixels; focusable plus outside-touchable lets a touch
		// outside the window dismiss it, and it opens 20 pixels below the anchor.
		PopupWindow popupWindow = new PopupWindow(popupView, 800, 390);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(anchorView,0,20);
	}
}
