/*
 * Hosts the two-tab main screen. onCreate binds the two radio buttons, shows tab 0, then registers
 * crash reporting and an update check. A tab click goes through selectTab to setTabSelection,
 * which in one fragment transaction hides every fragment created so far and then adds or shows the
 * chosen one in the content container. fragments is filled lazily and indexed in step with classes
 * and check, so the three arrays must keep the same order. The centre button opens another
 * activity, and back must be pressed twice within two seconds to close all activities.
 */
package com.velnofen.xinmai.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.app.AppManager;
import com.velnofen.xinmai.fragment.MaiQuanFragment;
import com.velnofen.xinmai.fragment.MainFragment;
import com.velnofen.xinmai.util.AppToast;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class FragmentMainActivity extends BaseFragmentActivity {
	/**
	 * 我的直播
	 */
	private RadioButton id_tab_live;
	/**
	 * 我的麦圈
	 */
	private RadioButton id_tab_maiquan;
	private FragmentManager fragmentManager;
	/**
	 * Tab buttons in the same order as classes, so index i in each array refers to the same tab.
	 */
	private RadioButton[] check;
	private Class<?>[] classes = {MainFragment.class, MaiQuanFragment.class};
	/**
	 * One slot per entry of classes; a slot stays null until that tab is first shown, and the same
	 * instance is reused after that.
	 */
	private Fragment[] fragments = new Fragment[classes.length];
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		find();
		fragmentManager = getFragmentManager();
		addOnClickListener(R.id.id_tab_live,R.id.id_tab_maiquan,R.id.photo);
		// Must come after find() and the fragmentManager assignment, since setTabSelection reads
		// both.
		setTabSelection(0);
		update();
	}
	private void find() {
		id_tab_live = (RadioButton) findViewById(R.id.id_tab_live);
		id_tab_maiquan = (RadioButton) findViewById(R.id.id_tab_maiquan);
		check = new RadioButton[]{id_tab_live,id_tab_maiquan};
	}
	
	/**
	 * Switches to the tab whose button is btn and unchecks every other button; a button not in
	 * check just unchecks all of them.
	 */
	private void selectTab(RadioButton btn) {
		for (int i = 0; i < check.length; i++) {
			if(btn == check[i]){
				setTabSelection(i);
			}else{
				check[i].setChecked(false);
			}
		}
	}
	private void clearBtn(){
		for (int i = 0; i < check.length; i++) {
			check[i].setChecked(false);
		}
	}
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启一个Fragment事务
		hideFragments(transaction);
		// Only the matching index does any work; hideFragments has already hidden the others, so
		// after commit only the chosen fragment is left visible.
		for (int i = 0; i < classes.length; i++) {
			if (index == i) {
				Fragment fragment = fragments[i];
				if (fragment == null) {
					try {
						// Reflection needs a public no-argument constructor on each class listed
						// in classes.
						fragment = (Fragment) classes[i].newInstance();
					} catch (Exception e) {
					}
					fragments[i] = fragment;
					transaction.add(R.id.id_content, fragment);
				} else {
					transaction.show(fragment);
				}
			}
		}
		transaction.commit();
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.id_tab_live://我的直播
			selectTab(id_tab_live);
			break;
		case R.id.photo://中间按钮
			if (!isFastClick()) {
				intent.setClass(mContext, ZhongActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.id_tab_maiquan://我的麦圈
			selectTab(id_tab_maiquan);
			break;
		
		}
		// Runs after the switch so that the base class's own click handling also sees the view.
		super.onClick(v);
	}
	private void dig() {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		dialog.setContentView(R.layout.photo_mian);
		dialog.show();
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Static, so it starts at 0 and the first back press always shows the toast; the value is
	 * shared by every instance of this activity.
	 */
	private static long firstTime;

	@Override
	public void onBackPressed() {

		// Example: a press at t=10000 stores 10000. A second press at 11500 is before 12000 and
		// closes all activities, while one at 12500 only shows the toast again and restarts the
		// window.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().finishAllActivity();
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public final static String MESSAGE_RECEIVED_ACTION = "com.velnofen.gamapp.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	
	/**
	 * Called once from onCreate. When an update is reported, result is parsed into an AppBean and
	 * a dialog offers to download from its URL; the no-update case does nothing.
	 */
	private void update() {
		PgyCrashManager.register(this);
		PgyUpdateManager.register(this, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(final String result) {
				
				final AppBean appBean = getAppBeanFromString(result);
				new AlertDialog.Builder(FragmentMainActivity.this)
				.setTitle("更新")
				.setMessage("发现新版本是否更新？")
				.setNegativeButton(
						"确定",
						new DialogInterface.OnClickListener() {			
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startDownloadTask(
												FragmentMainActivity.this,
												appBean.getDownloadURL());
									}
								}).show();

			}
			
			@Override
			public void onNoUpdateAvailable() {

			}
		});
	}

}
