/*
 * Shows a full-screen dialog that hosts a web page and turns special in-page links into reward
 * exchanges for the game. The constructor builds either a WebView with a centered spinner or an
 * offline notice, and always adds a bottom bar whose button closes the dialog. QMWebViewClient
 * loads ordinary links inside the same WebView and sends links starting with "exchange" to one of
 * three exchange methods, after a confirmation or code-entry AlertDialog. Each exchange method
 * shows a spinner and posts device and channel parameters on a background thread. It then returns
 * to the main looper to read the server reply and grant items through FaDaoJu.
 */
package com.PRILEVO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JiFei.SDKControler;
import com.example.guda.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewDialog extends Dialog {

	 /**
	  * Stays null when the constructor finds the device offline, which is why onKeyDown checks it
	  * before asking for history.
	  */
	 WebView mWebView = null;
	 /**
	  * Created only on the online path; the WebViewClient callbacks show it at each page start and
	  * hide it at each finish.
	  */
	 private ProgressBar mProgressBar;
	 final Runnable mDuplicateDownload = new Runnable(){
	        public void run() {
	    		Toast.makeText(getContext(), "该应用已经在下载中，不需重复下载", Toast.LENGTH_LONG).show();
	        }
	    };

	    final Runnable mMakeNotice = new Runnable(){
	        public void run() {
	    		Toast.makeText(getContext(), "应用已经开始下载", Toast.LENGTH_LONG).show();
	        }
	    };
	    
	    final Runnable mInstalledApp = new Runnable(){
	        public void run() {
	    		Toast.makeText(getContext(), "该应用已经安装过", Toast.LENGTH_SHORT).show();
	        }
	    };
		final Runnable mnewtoast = new Runnable(){
	        public void run() {
	        	Toast.makeText(getContext(), "使用三分钟即可获得积分", Toast.LENGTH_LONG).show();
	        }
	    };
	    
	private String mUrl;
	/**
	 * Taken from the constructor's Context by a cast, so the dialog must be built from an
	 * Activity; the background exchange threads read the channel id through it.
	 */
	private Activity activity;
	private String pendingUrl = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one step back in the WebView history when there is one and otherwise closes
		// the dialog; either way the key is consumed by returning true, while every other key gets
		// Dialog's default handling.
		if (KeyEvent.KEYCODE_BACK ==keyCode && null != mWebView && mWebView.canGoBack() ) {
			mWebView.goBack();
		}else if (KeyEvent.KEYCODE_BACK == keyCode) {
			dismiss();
		}else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	public WebViewDialog(Context context, String url) {
		super(context);
		activity = (Activity)context;
		// Must run before setContentView, because a window feature can no longer be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUrl = url;
		RelativeLayout rootLayout = new RelativeLayout(getContext());
		// Only this branch creates mWebView and mProgressBar; the offline branch shows a centered
		// notice on white instead, and both branches add the bottom bar.
		if (Ed_ShowActive.isOnline(getContext())) {
			mWebView = new WebView(getContext());
			mWebView.setWebViewClient(new QMWebViewClient());
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setVerticalScrollBarEnabled(false);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
			mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
			mProgressBar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams pb_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pb_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mProgressBar.setLayoutParams(pb_params);

			// Children are drawn in the order they are added, so the progress bar sits over the
			// page, and the bottom bar, added last, covers the bottom 44 dp of the WebView.
			rootLayout.addView(mWebView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			rootLayout.addView(mProgressBar);
			rootLayout.addView(getBottomToolsBar());
			setContentView(rootLayout);
			mWebView.loadUrl(mUrl);
		}else {
			TextView textView = new TextView(getContext());
			textView.setText("连接失败,请检查网络或返回重试");
			RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootLayout.addView(textView, tv_params);
			rootLayout.setBackgroundColor(Color.WHITE);
			rootLayout.addView(getBottomToolsBar());
			setContentView(rootLayout);
		}
		// Called after setContentView so the dialog window fills the screen in both branches
		// instead of wrapping its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Keeps every navigation inside this dialog and intercepts exchange links; its callbacks use
	 * mProgressBar, so it is attached only on the online path.
	 */
	private class QMWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			// bringToFront lifts the spinner above the WebView again each time a new page starts
			// loading.
			mProgressBar.bringToFront();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// Replaces the whole content view with a new white layout holding only a centered
			// notice, so the WebView and the bottom bar with its close button both leave the
			// screen.
			RelativeLayout rootLayout = new RelativeLayout(getContext());
			TextView textView = new TextView(getContext());
			textView.setText("***连接失败,请检查网络或返回重试***");
			RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootLayout.addView(textView, tv_params);
			rootLayout.setBackgroundColor(Color.WHITE);
			setContentView(rootLayout);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// "exchange" links carry the prize key after the 11th character
			if(url.startsWith("exchange")){
				if(url.length()>11){
					final String key = url.substring(11);
					// Keys "1" and "4" both ask for confirmation and pass the same key on, to
					// exchange_zajindan or exchange_zhuanpan; key "2" asks for a code instead.
					if("1".equals(key)){
						AlertDialog alertDialog = new AlertDialog.Builder(getContext())
						.setTitle("温馨提示").setMessage("确认兑换奖品？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								exchange_zajindan(key);
							}
						}).setNegativeButton("取消", null).create();
						alertDialog.show();
					}else if("2".equals(key)){
							final EditText edit =new EditText(getContext());
							AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("兑换码兑换").setView(edit).setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Concatenating with an empty string turns the Editable into a
									// String; an empty code only shows a toast and sends nothing.
									String awardCode = ""+edit.getText();
									if(awardCode.equals("")){
										Toast.makeText(getContext(), "兑奖码不能为空", Toast.LENGTH_SHORT).show();
										return;
									}else{
										exchange_duihuan(awardCode);
									}
								}
							}).setNegativeButton("取消", null).create();
							alertDialog.show();
					}else if("4".equals(key)){
						AlertDialog alertDialog = new AlertDialog.Builder(getContext())
								.setTitle("温馨提示").setMessage("确认兑换奖品？")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										exchange_zhuanpan(key);
									}
								}).setNegativeButton("取消", null).create();
						alertDialog.show();
					}
				}
			}else{
				view.loadUrl(url);
			}
			return true;
		}

	}

	/**
	 * Builds a 44 dp bar aligned to the parent's bottom, holding a single weighted exit button
	 * that dismisses the dialog.
	 */
	private View getBottomToolsBar() {
		RelativeLayout bottomlayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 44));
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomlayout.setBackgroundResource(R.drawable.lcwx_banner);
		bottomlayout.setLayoutParams(rl);
		LinearLayout toolRoot = new LinearLayout(getContext());
		LinearLayout.LayoutParams buttonWidth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		toolRoot.setOrientation(LinearLayout.HORIZONTAL);
		bottomlayout.addView(toolRoot, buttonWidth);

		ImageButton button = new ImageButton(getContext());
		button.setBackgroundResource(android.R.color.transparent);
		button.setImageResource(R.drawable.lcwx_exit);
		LinearLayout.LayoutParams buttonlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonlayoutParams.weight = 1;
		toolRoot.addView(button, buttonlayoutParams);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP; returning false leaves
		// the event unconsumed, so the click listener above still fires.
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageButton bt = (ImageButton) v;
				if (bt.isEnabled()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						bt.setImageResource(R.drawable.lcwx_exit_on);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						bt.setImageResource(R.drawable.lcwx_exit);
					}
				}
				return false;
			}
		});
		return bottomlayout;
	}
	/**
	 * Sends key with product id 11, IMSI and channel id, and maps the plain-text reply to a
	 * reward. "3" gives item 4 ×10000, "4" gives item 8 ×5 and "5" gives item 9 ×3, each followed
	 * by closing this dialog. "0" and anything else, including null, leave the dialog open and
	 * show a failure toast.
	 */
	public void exchange_zajindan(final String key){	
		final ProgressDialog loadingDialog = new ProgressDialog(getContext());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("处理中...");
		// Touching outside cannot remove the spinner; it goes away when the posted Runnable
		// handles the reply.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		// Network work runs off the main thread; any exception leaves res null, which falls
		// through to the generic failure branch.
		new Thread() {
			@Override
			public void run() {
				String res = null;
				try{
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("aid", key);
					params.put("ProID", "11");
					params.put("imsi", TelephoneUtils.getIMSI(getContext()));
					params.put("ChannelID", ""+TelephoneUtils.getChannelID(activity, "channelId"));
					res = ApiClient.http_post("http://app.game-api.example:9448/fcdzAct/eggs/isExchange.php",params, null);
				}catch(Exception e){

				}
				final String result = res;
				// The reply is handled on the main looper because toasts, dialogs and dismiss must
				// run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						if("3".equals(result)){
							FaDaoJu("4", "10000");
							Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
							new AlertDialog.Builder(getContext()).setMessage("您成功兑换了金币×10000").show();
							WebViewDialog.this.dismiss();
						}else if("4".equals(result)){
							FaDaoJu("8", "5");
							Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
							new AlertDialog.Builder(getContext()).setMessage("您成功兑换了护盾×5").show();
							WebViewDialog.this.dismiss();
						}else if("5".equals(result)){
							FaDaoJu("9", "3");
							Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
							new AlertDialog.Builder(getContext()).setMessage("您成功兑换了必杀×3").show();
							WebViewDialog.this.dismiss();
						}else if("0".equals(result)){
							Toast.makeText(getContext(), "兑换失败,暂无奖品可以兑换", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show(); 
						}
					}
				});
			}
		}.start();
	}
	/**
	 * Posts the user's award code and expects a JSON object with status, typeAndNumber and note.
	 * Status -1 means an invalid code and 0 a used code. Status 1 grants every item parsed from
	 * typeAndNumber, and 2 shows nothing of its own. Any other value, including the starting -99,
	 * shows a generic failure. Unlike the other two exchanges, this one leaves the dialog open.
	 */
	public void exchange_duihuan(final String awardCode){
		final ProgressDialog loadingDialog = new ProgressDialog(getContext());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("处理中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				int status = -99;
				String note = "";
				String typeAndNumber = "";
				try{
					Map<String,Object> params = new HashMap<String,Object>();
					String imsi = TelephoneUtils.getIMSI(getContext());
					String ChannelID = ""+TelephoneUtils.getChannelID(activity, "channelId");
					params.put("imsi", imsi);
					params.put("ProID", "11");
					params.put("ChannelID", ChannelID);
					params.put("awardCode", awardCode);
					String res = ApiClient.http_post("http://app.game-api.example:9448/fcdzAct/Exchange/isExchange.php",params, null);
					// A null or empty reply skips parsing, and a thrown exception is swallowed, so
					// in both cases status keeps -99.
					if(res!=null&&!"".equals(res)){
						JSONObject jsonObj = new JSONObject(res);
						status = jsonObj.optInt("status");
						typeAndNumber = jsonObj.optString("typeAndNumber");
						note = jsonObj.optString("note");
					}
				}catch(Exception e){

				}
					Log.i("", "apple-status = "+status+"，note = "+note);
					final int fStatus = status;
					final String ftypeAndNumber = typeAndNumber;
					final String fNote = note;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							switch (fStatus) {
							case -1:
								Toast.makeText(getContext(), "抱歉，无效兑换码", Toast.LENGTH_SHORT).show();
								break;
							case 0:
								Toast.makeText(getContext(), "该兑换码已使用", Toast.LENGTH_SHORT).show();
								break;
							case 1:
								// Each key and count from typeAndNumber is granted separately;
								// HashMap iteration order is unspecified, so the grant order can
								// vary.
								HashMap<CharSequence, CharSequence> map = getMapByString(ftypeAndNumber);
								for (Map.Entry<CharSequence, CharSequence> entry : map.entrySet()) {
									FaDaoJu(""+entry.getKey(), ""+entry.getValue());						
								}
								Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								break;
							default:
								Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show(); 
								break;
							}
							// The server's note, when it is non-blank after trimming, is shown in
							// a dialog whatever the status was.
							if(!"".equals(fNote.trim())){
								new AlertDialog.Builder(getContext()).setMessage(fNote.trim()).create().show();
							}
						}
					});
			}
		}.start();
		
	}
	/**
	 * Uses the same request shape as exchange_zajindan against another endpoint, with a wider
	 * range of replies. "4" to "7" grant items and close the dialog, and "3", "8" and "9" only
	 * close it. "0" and anything else, including null, show a failure toast.
	 */
	public void exchange_zhuanpan(final String key){
		final ProgressDialog loadingDialog = new ProgressDialog(getContext());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("处理中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				String res = null;
				try{
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("aid", key);
					params.put("ProID", "11");
					params.put("imsi", TelephoneUtils.getIMSI(getContext()));
					params.put("ChannelID", ""+TelephoneUtils.getChannelID(activity, "channelId"));
					res = ApiClient.http_post("http://app.game-api.example:9448/fcdzAct/award/isExchange.php",params, null);
				}catch(Exception e){

				}
				final String result = res;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						if("3".equals(result)){
							WebViewDialog.this.dismiss();
						}else if("4".equals(result)){//金币×2000
							FaDaoJu("4", "2000");
							Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
							new AlertDialog.Builder(getContext()).setMessage("您成功兑换了金币×2000").show();
							WebViewDialog.this.dismiss();
						}else if("5".equals(result)){//必杀奖励2个
							FaDaoJu("9", "2");
							Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
							new AlertDialog.Builder(getContext()).setMessage("您成功兑换了必杀绝技×2").show();
							WebViewDialog.this.dismiss();
						}else if("6".equals(result)){//奖励1000金币
							FaDaoJu("4", "1000");
							Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
							new AlertDialog.Builder(getContext()).setMessage("您成功兑换了金币×1000").show();
							WebViewDialog.this.dismiss();
						}else if("7".equals(result)){//奖励1个护盾
							FaDaoJu("8", "1");
							Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
							new AlertDialog.Builder(getContext()).setMessage("您成功兑换了无敌护盾×1").show();
							WebViewDialog.this.dismiss();
						}else if("8".equals(result)){
							WebViewDialog.this.dismiss();
						}else if("9".equals(result)){
							WebViewDialog.this.dismiss();
						}else if("0".equals(result)){
							Toast.makeText(getContext(), "兑换失败,暂无奖品可以兑换", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show(); 
						}
					}
				});
			}
		}.start();
	}
	/**
	 * Static bridge that logs the item key and count and hands both strings to
	 * SDKControler.otherCb.actGetItems; every grant in this class goes through it.
	 */
	public static void FaDaoJu(String key,String number){
		Log.i("", "apple-key="+key+",number="+number);
		SDKControler.otherCb.actGetItems(key, number);
		
	}
	
	/**
	 * Parses "|"-separated entries whose first two characters form the key and whose rest is the
	 * count, dropping a leading "0" from the key. Example: "0410000|0903" gives "4"→"10000" and
	 * "9"→"03"; "1205" gives "12"→"05".
	 */
	private HashMap<CharSequence, CharSequence> getMapByString(String line) {
		HashMap<CharSequence, CharSequence> map = new HashMap<CharSequence, CharSequence>();
		// Each pass cuts one entry off the front of line. An empty segment from "||" or a trailing
		// "|" is skipped by continue without looping forever, and the last entry, with no "|"
		// after it, ends the loop by setting line to null.
		while (line!=null&&!"".equals(line)) {
			try {
				CharSequence sLine;
				if(line.contains("|")){
					sLine =""+ line.subSequence(0, line.indexOf("|"));
					line = ""+ line.subSequence(line.indexOf("|")+1, line.length());
				}else{
					sLine = line;
					line=null;
				}
				if(sLine==null||"".equals(sLine)) continue;
				CharSequence index;
				if("0".equals(sLine.subSequence(0, 1))){
					index = sLine.subSequence(1, 2);
				}else{
					index = sLine.subSequence(0, 2);
				}
				// An entry shorter than two characters makes subSequence throw, and the catch
				// below drops only that entry; a repeated key replaces the earlier value.
				CharSequence value = sLine.subSequence(2, sLine.length());
				map.put(index, value);
			} catch (Exception e) {
			}
		}
		return map;
	}
}
