/*
 * Robolectric tests for ConfigActivity, the screen that shows and saves the device code, web root,
 * IPTV address and city and syncs data from a hotel server, run on a landscape TV configuration.
 * Each test first prepares what the start reads: a ToolService or HotelServer bound through
 * shadowed bindService, or device values stored in AppModel. It then builds the activity and calls
 * LauncherStart.settle() so background binding and syncing end before views, toasts, stored values
 * and started activities are checked. A started server is kept in the server field so tearDown
 * stops it even when an assertion fails.
 */
package com.garlelin.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelin.SyncedData;
import com.garlelin.host.HotelServer;
import com.garlelin.host.LauncherStart;
import com.garlelin.host.ToolService;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ConfigActivityTest {

    /**
     * HotelServer serves this directory unchanged; tests that alter files serve a copy from
     * copyOfSampleData instead, so this directory keeps its contents for the next test.
     */
    private static final File SAMPLE_DATA = new File("stubs/hotel-server-data");
    // A stored menu list (one menu) long enough that a start does not sync by itself.
    private static final String ONE_MENU = "[{\"menuId\":\"0\",\"menuName\":\"x\"}]";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    /**
     * Set only by tests that start a HotelServer and null otherwise. A test that stops the server
     * itself sets this back to null so tearDown does not stop it a second time.
     */
    private HotelServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstStartTakesTheToolValuesSavesThemAndSyncsOnce() throws Exception {
        // Later checks read the address back with getUrl(), so the test never builds it from a
        // fixed port.
        server = new HotelServer(0, SAMPLE_DATA);
        // The tool service is what hands the activity its device values on a first start, with the
        // web root pointing at this server.
        LauncherStart.registerToolService(app, server.getUrl());
        ActivityController<ConfigActivity> first = Robolectric.buildActivity(ConfigActivity.class).setup();
        LauncherStart.settle();

        assertShowsSampleValues(first.get());
        // Without a net-change flag from the tool, both wifi rows stay INVISIBLE; the next test
        // sets that flag and sees them.
        assertEquals(View.INVISIBLE, first.get().findViewById(R.id.wifi_config_table_row).getVisibility());
        assertEquals(View.INVISIBLE, first.get().findViewById(R.id.wifi_gateway_table_row).getVisibility());
        assertEquals("8012", AppModel.DeviceSource.getDeviceCode());
        assertEquals(server.getUrl(), AppModel.DeviceSource.getWebRoot());
        assertEquals("239.1.1.1:5000", AppModel.DeviceSource.getIptvAddress());
        assertEquals("杭州", AppModel.DeviceSource.getCityName());
        // With no menus stored yet, the first start syncs by itself: the update toast shows and
        // the six sample menus are saved.
        assertTrue(ShadowToast.showedToast(text(R.string.update_now)));
        assertEquals(6, AppModel.loadLocalMenus(false).size());

        // Resetting the toasts means the check below sees only what the second start shows.
        ShadowToast.reset();
        first.pause().stop().destroy();
        assertNull(AppModel.ToolAidlService);
        // With the tool unbindable, the second start can only show values the first start saved.
        // Its stored menus also mean it shows no update toast.
        shadowOf(app).declareActionUnbindable(ToolService.ACTION);
        ConfigActivity second = Robolectric.buildActivity(ConfigActivity.class).setup().get();

        assertShowsSampleValues(second);
        assertFalse(ShadowToast.showedToast(text(R.string.update_now)));
    }

    @Test
    public void netChangeFromTheToolShowsTheWifiRowsAgainFromLocalData() throws Exception {
        ToolService tool = new ToolService(new File("stubs/tool-service.properties"));
        // Stored menus keep the start from syncing, so this test needs no HotelServer behind the
        // server value.
        tool.set("hotel.server", "http://127.0.0.1:9");
        tool.set("hotel.netchange", "true");
        tool.set("hotel.wifi.ssid", "Hotel-5G");
        registerTool(tool);
        AppModel.DeviceSource.setMenusJSON(ONE_MENU);
        ActivityController<ConfigActivity> first = Robolectric.buildActivity(ConfigActivity.class).setup();
        LauncherStart.settle();
        assertWifiRowsShow(first.get(), "Hotel-5G");

        first.pause().stop().destroy();
        // Netchange and the SSID must also have been saved locally, because the tool cannot be
        // bound for this second start.
        shadowOf(app).declareActionUnbindable(ToolService.ACTION);
        assertWifiRowsShow(Robolectric.buildActivity(ConfigActivity.class).setup().get(), "Hotel-5G");
    }

    @Test
    public void missingValuesAreNotSavedAndEachEmptyFieldIsToasted() throws Exception {
        ToolService tool = new ToolService(new File("stubs/tool-service.properties"));
        // One empty tool value is enough for nothing to be saved: the start shows the data error
        // toast and never reaches the update toast.
        tool.set("hotel.roomCode", "");
        registerTool(tool);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        LauncherStart.settle();
        assertEquals(text(R.string.get_some_date_error), ShadowToast.getTextOfLatestToast());
        assertNull(AppModel.DeviceSource.getWebRoot());
        assertFalse(ShadowToast.showedToast(text(R.string.update_now)));

        ((TextView) activity.findViewById(R.id.config_web_root)).setText("");
        ((TextView) activity.findViewById(R.id.config_iptv_host_ip)).setText("");
        // The device code field is already empty after that start, and the two fields above are
        // cleared. So one click shows a separate toast for each of the three empty fields and
        // still saves no web root.
        activity.findViewById(R.id.config_save_button).performClick();
        assertTrue(ShadowToast.showedToast(text(R.string.device_code_not_null)));
        assertTrue(ShadowToast.showedToast(text(R.string.ip_addresss_not_null)));
        assertTrue(ShadowToast.showedToast(text(R.string.iptv_not_null)));
        assertNull(AppModel.DeviceSource.getWebRoot());
        LauncherStart.settle(); // lets the sync that the save starts end
    }

    @Test
    public void updateSyncsFromTheServerAndBringsHomeBack() throws Exception {
        server = new HotelServer(0, SAMPLE_DATA);
        // The device values are stored before the activity is built, so this start neither binds a
        // tool nor syncs.
        ConfigActivity activity = startWithStoredDevice(server.getUrl());

        activity.findViewById(R.id.config_update_button).performClick();
        // Waits at most 400 rounds of 25 ms, about ten seconds, for the sync to store a menu
        // version. Each round idles the main looper so work the sync posts to it can run.
        for (int i = 0; i < 400 && AppModel.getVersionValue("menu") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Versions 3 and 2 come from the sample server's configversion.json; menus, messages and
        // files are stored along with them.
        assertEquals(3, AppModel.getVersionValue("menu"));
        assertEquals(2, AppModel.getVersionValue("config"));
        assertEquals(6, AppModel.loadLocalMenus(false).size());
        assertEquals(2, AppModel.loadConfigSourceMessages().size());
        assertTrue(new File(AppModel.getMenuSourceDir(), "tv.png").isFile());
        assertEquals("home_logo.png", AppModel.getConfigSourceFileByType("home", 2).get(0).getName());
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.bottom_update_progress);
        // The bar's max and progress and the list's rows all equal the 14 resources the sample
        // data lists.
        assertEquals(14, bar.getMax());
        assertEquals(14, bar.getProgress());
        assertEquals(14, ((ListView) activity.findViewById(R.id.listview2)).getAdapter().getCount());
        assertEquals(text(R.string.sync_done), textOf(activity, R.id.bottom_update_text));

        // No activity has started within 1990 ms of the sync ending. ClassicalHome is started only
        // after the settle() below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(shadowOf(app).getNextStartedActivity());
        LauncherStart.settle();
        assertEquals(ClassicalHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A successful update also stores isActivate as "false".
        assertEquals("false", AppModel.getDataByName("isActivate"));
    }

    @Test
    public void updateSyncsOnlyForANewerVersionCountingAStoredOneAsZero() throws Exception {
        // assertUpdateSyncs rewrites configversion.json, so the server must serve a writable copy
        // that lives under temp.
        server = new HotelServer(0, copyOfSampleData());
        ConfigActivity activity = startWithStoredDevice(server.getUrl());

        // Each call writes the same menu and config versions to the store and to the server, so
        // equal versions alone never trigger a sync. Stored 3/2 against 3/2 keeps one menu and
        // shows the no-update toast. Stored 3/1 counts the config as 0, which is older than the
        // server's 1, so it syncs; stored 1/2 does the same through the menu version.
        assertUpdateSyncs(activity, 3, 2, false);
        assertEquals(text(R.string.dont_need_update), ShadowToast.getTextOfLatestToast());
        assertUpdateSyncs(activity, 3, 1, true);
        assertUpdateSyncs(activity, 1, 2, true);
    }

    @Test
    public void aBadAnswerOrAFailedSyncSavesNothing() throws Exception {
        File data = copyOfSampleData();
        // With one file missing, the download part of the sync fails after the version check has
        // passed.
        assertTrue(new File(data, "files/tv.png").delete());
        server = new HotelServer(0, data);
        ConfigActivity activity = startWithStoredDevice(server.getUrl());

        update(activity);
        assertEquals(text(R.string.sync_failed), textOf(activity, R.id.bottom_update_text));
        assertSavedNothing();

        // An answer carrying only menuVersion is treated as a bad answer: the update shows the
        // error toast instead of syncing.
        Files.write(new File(data, "configversion.json").toPath(), "{\"menuVersion\":3}".getBytes(StandardCharsets.UTF_8));
        update(activity);
        assertEquals(text(R.string.update_error), ShadowToast.getTextOfLatestToast());
        // The server is stopped and set to null here so tearDown skips it. The reset makes sure
        // the error toast checked below is a new one from the failed request.
        server.stop();
        server = null;
        ShadowToast.reset();
        update(activity);
        assertEquals(text(R.string.update_error), ShadowToast.getTextOfLatestToast());
        assertSavedNothing();
    }

    @Test
    public void buttonsOpenTheAppsTheSettingsAndTheResourceList() throws Exception {
        // Fills local data directly, so this test needs no server.
        SyncedData.sync();
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        LauncherStart.settle();
        // Clears whatever the start itself launched, so each getNextStartedActivity() below
        // returns only what a click opened.
        shadowOf(app).clearNextStartedActivities();

        activity.findViewById(R.id.config_app_button).performClick();
        Intent apps = shadowOf(app).getNextStartedActivity();
        assertEquals(AppsActivity.class.getName(), apps.getComponent().getClassName());
        assertTrue(apps.getBooleanExtra("isAdmin", false));

        activity.findViewById(R.id.config_tv_setting_button).performClick();
        // The settings button opens the general settings action by default. After ShadowBuild sets
        // this model, it opens the TV settings component instead.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ShadowBuild.setModel("IA-200F");
        activity.findViewById(R.id.config_tv_setting_button).performClick();
        assertEquals(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"),
                shadowOf(app).getNextStartedActivity().getComponent());

        // The popup list must match getResourceMap() item for item and in order; the sample data
        // gives it 14 entries.
        activity.findViewById(R.id.getResource).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.resourceList);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        assertEquals(14, shown.size());
        assertEquals(AppModel.getResourceMap(), shown);
    }

    /**
     * Stores the authorize code, device code, web root, IPTV address and one menu before building,
     * so the start uses stored values, binds no tool and does not sync.
     */
    private ConfigActivity startWithStoredDevice(String serverUrl) throws Exception {
        AppModel.DeviceSource.setAuthorizeCode("AK-1");
        AppModel.DeviceSource.setDeviceCode("8012");
        AppModel.DeviceSource.setWebRoot(serverUrl);
        AppModel.DeviceSource.setIptvAddress("239.1.1.1:5000");
        AppModel.DeviceSource.setMenusJSON(ONE_MENU);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        LauncherStart.settle();
        return activity;
    }

    private void assertUpdateSyncs(Activity activity, int menu, int config, boolean syncs) throws Exception {
        AppModel.DeviceSource.setMenusJSON(ONE_MENU);
        AppModel.saveVersionValue("menu", menu);
        AppModel.saveVersionValue("config", config);
        // Writes into temp/data, the folder copyOfSampleData creates and the server serves, so
        // that copy must already exist.
        String json = "{\"menuVersion\":" + menu + ",\"configVersion\":" + config + "}";
        Files.write(new File(temp.getRoot(), "data/configversion.json").toPath(),
                json.getBytes(StandardCharsets.UTF_8));
        update(activity);
        // ONE_MENU is stored again at the start of each call, so a sync in one case leaves six
        // menus and a skipped one leaves one, independent of earlier cases.
        assertEquals(syncs ? 6 : 1, AppModel.loadLocalMenus(false).size());
    }

    /**
     * settle() lets the update's background work finish before the caller checks its results.
     */
    private static void update(Activity activity) throws Exception {
        activity.findViewById(R.id.config_update_button).performClick();
        LauncherStart.settle();
    }

    /**
     * This is the state startWithStoredDevice leaves: both versions 0, its single stored menu, and
     * no home screen started.
     */
    private void assertSavedNothing() {
        assertEquals(0, AppModel.getVersionValue("menu"));
        assertEquals(0, AppModel.getVersionValue("config"));
        assertEquals(1, AppModel.loadLocalMenus(false).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sends bindService for the tool's action and package to this ToolService instance under its
     * component name.
     */
    private void registerTool(ToolService tool) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ToolService.ACTION).setPackage(ToolService.PACKAGE),
                new ComponentName(ToolService.PACKAGE, ToolService.class.getName()), tool);
    }

    /**
     * TemporaryFolder.newFolder throws if the folder already exists, so one test can call this
     * only once. It copies the three JSON files and every file under files/.
     */
    private File copyOfSampleData() throws Exception {
        File data = temp.newFolder("data");
        new File(data, "files").mkdir();
        for (String name : new String[] { "configversion.json", "menus.json", "config.json" }) {
            Files.copy(new File(SAMPLE_DATA, name).toPath(), new File(data, name).toPath());
        }
        for (File file : new File(SAMPLE_DATA, "files").listFiles()) {
            Files.copy(file.toPath(), new File(data, "files/" + file.getName()).toPath());
        }
        return data;
    }

    /**
     * These are the values from the sample data; the web root is the running server's URL, so
     * server must not be null here.
     */
    private void assertShowsSampleValues(Activity activity) {
        assertEquals("AK-2026-0001", textOf(activity, R.id.device_authorkey));
        assertEquals("8012", textOf(activity, R.id.config_device_code));
        assertEquals(server.getUrl(), textOf(activity, R.id.config_web_root));
        assertEquals("239.1.1.1:5000", textOf(activity, R.id.config_iptv_host_ip));
        assertEquals("杭州", textOf(activity, R.id.config_device_city));
        assertEquals("1.0", textOf(activity, R.id.config_app_version));
    }

    private static void assertWifiRowsShow(Activity activity, String ssid) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_config_table_row).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_gateway_table_row).getVisibility());
        assertEquals(ssid, textOf(activity, R.id.wifi_ssid_ed));
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return app.getString(id);
    }
}
