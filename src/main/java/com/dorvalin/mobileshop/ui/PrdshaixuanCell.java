/*
 * Inflates a row of three radio buttons into this LinearLayout and turns each click into a
 * callback that carries the button's number (1, 2 or 3) and the button view. onClick records the
 * chosen type in mselectType and passes it to initactonStatus. initactonStatus maps that type to
 * its number and notifies the listener stored by setSelectIterfice. Until a listener is set, a
 * click only updates the stored type.
 */
package com.dorvalin.mobileshop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dorvalin.jindou.R;

public class PrdshaixuanCell extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private RadioButton tv_paiming1,tv_paiming2,tv_paiming3;

	public PrdshaixuanCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run after inflation, because it looks up tv_paiming1 to tv_paiming3 inside the
		// inflated layout.
		LayoutInflater.from(context).inflate(R.layout.item_ltshaixuan, this,true);
		mContext = context;
		init();
	}
	/**
	 * Stays null until setSelectIterfice receives a non-null listener, and every callback site
	 * checks for null first.
	 */
	private SelectChangeInterface mSelectChange = null;	
	public interface SelectChangeInterface {	
		void SelectSXItem(int type, View view);
	};
	private enum SELECTTYPE {
		LT1, LT2, LT3
	};
	/**
	 * Starts at LT1, but no callback is sent for this default until a button is clicked.
	 */
	private SELECTTYPE mselectType = SELECTTYPE.LT1;
	private void init(){
		tv_paiming1=(RadioButton) findViewById(R.id.tv_paiming1);
		tv_paiming2=(RadioButton) findViewById(R.id.tv_paiming2);
		tv_paiming3=(RadioButton) findViewById(R.id.tv_paiming3);
		tv_paiming1.setOnClickListener(this);
		tv_paiming2.setOnClickListener(this);
		tv_paiming3.setOnClickListener(this);
	}
	/**
	 * 设置排行榜上面名字
	 * @param mstr1
	 * @param mstr2
	 * @param mstr3
	 */
	public void setTvText(String mstr1,String mstr2,String mstr3){
		// A null or empty label leaves that button's current text unchanged, so callers can
		// replace only some of the labels.
		if(mstr1!=null&&!mstr1.equals("")){
			tv_paiming1.setText(mstr1);
		}
		if(mstr2!=null&&!mstr2.equals("")){
			tv_paiming2.setText(mstr2);
		}
		if(mstr3!=null&&!mstr3.equals("")){
			tv_paiming3.setText(mstr3);
		}
		
	}
	/**
	 * 设置回调监听事件
	 * @param mintefice
	 */
	public void setSelectIterfice(SelectChangeInterface mintefice) {	
		// A null argument is ignored, so this method cannot clear a listener that is already
		// registered.
		if (mintefice != null) {	
			mSelectChange = mintefice;	
		}
		
	}				
	/**
	 * LT1, LT2 and LT3 send type 1, 2 and 3, each together with its matching button.
	 */
	public void initactonStatus(SELECTTYPE hyType) {	
		switch (hyType) {	
		        case LT1:	
			        if (mSelectChange != null) mSelectChange.SelectSXItem(1, tv_paiming1);	
			        break;	
		        case LT2:	
		        	 if (mSelectChange != null) mSelectChange.SelectSXItem(2, tv_paiming2);
		        	break;
		        case LT3:
		        	 if (mSelectChange != null) mSelectChange.SelectSXItem(3, tv_paiming3);
			        break;	
	       }
		
	}
	@Override
	public void onClick(View v) {
		// Clicking the button that is already selected fires the callback again.
		switch (v.getId()) {
		case R.id.tv_paiming1:
			mselectType = SELECTTYPE.LT1;
			initactonStatus(mselectType);
			break;
		case R.id.tv_paiming2:
			mselectType = SELECTTYPE.LT2;
			initactonStatus(mselectType);
			break;
		case R.id.tv_paiming3:
			mselectType = SELECTTYPE.LT3;
			initactonStatus(mselectType);
			break;
		default:
			break;
		}
		
	}
	

}
