/*
 * Checks AppModel against the device store under Robolectric: how the stored home gradient is
 * parsed, a menu whose package gives no intent, and which names a bound tool service may answer.
 */
package com.garlelin.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garlelin.bean.MainMenuBean;
import com.garlelin.host.ToolService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppModelTest {

    @Test
    public void homeGradientTakesTheStoredBackgroundElseTheDefault() {
        // Read before anything is stored, so this is the built-in two-colour default.
        int[] defaults = AppModel.getHomeBgColor();
        assertEquals(2, defaults.length);
        // Each part is trimmed before parsing, so the space before the second colour is accepted.
        AppModel.saveConfigValue("hotel.classical.bg", "#112233, #445566,#778899");
        assertArrayEquals(new int[] { 0xFF112233, 0xFF445566, 0xFF778899 }, AppModel.getHomeBgColor());
        // A single colour is fewer than the two that a gradient needs, so the default comes back.
        AppModel.saveConfigValue("hotel.classical.bg", "#112233");
        assertArrayEquals(defaults, AppModel.getHomeBgColor());
        // Color.parseColor throws IllegalArgumentException on the second part; getHomeBgColor
        // catches it and returns the default.
        AppModel.saveConfigValue("hotel.classical.bg", "#112233,blue-ish");
        assertArrayEquals(defaults, AppModel.getHomeBgColor());
    }

    @Test
    public void menuOfAnAppThatIsNotInstalledHasNoIntent() {
        MainMenuBean menu = new Gson().fromJson("{\"menuName\":\"电视\",\"packageName\":\"com.example.absent\"}", MainMenuBean.class);
        // With no class name, the launch intent is asked for; an app that is not installed has
        // none, so null is returned.
        assertNull(AppModel.getHomeValueIntent(menu));
        assertNull(AppModel.loadLocalMenus(true));
    }

    @After
    public void tearDown() {
        // ToolAidlService is static, so a tool left bound here would answer getDataByName in every
        // later test.
        AppModel.ToolAidlService = null;
    }

    @Test
    public void theBoundToolAnswersEveryNameButTheLicenceFlag() throws Exception {
        ToolService tool = new ToolService(new File("stubs/tool-service.properties"));
        tool.set("isActivate", "false");
        AppModel.saveStringValue("hotel.roomCode", "0101");
        AppModel.ToolAidlService = tool;

        assertEquals("8012", AppModel.getDataByName("hotel.roomCode"));
        // The tool's "false" is never asked for; the licence flag is read only from the store,
        // where nothing was saved.
        assertNull(AppModel.getDataByName("isActivate"));
        AppModel.ToolAidlService = null;
        assertEquals("0101", AppModel.getDataByName("hotel.roomCode"));
    }
}
