/*
 * Builds a two-button alert from a fixed layout. builder() must run first: it inflates the views,
 * hides the title, message and both buttons, and creates the Dialog. setTitle and setMsg show
 * their views at once. The button setters only record text, a wrapped listener and a flag, and
 * show reveals the flagged buttons just before showing the dialog.
 */
package com.dorvalin.mobileshop.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dorvalin.jindou.R;

/**
 * 提示对话框：new MyAlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	/**
	 * Button visibility is held back until show, so only buttons given a setter call appear.
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.my_dialog);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		// The listener is wrapped so a press always closes the dialog first.
		btn_pos.setOnClickListener(dismissThen(listener));
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(dismissThen(listener));
		return this;
	}

	/** 关闭对话框后再执行按钮的操作 */
	private OnClickListener dismissThen(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already closed when the caller's listener runs. A null listener
				// just closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
	}

	public void show() {
		// Buttons never set stay GONE from builder.
		if (showPosBtn) {
			btn_pos.setVisibility(View.VISIBLE);
		}
		if (showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}
}
