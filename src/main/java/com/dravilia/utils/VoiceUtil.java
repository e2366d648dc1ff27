/*
 * Wraps a speech RecognizerDialog: recognized text is collected while the dialog is open and
 * handed to the caller's RecognizerResult when it is dismissed. showIatDialog starts a fresh
 * buffer each time, so each dismissal reports only that session's text. It must run before any
 * results arrive, because onResults appends to the buffer it creates.
 */
package com.dravilia.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

/**
 * 语音对话框
 * <p>
 * <strong>用法:</strong><br>
 * VoiceUtil voice = new VoiceUtil(this, new RecognizerResult() {
 * 
 * @Override public void result(String result) {
 * 
 *           } });<br>
 *           voice.showIatDialog();
 */
public class VoiceUtil {
	private RecognizerDialog iatDialog;
	/**
	 * Stays null until showIatDialog first runs and is replaced on every show.
	 */
	private StringBuffer resultBuffer;

	/**
	 * 构造器
	 */
	public VoiceUtil(Activity activity, final RecognizerResult result) {

		// 语音配置对象初始化
		iatDialog = new RecognizerDialog(activity, "appid=YOUR_APP_ID");

		// 注册识别回调及错误码解释类
		iatDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResults(
					ArrayList<com.iflytek.speech.RecognizerResult> arrayList,
					boolean b) {
				// Joins the text of every partial result in this batch before filtering.
				StringBuffer buffer = new StringBuffer();
				for (com.iflytek.speech.RecognizerResult str : arrayList) {
					buffer.append(str.text);
				}
				// 去掉识别结果中多余的标点符号(Notes:由于返回结果未作处理，故直接使用下面的方法过滤，简单实现功能，否则影响拼接识别结果)。
				String temp = buffer.toString().trim();
				if (!TextUtils.isEmpty(temp)) {
					// Strips the full-width comma, full stop and question mark so batches join
					// into one run of text: a，b。 becomes ab.
					temp = temp.replace("，", "").replace("。", "").replace("？", "");
					resultBuffer.append(temp);
				}
			}

			@Override
			public void onEnd(SpeechError speechError) {
				
			}
		});
		iatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Null only if the dialog was dismissed before showIatDialog ever ran.
				if (resultBuffer != null) {
					result.result(resultBuffer.toString());
				}
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public void showIatDialog() {
		resultBuffer = new StringBuffer();
		iatDialog.show();
	}

	/**
	 * result监听器
	 * 
	 */
	public interface RecognizerResult {
		/**
		 * Receives the collected text, which is empty when nothing was recognized.
		 */
		void result(String result);
	}

}
