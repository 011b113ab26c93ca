/*
 * Reads the menu extra and turns each "|"-separated image path into a file of the same last name
 * under the menu source directory, then shows those files full-screen. showImage draws the current
 * file and, when there are two or more, posts nextImage. nextImage advances the index and calls
 * showImage again, so the loop keeps itself going until onDestroy removes the pending post.
 */
package com.garlelin.launcher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garlelin.bean.MainMenuBean;
import com.garlelin.model.AppModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of the menu given as extra "menu", one after another every 5 seconds.
 */
public class DefaultImagePlayerActivity extends BaseActivity {

    private static final int DELAY_MS = 5000;
    private final List<File> imageFiles = new ArrayList<File>();
    private final Handler handler = new Handler();
    private ImageView imageView;
    private int currentIndex = 0;

    private final Runnable nextImage = new Runnable() {
        @Override
        public void run() {
            // The index wraps by the file count: with three files it goes 0, 1, 2, 0. A single
            // file never posts this runnable.
            currentIndex = (currentIndex + 1) % imageFiles.size();
            showImage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainMenuBean menu = (MainMenuBean) getIntent().getSerializableExtra("menu");
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(imageView);
        if (menu != null && !TextUtils.isEmpty(menu.getMenuSource())) {
            setTitle(menu.getMenuName());
            for (String path : menu.getMenuSource().split("\\|")) {
                // Only the last segment names the stored file, so "a/b/c.jpg" is read as c.jpg in
                // the menu directory.
                String[] segments = path.split("\\/");
                imageFiles.add(new File(AppModel.getMenuSourceDir(), segments[segments.length - 1]));
            }
            showImage();
            sendReport(menu.getMenuName() + "|" + menu.getMenuEnName());
        }
    }

    private void showImage() {
        imageView.setImageBitmap(AppModel.decodeFile(imageFiles.get(currentIndex).getAbsolutePath()));
        if (imageFiles.size() > 1) {
            handler.postDelayed(nextImage, DELAY_MS);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextImage);
        super.onDestroy();
    }
}
