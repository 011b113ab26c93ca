/*
 * Robolectric tests of the ClassicalHome launcher screen on a 960 by 540 landscape TV
 * configuration. Each test starts the activity through startHome, most of them after
 * SyncedData.sync has stored the sample menus, and LauncherStart.settle runs before any check.
 * Clicks and keys are judged through Robolectric shadows, by the activities started and the
 * broadcasts sent by the application. broadcastActions pulls the menu names out of the
 * menu-clicked broadcasts in the order they were sent. The tests cover the empty state, what the
 * synced menus show, where menus, tiles and live TV lead, keys, focus and language changes.
 */
package com.garlelin.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelin.SyncedData;
import com.garlelin.bean.MainMenuBean;
import com.garlelin.host.LauncherStart;
import com.garlelin.launcher.View.MainUpView;
import com.garlelin.launcher.adpter.NewHomeMenuAdapter;
import com.garlelin.lib.R;
import com.garlelin.widgets.ClassicalHomeHorizontalMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Every test runs with the same TV screen qualifiers; tests that need the language qualifier add
 * it with setQualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ClassicalHomeTest {

    /**
     * The application whose shadow records the activities started and the broadcasts sent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ClassicalHome startHome() throws Exception {
        // setup drives the activity through create, start, resume and visible;
        // LauncherStart.settle then runs before the activity is returned, so each test sees the
        // home after it.
        ActivityController<ClassicalHome> controller = Robolectric.buildActivity(ClassicalHome.class).setup();
        LauncherStart.settle();
        return controller.get();
    }

    private ClassicalHome startSyncedHome() throws Exception {
        // Stores the sample menus before the activity starts, so the home starts with them.
        SyncedData.sync();
        return startHome();
    }

    private static NewHomeMenuAdapter menuAdapter(ClassicalHome home) {
        // Gets the horizontal menu's adapter and casts it to NewHomeMenuAdapter; the cast throws
        // if the menu holds another adapter type.
        return (NewHomeMenuAdapter) ((ClassicalHomeHorizontalMenu) home.findViewById(R.id.new_home1_selector)).getAdapter();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the named extra of each menu-clicked broadcast in the order they were sent.
     * Broadcasts with other actions are skipped, and a broadcast without the extra adds a null
     * entry.
     */
    private List<String> broadcastActions(String extraMenu) {
        List<String> menus = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("broadcast_garlelin_menu_clicked".equals(intent.getAction())) {
                menus.add(intent.getStringExtra(extraMenu));
            }
        }
        return menus;
    }

    @Test
    public void withNoMenusStoredHomeOpensTheConfigScreen() throws Exception {
        ClassicalHome home = startHome();
        // A first start with nothing synced goes to ConfigActivity.
        assertEquals(ConfigActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With no menus a language change only refreshes the live-TV label.
        RuntimeEnvironment.setQualifiers("+zh");
        // The qualifiers are changed first and the broadcast sent after; after settle, the label
        // must show the Chinese live-TV text.
        app.sendBroadcast(new Intent("garlelin.language.changed"));
        LauncherStart.settle();
        assertEquals("直播节目", text(home.getWindow().getDecorView(), R.id.tv_menu_name));
    }

    @Test
    public void showsTheSyncedMenusTilesLiveTvAndLogo() throws Exception {
        ClassicalHome home = startSyncedHome();
        // The static instance points at the running activity.
        assertSame(home, ClassicalHome.instance);

        // The TV, weather menus are picked out by name; the rest stay in the horizontal menu.
        NewHomeMenuAdapter adapter = menuAdapter(home);
        List<String> names = new ArrayList<String>();
        // Reads each item view's label; the TV and weather menus are not among them.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(text(adapter.getItem(i), R.id.home_menu_name));
        }
        assertEquals("[About the hotel, Messages, Apps, Dining]", names.toString());
        // At start, focus is on the first item or on a child of it.
        assertTrue(adapter.getItem(0).hasFocus() || adapter.getItem(0).isFocused());
        assertEquals("Live TV", text(home.getWindow().getDecorView(), R.id.tv_menu_name));

        // A device that is not activated has no flights and no music tile.
        GridView grid = (GridView) home.findViewById(R.id.grid_view);
        List<String> tiles = new ArrayList<String>();
        // Each tile view is built from the adapter directly, so the labels are checked whatever
        // the grid has laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tiles.add(text(grid.getAdapter().getView(i, null, grid), R.id.grid_menu_name));
        }
        assertEquals("[设置, 天气, 时钟, 地图, 切换源, 关于我们]", tiles.toString());

        // The logo is the home config's file of type 2.
        BitmapDrawable logo = (BitmapDrawable) ((ImageView) home.findViewById(R.id.classic_home_logo)).getDrawable();
        ShadowBitmap shadowLogo = shadowOf(logo.getBitmap());
        // The logo was decoded from a file whose path ends in home_logo.png.
        assertTrue(shadowLogo.getCreatedFromPath().endsWith("home_logo.png"));
        boolean onCreated = false;
        // The launcher-created broadcast must have been sent at least once.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            onCreated |= ClassicalHome.GARLELIN_BROADCAST_LAUNCHER_ONCREATED.equals(intent.getAction());
        }
        assertTrue(onCreated);
    }

    @Test
    public void choosingAMenuOpensItsTargetAndBroadcastsIt() throws Exception {
        ClassicalHome home = startSyncedHome();
        NewHomeMenuAdapter adapter = menuAdapter(home);
        String[] screens = { AboutActivity.class.getName(), MessageActivity.class.getName(),
                AppsActivity.class.getName(), DefaultImagePlayerActivity.class.getName() };
        // Clicks the four items in order, and each click must start the matching screen.
        for (int i = 0; i < screens.length; i++) {
            adapter.getItem(i).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
            // The Messages item passes its image paths joined by a vertical bar. The others pass
            // their MainMenuBean, whose English name must equal the item's label.
            if (i == 1) {
                assertEquals("/launcher/files/msg1.png|/launcher/files/msg2.png", started.getStringExtra("source"));
            } else {
                assertEquals(text(adapter.getItem(i), R.id.home_menu_name),
                        ((MainMenuBean) started.getSerializableExtra("menu")).getMenuEnName());
            }
        }
        // Each click also sends one menu-clicked broadcast that names the menu, in click order.
        assertEquals("[About the hotel, Messages, Apps, Dining]", broadcastActions("menu").toString());
    }

    @Test
    public void tilesAndTheLiveTvTileOpenTheirTargets() throws Exception {
        // A launchable activity for the IPTV package is registered before the home starts, so that
        // the live-TV image has something to open.
        ResolveInfo tvApp = new ResolveInfo();
        tvApp.activityInfo = new ActivityInfo();
        tvApp.activityInfo.packageName = "com.garlelin.iptv";
        tvApp.activityInfo.name = "com.garlelin.iptv.Player";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.garlelin.iptv"), tvApp);
        ClassicalHome home = startSyncedHome();
        GridView grid = (GridView) home.findViewById(R.id.grid_view);

        // Tile 0 opens the system settings, and tile 1 opens the weather screen with its synced
        // MainMenuBean.
        grid.getChildAt(0).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        grid.getChildAt(1).performClick();
        Intent weather = shadowOf(app).getNextStartedActivity();
        assertEquals("天气", ((MainMenuBean) weather.getSerializableExtra("menu")).getMenuName());
        // Tile 4 must send the exchange-resources broadcast as the latest broadcast.
        grid.getChildAt(4).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(ClassicalHome.GARLELIN_EXCHANGE_RESOURCES_BROADCAST, broadcasts.get(broadcasts.size() - 1).getAction());
        // Map, clock and about menus are not synced: their tiles open nothing.
        grid.getChildAt(2).performClick();
        // getNextStartedActivity pops the queue, so this null also shows that tile 4 started no
        // activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The live-TV image opens the registered player's activity.
        home.findViewById(R.id.img_content).performClick();
        assertEquals("com.garlelin.iptv.Player", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only the weather tile and live TV send menu-clicked broadcasts; the settings tile and
        // tile 4 send none.
        assertEquals("[Weather, Live TV]", broadcastActions("menu").toString());
    }

    @Test
    public void keysLanguageAndFocus() throws Exception {
        ClassicalHome home = startSyncedHome();
        // BACK and ESCAPE are consumed, and the home does not finish.
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(home.onKeyUp(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE)));
        assertFalse(home.isFinishing());
        // MENU asks for a language change by broadcast; its return value is not checked.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("garlelin.change.language", broadcasts.get(broadcasts.size() - 1).getAction());

        // Focus walks right along the four items: the arrow hides at the last, shows again back at the first.
        NewHomeMenuAdapter adapter = menuAdapter(home);
        View arrow = home.findViewById(R.id.right_arrows);
        MainUpView upView = (MainUpView) home.findViewById(R.id.mainUpView);
        // Starts at 1 because item 0 already has focus; the MainUpView's effect bridge must follow
        // each focused item.
        for (int i = 1; i < 4; i++) {
            assertTrue(adapter.getItem(i).requestFocus());
            assertEquals(i == 3 ? View.INVISIBLE : View.VISIBLE, arrow.getVisibility());
            assertSame(adapter.getItem(i), upView.getEffectBridge().getFocusView());
        }
        // Moving focus back to the first item shows the arrow again.
        adapter.getItem(0).requestFocus();
        assertEquals(View.VISIBLE, arrow.getVisibility());

        // A language change refreshes the live-TV label and gives focus back to the last focused view.
        adapter.getItem(2).requestFocus();
        RuntimeEnvironment.setQualifiers("+zh");
        home.findViewById(R.id.img_content).requestFocus();
        app.sendBroadcast(new Intent("garlelin.language.changed"));
        LauncherStart.settle();
        assertEquals("电视直播", text(home.getWindow().getDecorView(), R.id.tv_menu_name));
        // The image keeps focus through the language refresh.
        assertTrue(home.findViewById(R.id.img_content).isFocused());
    }
}
