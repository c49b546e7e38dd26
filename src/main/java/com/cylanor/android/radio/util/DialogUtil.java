/*
 * Builds and shows a right-edge, full-height dialog of player controls for a VideoView: scale
 * modes, five playback speeds and a mirror toggle. The layout and the dialog are created on the
 * first showRightDialog call and reused after that. setEvents binds every button to one shared
 * listener, which routes clicks through onButtonClick. Each click sends the setting to the player
 * and then refreshes the buttons' selected states, so the highlighted button follows the chosen
 * option. setLaShen and setSpeed use button fields that exist only after the first
 * showRightDialog.
 */
package com.cylanor.android.radio.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dueeeke.videoplayer.player.VideoView;
import com.cylanor.android.radio.R;

/**
 * 全屏播放界面的，部分设置的弹框
 */
public class DialogUtil {
    /**
     * Inflated dialog layout; it stays null until the first showRightDialog, and the dialog uses
     * that null check to decide whether it must still be built.
     */
    private View inflate;
    private Dialog dialog;

    VideoView mVideoView;
    /**
     * Counts presses of the mirror button; an even count means the next press turns mirroring on,
     * an odd count means it turns it off.
     */
    private int mirrorCount = 0;

    Button scale_default, scale_169, scale_43, scale_original, scale_match_parent, scale_center_crop,
            speed_0_5, speed_0_75, speed_1_0, speed_1_5, speed_2_0,
            mirror_rotate;

    /**
     * One listener instance shared by all buttons; it tells them apart by view id in
     * onButtonClick.
     */
    MyButtonClick myButtonClick;

    public DialogUtil(VideoView videoView) {
        mVideoView = videoView;
        myButtonClick = new MyButtonClick();
    }

