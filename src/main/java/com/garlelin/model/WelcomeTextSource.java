/*
 * Keeps one lazily created shared instance, made under a class lock, that writes the given guest
 * info URL under key guest_url in the MMKV store named WelcomeText.
 */
package com.garlelin.model;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * The texts of the welcome screen.
 */
public class WelcomeTextSource {

    private static WelcomeTextSource instance;

    public static synchronized WelcomeTextSource getInstance(Context context) {
        if (instance == null) {
            instance = new WelcomeTextSource();
        }
        return instance;
    }

    public void saveGuestInfoUrl(String url) {
        MMKV.mmkvWithID("WelcomeText").encode("guest_url", url);
    }
}
