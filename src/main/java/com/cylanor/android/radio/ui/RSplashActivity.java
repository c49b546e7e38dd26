/*
 * Runs the launch screen, which shows either a splash ad or a static image and then opens
 * MainActivity. onCreate first checks App.getYHXY and, if it is false, shows a YingsizcDialog.
 * After that, on API 23+ the flow passes through checkAndRequestPermission and
 * onRequestPermissionsResult. Each route that continues starts a GetSoftVersion thread, then calls
 * either fetchSplashAD or jump after 2 seconds. fetchSplashAD reads options in getExtraInfo, and
 * loadSplashAd sizes and requests the ad with a 3000 ms timeout; errors, timeouts, skips and
 * time-over go through a goToMainActivity method. The SplashCardManager and SplashClickEyeManager
 * singletons can make that method return without leaving the screen.
 */
package com.cylanor.android.radio.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cylanor.android.radio.App;
import com.cylanor.android.radio.Constants;
import com.cylanor.android.radio.MainActivity;
import com.cylanor.android.radio.R;
import com.cylanor.android.radio.csj.TTAdManagerHolder;
import com.cylanor.android.radio.csj.util.SplashCardManager;
import com.cylanor.android.radio.csj.util.SplashClickEyeManager;
import com.cylanor.android.radio.csj.util.UIUtils;
import com.cylanor.android.radio.csj.view.CountdownView;
import com.cylanor.android.radio.util.NetUtils;
import com.cylanor.android.radio.view.YingsizcDialog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RSplashActivity extends Activity {
	/**
	 * Bottom bar under the ad area; it is made visible with the static image, and in half-size
	 * mode its measured height is taken off the requested ad size.
	 */
	private LinearLayout bottomRl;
	private static final String TAG = "RSplashActivity";

	/**
	 * 开屏广告加载超时时间
	 */
	private static final int AD_TIME_OUT = 3000;
	/**
	 * Ad slot id, set from Constants.mSpCodeId in getExtraInfo rather than from the intent.
	 */
	private String mCodeId;
	private boolean mIsExpress = false; //是否请求模板广告
	private FrameLayout mSplashContainer;
	/**
	 * Set in onStop and read in onResume, so returning to this screen after it was fully covered
	 * leaves for the main page.
	 */
	private boolean mForceGoMain;
	private boolean mIsHalfSize = false; //是否请求半屏开屏
	private boolean mIsSplashClickEye = false; //是否请求开屏点睛
	private SplashClickEyeManager mSplashClickEyeManager;
	private SplashClickEyeListener mSplashClickEyeListener;

	private TTAdNative mTTAdNative;
	/**
	 * Non-null only once onSplashAdLoad has received an ad, which is what lets onResume navigate.
	 */
	private TTSplashAd mSplashAd;
	/**
	 * Matched in onRequestPermissionsResult to recognise the answer to this screen's own request.
	 */
	private final int mRequestCode = 1024;
	List<String> mPermissionList = new ArrayList<>();
	/**
	 * jumpWhenCanClick navigates only when this is already true; a first call merely sets it.
	 */
	public boolean canJumpImmediately = false;
	/**
	 * versionInfo and isOpenCp are written by GetSoftVersion on its background thread.
	 */
	private String[] versionInfo;
	private String isOpenCp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		mSplashContainer = findViewById(R.id.adsRl);
		bottomRl = findViewById(R.id.bottomRl);

		// Nothing else in onCreate proceeds until the dialog's go button is pressed; cancel closes
		// the screen.
		if (!App.getYHXY(RSplashActivity.this)) {
			final YingsizcDialog dialog = new YingsizcDialog(RSplashActivity.this);
			dialog.show();
			dialog.setDialogClickListener(new YingsizcDialog.OnDialogClickListener() {
				@Override
				public void onCancelBtnClick() {
					finish();
				}

				@Override
				public void onGoBtnClick() {
					//获取软件版本号
					new GetSoftVersion().start();
					// Stored so later launches take the else branch and skip the dialog;
					// App.initQbSdk is called here only after the button is pressed.
					App.setYHXY(RSplashActivity.this, true);
					App.initQbSdk(getApplicationContext());
					// Runtime permissions exist from API 23, so only those devices go through the
					// permission check before the ad.
					if (Build.VERSION.SDK_INT >= 23) {
						checkAndRequestPermission();
					} else {
						if (App.isShowAd) {
							fetchSplashAD();
						} else {
							// With ads off, the static image and bottom bar show for 2000 ms
							// before jump opens the main page.
							mSplashContainer.setBackgroundResource(R.mipmap.timg);
							bottomRl.setVisibility(View.VISIBLE);
							mSplashContainer.postDelayed(new Runnable() {
								@Override
								public void run() {
									jump();
								}
							}, 2 * 1000);
						}
					}
				}
			});
		} else {
			if (Build.VERSION.SDK_INT >= 23) {
				checkAndRequestPermission();
			} else {
				//获取软件版本号
				new GetSoftVersion().start();
				if (App.isShowAd) {
					fetchSplashAD();
				} else {
					mSplashContainer.setBackgroundResource(R.mipmap.timg);
					bottomRl.setVisibility(View.VISIBLE);
					mSplashContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							jump();
						}
					}, 2 * 1000);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Back from an ad's landing page (the splash stopped while its ad was up): the main page
		// opens.
		if (mForceGoMain && mSplashAd != null) {
			goToMainActivity();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any stop, such as an ad landing page covering the splash, marks that the next resume
		// should leave.
		mForceGoMain = true;
	}

	/**
	 * 动态权限申请
	 */
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<>();
		// The stored counter limits the storage request to one ask ever: it is set to 1 as soon as
		// the permission is queued, so a later launch with the permission still missing skips the
		// request and goes straight on.
		if (App.getRrequstPhoneInfo1(RSplashActivity.this) < 1) {
			if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				App.setRrequstPhoneInfo1(RSplashActivity.this, 1);
			}
		}

		// 无需申请权限时直接继续
		if (lackedPermission.size() == 0) {
			// Same continuation as the no-ads and pre-23 paths: version check, then ad or 2-second
			// image.
			new GetSoftVersion().start();

			if (App.isShowAd) {
				fetchSplashAD();
			} else {
				mSplashContainer.setBackgroundResource(R.mipmap.timg);
				bottomRl.setVisibility(View.VISIBLE);
				mSplashContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						jump();
					}
				}, 2 * 1000);
			}
		} else {
			// 请求权限方法
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// The answer arrives in onRequestPermissionsResult with mRequestCode.
			requestPermissions(requestPermissions, mRequestCode);
		}
	}

	/**
	 * 系统请求权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The grant results are not inspected, so the splash continues whether the permission was
		// granted or refused. Any other request code shows a toast, opens this app's system
		// settings page and closes the splash.
		if (requestCode == mRequestCode) {

			new GetSoftVersion().start();

			if (App.isShowAd) {
				fetchSplashAD();
			} else {
				mSplashContainer.setBackgroundResource(R.mipmap.timg);
				bottomRl.setVisibility(View.VISIBLE);
				mSplashContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						jump();
					}
				}, 2 * 1000);
			}
		} else {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 第二次调用时才跳转到主页面
	 */
	private void jumpWhenCanClick() {
		Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
		if (canJumpImmediately) {
			startActivity(new Intent(RSplashActivity.this, MainActivity.class));
			this.finish();
		} else {
			canJumpImmediately = true;
		}
	}

	/**
	 * 跳转到主页面
	 */
	private void jump() {
		// Unlike goToMainActivity, this navigates unconditionally, with no card or click-eye
		// checks.
		startActivity(new Intent(RSplashActivity.this, MainActivity.class));
		this.finish();
	}

	/**
	 * 拉取开屏广告
	 */
	private void fetchSplashAD() {
		//获取TTAdNative对象
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		// Must run before loadSplashAd, which reads mCodeId and mIsHalfSize.
		getExtraInfo();
		loadSplashAd();
	}


	/**
	 * 获取开屏参数,是否请求模板,是否请求半屏开屏,是否请求开屏点睛
	 */
	private void getExtraInfo() {
		Intent intent = getIntent();
		// Without an intent, mCodeId stays null and every mode flag keeps its field default.
		if (intent == null) {
			return;
		}
		mCodeId = Constants.mSpCodeId;
		mIsExpress = intent.getBooleanExtra("is_express", false);
		// Defaults to true, so the ad is requested half-size, leaving room for bottomRl, unless
		// the caller passes false.
		mIsHalfSize = intent.getBooleanExtra("is_half_size", true);
		mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
	}

	/**
	 * Divides by the screen density and rounds half up; for example, 150 px at density 2.75 gives
	 * 54.55 + 0.5, which truncates to 55 dp.
	 */
	public static int pxToDp(Context ctx, float px) {
		float desity = ctx.getResources().getDisplayMetrics().density;
		return (int) (px / desity + 0.5f);
	}

	/**
	 * 加载开屏广告
	 */
	private void loadSplashAd() {
		// Resets the shared flag before each load; the SDK later reports the real value through
		// SplashClickEyeListener.isSupportSplashClickEye.
		SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
		//请求广告，adSlot, 请求中的参数，adListener
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

		// Template sizes are given in dp (expressWidth, expressHeight), while image sizes are
		// given in px (tempWidth, tempHeight).
		float expressWidth = UIUtils.getScreenWidthDp(RSplashActivity.this);
		int tempWidth = UIUtils.getScreenWidthInPx(RSplashActivity.this);
		int tempHeight = UIUtils.getScreenHeight(this);
		float expressHeight = UIUtils.px2dip(RSplashActivity.this, tempHeight);

		if (mIsHalfSize) { //代表是半屏开屏
			// Measuring with UNSPECIFIED specs gives the bar's natural height even before layout
			// has run.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			bottomRl.measure(widthMeasureSpec,heightMeasureSpec);
			int bottomHeight = bottomRl.getMeasuredHeight();
			// For example, a 2400 px screen at density 3 is 800 dp; a 180 px bar (60 dp) leaves
			// 740 dp for the template and 2220 px for the image.
			expressHeight = expressHeight - pxToDp(RSplashActivity.this, bottomHeight);
			tempHeight = tempHeight - bottomHeight;
		}


		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(mCodeId) //广告位id
				.setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size,单位dp
				.setImageAcceptedSize(tempWidth, tempHeight)
				.build();

		//创建广告监听
		TTSplashAd.AdInteractionListener adInteractionListener = new SplashAdInteractionListener(RSplashActivity.this, mIsSplashClickEye, mSplashContainer);

		//加载广告
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

			@Override
			public void onError(int code, String message) {
				Log.d(TAG, String.valueOf(message));
				// Like every failure path, this may not leave if a card or click-eye animation is
				// pending in goToMainActivity.
				goToMainActivity();
			}

			@Override
			public void onTimeout() {
				// Reached when no ad arrives within AD_TIME_OUT milliseconds.
				goToMainActivity();
			}

			@Override
			public void onSplashAdLoad(final TTSplashAd ad) {
				Log.d(TAG, "开屏广告请求成功");
				if (ad == null) {
					return;
				}
				// From here on, onResume will move to the main page after this screen has been
				// stopped.
				mSplashAd = ad;

				//获取SplashView
				View view = ad.getSplashView();
				// The card's onClose opens MainActivity directly, bypassing the checks in
				// goToMainActivity.
				SplashCardManager.getInstance().init(RSplashActivity.this, mSplashAd, new SplashCardManager.Callback() {
					@Override
					public void onClose() {
						Intent intent = new Intent(RSplashActivity.this, MainActivity.class);
						startActivity(intent);
						if (mSplashContainer != null) {
							mSplashContainer.removeAllViews();
						}
						finish();
					}

					@Override
					public void onStart() {
					}
				});
				//初始化开屏点睛相关数据
				initSplashClickEyeData(mSplashAd, view);
				// In half-size mode the view is added without clearing the container or changing
				// its visibility; full-size mode clears the container and makes it visible first.
				if (mIsHalfSize) {//半屏开屏
					if (view != null && !isFinishing()) {
						mSplashContainer.addView(view);
					} else {
						goToMainActivity();
					}
				} else {
					if (view != null && mSplashContainer != null && !isFinishing()) {
						mSplashContainer.setVisibility(View.VISIBLE);

						//把SplashView添加到ViewGroup中
						mSplashContainer.removeAllViews();
						mSplashContainer.addView(view);
					} else {
						goToMainActivity();
					}
				}

				// This listener handles skip and time-over, both of which lead to its own
				// goToMainActivity.
				ad.setSplashInteractionListener(adInteractionListener);
				// 4: 下载类广告
				if (ad.getInteractionType() == 4) {
					ad.setDownloadListener(new TTAppDownloadListener() {
						boolean hasShow = false;

						@Override
						public void onIdle() {

						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
							if (!hasShow) {
								hasShow = true;
							}
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {

						}

						@Override
						public void onInstalled(String fileName, String appName) {

						}
					});
				}
			}
		}, AD_TIME_OUT);
	}

	/**
	 * 使用自己注册的倒计时按钮，关闭穿山甲默认的倒计时
	 */
	private void useCustomCountdownButton(boolean isSupportSplashClickEye, final TTSplashAd ad) {
		// Only when click-eye is supported: the SDK countdown is turned off and replaced by a
		// CountdownView in the top-right corner.
		if (!isSupportSplashClickEye) {
			return;
		}
		ad.setNotAllowSdkCountdown();

		CountdownView countdownView = new CountdownView(this);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.TOP | Gravity.END;
		// Layout margins are in pixels, so this 20 px gap looks smaller on denser screens.
		flp.topMargin = 20;
		flp.rightMargin = 20;
		countdownView.setLayoutParams(flp);
		countdownView.startCountDown();
		countdownView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// startClickEye runs before navigation; when click-eye was requested and is
				// supported, goToMainActivity then returns and the click-eye listener finishes the
				// screen.
				ad.startClickEye();
				goToMainActivity();
			}
		});
		countdownView.setCountdownListener(new CountdownView.CountdownListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
				ad.startClickEye();
				goToMainActivity();
			}

			@Override
			public void onPause() {
			}
		});
		if (mSplashContainer != null) {
			mSplashContainer.addView(countdownView);
		}
	}

	/**
	 * 跳转到主页面
	 */
	private void goToMainActivity() {
		//如果插屏出现时 不进入主界面
		if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
			return;
		}

		// If click-eye was requested and is supported, navigation is left to the animation; if it
		// was requested but is unsupported, the stored click-eye data is cleared first. If it was
		// not requested, the data is left untouched.
		boolean supportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
		if (mIsSplashClickEye) {
			if (supportSplashClickEye) {
				return;
			} else {
				SplashClickEyeManager.getInstance().clearSplashStaticData();
			}
		}

		Intent intent = new Intent(RSplashActivity.this, MainActivity.class);
		startActivity(intent);
		if (mSplashContainer != null) {
			mSplashContainer.removeAllViews();
		}
		finish();
	}

	/**
	 * 初始化开屏点睛相关数据
	 */
	private void initSplashClickEyeData(TTSplashAd ad, View view) {
		// Without both an ad and its view there is nothing to animate, so no listener is attached.
		if (ad == null || view == null) {
			return;
		}
		//设置开屏点睛监听
		mSplashClickEyeListener = new SplashClickEyeListener(RSplashActivity.this, ad, mSplashContainer, mIsSplashClickEye);
		ad.setSplashClickEyeListener(mSplashClickEyeListener);
		mSplashClickEyeManager = SplashClickEyeManager.getInstance();
		// The manager keeps the ad, its view and the window decor view for the later click-eye
		// animation.
		mSplashClickEyeManager.setSplashInfo(ad, view, getWindow().getDecorView());
	}

	/**
	 * 开屏点睛监听，处理点睛动画的开始与结束
	 */
	public static class SplashClickEyeListener implements ISplashClickEyeListener {
		/**
		 * Held softly so this listener, which the ad keeps, does not keep the activity alive on
		 * its own.
		 */
		private SoftReference<Activity> mActivity;
		private TTSplashAd mSplashAd;
		private View mSplashContainer;
		/**
		 * Copy of whether click-eye was requested, taken when the listener was created.
		 */
		private boolean mIsFromSplashClickEye = false;

		public SplashClickEyeListener(Activity activity, TTSplashAd splashAd, View splashContainer, boolean isSupportSplashClickEye) {
			mActivity = new SoftReference<>(activity);
			mSplashAd = splashAd;
			mSplashContainer = splashContainer;
			mIsFromSplashClickEye = isSupportSplashClickEye;
		}

		/**
		 * 是否支持开屏点睛的回调
		 */
		@Override
		public boolean isSupportSplashClickEye(boolean isSupportSplashClickEye) {
			// Records the SDK's answer in the shared manager, read later by the goToMainActivity
			// methods; the method itself always returns false.
			SplashClickEyeManager.getInstance().setSupportSplashClickEye(isSupportSplashClickEye);
			return false;
		}

		/**
		 * 开屏点睛动画开始的回调
		 */
		@Override
		public void onSplashClickEyeAnimationStart() {
			if (mIsFromSplashClickEye) {
				startSplashAnimationStart();
			}
		}

		/**
		 * 开屏点睛动画结束的回调
		 */
		@Override
		public void onSplashClickEyeAnimationFinish() {
			SplashClickEyeManager mSplashClickEyeManager = SplashClickEyeManager.getInstance();
			boolean isSupportSplashClickEye = mSplashClickEyeManager.isSupportSplashClickEye();
			// Finishes the splash only when click-eye was both requested and supported, but clears
			// the stored click-eye data in every case.
			if (mIsFromSplashClickEye && isSupportSplashClickEye) {
				finishActivity();
			}
			mSplashClickEyeManager.clearSplashStaticData();
		}

		private void finishActivity() {
			if (mActivity.get() == null) {
				return;
			}
			mActivity.get().finish();
		}

		private void startSplashAnimationStart() {
			if (mActivity.get() == null || mSplashAd == null || mSplashContainer == null) {
				return;
			}

			SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();

			// Although the variable is named decorView, it holds the content view, which is passed
			// as both target arguments of the animation.
			ViewGroup decorView = (ViewGroup) mActivity.get().findViewById(android.R.id.content);
			splashClickEyeManager.startSplashClickEyeAnimation(mSplashContainer, decorView, decorView, new SplashClickEyeManager.AnimationCallBack() {
				@Override
				public void animationStart(int animationTime) {

				}

				@Override
				public void animationEnd() {
					if (mSplashAd != null) {
						// Tells the ad that its click-eye animation has completed once the
						// manager's animation ends.
						mSplashAd.splashClickEyeAnimationFinish();
					}
				}
			});
		}
	}

	/**
	 * 设置广告的各个生命周期的监听
	 */
	public static class SplashAdInteractionListener implements TTSplashAd.AdInteractionListener {
		/**
		 * Weak so the listener does nothing once the activity has been collected.
		 */
		public WeakReference<Activity> mContextRef;
		private ViewGroup mSplashContainer;
		private boolean mIsSplashClickEye = false;

		public SplashAdInteractionListener(Activity activity, boolean isSplashClickEye, ViewGroup container) {
			mContextRef = new WeakReference<>(activity);
			mIsSplashClickEye = isSplashClickEye;
			mSplashContainer = container;
		}

		@Override
		public void onAdClicked(View view, int type) {
			Log.d(TAG, "onAdClicked");
		}

		@Override
		public void onAdShow(View view, int type) {
			Log.d(TAG, "onAdShow");
		}

		@Override
		public void onAdSkip() {
			Log.d(TAG, "onAdSkip");
			// Skip and time-over both end the splash the same way.
			goToMainActivity(mIsSplashClickEye, mSplashContainer);
		}

		@Override
		public void onAdTimeOver() {
			Log.d(TAG, "onAdTimeOver");
			goToMainActivity(mIsSplashClickEye, mSplashContainer);
		}

		private void showToast(Context context, String str) {
			if (context != null && TextUtils.isEmpty(str)) {

			}
		}

		/**
		 * 跳转到主页面
		 */
		private void goToMainActivity(boolean isSplashClickEye, ViewGroup container) {
			if (mContextRef.get() == null) {
				return;
			}
			//如果插屏出现时 不进入主界面
			if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
				return;
			}

			boolean supportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
			// Unlike the activity's own method, this clears the stored click-eye data whenever
			// click-eye was not both requested and supported, including when it was never
			// requested.
			if (isSplashClickEye && supportSplashClickEye) {
				return;
			} else {
				SplashClickEyeManager.getInstance().clearSplashStaticData();
			}

			Intent intent = new Intent(mContextRef.get(), MainActivity.class);
			mContextRef.get().startActivity(intent);
			if (container != null) {
				container.removeAllViews();
			}
			mContextRef.get().finish();
		}
	}

	private void showToast(String msg) {
	}

	/**
	 *
	 * 获取软件最新版本号
	 */
	private class GetSoftVersion extends Thread {

		@Override
		public void run() {
			// Runs on its own thread; the fetch happens off the main thread.
			Bundle bundle = NetUtils.getSoftVersion(
					"https://version.example/videoxml/wnbfq.txt");

			/***********解析数据*************/
			if (bundle != null) {
				String result = bundle.getString("Result");

				// A Result of "0" stops here; otherwise versionInfo entry 3 decides the JllFrg
				// setting.
				if (result.equals("0")) {
					return;
				} else {
					versionInfo = bundle.getStringArray("versionInfo");
					// Arrays of three or fewer entries leave the JllFrg setting unchanged; entry 3
					// equal to "1" sets it to true, and any other value sets it to false.
					if(versionInfo.length>3){
						isOpenCp = versionInfo[3];
						if(isOpenCp.equals("1")){
							App.setShowJllFrg(App.getAppContext(),true);
						}else {
							App.setShowJllFrg(App.getAppContext(),false);
						}
					}
				}
			}
		}
	}
}
