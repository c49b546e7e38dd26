/*
 * Sets up the libraries the app uses when the process starts and holds app-wide state: a static
 * application context, a few static flags, and getters and setters over one private preferences
 * file. onCreate stores the context first, then starts LitePal, xUtils, the ad SDK and the radio
 * SDK, and last builds the video player config from the saved "player_nh" choice. Settings written
 * through the setters go to that file. The static flags and isPlayYesterdaySchedule live only in
 * memory and return to their defaults in each new process.
 */
package com.cylanor.android.radio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.cylanor.android.radio.csj.TTAdManagerHolder;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.PlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.tencent.smtt.sdk.QbSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.litepal.LitePal;
import org.xutils.x;

import java.io.File;

/**
 * The application: starts the database, the image loader, the ad and radio SDKs and the video
 * player config, and keeps the app's settings in one preferences file.
 */
public class App extends Application {
    public static final String RADIO_TYPE = "radio_type";
    public static final String RADIO_TYPE_NAME = "radio_type_name";
    public static final String FRAG_FLAG = "frag_flag";
    public static final String SEARCH_KEY = "search_key";
    public static final String MY_JILU = "my_jilu";
    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_ARG = "msg_arg";
    public static final String MSG_OBJ = "msg_obj";
    public static final String MSG_PALYINDEX = "msg_playindex";

    public static boolean isShowAd = true;
    public static boolean isShowXM = true;
    /** Set once the browser core reports that it has loaded. */
    public static boolean isX5Load = false;

    private static final String SETTINGS = "radio_settings";
    private static Context context;
    /**
     * Kept in memory only, unlike the preference-backed settings, so it is false again after a
     * restart.
     */
    private static boolean isPlayYesterdaySchedule;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else, so getAppContext returns the application context, which
        // lives as long as the process, instead of null.
        context = getApplicationContext();
        LitePal.initialize(this);
        x.Ext.init(this);
        TTAdManagerHolder.init(this);
        CommonRequest.init(this);
        // App reads player_nh only here, so a value saved with setPlayerNh is used from the next
        // process start. With nothing saved, 2 selects MediaPlayer.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setPlayerFactory(playerFactory(settings(this).getInt("player_nh", 2))).build());
    }

    /** 0 IjkPlayer, 1 ExoPlayer, 2 MediaPlayer, in the order of FragMore's list. */
    private static PlayerFactory playerFactory(int nh) {
        // Any value other than 0 or 1 falls through to MediaPlayer, so 2 and an unknown 7 both
        // give AndroidMediaPlayerFactory.
        switch (nh) {
            case 0:
                return IjkPlayerFactory.create();
            case 1:
                return ExoMediaPlayerFactory.create();
            default:
                return AndroidMediaPlayerFactory.create();
        }
    }

    private static SharedPreferences settings(Context ctx) {
        // MODE_PRIVATE keeps the file readable only by this app. Every getter and setter below
        // goes through this one file.
        return ctx.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return getAppContext();
    }

    /** The folder on external storage that downloads go to; made when missing. */
    public static String getDownloadDir() {
        // Built under the external storage root on every call. mkdirs also makes any missing
        // parent folders.
        File dir = new File(Environment.getExternalStorageDirectory(), "RadioDownload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static boolean isIsPlayYesterdaySchedule() {
        return isPlayYesterdaySchedule;
    }

    public static void setIsPlayYesterdaySchedule(boolean playYesterday) {
        isPlayYesterdaySchedule = playYesterday;
    }

    /** Whether the user has accepted the privacy terms. */
    public static boolean getYHXY(Context ctx) {
        return settings(ctx).getBoolean("yhxy", false);
    }

    public static void setYHXY(Context ctx, boolean agreed) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a following getYHXY already sees the new value.
        settings(ctx).edit().putBoolean("yhxy", agreed).apply();
    }

    public static void initQbSdk(Context ctx) {
        // isX5Load stays false until the browser core's view init reports back, and then takes
        // whatever flag the callback passes.
        QbSdk.initX5Environment(ctx, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                isX5Load = isX5;
            }
        });
    }

    /** How many times the storage permission has been asked for. */
    public static int getRrequstPhoneInfo1(Context ctx) {
        return settings(ctx).getInt("request_phone_info1", 0);
    }

    public static void setRrequstPhoneInfo1(Context ctx, int count) {
        settings(ctx).edit().putInt("request_phone_info1", count).apply();
    }

    public static void setShowJllFrg(Context ctx, boolean show) {
        settings(ctx).edit().putBoolean("show_jll_frg", show).apply();
    }

    /** Whether the browser sniffs video links. */
    public static boolean getXTweb(Context ctx) {
        return settings(ctx).getBoolean("xt_web", false);
    }

    public static void setXTWeb(Context ctx, boolean open) {
        settings(ctx).edit().putBoolean("xt_web", open).apply();
    }

    /** A comma list of sites where sniffing is off. */
    public static String getPBWeb(Context ctx) {
        return settings(ctx).getString("pb_web", "");
    }

    public static void setPlayerNh(Context ctx, int nh) {
        settings(ctx).edit().putInt("player_nh", nh).apply();
    }
}
