/*
 * Builds dialogs in the my_dialog style from the dialog_common layout and wires the caller's texts
 * and click listeners onto its two buttons and message view. It also offers a helper that opens
 * the phone dialer. The dialog created last is kept in one static field, which disMissDialog and
 * the cancel button of showDialog2 both use to close it. Caller listeners are attached unwrapped,
 * so a listener must close the dialog itself, for example by calling disMissDialog.
 */
package com.dorvalin.mobileshop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalin.jindou.R;

public class DialogUtils {
	/**
	 * Holds only the most recently created dialog, because each show call overwrites it.
	 */
	private static AlertDialog dialog = null;

	public static void showDialog(Context activity, String ok,
			String cancelTxt, String contentTxt,
			MyDialogOkOnclickListener listener,
			MyDialogCancelOnclickListener cancelListener) {
		//AlertDialog.Builder方式
 
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.my_dialog);

		//2. 获得视图对象
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				View view = inflater.inflate(R.layout.dialog_common, null);
		//3. dialog的内容换成自己的view
		builder.setView(view);

		Button okBtn = (Button) view.findViewById(R.id.dialog_call);
		okBtn.setText(ok);
		// The listener is attached as given, so the dialog stays open after a click unless the
		// listener dismisses it.
		okBtn.setOnClickListener(listener);

		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		cancel.setText(cancelTxt);
		cancel.setOnClickListener(cancelListener);

		TextView content = (TextView) view.findViewById(R.id.dialog_phoneNumber);
		content.setText(contentTxt);

		//显示
		dialog = builder.create();
		dialog.show();

	}
	public static void showDialog2(Context activity,String contentTxt,String ok, MyDialogOkOnclickListener listener) {
		//AlertDialog.Builder方式
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.my_dialog);

		//2. 获得视图对象
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View view = inflater.inflate(R.layout.dialog_common, null);
		//3. dialog的内容换成自己的view
		builder.setView(view);
		TextView okBtn = (TextView) view.findViewById(R.id.dialog_call);
		okBtn.setText(ok);
		okBtn.setOnClickListener(listener);

		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		cancel.setText("取消");
		// Dismisses whichever dialog the static field holds, which is this one unless another
		// dialog was shown after it.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView content = (TextView) view.findViewById(R.id.dialog_phoneNumber);
		content.setText(contentTxt);

		//显示
		dialog = builder.create();
		dialog.show();

	}
	public static void disMissDialog() {
		// Does nothing if no dialog has been shown yet.
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	public static void call(String number, Context context) {
		//用intent启动拨打电话
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * These two interfaces let showDialog's signature tell the confirm and cancel listeners apart,
	 * but both are plain click listeners.
	 */
	public interface MyDialogOkOnclickListener extends View.OnClickListener {
	}

	public interface MyDialogCancelOnclickListener extends
			View.OnClickListener {
	}
}
