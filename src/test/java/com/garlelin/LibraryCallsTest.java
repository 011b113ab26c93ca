/*
 * Robolectric tests, run on a 960 by 540 landscape TV configuration, that pin down what helper and
 * library calls return. The calls covered are QR encoding (checked by decoding with ZXing), time
 * formatting, random numbers, image down-scaling, the chip id digest, the message adapter's change
 * events, key navigation of the home menu and of a selector list, HTTP result parsing and sort
 * orders. The private helpers at the end send keys and run frames, decode bitmaps and write blank
 * PNG files. Each test builds its own data, and the home menu test first stores the sample menus
 * through SyncedData.
 */
package com.garlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.garlelin.bean.MessageBean;
import com.garlelin.common.GarlelinSecret;
import com.garlelin.common.GarlelinUtils;
import com.garlelin.host.LauncherStart;
import com.garlelin.launcher.activity.ClassicalHome;
import com.garlelin.launcher.activity.MessageActivity;
import com.garlelin.launcher.adpter.MessageAdapter;
import com.garlelin.lib.R;
import com.garlelin.util.QRCodeUtils;
import com.garlelin.widgets.ClassicalHomeHorizontalMenu;
import com.garlelin.widgets.ListViewWithSelector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iqiyi.movieksdk.sdk.exported.HttpResult;
import com.iqiyi.movieksdk.sdk.exported.OrderBy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The library calls of job 11.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LibraryCallsTest {

    /**
     * The name part holds non-ASCII characters, so the round trips check that multibyte text
     * survives encoding and decoding, not only ASCII.
     */
    private static final String URL = "http://127.0.0.1/guest?room=8012&name=欢迎";

    @Test
    public void qrCodesHoldTheirText() throws Exception {
        // The 210-pixel code must decode back to exactly the same text, so a change of encoding or
        // charset breaks this check.
        assertEquals(URL, decode(QRCodeUtils.createQRCode(URL, 210)));

        // A solid red logo, easy to tell apart from the black and white modules.
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xffff0000);
        Bitmap withLogo = QRCodeUtils.createQRCodeWithLogo(URL, 250, logo);
        assertEquals(URL, decode(withLogo));
        // The centre pixel must be the logo's red, so the logo covers the middle of the code, and
        // the check above shows the code still decodes.
        assertEquals(0xffff0000, withLogo.getPixel(withLogo.getWidth() / 2, withLogo.getHeight() / 2));

        // No text, no code: the error is swallowed and null returned.
        assertNull(QRCodeUtils.createQRCode("", 210));
    }

    @Test
    public void formatTimeShowsMinutesAndSeconds() {
        // Milliseconds are cut down to whole seconds, not rounded: 83500 gives 83 s, which is 1
        // min 23 s, and rounding would have given 01:24.
        assertEquals("01:23", GarlelinUtils.formatTime(83500));
        assertEquals("00:05", GarlelinUtils.formatTime(5000));
        // 600500 ms is 600 s, so the minutes reach 10 and the seconds wrap to 00.
        assertEquals("10:00", GarlelinUtils.formatTime(600500));
        // Anything under one second shows as 00:00.
        assertEquals("00:00", GarlelinUtils.formatTime(50));
        assertEquals("00:00", GarlelinUtils.formatTime(5));
    }

    @Test
    public void randomNumbersCoverTheWholeRange() {
        Set<Integer> drawn = new HashSet<Integer>();
        // 1000 draws from 1 to 6 must hit all six values, so both bounds are inclusive; a fair
        // draw misses a value with a chance of about 6 × (5/6)^1000, which is far too small to
        // matter.
        for (int i = 0; i < 1000; i++) {
            drawn.add(GarlelinUtils.getRadomNumber(1, 6));
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6)), drawn);
    }

    @Test
    public void isNullOrEmptyTakesBlankAsText() {
        assertTrue(GarlelinUtils.isNullOrEmpty(null));
        assertTrue(GarlelinUtils.isNullOrEmpty(""));
        // A single space counts as text: only null and the empty string count as empty.
        assertFalse(GarlelinUtils.isNullOrEmpty(" "));
    }

    @Test
    public void setBitmapScalesImagesLargerThanTheScreenDown() throws Exception {
        // The qualifiers give a screen of 960 by 540 pixels at mdpi, and the images below are
        // larger than it.
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        GarlelinUtils.setBitmap(app, view, png(4000, 1000).getPath());
        // A 4000 by 1000 image comes back 2000 wide, half its width.
        assertEquals(2000, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        GarlelinUtils.setBitmap(app, view, png(1000, 3300).getPath());
        // A 1000 by 3300 image comes back 1100 high, a third of its height; the checks fix the
        // size of the decoded bitmap, not the size of the view.
        assertEquals(1100, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    /**
     * The salted digest of the eMMC chip's cid, or null on a machine without one (as here).
     */
    @Test
    public void chipIdIsTheDigestOfTheChipCid() throws Exception {
        File cid = new File("/sys/block/mmcblk0/device/cid");
        // The expectation follows the machine: when the file exists, its text plus a fixed suffix
        // goes through GarlelinSecret.MD5; when it does not, the expectation is null.
        String expected = cid.exists()
                ? GarlelinSecret.MD5(new String(Files.readAllBytes(cid.toPath()), StandardCharsets.UTF_8) + "Garlelin.com")
                : null;
        assertEquals(expected, GarlelinUtils.getChipId());
    }

    @Test
    public void messageAdapterAddsAndRemovesAtTheEndAndIgnoresOutOfRangeRemoves() {
        MessageAdapter adapter = new MessageAdapter();
        final List<String> events = new ArrayList<String>();
        // The observer records each event as its kind and start index, so the order of the
        // notifications is checked and not only the final list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("+" + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("-" + start);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("~" + start);
            }
        });
        // Removing from an empty list does nothing and sends no event.
        adapter.removeItem(MessageAdapter.LAST_POSITION);
        // LAST_POSITION appends: "a" goes in at 0 (+0), then "c" goes in at 1 (+1).
        adapter.addItem(MessageAdapter.LAST_POSITION, new MessageBean("a", "", ""));
        adapter.addItem(MessageAdapter.LAST_POSITION, new MessageBean("c", "", ""));
        // Inserting at 1 puts "b" between them and reports +1, which gives a, b, c.
        adapter.addItem(1, new MessageBean("b", "", ""));
        // Index 3 is past the end of a three-item list and -2 is negative, so both removes are
        // ignored and send no event.
        adapter.removeItem(3);
        adapter.removeItem(-2);
        // LAST_POSITION removes the last item, "c" at index 2, which is reported as -2.
        adapter.removeItem(MessageAdapter.LAST_POSITION);
        // Marking row 1 as read reports a change at 1 (~1).
        adapter.setRead(1, true);

        assertEquals(2, adapter.getItemCount());
        assertEquals("a", adapter.getItem(0).getMessageTab());
        assertEquals("b", adapter.getItem(1).getMessageTab());
        assertTrue(adapter.getItem(1).isRead());
        assertEquals(Arrays.asList("+0", "+1", "+1", "-2", "~1"), events);
    }

    @Test
    public void homeMenuSelectorFollowsTheDpadAndEnterOpensTheSelectedMenu() throws Exception {
        // Stores the sample menus first, because a home with no stored menus opens the config
        // screen instead.
        SyncedData.sync();
        Application app = RuntimeEnvironment.getApplication();
        ClassicalHome home = Robolectric.buildActivity(ClassicalHome.class).setup().get();
        LauncherStart.settle();
        ClassicalHomeHorizontalMenu menu = home.findViewById(R.id.new_home1_selector);
        RecyclerView items = menu.getRecyclerView();

        // About the hotel, Messages, Apps, Dining: right stops at the last, left at the first; the
        // bar under the items follows the selection.
        press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One press right moves the selection from 0 to 1, and the selector bar's translationX
        // must match the second child's x to within half a pixel.
        assertEquals(1, menu.getSelectedIndex());
        assertEquals(items.getChildAt(1).getX(), menu.getItemSelector().getTranslationX(), 0.5f);
        // Three more presses would reach index 4, but with four items the selection stops at 3,
        // and that child holds focus.
        for (int i = 0; i < 3; i++) {
            press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(3, menu.getSelectedIndex());
        assertTrue(items.getChildAt(3).isFocused());
        assertEquals(items.getChildAt(3).getX(), menu.getItemSelector().getTranslationX(), 0.5f);
        // Four presses left from 3 pass 2, 1 and 0, and the last press is absorbed at the first
        // item.
        for (int i = 0; i < 4; i++) {
            press(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals(0, menu.getSelectedIndex());
        // This press returns the selection to index 1, Messages.
        press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);

        // Empties the queue of activities started so far, so that the next one read is the one
        // ENTER starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // ENTER opens MessageActivity and passes the message images, joined by a vertical bar, in
        // the source extra.
        press(menu, KeyEvent.KEYCODE_ENTER);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/launcher/files/msg1.png|/launcher/files/msg2.png", started.getStringExtra("source"));
    }

    /**
     * A list made in code has the bundled selector; after a fling the arrows and moveToItem work on
     * the rows on screen.
     */
    @Test
    public void aVerticalSelectorListKeepsToTheRowsOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is created in code with no XML attributes, yet it must still get its item
        // selector.
        ListViewWithSelector list = new ListViewWithSelector(activity);
        activity.setContentView(list);
        List<MessageBean> rows = new ArrayList<MessageBean>();
        // Sixty rows, so that row 50 lies far below the first screen.
        for (int i = 0; i < 60; i++) {
            rows.add(new MessageBean("m" + i, "", ""));
        }
        list.setAdapter(new MessageAdapter(rows));
        assertNotNull(list.getItemSelector());
        RecyclerView items = list.getRecyclerView();
        // Scrolls without changing the selection; idling the main looper lets the layout run, so
        // the visible range is known.
        items.scrollToPosition(50);
        shadowOf(Looper.getMainLooper()).idle();
        int first = ((LinearLayoutManager) items.getLayoutManager()).findFirstVisibleItemPosition();
        // The first visible row is past 0, so the checks below can tell on-screen rows apart from
        // adapter positions.
        assertTrue(first > 0);

        // The first down arrow selects the first row on screen, not row 0 or row 1.
        list.onKeyClick(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(first, list.getSelectedIndex());

        // moveToItem takes an adapter position. After 500 ms for the scroll and the selector
        // animation, that row is selected. The focused child is the second one on screen, because
        // child indexes count from the first visible row.
        list.moveToItem(first + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(first + 1, list.getSelectedIndex());
        assertTrue(items.getChildAt(1).isFocused());
    }

    @Test
    public void httpResultReadsCodeDataAndMessage() {
        // A well-formed body fills all three fields.
        HttpResult ok = new HttpResult("{\"code\":200,\"data\":\"[1]\",\"msg\":\"ok\"}");
        assertEquals(200, ok.code);
        assertEquals("[1]", ok.data);
        assertEquals("ok", ok.msg);

        // A code that is not a number leaves code at 0, but data and msg are still read.
        HttpResult badCode = new HttpResult("{\"code\":\"x\",\"data\":\"d\",\"msg\":\"m\"}");
        assertEquals(0, badCode.code);
        assertEquals("d", badCode.data);
        assertEquals("m", badCode.msg);

        // A body that is not JSON leaves code at 0 and both strings null, and the constructor does
        // not throw.
        HttpResult malformed = new HttpResult("<html>");
        assertEquals(0, malformed.code);
        assertNull(malformed.data);
        assertNull(malformed.msg);
    }

    @Test
    public void onlyTheHottestOrderHasNoDirection() {
        // ORDER_ZUIRE has an empty order string, while ORDER_ZUIXIN sorts descending.
        assertEquals("", OrderBy.ORDER_ZUIRE.getOrder());
        assertEquals("desc", OrderBy.ORDER_ZUIXIN.getOrder());
    }

    /**
     * A key press, then the frames (layout and the selector's animation) until the next one.
     */
    private static void press(ClassicalHomeHorizontalMenu menu, int keyCode) {
        // Only the ACTION_DOWN event is sent, straight to onKeyClick rather than through the
        // window's key dispatch.
        menu.onKeyClick(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads the pixels as packed ARGB ints, row by row, with a stride equal to the width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the colours into grey levels and HybridBinarizer turns them
        // into black and white; QRCodeReader throws when it finds no code, which fails the calling
        // test.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new QRCodeReader().decode(image).getText();
    }

    private static File png(int width, int height) throws Exception {
        // The file goes in the app's cache directory. A new BufferedImage is all zero, so the PNG
        // is plain black at the requested size.
        File file = File.createTempFile("img", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
