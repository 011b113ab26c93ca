/*
 * Shows a message screen with three parts: a list of stored messages, a header with weather and a
 * logo, and a background slideshow of images named in the launching intent. onCreate reads the
 * image paths, builds the header (which starts the slideshow), then loads the messages into the
 * list. Choosing a message hides the list panel, shows a detail panel, marks the message read and
 * recomputes the shared unread text in MenuMsg. Back restores the list. The slideshow reschedules
 * itself through delayHandler and can start a resync when an image fails to decode. Pausing stops
 * the slideshow and closes the activity.
 */
package com.garlelin.launcher.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.garlelin.bean.MessageBean;
import com.garlelin.common.Logger;
import com.garlelin.launcher.adpter.MessageAdapter;
import com.garlelin.lib.R;
import com.garlelin.model.AppModel;
import com.garlelin.remote.task.SyncDoneCallback;
import com.garlelin.remote.task.SyncMenuAndConfigTask;
import com.garlelin.widgets.ListViewWithSelector;
import com.garlelin.widgets.WeatherView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements ViewSwitcher.ViewFactory {

    private static String TAG = MessageActivity.class.getSimpleName();
    // 消息
    private MessageAdapter messageAdapter;
    private RecyclerView messages;

    /**
     * Static and readable from outside the activity: holds the unread message count as text, or
     * the empty string when nothing is unread.
     */
    public static String MenuMsg = "";
    // 图片切换
    private ImageSwitcher imageSwitcher;
    /**
     * Background images in slideshow order, filled by readConfig from the intent's source extra.
     */
    private List<File> imageFiles = new ArrayList<File>();

    private WeatherView weatherView;
    private TextView item_time;
    private LinearLayout message_container, message_container_two;
    private TextView item_message_tab_two;
    private TextView received_message;
    Bitmap bitmap;
    private RelativeLayout headerContainer;
    private ImageView headerLogoImage;

    private List<MessageBean> messageBeans = new ArrayList<MessageBean>();

    private int middlePosition = -1;
    /**
     * Index of the first image shown; startTimer passes it once and later indexes travel in
     * handler messages.
     */
    private int currentIndex = 0;
    /**
     * Seconds between slides; multiplied by 1000 when the next slide is scheduled.
     */
    private int delaytime = 5;
    /**
     * Adapter position of the highlighted message, moved by the D-pad in dispatchKeyEvent and
     * clamped to the list bounds.
     */
    private int selectedIndex = 0;
    /**
     * Each message carries the next image index in arg1 and uses what 0, which is what skipPPT
     * removes to stop the slideshow.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            playImageGallery(msg.arg1);
        }
    };
    /**
     * Caps decode-failure resyncs at three for the life of the activity, so a permanently broken
     * image cannot trigger endless syncs.
     */
    private int redownloadCount = 0;
    private boolean showLogo = true;

    /**
     * readConfig must run before initHeader, because initHeader starts the slideshow, which reads
     * imageFiles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate: ");
        setContentView(R.layout.activity_message);

        readConfig();
        initHeader();
        initMessage();
    }

    private void readConfig() {
        // For example, the extra "a/b/x.jpg|c/y.png" yields files x.jpg and y.png inside the menu
        // source directory. Only the last path segment of each entry is kept.
        String source = this.getIntent().getStringExtra("source");
        if(!TextUtils.isEmpty(source)){
            String[] images = source.split("\\|");
            for (String img : images) {
                String name = getName(img.split("\\/"));
                File imgF = new File(AppModel.getMenuSourceDir(), name);
                imageFiles.add(imgF);
            }
        }
    }

    /**
     * The adapter receives the same list object held in messageBeans, and the click handler later
     * counts unread entries in that list.
     */
    private void initMessage() {
        messageBeans = AppModel.loadConfigSourceMessages();

        messages = (RecyclerView) findViewById(R.id.message_list_view);
        message_container = (LinearLayout) findViewById(R.id.message_container);
        message_container_two = (LinearLayout) findViewById(R.id.message_container_two);

        item_message_tab_two = (TextView) findViewById(R.id.item_message_tab_two);
        received_message = (TextView) findViewById(R.id.received_message);
        item_time = (TextView) findViewById(R.id.item_time);
        if(messageAdapter == null){
            messageAdapter = new MessageAdapter();
            // The handler fills the detail panel from the clicked item, then recounts unread beans
            // so MenuMsg reflects the new state.
            messageAdapter.setItemClickListener(new ListViewWithSelector.RecyclerOnItemClickListener() {
                @Override
                public void onItemClicked(View container, int position) {
                    message_container.setVisibility(View.INVISIBLE);
                    message_container_two.setVisibility(View.VISIBLE);
                    item_message_tab_two.setText(messageAdapter.getItem(position).getMessageTab());
                    messageAdapter.setRead(position, true);

                    item_time.setText(messageAdapter.getItem(position).getMessageTime());
                    // The message text is treated as HTML markup, so tags in it are rendered and
                    // not shown literally.
                    received_message.setText(Html.fromHtml(messageAdapter.getItem(position).getMessage()));

                    int count =0;
                    if(messageBeans!=null && messageBeans.size()>0){
                        for (MessageBean bean:messageBeans) {
                            if(!bean.isRead()){
                                count++;
                            }
                        }
                    }

                    // For example, 3 unread beans give "3", and 0 gives the empty string.
                    if(count > 0){
                        MenuMsg =""+count;
                    }else{
                        MenuMsg="";
                    }
                }
            });
        }
        messages.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter.setMessages(messageBeans);
        messages.setAdapter(messageAdapter);

    }

    private void initHeader(){
        headerContainer = (RelativeLayout) findViewById(R.id.mesgess_header_container);
        // The header layout must be inflated into the container before header_logo_image can be
        // found inside it.
        getLayoutInflater().inflate(R.layout.view_main_header, headerContainer);

        headerLogoImage = (ImageView) headerContainer.findViewById(R.id.header_logo_image);
        weatherView = (WeatherView) findViewById(R.id.weatherinfo);
        weatherView.setCurrentCity(AppModel.DeviceSource.getCityName());
        weatherView.setLanguage(AppModel.SourceManager.getLocale().getLanguage());
        loadHeaderLogo();

        imageSwitcher = (ImageSwitcher) findViewById(R.id.mesgess_background_image_switcher);
        // The factory must be set before the slideshow starts, so getNextView returns an ImageView
        // built by makeView.
        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(this, R.anim.fade_in);
        imageSwitcher.setOutAnimation(this, R.anim.fade_out);
        startTimer();
    }

    @Override
    public View makeView() {
        // Each switcher child fills its parent and stretches the bitmap to fit, ignoring aspect
        // ratio.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private void startTimer() {
        // With no images, no slide is shown and nothing is scheduled.
        if (imageFiles == null || imageFiles.isEmpty()) {
            return;
        }

        playImageGallery(currentIndex);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are handled; key releases and all other actions go straight to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int first = ((LinearLayoutManager) messages.getLayoutManager())
                    .findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) messages.getLayoutManager())
                    .findLastVisibleItemPosition();
            Log.e(TAG, "first = " + first + ",last = " + last);

            // While the list panel is showing, Up and Down move selectedIndex, and Enter or Center
            // clicks the selected row.
            if (message_container_two.getVisibility() != View.VISIBLE) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    selectedIndex = selectedIndex - 1;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    selectedIndex = selectedIndex + 1;
                    if (selectedIndex > messageAdapter.getItemCount() - 1) {
                        selectedIndex = messageAdapter.getItemCount() - 1;
                    }
                }

                // RecyclerView.getChildAt counts only laid-out rows, so the adapter position is
                // shifted by the first visible position. For example, selectedIndex 7 with first 5
                // gives child 2.
                int visibleIndex = selectedIndex - first;
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    View view = messages.getChildAt(visibleIndex);
                    if (view != null) {
                        view.performClick();
                    }
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    View view = messages.getChildAt(visibleIndex);
                    if (view != null) {
                        // Returning true consumes the key, so the default focus search does not
                        // move focus a second time.
                        view.requestFocus();
                        return true;
                    }
                }
            } else {
                // With the detail panel open, the child index is clamped to 0..last-first so Back
                // can refocus a row that is actually laid out.
                int visibleIndex = selectedIndex - first;
                if(visibleIndex < 0){
                    visibleIndex = 0;
                }else if(visibleIndex > last-first) {
                    visibleIndex = last - first;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if(message_container_two.getVisibility() == View.VISIBLE){
                        message_container.setVisibility(View.VISIBLE);
                        message_container_two.setVisibility(View.GONE);

                        // Scrolls the list so the previously selected message is in view before
                        // focus is restored to it.
                        messages.scrollToPosition(selectedIndex);
                        View view = messages.getChildAt(visibleIndex);
                        if (view != null) {
                            view.requestFocus();
                        }
                        return true;
                    }
                }
            }
        }

        // Keys not consumed above, including Back from the list panel, get the default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending slides, sends the report, and finishes, so the screen does not survive
        // leaving the foreground.
        skipPPT();
        finish();
    }

    @Override
    public void onNetworkConnected() {

    }

    private void playImageGallery(int index) {
        try {
            Logger.debug(TAG, "image current index:" + index);

            // An index outside imageFiles throws here and is caught by the generic catch below,
            // which stops the slideshow.
            String currentImage = imageFiles.get(index).getAbsolutePath();
            bitmap =  AppModel.decodeFile(currentImage);
            Logger.debug(TAG, "image current path:" + currentImage);

            ImageView imageView = (ImageView) imageSwitcher.getNextView();
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A failed decode starts a cleanup and resync, at most three times. The null bitmap is
            // still passed on to the view.
            if (bitmap == null) {
                if (redownloadCount < 3) {
                    redownloadCount++;
                    downbackgroundImages(imageFiles);
                }
            }
            imageView.setImageBitmap(bitmap);
            imageSwitcher.showNext();

            // A single image stays on screen without rescheduling.
            if (imageFiles.size() <= 1) {
                return;
            }

            // Wraps around: with 3 images, index 2 gives next 3, which equals the size and resets
            // to 0.
            int next = index + 1;
            if (next == imageFiles.size()) {
                next = 0;
            }
            Logger.debug(TAG, "image current next:" + next);
            // The next slide runs after delaytime * 1000 ms, 5000 ms by default, by calling
            // playImageGallery again through handleMessage.
            delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0, next, 0), delaytime * 1000);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last element; an empty array would throw.
     */
    private String getName(String[] s) {
        return s[s.length - 1];
    }

    /**
     * The main.show.logo setting overrides the default of showing the logo; hotel.header.logo
     * picks which drawable to use, falling back to garlelin.
     */
    private void loadHeaderLogo() {
        String show = AppModel.getDataByName("main.show.logo");
        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other
        // non-empty value hides the logo.
        if (!TextUtils.isEmpty(show)) {
            try {
                showLogo = Boolean.parseBoolean(show);
            } catch (Exception e) {
            }
        }
        if (showLogo) {
            if (headerLogoImage != null) {
                headerLogoImage.setVisibility(View.VISIBLE);
                String defaultLogo = "garlelin";
                SharedPreferences sharedPreferences = AppModel.SourceManager.getSourceConfigsPreferences();
                // Two fixed names select bundled drawables. "customize" loads a file instead. Any
                // other value leaves the layout's default image in place.
                String logo = sharedPreferences.getString("hotel.header.logo", defaultLogo);
                if (logo.equals("syvovio")) {
                    headerLogoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.ch_logo));
                } else if (logo.equals("philips")) {
                    headerLogoImage.setImageDrawable(this.getResources().getDrawable(R.drawable.philips_logo));
                } else if (logo.equals("customize")) {
                    // Uses the first file returned for source "home" with type 102; it is decoded
                    // only when the list is non-empty.
                    List<File> logoFiles = AppModel.getConfigSourceFileByType("home", 102);
                    if (logoFiles.isEmpty() || (TextUtils.isEmpty(logoFiles.get(0).getAbsolutePath()))) {
                        headerLogoImage.setVisibility(View.VISIBLE);
                    } else {
                        headerLogoImage.setImageBitmap(AppModel.decodeFile(logoFiles.get(0).getAbsolutePath()));
                    }
                }
            }
        } else {
            if (headerLogoImage != null) {
                headerLogoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes every listed file that no longer decodes, then runs a menu and config sync with no
     * progress UI attached.
     */
    private synchronized void downbackgroundImages(List<File> imageFile) {
        Log.e("TAG",">>>>>>>>>>>删除并重新下载PPT图片");
        if (imageFile != null) {
            for (File file : imageFile) {
                if (file != null) {
                    String path = file.getAbsolutePath();
                    Bitmap bitmap =  AppModel.decodeFile(path);
                    if (bitmap == null) {
                        file.delete();
                    }
                }
            }
        }
            SyncMenuAndConfigTask task = new SyncMenuAndConfigTask(MessageActivity.this);
            task.setUpdateTextTip(null);
            task.setUpdateProgressBar(null);
            task.setListView(null);
            // The callback result is handled on delayHandler one second later, so the saves and
            // the toast run on the handler's thread.
            task.setSyncDoneCallback(new SyncDoneCallback() {
                @Override
                public void onCallback(final int code) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A positive code stores the remote menu and config versions; any
                            // other code shows a failure toast.
                            if (code > 0) {
                                AppModel.saveVersionValue("menu", AppModel.REMOTE_MV);
                                AppModel.saveVersionValue("config", AppModel.REMOTE_CV);
                            } else {
                                Toast.makeText(MessageActivity.this.getApplicationContext(), "同步失败！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 1000);
                }

            });
            task.execute();
    }
    /**
     * Removing messages with what 0 stops the slideshow chain before the report is sent and the
     * activity finishes.
     */
    private void skipPPT() {
        try{
            if(bitmap!=null){
                bitmap =null;
            }
            delayHandler.removeMessages(0);
            sendReport("图片");
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wraps an HTML body in a full page whose viewport fixes the scale and whose images shrink to
     * the page width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }
}
