/*
 * Builds and shows the app's modal dialogs through static helpers, each of which builds a dialog
 * (mostly with AlertDialog.Builder) and shows it at once. Button choices reach the caller through
 * the small callback interfaces declared in the class, through a Handler message, or by starting
 * an Activity or system settings screen directly. Most helpers cast the Context to Activity and
 * return early when it is finishing, so callers must pass an Activity. The one static field,
 * isClick, is shared between the text watcher and the submit button of the recommender-entry
 * dialog.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilia.activity.R;
import com.dravilia.activity.ScanCouponActivity;
import com.dravilia.activity.UserLoginActivity;

public class CommonDialog {
	/**
	 * True only while the recommender field in showCheWeiDaiDialog holds non-blank text. The text
	 * watcher sets it, the submit image reads it, and each call to showCheWeiDaiDialog resets it
	 * to false; being static, it is one value for every such dialog.
	 */
	private static boolean isClick = false;
	public static void showCommonExitAlertDialog(final Context context){
		// Building a dialog on a finishing Activity would attach a window to a screen that is
		// going away, so the method returns and nothing is shown.
		if(((Activity)context).isFinishing()){
				return;
		}
				
		// One listener serves both buttons and branches on which: positive dismisses and finishes
		// the Activity, negative only dismisses.
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				
				if(which==DialogInterface.BUTTON_POSITIVE){
					// The dialog is dismissed before finish() so its window is removed before the
					// Activity that owns it is torn down.
					dialog.dismiss();
					((Activity)context).finish();
					}else if(which==DialogInterface.BUTTON_NEGATIVE){
						dialog.dismiss();
					}
			}
		};

				AlertDialog.Builder db = new  AlertDialog.Builder(context);
		db
				.setTitle(ToastText.VERSION_UPDATE_TITLE)
				.setMessage(ToastText.EXITAPP)
				.setPositiveButton(ToastText.CONFIRM, l)
				.setNegativeButton(ToastText.CANCLE,l)
				.show();
	}
	
	/**
	 * Not cancelable, so back cannot close it; only the two buttons can. Confirm hands the
	 * clearing work to ClearLocalData.clearData().
	 */
	public static void showLoginExitAlertDialog(final Context context,final ClearLocalData callback){
		if(((Activity)context).isFinishing()){
			return ;
	}
		AlertDialog dia = new AlertDialog.Builder(context).setCancelable(false)
        .setTitle(ToastText.VERSION_UPDATE_TITLE)
        .setMessage(ToastText.EXITLOGIN)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton(ToastText.CONFIRM, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
             callback.clearData();
            }
        })
        .setNegativeButton(ToastText.CANCLE, new DialogInterface.OnClickListener() {
            // Left empty on purpose: AlertDialog buttons close the dialog after their listener
            // returns, so cancel needs no code.
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
        		
            }
        })
        .create();
		dia.show(); 
	}
	
	
	/**
	 * The flag string picks which ExitThirdLogin method runs on confirm, e.g. "qq" calls
	 * logoutTecent(). A null, empty or unmatched flag calls nothing and the dialog just closes.
	 */
	public static void showExitAlertDialog(final Context context, final String flag,String title,String content,
								final ExitThirdLogin callback){
			if(((Activity)context).isFinishing()){
					return ;
		}
			AlertDialog dia = new AlertDialog.Builder(context).setCancelable(false)
	        .setTitle(title)
	        .setMessage(content)
	        .setIcon(android.R.drawable.ic_dialog_info)
	        .setPositiveButton(ToastText.CONFIRM, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// Checking for null first keeps flag.equals from throwing; the empty string
	            	// falls through with no call.
	            	if(flag!=null&&!flag.equals("")){
	            		if(flag.equals("sina")){
	            			callback.logoutSina();
	            		}else if(flag.equals("qq")){
	            			callback.logoutTecent();
	            		}else if(flag.equals("renren")){
	            			callback.logoutRenren();
	            		}
	            
	            	}
	            }
	        })
	        .setNegativeButton(ToastText.CANCLE, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	            
	            }
	        })
	        .create();
			dia.show();  
		}
	
	/**
	 * Uses the fixed COUPON_LOGIN text; the login button then opens UserLoginActivity through the
	 * String overload below.
	 */
	public static void showLoginAlertDialog(final Context context){
		showLoginAlertDialog(context,ToastText.COUPON_LOGIN);
	}
	
	/**
	 * Variant for callers that decide themselves what login means: the login button only posts an
	 * empty message with what 0 to the given Handler. The message text is always COUPON_LOGIN.
	 */
	public static void showLoginAlertDialog(final Context context,final Handler handler){
		if(((Activity)context).isFinishing()){
				return;
		}
			DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(0);
				dialog.dismiss();
				}
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		};
		AlertDialog.Builder db = new  AlertDialog.Builder(context);
				db
						.setTitle(ToastText.VERSION_UPDATE_TITLE)
						.setMessage(ToastText.COUPON_LOGIN)
						.setPositiveButton(ToastText.LOGIN, ok)
						.setNegativeButton(ToastText.CANCLE, cancle)
						.show();
		
		
	}
	
	/**
	 * The login button starts UserLoginActivity through AndroidUtils.draviliaStartActivity and
	 * leaves the current Activity open underneath.
	 */
	public static void showLoginAlertDialog(final Context context,String message){
		if(((Activity)context).isFinishing()){
				return;
		}
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,UserLoginActivity.class);
					 AndroidUtils.draviliaStartActivity(((Activity)context), intent);
					dialog.dismiss();
				}
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		};
		AlertDialog.Builder db = new  AlertDialog.Builder(context);
				db
						.setTitle(ToastText.VERSION_UPDATE_TITLE)
						.setMessage(message)
						.setPositiveButton(ToastText.LOGIN, ok)
						.setNegativeButton(ToastText.CANCLE, cancle)
						.show();
				
	}
	
	/**
	 * 登录之后跳转关闭当前界面
	 * @param context
	 * @param message
	 */
	public static void showLoginAlertDialog2(final Context context,String message){
		if(((Activity)context).isFinishing()){
				return;
		}
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface dialog, int which) {
					// Unlike showLoginAlertDialog, this starts the login screen with a plain
					// startActivity and then finishes the current Activity through
					// AndroidUtils.draviliaFinish, so going back from login does not return here.
					Intent intent = new Intent(context,UserLoginActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
					AndroidUtils.draviliaFinish((Activity) context);
				}
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		};
		AlertDialog.Builder db = new  AlertDialog.Builder(context);
				db
						.setTitle(ToastText.VERSION_UPDATE_TITLE)
						.setMessage(message)
						.setPositiveButton(ToastText.LOGIN, ok)
						.setNegativeButton(ToastText.CANCLE, cancle)
						.show();
				
	}
	
	/**
	 * Only a single acknowledge button, shown as the negative button, so the user can just read
	 * the message and close it.
	 */
	public static void showNotLoginAlertDialog(final Context context,String message){
		if(((Activity)context).isFinishing()){
				return;
		}
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		};
		AlertDialog.Builder db = new  AlertDialog.Builder(context);
				db
						.setTitle(ToastText.VERSION_UPDATE_TITLE)
						.setMessage(message)
						.setNegativeButton(ToastText.HADKOWN, cancle)
						.show();
				
	}
	/**
	 * Takes an Activity directly, so a null context is checked here instead of failing in a cast.
	 * A non-empty password is sent to the Handler as a message with what 1 and the text under the
	 * Bundle key "pwd".
	 */
	public static void showVerifyPwdDialog(final Activity context,
			String message, final Handler handler){
		if (context == null || context.isFinishing()) {
			return;
		}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View layout = context.getLayoutInflater().inflate(R.layout.verify_passwd,
					null);
			final EditText et=(EditText) layout.findViewById(R.id.et_pwd);
			 
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface dialog, int which) {
					// Length is checked without trimming, so " " (length 1) is forwarded and only
					// truly empty input shows the PWD_ISNULL toast. Either way the AlertDialog
					// button closes the dialog afterwards.
					if(et.getText().toString().length()>0){
						Message message= new Message();
						message.what=1;
						Bundle data= new Bundle();
						data.putString("pwd", et.getText().toString());
						message.setData(data);
						handler.sendMessage(message);
					}else{
						AndroidUtils.showToast(context, ToastText.PWD_ISNULL);
					}
					
				}
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		};
		builder
		.setTitle(message)
		.setView(layout)
		.setPositiveButton(ToastText.DIALOGCHECK,ok)
		.setNegativeButton(ToastText.CANCLE,cancle)
		.show();
		 
		}
	 
	/**
	 * The positive button opens ScanCouponActivity; the negative button only acknowledges and
	 * closes.
	 */
	public static void showCouponAlertDialog(final Context context,String message){
		if(((Activity)context).isFinishing()){
				return;
		}
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,ScanCouponActivity.class);
					context.startActivity(intent);
					dialog.dismiss();
				}
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		};
		AlertDialog.Builder db = new  AlertDialog.Builder(context);
				db
						.setTitle(ToastText.VERSION_UPDATE_TITLE)
						.setMessage(message)
						.setPositiveButton(ToastText.DIALOGSELECT, ok)
						.setNegativeButton(ToastText.HADKOWN, cancle)
						.show();
				
	}
	

	
	/**
	 * Does not check the location state itself; the caller decides when to show it. The open
	 * button sends the user to the system location settings screen via
	 * Settings.ACTION_LOCATION_SOURCE_SETTINGS.
	 */
	public static void showGPSExitAlertDialog(final Context context){
		if(((Activity)context).isFinishing()){
				return;
		}
		
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					 context.startActivity(intent);
					
					dialog.dismiss();
				}
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
		};
		AlertDialog.Builder db = new  AlertDialog.Builder(context);
				db
						.setTitle(ToastText.VERSION_UPDATE_TITLE)
						.setMessage(ToastText.GPSOPEN)
						.setPositiveButton(ToastText.OPEN, ok)
						.setNegativeButton(ToastText.CANCLE, cancle)
						.show();
				
	}
	
	public static void showChangeCityDialog(final Context context,final onChangeCityListener onChange){
		Dialog dialog = getChangeCityDialog(context,onChange);
		// no dialog is built while the activity is finishing
		if(dialog!=null){
			dialog.show();
		}
	}
	
	/**
	 * Returns the dialog unshown so a caller can keep and show it later. The listener gets
	 * change(true) on confirm and change(false) on cancel; closing with back calls neither,
	 * because no cancel listener is set.
	 */
	public static Dialog getChangeCityDialog(Context context,final onChangeCityListener onChange){
		if(((Activity)context).isFinishing()){
			return null;
	}
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener(){
		
			public void onClick(DialogInterface dialog, int which) {
				onChange.change(true);
				dialog.dismiss();
				}
		};
		
		DialogInterface.OnClickListener cancle = new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				onChange.change(false);
				dialog.dismiss();
				}
		};
		AlertDialog.Builder db = new  AlertDialog.Builder(context);
		return db
						.setTitle(ToastText.VERSION_UPDATE_TITLE)
						.setMessage(ToastText.HOME_CHANGECITY_TXT)
						.setPositiveButton(ToastText.CONFIRM, ok)
						.setNegativeButton(ToastText.CANCLE, cancle)
						.create();
	}
	
	/**
	 * The HTML text goes into a centred TextView used as the dialog body. Every outcome except a
	 * started update ends in updateVersion(): negative, back, or positive with no SD card.
	 * Positive with the SD card ready calls only executeTask().
	 */
	public static void showUpdateVersionDialog(final Context context,final VersionUpdate callback){
		if(((Activity)context).isFinishing()){
				return;
		}
					String strTip = ToastText.VERSION_UPDATE_TXT;
					TextView txtView = new TextView(context);
					txtView.setText(Html.fromHtml(strTip));
					txtView.setTextSize(16f);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					txtView.setLayoutParams(lp);
					txtView.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					DialogInterface.OnClickListener l = new DialogInterface.OnClickListener(){
						
						public void onClick(DialogInterface dialog, int which) {
							if(which==DialogInterface.BUTTON_POSITIVE){
								// Failures while dismissing are swallowed so the callback below
								// still runs even if the dialog window is already gone.
								try{
									dialog.dismiss();
								}catch(Exception e){
									
								}
								// With no SD card ready the update cannot go ahead, so the user
								// gets a toast and the flow continues as if the update had been
								// declined.
								if (!Util.sdcardReady(context)) {
									// The application context is used so the toast does not depend
									// on the Activity that hosts the dialog.
									Toast.makeText(context.getApplicationContext(), ToastText.NOSDCARD, Toast.LENGTH_SHORT)
									.show();
									callback.updateVersion();
									}else{
									callback.executeTask();
									}
								}else if(which==DialogInterface.BUTTON_NEGATIVE){
									try{
										dialog.dismiss();
									}catch(Exception e){
										
									}
									callback.updateVersion();
									}
						}
					};
					
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setCancelable(true);
					// Back or a touch outside cancels the dialog, which counts as declining; the
					// button paths do not cancel, so updateVersion() runs once per close.
					dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener(){

						@Override
						public void onCancel(DialogInterface dialog) {
							callback.updateVersion();
						}
						
					});
					dialogBuilder.setView(txtView);
					dialogBuilder.setPositiveButton(ToastText.VERSION_UPDATE_CONFRIM, l);
					dialogBuilder.setNegativeButton(ToastText.VERSION_UPDATE_CANCEL, l);
					dialogBuilder.setTitle(ToastText.UPDATEVERSION);
					dialogBuilder.show();
	}
	
	/**
	 * Has no isFinishing check, unlike the other helpers. Confirm calls only
	 * ClearCache.clearCache(); cancel just closes.
	 */
	public static void clearCache(final Context context,final ClearCache callback){
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
    	builder.setMessage(ToastText.CLEAR_CACHE_TXT);
    	builder.setTitle(ToastText.VERSION_UPDATE_TITLE);
    	
    	builder.setPositiveButton(ToastText.CONFIRM, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.clearCache();
			}
    		
    	});
    	
    	builder.setNegativeButton(ToastText.CANCLE, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
    		
    	});
    	builder.create().show();

    }
	
	/**
	 * Same layout as clearCache, but confirm calls the other ClearCache method,
	 * clearOfflineCache(), with the CLEAR_CACHE_OFFLINE message.
	 */
	public static void clearOfflineCache(final Context context,final ClearCache callback){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
    	builder.setMessage(ToastText.CLEAR_CACHE_OFFLINE);
    	builder.setTitle(ToastText.VERSION_UPDATE_TITLE);
    	
    	builder.setPositiveButton(ToastText.CONFIRM, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.clearOfflineCache();
			}
    		
    	});
    	
    	builder.setNegativeButton(ToastText.CANCLE, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
    		
    	});
    	builder.create().show();

	}
	
	/**
	 * Same body and cancel handling as showUpdateVersionDialog, but the positive button calls
	 * executeTask() with no SD-card check and relies on the AlertDialog closing itself.
	 */
	public static void showAboutUpdateVersionDialog(final Context context,final VersionUpdate callback){
		if(((Activity)context).isFinishing()){
				return;
		}
					String strTip = ToastText.VERSION_UPDATE_TXT;
					TextView txtView = new TextView(context);
					txtView.setText(Html.fromHtml(strTip));
					txtView.setTextSize(16f);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					txtView.setLayoutParams(lp);
					txtView.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					DialogInterface.OnClickListener l = new DialogInterface.OnClickListener(){
						
						public void onClick(DialogInterface dialog, int which) {
							if(which==DialogInterface.BUTTON_POSITIVE){
								
									callback.executeTask();
								
								}else if(which==DialogInterface.BUTTON_NEGATIVE){
									try{
										dialog.dismiss();
									}catch(Exception e){
										
									}
									callback.updateVersion();
									}
						}
					};
					
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setCancelable(true);
					dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener(){

						@Override
						public void onCancel(DialogInterface dialog) {
							callback.updateVersion();
						}
						
					});
					dialogBuilder.setView(txtView);
					dialogBuilder.setPositiveButton(ToastText.VERSION_UPDATE_CONFRIM, l);
					dialogBuilder.setNegativeButton(ToastText.VERSION_UPDATE_CANCEL, l);
					dialogBuilder.setTitle(ToastText.UPDATEVERSION);
					dialogBuilder.show();
	}
	
	/**
	 * 我的优惠券使用评价星级
	 * @param context
	 */
	
	public static void showRatingBarDialog(final Context context) {
		
		if (((Activity) context).isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.rating_layout, null);

		// A plain Dialog with no title bar, so the inflated layout is the whole dialog. Views are
		// looked up after show(), which works because they already exist in the inflated layout.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		Button commitRating = (Button) view.findViewById(R.id.commitRating);

		commitRating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			       ratingBar.getRating();    //获取ratingbar的星级
			}
		
		});
	}
	
	
	/**
	 * executeTask() is called when the update is accepted; updateVersion() is called when it is
	 * declined, cancelled or cannot run for lack of an SD card.
	 */
	public interface VersionUpdate{
		void executeTask();
		void updateVersion();
	}
	
	/**
	 * Receives true when the confirm button is pressed and false for the cancel button.
	 */
	public interface onChangeCityListener{
		void change(boolean isChange);
	}
	
	/**
	 * Each method is called by its own confirm dialog: clearCache() by clearCache,
	 * clearOfflineCache() by clearOfflineCache.
	 */
	public interface ClearCache{
		void clearCache();
		void clearOfflineCache();
	}
	
	/**
	 * Called only when the logout dialog's confirm button is pressed.
	 */
	public interface ClearLocalData {
		void clearData();
	}
	
	/**
	 * One method per flag value handled in showExitAlertDialog.
	 */
	public interface ExitThirdLogin{
		void logoutRenren();
		void logoutTecent();
		void logoutSina();
		
	}
	/**
	 * 
	 * 车尾贷弹出对话框
	 */
	public static void showCheWeiDaiDialog(final Context context,final CheWeiDaiCall call) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.cheweidai_dialog, null);
		final EditText et = (EditText)layout.findViewById(R.id.cheweidai_dialog_et);
		final TextView tv = (TextView)layout.findViewById(R.id.cheweidai_dialog_tv);
		final ImageView ivsub = (ImageView)layout.findViewById(R.id.cheweidai_dialog_btn);
		
		ImageView ivcan = (ImageView)layout.findViewById(R.id.cheweidai_dialog_cancel);
		// Built from an empty Builder so the custom layout is the whole dialog; setView with zero
		// spacing keeps the dialog from adding padding around it.
		final AlertDialog cheWeiDaiDialog  = new AlertDialog.Builder(context).create();
		cheWeiDaiDialog.setView(layout,0,0,0,0);
		// Reset before any listener is attached so a fresh dialog starts with submit disabled,
		// whatever a previous dialog left in the flag.
		isClick = false;
		
		// The field starts hidden behind a text label; tapping the label swaps them, focuses the
		// field and forces the soft keyboard up.
		tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tv.setVisibility(View.GONE);
				et.setVisibility(View.VISIBLE);
				et.setFocusable(true);
				et.requestFocus();
				
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
			}
		});
		
		// Only onTextChanged acts: it swaps the submit image and sets isClick. Text is trimmed
		// first, so "  " counts as empty and leaves submit off.
		et.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().trim().length()>0) {
					ivsub.setImageResource(R.drawable.cheweidai_submit);
					isClick = true;
				}else {
					isClick = false;
					ivsub.setImageResource(R.drawable.cheweidai_submit_1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});
		
		ivsub.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Taps are ignored while the field is blank, so getRecommender never receives
				// blank text from this button.
				if(isClick) {
					String result = et.getText().toString();
					call.getRecommender(result);
					cheWeiDaiDialog.dismiss();
				}
				
			}
			
		});
		ivcan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The cancel image still reports a result, the empty string, so the caller can
				// tell no recommender was given. Closing with back calls getRecommender at all.
				call.getRecommender("");
				cheWeiDaiDialog.dismiss();
			}
			
		});
		
		// This runs for every way the dialog closes, including back. The keyboard is toggled only
		// when isActive() reports true and the input field has been shown.
		cheWeiDaiDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean isOpen=imm.isActive()&&et.getVisibility()==View.VISIBLE;
				if(isOpen){
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			
		});
		cheWeiDaiDialog.show();
	}
	
	/**
	 * Receives the text typed in the dialog, untrimmed, or "" when the cancel image is tapped.
	 */
	public interface CheWeiDaiCall{
		void getRecommender(String recommender);
	}
	
}
