package com.garlelin.launcher.activity;

/**
 * The "about" menu's screen: its images, shown as the default image player shows them.
 */
public class AboutActivity extends DefaultImagePlayerActivity {
}
