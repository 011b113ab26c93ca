/*
 * Runs a TV-style launcher home screen. It splits a locally stored menu list into a few fixed
 * tiles (live TV, weather, clock, map, travel, music, about) and a horizontal menu holding the
 * rest, and it starts the matching screen when one is clicked. onCreate builds the grid tiles
 * first, then wires the views, then posts menu loading to postHandler, so loadMainMenu, the logo
 * and the live TV tile run after onCreate returns. loadMainMenu fills the named MainMenuBean
 * fields, and the click handlers read them, skipping any tile whose field stayed null. Focus is
 * tracked across the whole layout so the highlight frame follows it and focus can be restored
 * after a language change.
 */
package com.garlelin.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlelin.bean.GridMenu;
import com.garlelin.bean.MainMenuBean;
import com.garlelin.common.Logger;
import com.garlelin.launcher.View.MainUpView;
import com.garlelin.launcher.adpter.GridAdapter;
import com.garlelin.launcher.adpter.NewHomeMenuAdapter;
import com.garlelin.launcher.bridge.OpenEffectBridge;
import com.garlelin.launcher.receiver.ActivitySwitchReceiver;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;
import com.garlelin.widgets.ClassicalHomeHorizontalMenu;
import com.garlelin.widgets.PvdTextClock;
import com.garlelin.widgets.WeatherView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Home activity. The static instance is set in onCreate and cleared in onDestroy, so it is null
 * once the activity is destroyed.
 */
public class ClassicalHome extends BaseActivity {
	public static final String GARLELIN_EXCHANGE_RESOURCES_BROADCAST = "";
	public static final String TAG = ClassicalHome.class.getName();
	private HorizontalScrollView horizontalScrollView;
	private ClassicalHomeHorizontalMenu mainMenu;
	private NewHomeMenuAdapter mainMenuAdapter;
	public static String GARLELIN_BROADCAST_LAUNCHER_ONCREATED = "garlelin.launcher.oncreated";
	private WeatherView weatherView;
	private RelativeLayout img_content;
	private boolean isInit = false;
	/**
	 * Last focused position in the horizontal menu; onItemFocused compares it with the new
	 * position to tell whether focus moved right or left.
	 */
	private int oldPosition = 0;
	private int currentPosition = 0;
	private MainUpView mainUpView;
	/**
	 * Last view that gained focus anywhere under the root layout; after its first call,
	 * requestDefultFocuse sends focus back here.
	 */
	private View mOldFocus;
	private OpenEffectBridge mOpenEffectBridge;
	private GridView gridView;
	private List<GridMenu> ImageBox = new ArrayList<GridMenu>();
	private List<MainMenuBean> mainMenuList = new ArrayList<MainMenuBean>();
	private ImageView menuHotelLogo;
	private ImageView rightArrow;
	private ImageView liveTvImg;
	private PvdTextClock pvdTextClock;
	private TextView tvMenuName;
	public static ClassicalHome instance;
	/**
	 * Menu taken from the stored list for the live TV tile. It stays null when no menu name
	 * matches, in which case loadLiveTv shows the bundled default and the tile click does nothing.
	 */
	private MainMenuBean TvMenu;

	private MainMenuBean MapMenu;

	private MainMenuBean WeatherMenu;

	private MainMenuBean ClockMenu;

	private MainMenuBean HelpMenu;

	private MainMenuBean AirMenu;

