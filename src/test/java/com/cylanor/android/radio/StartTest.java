/*
 * Checks the first start of the splash activity with its consent dialog and storage permission,
 * and the main screen's tabs and pages. Each test builds its activity fresh. Consent and the
 * permission-asked counter are read and written through App's static accessors on the application,
 * so the later-start tests seed them before the splash is built. Dialogs, permission requests and
 * started activities are read back from Robolectric shadows. The main looper is idled wherever the
 * next step is checked after posted work.
 */
package com.cylanor.android.radio;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cylanor.android.radio.ui.RSplashActivity;
import com.cylanor.android.radio.ui.WebviewActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash with its consent dialog and permission, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written by one test do not
     * reach the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails when nothing was started (next is null) or when the explicit component names another
     * class; an intent without a component would throw NullPointerException here.
     */
    private static void assertOpens(Class<?> expected, Intent next) {
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartAsksConsentAndPermissionThenOpensMain() {
        RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The go button stores consent and a request count of 1, and the splash then asks for
        // external storage.
        dialog.findViewById(R.id.btn_go).performClick();
        assertTrue(App.getYHXY(app));
        assertEquals(1, App.getRrequstPhoneInfo1(app));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // denied or granted, the splash goes on; the ad stand-in has no ad, so main opens
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        // Idling lets any posted step run before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertOpens(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void declinedConsentClosesTheApp() {
        RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
        // Cancel finishes the splash without storing consent and without opening anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(App.getYHXY(app));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void policyLinkOpensItsPage() {
        RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
        // The policy link opens the web page activity with the policy url as an extra, and that
        // page shows its own title.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ysxy).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertOpens(WebviewActivity.class, next);
        assertEquals("http://www.app.example/privacy.jsp", next.getStringExtra("url"));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void laterStartSkipsDialogAndAskedPermission() {
        // Seeding both values makes this a repeat start: consent already given and the permission
        // already asked once.
        App.setYHXY(app, true);
        App.setRrequstPhoneInfo1(app, 1);
        RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Null because no dialog at all was created in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertOpens(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionIsNotAskedFor() {
        App.setYHXY(app, true);
        // With the permission already held, nothing is asked and the counter stays at its default
        // of 0.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(0, App.getRrequstPhoneInfo1(app));
        assertOpens(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainShowsItsFourTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"电台", "音频", "视频", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Each page is visited in turn so every page fragment has been created before the fragment
        // list is read.
        for (int i = 0; i < titles.length; i++) {
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
        }
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertEquals(4, pages.size());
        // Fragment order is relied on: page 0 must have six grid cells, pages 1 and 3 their
        // titles, and page 2 its list.
        GridView categories = pages.get(0).getView().findViewById(R.id.gridview);
        assertEquals(6, categories.getAdapter().getCount());
        assertEquals("本地音频", ((TextView) pages.get(1).getView().findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(pages.get(2).getView().findViewById(R.id.lv_list));
        assertEquals("我的", ((TextView) pages.get(3).getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
