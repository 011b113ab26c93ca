/*
 * Robolectric tests for three kinds of screen. AppsActivity lists launcher apps from the shadowed
 * package manager and starts the one picked. AboutActivity and DefaultImagePlayerActivity show a
 * menu's images in turn on a five-second timer. ConfigActivity rewrites its local IP text when a
 * connectivity broadcast arrives. Each test builds its activity and advances the shadow main
 * looper to run posted work.
 */
package com.garlelin.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlelin.SyncedData;
import com.garlelin.bean.MainMenuBean;
import com.garlelin.common.NetWorkUtils;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InnerScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appsScreenListsLaunchableAppsAndOpensTheChosenOne() {
        // Two launchable apps are registered under MAIN/LAUNCHER; the list shows them in the order
        // they were added, so "Video" is at position 1.
        for (String name : new String[] { "Browser", "Video" }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + name.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            info.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Video", list.getAdapter().getItem(1));
        // Clicking position 1 must start the activity of the second entry, com.example.video.Main.
        list.performItemClick(null, 1, 1);
        assertEquals("com.example.video.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageScreensShowTheMenusImagesInTurn() throws Exception {
        SyncedData.sync();
        // Menu index 1 of the synced sample data is the one whose images end in intro1.png and
        // intro2.png.
        MainMenuBean about = AppModel.loadLocalMenus(false).get(1);
        // AboutActivity goes through the same checks as its parent class, with the same menu
        // passed as the "menu" extra.
        for (Class<? extends DefaultImagePlayerActivity> screen : new Class[] { AboutActivity.class, DefaultImagePlayerActivity.class }) {
            DefaultImagePlayerActivity activity = Robolectric.buildActivity(screen,
                    new Intent(app, screen).putExtra("menu", about)).setup().get();
            ImageView image = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(shownPath(image).endsWith("intro1.png"));
            // Each five-second step shows the next image; after the second image the cycle wraps
            // back to the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(shownPath(image).endsWith("intro2.png"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(shownPath(image).endsWith("intro1.png"));
        }
    }

    /**
     * Reads the file path the shadowed bitmap was decoded from, which the asserts compare by
     * suffix.
     */
    private static String shownPath(ImageView image) {
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    @Test
    public void screensHearWhenTheNetworkComesUp() {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        TextView ip = (TextView) config.findViewById(R.id.local_ip_address);
        // The placeholder shows whether the broadcast receiver actually rewrote the text.
        ip.setText("-");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String address = NetWorkUtils.getIPAddress();
        // With no address the text is expected to be empty rather than null.
        assertEquals(address == null ? "" : address, ip.getText().toString());
    }
}
