/*
 * Robolectric tests for MessageActivity, run on sample data synced before each test. They cover
 * the message list and opening a message, D-pad, enter and back keys, the background images from
 * the "source" extra, the header logo choice, and an image that fails to decode. open() keeps the
 * last built controller so a test can pause that activity. Rows are read by their text and focus
 * so the checks follow the adapter's current positions.
 */
package com.garlelin.launcher.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelin.SyncedData;
import com.garlelin.bean.MessageBean;
import com.garlelin.host.HotelServer;
import com.garlelin.host.LauncherStart;
import com.garlelin.launcher.adpter.MessageAdapter;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The message screen (job 9) on the hotel-server stand-in's synced sample data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MessageActivityTest {

    /**
     * Two image paths joined by '|'; the screen rotates through them in this order, starting with
     * msg1.png.
     */
    private static final String SOURCE = "/launcher/files/msg1.png|/launcher/files/msg2.png";

    /**
     * Holds the controller from the latest open(); the image tests pause it to leave the screen.
     */
    private ActivityController<MessageActivity> controller;

    @Before
    public void syncSampleData() throws Exception {
        // Provides the two sample messages and the image files that each test opens.
        SyncedData.sync();
    }

    @Test
    public void openingAMessageShowsItMarksItReadAndUpdatesTheBadge() {
        // The stale value shows that opening a message overwrites MenuMsg. With two messages it
        // becomes "1" after the first is read and "" after both are.
        MessageActivity.MenuMsg = "stale";
        MessageActivity activity = open(SOURCE);
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        assertEquals(Arrays.asList("Welcome", "Breakfast"),
                Arrays.asList(text(list.getChildAt(0), R.id.item_message_text), text(list.getChildAt(1), R.id.item_message_text)));

        // The list shows the English tab; the opened message its default texts.
        list.getChildAt(0).performClick();
        View detail = activity.findViewById(R.id.message_container_two);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.message_container).getVisibility());
        assertEquals("欢迎入住", text(detail, R.id.item_message_tab_two));
        assertEquals("2026-12-18 09:00", text(detail, R.id.item_time));
        assertEquals("欢迎入住本酒店，祝您入住愉快。", text(detail, R.id.received_message).trim());
        assertEquals("1", MessageActivity.MenuMsg);
        List<MessageBean> saved = AppModel.loadConfigSourceMessages();
        assertTrue(saved.get(0).isRead());
        assertFalse(saved.get(1).isRead());
        // Idling lets the list rebind, so only the read row shows the read icon.
        shadowOf(getMainLooper()).idle();
        assertNotNull(list.getChildAt(0).findViewById(R.id.item_message_icon).getBackground());
        assertNull(list.getChildAt(1).findViewById(R.id.item_message_icon).getBackground());

        list.getChildAt(1).performClick();
        assertEquals("", MessageActivity.MenuMsg);
    }

    @Test
    public void dpadMovesTheSelectionEnterOpensItAndBackReturnsToTheList() {
        MessageActivity activity = open(SOURCE);
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        // Down and up move focus one row, and stay put at each end of the two-row list.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(list.getChildAt(1).isFocused());
        // Down at the last message and up at the first stay put.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(list.getChildAt(0).isFocused());
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(list.getChildAt(1).isFocused());

        press(activity, KeyEvent.KEYCODE_ENTER);
        View detail = activity.findViewById(R.id.message_container_two);
        assertEquals("早餐时间", text(detail, R.id.item_message_tab_two));

        // Back on an opened message is consumed. It shows the list again, sets the detail to GONE,
        // focuses the row that was opened and does not finish the activity.
        assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_container).getVisibility());
        assertEquals(View.GONE, detail.getVisibility());
        assertTrue(list.getChildAt(1).isFocused());
        assertFalse(activity.isFinishing());

        // Back from the first message focuses its own row.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
        assertTrue(list.getChildAt(0).isFocused());
    }

    @Test
    public void backFromTheOnlyMessageReturnsToItsRow() {
        // Only this single message is stored, so row 0 is the only row.
        AppModel.saveConfigMessages("[{\"messageId\":\"m1\",\"messageTab\":\"欢迎入住\",\"messageTabEn\":\"Welcome\","
                + "\"message\":\"<p>欢迎</p>\",\"messageTime\":\"2026-12-18 09:00\"}]");
        MessageActivity activity = open(SOURCE);
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        list.getChildAt(0).performClick();

        assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_container).getVisibility());
        assertTrue(list.getChildAt(0).isFocused());
    }

    /**
     * Rows follow a message added above them, and a row bound again for an unread message drops the
     * read icon, as when the list recycles it.
     */
    @Test
    public void rowsShowAndOpenTheirOwnMessage() {
        MessageActivity activity = open(SOURCE);
        RecyclerView list = activity.findViewById(R.id.message_list_view);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // Inserting at 0 moves Welcome to position 1 and Breakfast to 2, so row() finds rows by
        // text rather than index.
        adapter.addItem(0, new MessageBean("新消息", "<p>新</p>", "2026-12-18 10:00"));
        shadowOf(getMainLooper()).idle();
        row(list, "Welcome").performClick();
        assertEquals("欢迎入住", text(activity.findViewById(R.id.message_container_two), R.id.item_message_tab_two));

        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, "Welcome"));
        assertNotNull(holder.itemView.findViewById(R.id.item_message_icon).getBackground());
        // Position 2 now holds the unread Breakfast message, so binding it into Welcome's holder
        // must clear the read icon.
        adapter.onBindViewHolder(holder, 2);
        assertNull(holder.itemView.findViewById(R.id.item_message_icon).getBackground());
    }

    @Test
    public void imagesOfTheSourceChangeEveryFiveSecondsUntilTheScreenIsLeft() {
        MessageActivity activity = open(SOURCE);
        ImageSwitcher images = activity.findViewById(R.id.mesgess_background_image_switcher);
        // After pause the activity is finishing, and another five seconds no longer changes the
        // image.
        assertEquals(menuFile("msg1.png"), shownPath(images));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(menuFile("msg2.png"), shownPath(images));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(menuFile("msg1.png"), shownPath(images));

        controller.pause();
        assertTrue(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(menuFile("msg1.png"), shownPath(images));
    }

    @Test
    public void headerLogoFollowsTheConfiguredChoice() {
        // Each choice is stored and the screen opened again without a source. Three choices map to
        // drawables; "customize" shows the home config file of type 102.
        assertEquals(R.drawable.ch_logo, shadowOf(headerLogo("syvovio").getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.philips_logo, shadowOf(headerLogo("philips").getDrawable()).getCreatedFromResId());
        String customLogo = AppModel.getConfigSourceFileByType("home", 102).get(0).getAbsolutePath();
        assertEquals(customLogo, shadowOf(bitmapOf(headerLogo("customize").getDrawable())).getCreatedFromPath());
        assertEquals(R.drawable.logo, shadowOf(headerLogo("garlelin").getDrawable()).getCreatedFromResId());

        // Setting main.show.logo to "false" hides the logo whatever choice is stored.
        AppModel.saveStringValue("main.show.logo", "false");
        assertEquals(View.GONE, headerLogo("syvovio").getVisibility());
    }

    @Test
    public void anUndecodableImageIsDeletedAndASyncStarted() throws Exception {
        // As on a device: a file that is no image decodes to null (Robolectric's legacy graphics
        // otherwise hands back a stand-in bitmap for any file).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File msg1 = new File(menuFile("msg1.png"));
        writeGarbage(msg1);

        // The server that the sample data came from is gone: the file stays deleted, the sync fails.
        open(SOURCE);
        LauncherStart.settle();
        assertFalse(msg1.exists());
        assertEquals("同步失败！", ShadowToast.getTextOfLatestToast());
        // Pausing stops the first activity's image timer before the second activity is opened.
        controller.pause();

        writeGarbage(msg1);
        // The finally block stops the server even when opening or settling throws.
        HotelServer server = SyncedData.startServer();
        try {
            open(SOURCE);
            LauncherStart.settle();
        } finally {
            server.stop();
        }
        // The sync has written a decodable file back in place of the garbage and stored versions 3
        // and 2.
        assertNotNull(AppModel.decodeFile(msg1.getAbsolutePath()));
        assertEquals(3, AppModel.getVersionValue("menu"));
        assertEquals(2, AppModel.getVersionValue("config"));
    }

    /**
     * A null source adds no extra, which headerLogo uses. Idling after setup runs work the screen
     * posts while starting.
     */
    private MessageActivity open(String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        if (source != null) {
            intent.putExtra("source", source);
        }
        controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private ImageView headerLogo(String choice) {
        // The choice is written to the source config preferences before the screen opens, because
        // it is read while the screen starts.
        AppModel.SourceManager.getSourceConfigsPreferences().encode("hotel.header.logo", choice);
        return open(null).findViewById(R.id.header_logo_image);
    }

    private static boolean press(MessageActivity activity, int keyCode) {
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Returns null when no row shows the text, so a caller then fails with a NullPointerException.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), R.id.item_message_text))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Absolute path under the menu source directory, where the synced images and the "source"
     * paths point.
     */
    private static String menuFile(String name) {
        return new File(AppModel.getMenuSourceDir(), name).getAbsolutePath();
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Robolectric's ViewAnimator shadow counts the shown child apart from the framework's own
     * index, which stays 0; so getNextView(), where the screen puts each image, is always the
     * child that holds the image given last.
     */
    private static String shownPath(ImageSwitcher images) {
        return shadowOf(bitmapOf(((ImageView) images.getNextView()).getDrawable())).getCreatedFromPath();
    }

    /**
     * Overwrites the file with text bytes so that it no longer decodes as an image.
     */
    private static void writeGarbage(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write("no image".getBytes("UTF-8"));
        out.close();
    }
}