	private MainMenuBean MusicMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic_home);

		instance = this;

		// Order matters here. createVirtueData must fill ImageBox before initView hands it to
		// GridAdapter, and initView must find the views before the work posted by loadData touches
		// mainMenu, liveTvImg and menuHotelLogo.
		createVirtueData();
		initView();
		loadData();
		registerBroadcast();
		Logger.i(TAG, "onCreate: ");
	}

	@Override
	public void onNetworkConnected() {
		Log.d(TAG, "--NetConnect--");
	}

	private void registerBroadcast() {
		// Registered here and unregistered in onDestroy; the pair must stay balanced, or
		// unregisterReceiver throws IllegalArgumentException.
		registerReceiver(languageChangeReceiver, new IntentFilter("garlelin.language.changed"));
	}

	private void unRegisterLanguageCast() {
		unregisterReceiver(languageChangeReceiver);
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "NewHomeActivity1_Resume");
		// Stores the pause flag as the text "false"; onPause writes "true", so the stored value
		// tracks whether the home screen is in front.
		AppModel.saveStringValue("home.pause", "false");
		super.onResume();
	}

	private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The live TV tile text depends on the current language, so the tile is redrawn before
			// the menu list is refreshed.
			loadLiveTv();
			// Before menus are loaded, or when none are stored, there is no menu to refresh.
			if (mainMenuAdapter != null) {
				mainMenuAdapter.notifyDataSetChanged();
				// On any call after the first, this returns focus to mOldFocus instead of jumping
				// back to the first item.
				requestDefultFocuse();
			}
		}
	};

	/**
	 * [Summary] initView
	 */
	private void initView() {
		weatherView = (WeatherView) findViewById(R.id.weatherinfo);
		gridView = (GridView) findViewById(R.id.grid_view);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.MyRelative);
		pvdTextClock = (PvdTextClock) findViewById(R.id.new_home_clock);
		mainMenu = (ClassicalHomeHorizontalMenu) findViewById(R.id.new_home1_selector);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
		mainUpView = (MainUpView) findViewById(R.id.mainUpView);
		weatherView.setCurrentCity(AppModel.DeviceSource.getCityName());
		weatherView.setLanguage(AppModel.SourceManager.getLocale().getLanguage());
		menuHotelLogo = (ImageView) findViewById(R.id.classic_home_logo);
		rightArrow = (ImageView) findViewById(R.id.right_arrows);
		liveTvImg = (ImageView) findViewById(R.id.tv_image);
		tvMenuName = (TextView) findViewById(R.id.tv_menu_name);
		img_content = (RelativeLayout) findViewById(R.id.img_content);
		weatherView.setIfOnlyImg(true);
		mainUpView.setUpRectResource(R.drawable.test_rectangle);
		mainUpView.setShadowResource(R.drawable.item_shadow);
		img_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TvMenu != null) {
					onMenuItemClickEvent(img_content, TvMenu);
				}
				Logger.debug(TAG, "开启电视直播");
			}
		});
		mOpenEffectBridge = (OpenEffectBridge) mainUpView.getEffectBridge();
		// Touches are consumed, so the strip moves only when focus moves between its items.
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;// 禁用HorizontalScrollView的左右拖动事件
			}
		});
		relativeLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				if (newFocus != null) {
					// Bringing the focused view to the front lets its 1.02 scale draw over its
					// neighbours; mainUpView then moves its frame and shadow from oldFocus to
					// newFocus.
					newFocus.bringToFront();
				}
				mainUpView.setFocusView(newFocus, oldFocus, 1.02f);
				mOldFocus = newFocus;
			}
		});

		// The background is a top-to-bottom gradient of the colors AppModel returns; setBackground
		// exists only from API 16, which is why the older call is used below that level.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, AppModel.getHomeBgColor());
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			relativeLayout.setBackgroundDrawable(gradientDrawable);
		} else {
			relativeLayout.setBackground(gradientDrawable);
		}

		// ImageBox must already be filled by createVirtueData; nothing in this class refreshes
		// this adapter later.
		final GridAdapter gridAdapter = new GridAdapter(getApplicationContext(), ImageBox);
		gridView.setAdapter(gridAdapter);

		gridAdapter.setOnClickedListener(new GridAdapter.onClickedListener() {
			@Override
			public void onCliked(View view, GridMenu gridMenu, int position) {
				// Tiles are matched by display name against AppModel.ImageBoxName, the same array
				// createVirtueData used, so each branch handles the tile built at that index. A
				// tile that createVirtueData left out never reaches its branch.
				if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[0])) {
					// 设置
					startSettings();

				} else if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[1])) {
					// 天气
					if (WeatherMenu != null) {
						onMenuItemClickEvent(view, WeatherMenu);
					}
				} else if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[2])) {
					// 时钟
					if (ClockMenu != null) {
						onMenuItemClickEvent(view, ClockMenu);
					}
				} else if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[3])) {
					// 地图
					if (MapMenu != null) {
						onMenuItemClickEvent(view, MapMenu);
					}
				} else if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[4])) {
					// 航班、列车

					if (AirMenu != null) {
						onMenuItemClickEvent(view, AirMenu);
					}
				} else if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[5])) {
					// 切换源
					goExchangeSource();
				} else if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[6])) {
					// 音乐
					if (MusicMenu != null) {
						onMenuItemClickEvent(view, MusicMenu);
					}
				} else if (gridMenu.getMenuName().equals(AppModel.ImageBoxName[7])) {
					// 关于我们
					if (HelpMenu != null) {
						onMenuItemClickEvent(view, HelpMenu);
					}
				}
			}
		});

		gridAdapter.setOnFocusChangedListener(new GridAdapter.onFocusedListener() {

			@Override
			public void onFocused(View view, int position) {
				Logger.debug(TAG, "gridView 当前位置为" + position);
			}
		});

	}

	private final int MENU_DATA_LOAD_COMPLETED = 1;

	/**
	 * [Summary] 加载数据
	 */
	public void loadData()

	{
		// The worker thread only posts back to postHandler, so loadMainMenu and the view updates
		// run on the thread that created postHandler. That is the main thread, and the work runs
		// no earlier than the end of its current task, so after onCreate returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							loadMainMenu();
						} catch (Exception e) {
							Log.e(TAG, "MENU LOAD ERROR", e);
							gotoConfig();
						}
						showMenuLogo();
						loadLiveTv();
						mainMenu.requestFocus();
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
		sendBroadcast(new Intent(ActivitySwitchReceiver.WELCOME_VIDEO_COMPLETED));
		unRegisterLanguageCast();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back and Escape are consumed, so neither key can leave the home screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu starts the language switch only when the base class did not already handle the
			// key; in both cases the key is consumed.
			if (!super.onKeyUp(keyCode, event)) {
				startSwitchLanguage();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void startSwitchLanguage() {
		Intent intent = new Intent();
		intent.setAction("garlelin.change.language");
		sendBroadcast(intent);
	}

	/**
	 * 从菜单列表中取出直播、地图、天气、时钟、关于我们、航班、音乐菜单，其余作为水平菜单。
	 */
	@SuppressWarnings("unchecked")
	protected void loadMainMenu() {
		// When no menus are stored, nothing is split. mainMenuList keeps its earlier value, which
		// is empty at first, and the empty list then opens the config screen below.
		if (AppModel.loadLocalMenus(false) != null) {
			List<MainMenuBean> mainMenuBeans = AppModel.loadLocalMenus(false);
			// The removals below work on a serialized copy, so the list AppModel returned is left
			// unchanged. If the copy fails, the result is empty and the config screen opens.
			mainMenuBeans = deepCopy(mainMenuBeans);
			String TvMenuName[] = new String[] { "直播", "电视" };
			String MapMenuName[] = new String[] { "地图", "导航", "周边" };

			String WeatherMenuName[] = new String[] { "天气", "气候" };

			String ClockMenuName[] = new String[] { "时钟", "时间" };

			String HelpMenuName[] = new String[] { "关于我们" };

			String AirMenuName[] = new String[] { "航班", "列车" };

			String MusicMenuName[] = new String[] { "音乐" };
			Logger.debug(TAG, "背景颜色" + AppModel.DeviceSource.getClassical_bg() + "其他数据" + AppModel.DeviceSource.getCityName());

			int position = -1;
			// Scanning from the end means the last assignment wins, so the match at the lowest
			// index is kept. For example, with matching names at indexes 0 and 2, index 2 is seen
			// first and index 0 then overwrites it. TvMenu becomes the entry at 0, and the second
			// match stays in the horizontal menu.
			for (int i = mainMenuBeans.size() - 1; i >= 0; i--) {
				for (int j = 0; j < TvMenuName.length; j++) {
					if (mainMenuBeans.get(i).getMenuName().contains(TvMenuName[j])) {
						TvMenu = mainMenuBeans.get(i);
						position = i;
					}
				}
			}
			if (position != -1) {
				mainMenuBeans.remove(position);
				// The reset is needed because the next group reuses position; a stale value would
				// remove the wrong entry when that group finds no match.
				position = -1;
			}
			for (int j = mainMenuBeans.size() - 1; j >= 0; j--) {
				for (int i = 0; i < MapMenuName.length; i++) {
					if (mainMenuBeans.get(j).getMenuName().contains(MapMenuName[i])) {
						MapMenu = mainMenuBeans.get(j);
						position = j;
					}
				}
			}
			if (position != -1) {
				mainMenuBeans.remove(position);
				position = -1;
			}
			for (int j = mainMenuBeans.size() - 1; j >= 0; j--) {
				for (int i = 0; i < WeatherMenuName.length; i++) {
					if (mainMenuBeans.get(j).getMenuName().contains(WeatherMenuName[i])) {
						WeatherMenu = mainMenuBeans.get(j);
						position = j;
					}
				}
			}
			if (position != -1) {
				mainMenuBeans.remove(position);
				position = -1;
			}
			for (int j = mainMenuBeans.size() - 1; j >= 0; j--) {
				for (int i = 0; i < ClockMenuName.length; i++) {
					if (mainMenuBeans.get(j).getMenuName().contains(ClockMenuName[i])) {
						ClockMenu = mainMenuBeans.get(j);
						position = j;
					}
				}
			}
			if (position != -1) {
				mainMenuBeans.remove(position);
				position = -1;
			}
			for (int j = mainMenuBeans.size() - 1; j >= 0; j--) {
				for (int i = 0; i < HelpMenuName.length; i++) {
					if (mainMenuBeans.get(j).getMenuName().contains(HelpMenuName[i])) {
						HelpMenu = mainMenuBeans.get(j);
						position = j;
					}
				}
			}
			if (position != -1) {
				mainMenuBeans.remove(position);
				position = -1;
			}
			for (int j = mainMenuBeans.size() - 1; j >= 0; j--) {
				for (int i = 0; i < AirMenuName.length; i++) {
					if (mainMenuBeans.get(j).getMenuName().contains(AirMenuName[i])) {
						AirMenu = mainMenuBeans.get(j);
						position = j;
					}
				}
			}
			if (position != -1) {
				mainMenuBeans.remove(position);
				position = -1;
			}

			for (int j = mainMenuBeans.size() - 1; j >= 0; j--) {
				for (int i = 0; i < MusicMenuName.length; i++) {
					if (mainMenuBeans.get(j).getMenuName().contains(MusicMenuName[i])) {
						MusicMenu = mainMenuBeans.get(j);
						position = j;
					}
				}
			}
			if (position != -1) {
				mainMenuBeans.remove(position);
			}

			// The remaining entries, in stored order, become the horizontal menu; click positions
			// from the adapter index into this same list.
			this.mainMenuList = mainMenuBeans;
		}

		// An empty remainder, for example when every stored menu was taken as a tile, also opens
		// the config screen.
		if (mainMenuList != null && mainMenuList.size() >= 1) {
			if (mainMenuAdapter == null) {
				mainMenuAdapter = new NewHomeMenuAdapter(getApplicationContext());
			}
			mainMenuAdapter.setMenus(mainMenuList);
			setMenusData(mainMenu, mainMenuAdapter);
			// Completion is signalled through the handler, so the launcher broadcast and the
			// default focus happen as a separate message after the adapter is attached.
			postHandler.sendEmptyMessage(MENU_DATA_LOAD_COMPLETED);
		} else {
			gotoConfig();
		}
	}

	public void loadLiveTv() {
		if (TvMenu == null || TextUtils.isEmpty(TvMenu.getMenuIcon())) {
			// Only the language code "en" gets English text; every other language gets the Chinese
			// label.
			if (AppModel.SourceManager.getLocale().getLanguage().equals("en")) {
				liveTvImg.setImageResource(R.drawable.zb);
				tvMenuName.setText("LiveTv");
			} else {
				liveTvImg.setImageResource(R.drawable.zb);
				tvMenuName.setText("直播节目");
			}
		} else {

			String iconPath = TvMenu.getMenuIcon();
			// The bitmap is looked up by the last path segment: "a/b/tv.png" gives "tv.png".
			// Because split drops trailing empty strings, "a/b/" gives "b".
			String[] splitText = iconPath.split("\\/");

			String tvName = getName(splitText);
			liveTvImg.setImageBitmap(AppModel.getBitmapByMenuName(tvName));
			if (AppModel.SourceManager.getLocale().getLanguage().equals("en")) {
				tvMenuName.setText(TvMenu.getMenuEnName());
			} else {
				tvMenuName.setText(TvMenu.getMenuName());
			}
		}
	}

	/**
	 * Returns the last element; an empty array throws ArrayIndexOutOfBoundsException.
	 */
	private String getName(String[] splitText) {
		int length = splitText.length;
		return splitText[length - 1];
	}

	public void startSettings() {
		startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
	}

	private final int TYPE_HOME_LOGO = 2;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper. loadData
	 * posts its work here, and loadMainMenu sends MENU_DATA_LOAD_COMPLETED here.
	 */
	private Handler postHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MENU_DATA_LOAD_COMPLETED:
				sendGarlelinLauncherBroadcast();
				requestDefultFocuse();
				break;

			default:
				break;
			}
		}
	};

	private void showMenuLogo() {
		try {
			List<File> logoFiles = AppModel.getConfigSourceFileByType("home", TYPE_HOME_LOGO);
			// Only the first config file is used; when there is none, the bundled logo is loaded
			// through Picasso instead.
			if (logoFiles.isEmpty() || TextUtils.isEmpty(logoFiles.get(0).getAbsolutePath())) {
				Picasso.with(this).load(R.drawable.logo).into(menuHotelLogo);
			} else {
				Bitmap bitmap = AppModel.decodeFile(logoFiles.get(0).getAbsolutePath());
				menuHotelLogo.setImageBitmap(bitmap);
			}
			menuHotelLogo.startAnimation(getFadeIn());
		} catch (OutOfMemoryError oomError) {
			Logger.error(TAG, "showMenuLogo error:" + oomError.getMessage());
			oomError.printStackTrace();
			System.gc();
		} catch (Exception e) {
			Logger.error(TAG, "showMenuLogo error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	private Animation getFadeIn() {
		return AnimationUtils.loadAnimation(this, R.anim.fade_in);
	}

	public void createVirtueData() {
		boolean isAct;
		// Boolean.parseBoolean gives true only for "true", in any letter case, so any other stored
		// text counts as not activated.
		if (!TextUtils.isEmpty(AppModel.getDataByName("isActivate"))) {
			isAct = Boolean.parseBoolean(AppModel.getDataByName("isActivate"));
		} else {
			isAct = false;
		}

		// Eight slots are built and six are kept either way. Activated devices drop slots 0 and 5,
		// which the click handler treats as settings and source switch; other devices drop slots 4
		// and 6, which it treats as travel and music.
		for (int i = 0; i < 8; i++) {
			GridMenu localApp = new GridMenu();
			localApp.setMenuIcon(AppModel.ImageBoxData[i]);
			localApp.setMenuName(AppModel.ImageBoxName[i]);
			if (isAct) {
				if (i != 0 && i != 5) {
					ImageBox.add(localApp);
				}
			} else {
				if (i != 4 && i != 6) {
					ImageBox.add(localApp);
				}
			}
		}
	}

	public void gotoConfig() {
		try {
			startActivity(new Intent(this, ConfigActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goExchangeSource() {
		try {
			Intent intent = new Intent();
			intent.setAction(GARLELIN_EXCHANGE_RESOURCES_BROADCAST);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * request default focus
	 */
	public void requestDefultFocuse() {
		// The first call, made after menus load, focuses the first horizontal item. Later calls,
		// from the language receiver, go back to whichever view last had focus.
		if (!isInit) {
			mainMenuAdapter.getItem(0).requestFocus();
			isInit = true;
		} else {
			mOldFocus.requestFocus();
		}

	}

	public void setMenusData(final ClassicalHomeHorizontalMenu hListView, final NewHomeMenuAdapter adapter) {
		adapter.setItemClickListener(new ClassicalHomeHorizontalMenu.RecyclerOnItemClickListener() {
			@Override
			public void onItemClicked(View v, int position) {
				// 点击水平菜单
				Logger.debug(TAG, "点击的位置是" + position);
				try {
					// Adapter positions match mainMenuList because the adapter was given that same
					// list in loadMainMenu; an out-of-range position is caught and only printed.
					MainMenuBean selectedMenu = mainMenuList.get(position);
					onMenuItemClickEvent(v, selectedMenu);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		adapter.setOnFocuseChangedListener(new NewHomeMenuAdapter.OnFocuseChangedListener() {
			@Override
			public void onItemFocused(View view, int position) {
				Logger.debug(TAG, "当前位置为" + position);
				currentPosition = position;
				// A change of zero counts as moving forward. The right arrow is hidden for three
				// or fewer items and hidden when moving forward onto the last item. It is shown
				// when moving back to a position at least three before the last. For example, with
				// 6 items, moving from 3 to 2 shows it (2 <= 2), and moving forward to 5 hides it.
				boolean isNext = currentPosition - oldPosition >= 0;
				int itemCount = adapter.getItemCount();
				if (itemCount <= 3) {
					rightArrow.setVisibility(View.INVISIBLE);
				} else {
					if (isNext) {
						if (position == itemCount - 1) {
							rightArrow.setVisibility(View.INVISIBLE);
						}
					} else {
						if (position <= itemCount - 4) {
							rightArrow.setVisibility(View.VISIBLE);
						}
					}
				}

				oldPosition = currentPosition;
			}
		});
		hListView.setAdapter(adapter);
		// The selector is shown and positioned only after the adapter is set, so it starts on the
		// new items.
		hListView.getItemSelector().setVisibility(View.VISIBLE);
		hListView.updateSelectorPositionState();
	}

	private void onMenuItemClickEvent(View v, MainMenuBean bean) {
		// isActivity selects an intent built by AppModel for the menu; otherwise a screen inside
		// this app opens. The clicked broadcast is sent in both cases, even if the start failed,
		// because both paths catch their own errors.
		if (bean.isActivity()) {
			switchActivity(bean);
		} else {
			switchInnerActivity(bean);
		}

		sendMenuClickedBroadcast(bean.getMenuEnName());
	}

	private void sendMenuClickedBroadcast(String menuEnName) {
		Intent intent = new Intent("broadcast_garlelin_menu_clicked");
		intent.putExtra("menu", menuEnName);
		sendBroadcast(intent);
	}

	private void switchInnerActivity(MainMenuBean bean) {
		try {
			Intent intent;
			// The English name is lowercased with Locale.US so the checks do not depend on the
			// device locale. "app" is tested first, so "About Apps" opens AppsActivity, and a name
			// matching neither word opens the image player.
			if (bean.getMenuEnName().toLowerCase(Locale.US).contains("app")) {
				intent = new Intent(this, AppsActivity.class);

			} else if (bean.getMenuEnName().toLowerCase(Locale.US).contains("about")) {
				intent = new Intent(this, AboutActivity.class);

			} else {
				intent = new Intent(this, DefaultImagePlayerActivity.class);
			}
			// The whole MainMenuBean is passed as an extra, so it must be Serializable or
			// Parcelable.
			intent.putExtra("menu", bean);
			startActivity(intent);
			overridePendingTransition(R.anim.item_slide_right_in, R.anim.item_slide_left_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void switchActivity(MainMenuBean bean) {
		try {
			Intent intent = AppModel.getHomeValueIntent(bean);
			startActivity(intent);
			overridePendingTransition(R.anim.item_slide_right_in, R.anim.item_slide_left_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendGarlelinLauncherBroadcast() {
		// Sent only after the menus finish loading and the adapter is attached, not from onCreate
		// itself.
		sendBroadcast(new Intent(GARLELIN_BROADCAST_LAUNCHER_ONCREATED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Written after super.onPause, as the counterpart of the "false" that onResume writes.
		AppModel.saveStringValue("home.pause", "true");
	}

	/**
	 * 深拷贝
	 */
	@SuppressWarnings("unchecked")
	public static <E> List<E> deepCopy(List<E> src) {
		try {
			// The copy goes through Java serialization, so each element and everything it
			// references must be Serializable. A failure is printed, and an empty ArrayList is
			// returned instead of an exception.
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);

			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			return (List<E>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
}
