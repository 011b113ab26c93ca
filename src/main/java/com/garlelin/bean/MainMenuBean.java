package com.garlelin.bean;

import android.text.TextUtils;

/**
 * One menu synced from the hotel server. A menu with a package name opens an activity (another
 * app's, or one of this app's when the package is this app's); any other menu opens an inner
 * screen. The icon and the images are server paths; only their last segment names the stored file.
 */
public class MainMenuBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    private String menuId;
    private String menuName;
    private String menuEnName;
    private String menuIcon;
    /**
     * Image paths, separated by "|".
     */
    private String menuSource;
    private String packageName;
    private String className;

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuEnName() {
        return menuEnName;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuSource() {
        return menuSource;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public boolean isActivity() {
        return !TextUtils.isEmpty(packageName);
    }
}
