/*
 * Covers the settings reached from the Mine tab: switching language, the startup locale, uploading
 * an avatar, the login guard and the use-tips page. Tests log in where needed, launch
 * MainActivity, open Mine as tab 3 and go through the settings helper, then read started intents,
 * the locale, toasts or image pixels. The avatar test builds a PNG in memory, hands it to the app
 * through a shadow content resolver and checks both the reloaded image and the bytes the server
 * serves back.
 */
package com.albenix.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.albenix.ai.config.Configs;
import com.albenix.ai.module.login.LoginActivity;
import com.albenix.ai.module.main.MainActivity;
import com.albenix.ai.module.mine.LanguageFragment;
import com.albenix.ai.module.mine.MineFragment;
import com.albenix.ai.module.mine.SettingCenterFragment;
import com.albenix.ai.module.mine.UseTipsFragment;
import com.franmontiel.localechanger.LocaleChanger;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;

public class SettingsTest extends AppTestBase {

    private static final int GREEN = 0xff12ab34;

    /**
     * Clicks the setting-centre row and answers the fragment that opened, or null when the row
     * opened something else, as it does without login.
     */
    private SettingCenterFragment settings(MainActivity activity, MineFragment mine) {
        mine.getView().findViewById(R.id.llyt_setting_center).performClick();
        return activity.findFragment(SettingCenterFragment.class);
    }

    /**
     * Answers the top-left pixel of a bitmap image, or 0 while the view holds no bitmap, so a wait
     * on a colour stays false until a bitmap is loaded.
     */
    private static int pixel(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    /** The language page restarts MainActivity (new task, cleared) in Chinese; the language in use restarts nothing. */
    @Test
    public void languageSwitchRestartsInChinese() {
        login(PHONE);
        MainActivity activity = launch();
        settings(activity, tab(activity, 3, MineFragment.class)).getView().findViewById(R.id.rl_language).performClick();
        LanguageFragment language = activity.findFragment(LanguageFragment.class);
        language.getView().findViewById(R.id.rlyt_english).performClick();
        // English is the language already in use, so picking it starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        language.getView().findViewById(R.id.rlyt_simplified_chinese).performClick();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly these two; any further flag on the intent fails the equality.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The restart intent is started as a fresh MainActivity, whose Mine label now comes out in
        // Chinese.
        MainActivity again = start(MainActivity.class, restart);
        assertTrue(texts(main(again).getView()).contains("我的"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleChanger.getLocale());
    }

    /** A phone set to Chinese (China) starts in that supported locale. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaPhoneStartsInChinaLocale() {
        assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleChanger.getLocale());
    }

    /** A picked image is uploaded, the server serves it, and Mine (behind the settings page) reloads its avatar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickUploadsAndMineReloads() throws Exception {
        login(PHONE);
        MainActivity activity = launch();
        MineFragment mine = tab(activity, 3, MineFragment.class);
        ImageView mineAvatar = mine.getView().findViewById(R.id.iv_avatar);
        // The avatar shown before the upload must first reach this value, distinct from GREEN, so
        // the later wait on GREEN proves a reload.
        await(() -> pixel(mineAvatar) == 0xffbdbdbd);
        settings(activity, mine).getView().findViewById(R.id.rl_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Fills all 64 pixels at column i % 8 and row i / 8, so i = 10 sets (2, 1); any pixel read
        // back is then GREEN.
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The app reads this URI through its content resolver and gets the PNG bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        await(() -> pixel(mineAvatar) == GREEN);
        // The server must serve the very bytes uploaded, so the upload sends the PNG unaltered.
        try (InputStream in = new URL(Configs.DEFAULT_AVATAR + PHONE).openStream()) {
            assertArrayEquals(png.toByteArray(), in.readAllBytes());
        }
    }

    /** Without a token the setting-centre row opens LoginActivity instead. */
    @Test
    public void settingCentreWithoutLoginOpensLogin() {
        MainActivity activity = launch();
        MineFragment mine = tab(activity, 3, MineFragment.class);
        // Opening Mine without a token has already started LoginActivity; taking that intent here
        // lets the check after the row click see the row's own intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settings(activity, mine);
        assertNull(activity.findFragment(SettingCenterFragment.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The use-tips row shows the server's tips text. */
    @Test
    public void useTipsShowsServerText() {
        MainActivity activity = launch();
        tab(activity, 3, MineFragment.class).getView().findViewById(R.id.llyt_use_tips).performClick();
        UseTipsFragment tips = activity.findFragment(UseTipsFragment.class);
        await(() -> texts(tips.getView()).contains("Trading carries risk. Set a risk ratio you can bear before following a signal source."));
    }
}
