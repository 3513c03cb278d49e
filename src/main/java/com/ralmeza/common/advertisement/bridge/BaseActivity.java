/*
 * Base activity that tracks whether any subclass is in the foreground through one static flag. It
 * forwards pause and resume to the analytics agent. It also offers helpers for a translucent
 * status bar and for switching to another activity.
 */
package com.ralmeza.common.advertisement.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

/**
 * 基础
 *
 *
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity {

	//是否在前台
	private static boolean onScreen = false ;


	
	/**
	 * Looks up the platform dimension by name and returns its pixel size, or 0 when the resource
	 * id is not found.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * The flag is static, so it is shared by every subclass. When one activity opens another, the
	 * outgoing onPause runs before the incoming onResume, so the flag ends up true.
	 */
	public static boolean isOnScreen(){
		return onScreen ;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		onScreen = false ;
		//友盟页面 end
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		onScreen = true ;
		//友盟页面 begin
		MobclickAgent.onResume(this);
	}

	/**
	 * From KitKat on, makes the status bar translucent and pads the given view's top by the bar
	 * height so its content is not drawn under it. On older versions nothing changes.
	 */
	public void setImmerseLayout(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Activity activity = this;
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = getStatusBarHeight(activity.getBaseContext());
			view.setPadding(0, statusBarHeight, 0, 0);
		}
	}
	
	/**
	 * Finishes this activity right after starting the new one, so back does not return here.
	 */
	public void startActiAndFinish(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
	}
}
