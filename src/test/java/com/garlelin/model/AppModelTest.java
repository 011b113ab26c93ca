package com.garlelin.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garlelin.bean.MainMenuBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppModelTest {

    @Test
    public void homeGradientTakesTheStoredBackgroundElseTheDefault() {
        int[] defaults = AppModel.getHomeBgColor();
        assertEquals(2, defaults.length);
        AppModel.saveConfigValue("hotel.classical.bg", "#112233, #445566,#778899");
        assertArrayEquals(new int[] { 0xFF112233, 0xFF445566, 0xFF778899 }, AppModel.getHomeBgColor());
        AppModel.saveConfigValue("hotel.classical.bg", "#112233");
        assertArrayEquals(defaults, AppModel.getHomeBgColor());
        AppModel.saveConfigValue("hotel.classical.bg", "#112233,blue-ish");
        assertArrayEquals(defaults, AppModel.getHomeBgColor());
    }

    @Test
    public void menuOfAnAppThatIsNotInstalledHasNoIntent() {
        MainMenuBean menu = new Gson().fromJson("{\"menuName\":\"电视\",\"packageName\":\"com.example.absent\"}", MainMenuBean.class);
        assertNull(AppModel.getHomeValueIntent(menu));
        assertNull(AppModel.loadLocalMenus(true));
    }
}
