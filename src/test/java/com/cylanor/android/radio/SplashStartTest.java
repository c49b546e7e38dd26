package com.cylanor.android.radio;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.cylanor.android.radio.ui.RSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    @Test
    public void consentLeadsToMainActivity() {
        ActivityController<RSplashActivity> c = Robolectric.buildActivity(RSplashActivity.class).setup();
        RSplashActivity splash = c.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_go).performClick();
        ShadowLooper.idleMainLooper();
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
    }
}
