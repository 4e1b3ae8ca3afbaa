/*
 * Builds two in-game prompts. The level-end prompt asks Ed_ShowActive.showHuoDong on a new thread,
 * since that call waits on the server, and only then hops to the UI thread to show an alert whose
 * confirm button hands off to StartActive. The exit screen is built in code, with no layout file:
 * a text line and then two buttons in a padded vertical LinearLayout, and callers find the buttons
 * by that child order.
 */
package com.PRILEVO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameUtils {

	/**
	 * 关卡结束: asks the server off the main thread; only when an activity runs, offers it.
	 */
	public static void showLevelEndPrompt(final Activity activity) {
		new Thread() {
			public void run() {
				// When no activity runs it returns quietly, so nothing is posted to the UI thread
				// and no dialog appears.
				if (!Ed_ShowActive.showHuoDong(activity)) {
					return;
				}
				// Dialogs must be built on the UI thread, so the alert is posted there once the
				// server has answered.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("精彩活动进行中，去看看吗？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										StartActive.start(activity);
									}
								}).setNegativeButton("取消", null).create().show();
					}
				});
			}
		}.start();
	}

	/**
	 * 退出界面: the exit button closes the screen and then runs exitListener; the other just closes it.
	 */
	public static void showExitScreen(Activity activity, final View.OnClickListener exitListener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dip of padding on every side, converted for the screen's density.
		int padding = DensityUtil.DipToPixels(activity, 16);
		root.setPadding(padding, padding, padding, padding);
		TextView text = new TextView(activity);
		text.setText("要离开游戏吗？");
		root.addView(text);
		Button exit = new Button(activity);
		exit.setText("退出游戏");
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// It dismisses before calling exitListener, so a dialog the listener opens, such
				// as a confirmation alert, sits over a closed exit screen. A null exitListener
				// throws here, after the dismiss.
				dialog.dismiss();
				exitListener.onClick(v);
			}
		});
		root.addView(exit);
		Button back = new Button(activity);
		back.setText("继续游戏");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing the screen is all the "continue" button does; exitListener is not
				// called.
				dialog.dismiss();
			}
		});
		root.addView(back);
		dialog.setContentView(root);
		dialog.show();
	}
}