    public void showRightDialog(Context context) {
        // The dialog is built only once, so it keeps the Context passed on the first call, and
        // later calls just show it again.
        if (inflate == null) {
            // 加载弹框布局
            inflate = LayoutInflater.from(context).inflate(R.layout.dialog_right, null);
            // 设置按钮的点击事件
            setEvents();

            // dialog
            dialog = new Dialog(context, R.style.DialogRight);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(inflate);

            // 弹框的位置、大小
            Window dialogWindow = dialog.getWindow();
            // Pins the window to the right edge, as wide as its content and as tall as its parent.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.RIGHT;// 显示的位置
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * Does nothing if the dialog was never built.
     */
    public void close() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        if (null != dialog) {
            return dialog.isShowing();
        }
        return false;
    }


    /**
     * Must run after inflate is set, because it looks up every button in that layout and then
     * highlights the player's current speed.
     */
    private void setEvents() {
        inflate.findViewById(R.id.iv_colse).setOnClickListener(myButtonClick);
        scale_default = inflate.findViewById(R.id.scale_default);
        scale_169 = inflate.findViewById(R.id.scale_169);
        scale_43 = inflate.findViewById(R.id.scale_43);
        scale_original = inflate.findViewById(R.id.scale_original);
        scale_match_parent = inflate.findViewById(R.id.scale_match_parent);
        scale_center_crop = inflate.findViewById(R.id.scale_center_crop);
        speed_0_5 = inflate.findViewById(R.id.speed_0_5);
        speed_0_75 = inflate.findViewById(R.id.speed_0_75);
        speed_1_0 = inflate.findViewById(R.id.speed_1_0);
        speed_1_5 = inflate.findViewById(R.id.speed_1_5);
        speed_2_0 = inflate.findViewById(R.id.speed_2_0);
        mirror_rotate = inflate.findViewById(R.id.mirror_rotate);

        scale_default.setOnClickListener(myButtonClick);
        scale_169.setOnClickListener(myButtonClick);
        scale_43.setOnClickListener(myButtonClick);
        scale_original.setOnClickListener(myButtonClick);
        scale_match_parent.setOnClickListener(myButtonClick);
        scale_center_crop.setOnClickListener(myButtonClick);
        speed_0_5.setOnClickListener(myButtonClick);
        speed_0_75.setOnClickListener(myButtonClick);
        speed_1_0.setOnClickListener(myButtonClick);
        speed_1_5.setOnClickListener(myButtonClick);
        speed_2_0.setOnClickListener(myButtonClick);
        mirror_rotate.setOnClickListener(myButtonClick);

        // 默认拉伸状态
        setSpeed();
        // Highlights the default scale button whatever scale type the player is using at that
        // moment.
        setLaShen(0);
    }


    private class MyButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }
    }

    /**
     * Ids not listed below fall through to default and change nothing.
     */
    public void onButtonClick(View view) {
        int type = -1;
        switch (view.getId()) {

            // 拉伸方式：播放器的缩放类型与 setLaShen 的按钮序号并不完全一致
            case R.id.scale_default:
                type = 0;
                mVideoView.setScreenScaleType(type);
                setLaShen(type);
                break;
            case R.id.scale_169:
                type = 1;
                mVideoView.setScreenScaleType(type);
                setLaShen(type);
                break;
            case R.id.scale_43:
                type = 2;
                mVideoView.setScreenScaleType(type);
                setLaShen(type);
                break;
            // For example, tapping the original-size button sends player type 4 but highlights
            // button index 3, and the fill button does the reverse.
            case R.id.scale_original:
                mVideoView.setScreenScaleType(4);
                setLaShen(3);
                break;
            case R.id.scale_match_parent:
                mVideoView.setScreenScaleType(3);
                setLaShen(4);
                break;
            case R.id.scale_center_crop:
                type = 5;
                mVideoView.setScreenScaleType(type);
                setLaShen(type);
                break;

            // 播放速度设置
            case R.id.speed_0_5:
                // The speed cases don't pass a button index; setSpeed reads the speed back from
                // the player to pick the button to highlight.
                mVideoView.setSpeed(0.5f);
                setSpeed();
                break;
            case R.id.speed_0_75:
                mVideoView.setSpeed(0.75f);
                setSpeed();
                break;
            case R.id.speed_1_0:
                mVideoView.setSpeed(1.0f);
                setSpeed();
                break;
            case R.id.speed_1_5:
                mVideoView.setSpeed(1.5f);
                setSpeed();
                break;
            case R.id.speed_2_0:
                mVideoView.setSpeed(2.0f);
                setSpeed();
                break;
            case R.id.mirror_rotate:
                // Trace: at count 0 mirroring turns on, the count becomes 1 and the button is
                // selected; the next press turns it off, the count becomes 2 and the button is
                // deselected.
                mVideoView.setMirrorRotation(mirrorCount % 2 == 0);
                ++mirrorCount;
                if (mirrorCount % 2 == 0) {
                    mirror_rotate.setSelected(false);
                } else {
                    mirror_rotate.setSelected(true);
                }
                break;
            case R.id.iv_colse:
                close();
                break;
            default:
        }

    }

    /**
     * 选中拉伸按钮：0 默认，1 16:9，2 4:3，3 原始大小，4 填充，5 居中裁剪
     */
    public void setLaShen(int type) {

        // 重置
        scale_default.setSelected(false);
        scale_169.setSelected(false);
        scale_43.setSelected(false);
        scale_original.setSelected(false);
        scale_match_parent.setSelected(false);
        scale_center_crop.setSelected(false);
        // Any type outside 0 to 5 leaves all six buttons deselected after the reset above.
        switch (type) {
            case 0:
                scale_default.setSelected(true);
                break;
            case 1:
                scale_169.setSelected(true);
                break;
            case 2:
                scale_43.setSelected(true);
                break;
            case 3:
                scale_original.setSelected(true);
                break;
            case 4:
                scale_match_parent.setSelected(true);
                break;
            case 5:
                scale_center_crop.setSelected(true);
                break;
            default:
        }
    }

    /**
     * Clears all speed highlights, then selects the button whose value equals the player's speed;
     * a speed not among the five leaves none selected.
     */
    public void setSpeed() {
        // 重置
        speed_0_5.setSelected(false);
        speed_0_75.setSelected(false);
        speed_1_0.setSelected(false);
        speed_1_5.setSelected(false);
        speed_2_0.setSelected(false);

        // The comparison is exact; the five listed values are all exactly representable as floats,
        // so a speed the player returns unchanged from setSpeed matches its button.
        float speed = mVideoView.getSpeed();
        if (speed == 0.5f) {
            speed_0_5.setSelected(true);
        } else if (speed == 0.75f) {
            speed_0_75.setSelected(true);
        } else if (speed == 1.0f) {
            speed_1_0.setSelected(true);
        } else if (speed == 1.5f) {
            speed_1_5.setSelected(true);
        } else if (speed == 2.0f) {
            speed_2_0.setSelected(true);
        }
    }


}
