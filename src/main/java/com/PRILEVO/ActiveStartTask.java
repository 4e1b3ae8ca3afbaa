/*
 * Shows the promotion page in a web dialog when the device is online, otherwise an offline notice.
 * The online check comes from Ed_ShowActive.isOnline, and the page address carries the channel ID
 * and IMSI as query parameters. Because run builds and shows dialogs, it has to be executed on a
 * thread that can show UI, such as the activity's main thread. Any exception is caught and
 * printed, so a failure shows nothing.
 */
package com.PRILEVO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

// Shows the activity web page, or a no-network hint when offline
class ActiveStartTask implements Runnable {
	
	private final Activity activity;
	
    ActiveStartTask(Activity sdkActivity) {
    	activity = sdkActivity;
	}
	   
	public void run() {
		
		try{
		  if(Ed_ShowActive.isOnline(activity)){
		      // The dialog and the log line each call the TelephoneUtils getters again, so they
		      // may build their addresses from separate reads.
		      WebViewDialog webViewDialog = new WebViewDialog(activity,"http://app.sdk-service.example:9448/allAct/index.php?ChannelID="+TelephoneUtils.getChannelID(activity, "channelId")+"&imsi="+TelephoneUtils.getIMSI(activity)+"&ProID=11");
		      Log.i("","apple-活动-="+"http://app.sdk-service.example:9448/allAct/index.php?ProID=11&imsi="+TelephoneUtils.getIMSI(activity)+"&ChannelID="+TelephoneUtils.getChannelID(activity, "channelId"));
		      webViewDialog.show();
		   
		  }else{
		      AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		      dialog.setTitle("你的手机处于断网状态，请连网");
		      
		      // Both button listeners are empty, so either button only dismisses the dialog.
		      dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			      public void onClick(DialogInterface dialog, int which) {

			   
			      }

		      });

		      dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			      public void onClick(DialogInterface dialog, int which) {


			      }

		      });

		      dialog.create().show();
		   }
		}catch(Exception e){
			e.printStackTrace();
		}

	  
	}
	
}
