/*
 * The start of the launcher with Robolectric as its Android host (no device is here). It starts
 * the hotel-server stand-in on a free loopback port with the data folder in stubs/, lets the
 * tool-app stand-in answer the bind of com.garlelin.GET_DEVICE_INFO (its hotel.server pointed at
 * that port), launches ClassicalHome, then does the host's part: runs the main looper and the
 * background work, launches each of this app's activities that the running one starts (a bounded
 * number of steps), and prints each screen's activity and the texts it shows.
 * Run: mvn -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.garlelin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garlelin.launcher.activity.ClassicalHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LauncherStart {

    private static final int MAX_STEPS = 6;
    private int toastsPrinted = 0;

    @Test
    public void start() throws Exception {
        HotelServer server = new HotelServer(0, new File("stubs/hotel-server-data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            registerToolService(app, server.getUrl());
            System.out.println("[host] hotel server stand-in at " + server.getUrl());
            Intent intent = new Intent(app, ClassicalHome.class);
            for (int step = 0; step < MAX_STEPS && intent != null; step++) {
                Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
                settle();
                print(activity);
                intent = nextStartedActivity(app);
            }
        } finally {
            server.stop();
        }
    }

    public static void registerToolService(Application app, String serverUrl) throws Exception {
        ToolService tool = new ToolService(new File("stubs/tool-service.properties"));
        tool.set("hotel.server", serverUrl);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ToolService.ACTION).setPackage(ToolService.PACKAGE),
                new ComponentName(ToolService.PACKAGE, ToolService.class.getName()), tool);
    }

    /**
     * Runs the main looper, with its clock, while the background threads do their work.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * The next activity of this app that was started; another app's is only reported.
     */
    private static Intent nextStartedActivity(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                return next;
            }
            System.out.println("[host] another app would open: " + next);
        }
        return null;
    }

    private void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
