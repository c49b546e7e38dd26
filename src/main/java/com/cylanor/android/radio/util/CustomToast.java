/*
 * Shows a short, centred toast built from a custom layout and keeps at most one of them alive.
 * Each call cancels the previous toast before it inflates a new view and sets its text.
 */
package com.cylanor.android.radio.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylanor.android.radio.R;

/**
 * 重写了自定义toast，单例
 */
public enum CustomToast {
	INSTANCE;

	/**
	 * Holds the toast currently shown, or null once cancelToast has run, so the single enum
	 * instance can cancel it on the next call.
	 */
	private Toast mToast;
	private TextView mTvToast;

	/**
	 * 使用自己的自定义布局的Toast
	 *
	 * @param msg 显示的字符串
	 */
	public void showToast(Context context, String msg) {
		// Cancelling first makes a quick series of calls replace the visible toast instead of
		// queueing behind it.
		cancelToast();
		mToast = new Toast(context);
		// 在当前容器的中央显示
		mToast.setGravity(Gravity.CENTER, 0, 0);
		// 显示的时间：短显示
		mToast.setDuration(Toast.LENGTH_SHORT);
		/** 获取自定义的view **/
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_common, null);
		/** 获取自定义view的textview **/
		mTvToast = (TextView) view.findViewById(R.id.tvCustomToast);
		mToast.setView(view);
		mTvToast.setText(msg);
		mToast.show();
	}

	/**
	 * 使用自己的自定义布局的Toast
	 *
	 * @param msg 字符串资源id
	 */
	public void showToast(Context ctx, int msg) {
		showToast(ctx, ctx.getString(msg));
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
			mTvToast = null;
		}
	}

}
