/*
 * Lets the user enter a delivery address, either a new one or an edit of one passed in the
 * launching intent, and save it to the shop server. Province, city and district spinners are
 * filled by chained POSTs to the region service: picking a province fetches its cities, and
 * picking a city fetches its districts. The chosen region ids are kept in fields for the save
 * request. In edit mode, three one-shot flags and the Handler walk that same cascade. At each
 * level they select the entry whose name matches the stored address once that level's list has
 * arrived. Save posts either an add or an update, and a success reply closes the screen.
 */
package com.dorvalin.mobileshop.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CityBean;
import com.dorvalin.mobileshop.product.AddressListBean;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.List;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener{
	private Spinner spinner_sheng;
	private Spinner spinner_shi;
	private Spinner spinner_qu;
	private EditText tv_youbian;
	private EditText tv_dizhi;
	private EditText tv_name;
	private EditText tv_tel;
	/**
	 * Launch mode from the "type" extra; "orderadd" makes a new address the default and sends it
	 * back to the caller.
	 */
	private String type;
	private TextView address_add;
	
	/**
	 * Region ids, not names, of the current province, city and district selections; these are what
	 * the save requests send.
	 */
	private String sheng;
	private String shi;
	private String qu;
	/**
	 * Value of the reply's error field that marks a successful request.
	 */
	private static final String ok ="ok";
	/**
	 * Names from the most recent region reply, used only to build that reply's spinner adapter.
	 */
	private String[] strs;
	/**
	 * Region lists kept in step with each spinner's adapter, so a selected position maps straight
	 * to a region id.
	 */
	private List<CityBean.ItemRegion> shengList;
	private List<CityBean.ItemRegion> shiList;
	private List<CityBean.ItemRegion> quList;
	private ImageView addressInfo_imgDefault;
	
	private String dizhi;
	private String user; 
	private String tel="";
	/**
	 * Whether the address will be saved as default; flipped by the checkbox image and shown by its
	 * checked or unchecked drawable.
	 */
	private boolean isDefault = false;
	private AddressListBean.ItemRegionData adressInfoitem;
	/**
	 * One-shot flags for the edit-mode cascade: the first is set in onCreate, and each Handler
	 * case clears its own flag and sets the next. The stored address is restored level by level,
	 * and later user picks are left alone.
	 */
	boolean needEtSpiner1 = false;
	boolean needEtSpiner2 = false;
	boolean needEtSpiner3 = false;
	/**
	 * True when an existing address was passed in; it selects editAddress over addAddress on save.
	 */
	boolean isNowStyle=false;
	/**
	 * Matches the stored address by name, because the intent item carries names while the spinners
	 * hold server ids. Messages 1, 2 and 3 stand for province, city and district.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// If no province name matches, the flags stay unchanged and the spinner keeps its
				// current pick.
				if(adressInfoitem != null){
					for(int i =0 ;i < shengList.size();i++){
						if(adressInfoitem.getProvince_name().equals(shengList.get(i).getName())){
							needEtSpiner1 = false;
							needEtSpiner2 = true;
							// Setting the id here and moving the selection makes the province
							// listener fire again, which loads the cities of the stored province.
							sheng = shengList.get(i).getId();
							spinner_sheng.setSelection(i, true);
							break;
						}
					}
				}
				break;
			// Same matching for the city list, arming the district step on a hit.
			case 2:
				if(adressInfoitem != null){
					for(int i =0 ;i < shiList.size();i++){
						if(adressInfoitem.getCity_name().equals(shiList.get(i).getName())){
							needEtSpiner2 = false;
							needEtSpiner3 = true;
							shi = shiList.get(i).getId();
							spinner_shi.setSelection(i, true);
							break;
						}
					}
				}
				break;
			// Last level: it only clears the flag, and qu is set by the district listener when the
			// selection moves.
			case 3:
				if(adressInfoitem != null){
					for(int i =0 ;i < quList.size();i++){
						if(adressInfoitem.getDistrict_name().equals(quList.get(i).getName())){
							needEtSpiner3 = false;
							spinner_qu.setSelection(i, true);
							break;
						}
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_newer_guide_dialog);
		type = getIntent().getStringExtra("type");
		// The presence of this extra alone decides edit mode; needEtSpiner1 starts the
		// name-matching cascade at the province level.
		if(getIntent().hasExtra("addressInfo")){
			adressInfoitem = (AddressListBean.ItemRegionData) 
					getIntent().getSerializableExtra("addressInfo");
			needEtSpiner1 = true;
			isNowStyle=true;
			setNewTitle("编辑地址");
		}else{
			adressInfoitem = null;
			setNewTitle("新增地址");
		}

		addressInfo_imgDefault = (ImageView) findViewById(R.id.nsdk_rg_space_search_btn_back);
		addressInfo_imgDefault.setOnClickListener(this);
		spinner_sheng = (Spinner) findViewById(com.dorvalin.jindou.R.id.spinner_sheng);
		spinner_shi = (Spinner) findViewById(com.dorvalin.jindou.R.id.spinner_shi);
		spinner_qu = (Spinner) findViewById(com.dorvalin.jindou.R.id.spinner_qu);
		address_add = (TextView) findViewById(com.dorvalin.jindou.R.id.login_common_right);
		address_add.setVisibility(View.VISIBLE);
		address_add.setText("保存");
		address_add.setOnClickListener(this);
		tv_youbian = (EditText) findViewById(com.dorvalin.jindou.R.id.address_youbian);
		tv_dizhi = (EditText) findViewById(R.id.nsdk_rg_space_search_toilet_btn);
		tv_name = (EditText) findViewById(R.id.nsdk_rg_space_search_line_iv2);
		tv_tel = (EditText) findViewById(R.id.nsdk_rg_space_search_parking_btn);
		
		// Parent id "1" fetches the top level; the reply fills the province spinner, whose
		// selection then drives the city and district loads.
		getAddress(1,"1");
		// Runs after the views are bound because it writes into them.
		if(isNowStyle&&adressInfoitem!=null){
			initEditView();
		}
		spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	((TextView)view).setTextSize(12);
            	// Records the province id before requesting its cities, so the parent check in
            	// getAddress accepts the reply.
            	sheng = shengList.get(position).getId();
            	getAddress(2, shengList.get(position).getId());
            	// Only during edit restore: asks the Handler to move this spinner to the stored
            	// province.
            	if(needEtSpiner1){
            		Message message= new Message();
            		message.what=1;
            		handler.sendMessage(message);
            	}
           }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

		spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	((TextView)view).setTextSize(12);
            	// Same pattern one level down: record the city id, then load its districts, which
            	// getAddress keeps only while shi still equals this id.
            	shi = shiList.get(position).getId();
            	getAddress(3, shiList.get(position).getId());
            	if(needEtSpiner2){
            		Message message= new Message();
            		message.what=2;
            		handler.sendMessage(message);
            	}
           }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
		spinner_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// The district is the last level, so no further request is made.
            	qu = quList.get(position).getId();
            	((TextView)view).setTextSize(12);
            	if(needEtSpiner3){
            		Message message= new Message();
            		message.what=3;
            		handler.sendMessage(message);
            	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
		
	}
	public void initEditView(){
		isDefault = adressInfoitem.getDefault_address().equals("0");
		if(isDefault){
			addressInfo_imgDefault.setBackgroundResource(com.dorvalin.jindou.R.drawable.radiocheck);
		}else{
			addressInfo_imgDefault.setBackgroundResource(com.dorvalin.jindou.R.drawable.radiouncheck);
		}
		tv_youbian.setText("");
		tv_dizhi.setText(adressInfoitem.getAddress());
		tv_name.setText(adressInfoitem.getConsignee());
		tv_tel.setText(adressInfoitem.getTel());
		// This second check decides the final state: a stored default_address of "0" ends
		// unchecked with isDefault false, and any other value ends checked with isDefault true.
		if ("0".equals(adressInfoitem.getDefault_address())) {
			addressInfo_imgDefault
					.setBackgroundResource(com.dorvalin.jindou.R.drawable.radiouncheck);
			isDefault = false;
		} else {
			addressInfo_imgDefault
					.setBackgroundResource(com.dorvalin.jindou.R.drawable.radiocheck);
			isDefault = true;
		}  
	}
	
	/** 
	 * 
	 * 默认地址勾选和保存按钮的点击事件
	 */

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Checkbox image: each tap flips isDefault and swaps the drawable to match.
		case R.id.nsdk_rg_space_search_btn_back:
			if(isDefault){
				addressInfo_imgDefault
						.setBackgroundResource(com.dorvalin.jindou.R.drawable.radiouncheck);
				isDefault = false;
			}else {
				addressInfo_imgDefault
						.setBackgroundResource(com.dorvalin.jindou.R.drawable.radiocheck);
				isDefault = true;
			}
			break;
		// Save button in the title bar.
		case com.dorvalin.jindou.R.id.login_common_right:
			if(isNowStyle){
				editAddress();
			}else{
				addAddress();
			}
			break;
		}
	}

	public void addAddress() {
		// The server expects "1" or "0"; for example, a ticked box gives "1".
		String mydefault = (isDefault?1:0)+"";
		if(type.equals("orderadd")){//如果是订单确认添加收货地址，则修改为默认配送信息
			mydefault = "1";
		}
		// Each required field is trimmed first, so input of only spaces counts as empty. The first
		// empty field shows a toast and stops the method before any request.
		dizhi =tv_dizhi.getText().toString().trim();
		user =tv_name.getText().toString().trim();
		tel =tv_tel.getText().toString().trim();
		if(dizhi!=null&&!"".equals(dizhi)){
		}else{
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(user!=null&&!"".equals(user)){
		}else{
			Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(tel!=null&&!"".equals(tel)){
		}else{
			Toast.makeText(this, "收货人电话不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Progress is shown only after validation passes and is dismissed in both callbacks.
		showProgress();
		RequestParams rp = new RequestParams();
		// Session values read from shared preferences identify the user to the server.
		rp.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
		rp.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
		rp.addBodyParameter("consignee", user);//收货人
		rp.addBodyParameter("address", dizhi);//详细地址
		rp.addBodyParameter("email", "consignee@mail.example");//电子邮件
		rp.addBodyParameter("sign_building", "");//标志建筑物
		rp.addBodyParameter("tel", tel);//电话号码
		// The single phone field is sent as both tel and mobile.
		rp.addBodyParameter("mobile", tel);//手机号码
		rp.addBodyParameter("zipcode", tv_youbian.getText().toString());//邮政编码
		rp.addBodyParameter("default", mydefault);//默认地址（0,1）
		// Region ids come from the spinner listeners; if a level's listener never fired, that id
		// is still null.
		rp.addBodyParameter("province", sheng);//省
		rp.addBodyParameter("city", shi);//市
		rp.addBodyParameter("district", qu);//区
		rp.addBodyParameter("country", "1");//国家
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/address/add", rp, new RequestCallBack<String>() {

			@Override
			public void onFailure(
					HttpException exception, String msg) {
				dismissProgress();
				Log.e(msg,msg+SharePreferenceUtil.getSharedStringData(AddressAddActivity.this, "userid"));
				Toast.makeText(AddressAddActivity.this, "地址添加失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("", arg0.result);
				dismissProgress();
				BaseBean  bean = readReply(arg0.result, BaseBean.class);
				// Success needs a parsed reply whose error field equals "ok"; a null parse counts
				// as failure.
				if(bean != null && ok.equals(bean.getError())){
					Toast.makeText(AddressAddActivity.this, "地址添加成功", Toast.LENGTH_SHORT).show();
					// Hands the new address back with result code 2. The label joins the three
					// spinner names and the detail text without separators, so "P"+"C"+"D"+"Room
					// 5" gives "PCDRoom 5".
					if(type.equals("orderadd")){
						Intent intent=new Intent();
						intent.putExtra("address", spinner_sheng.getSelectedItem().toString()+spinner_shi.getSelectedItem().toString()+spinner_qu.getSelectedItem().toString()+dizhi);
						intent.putExtra("phone", tel);
						intent.putExtra("consignee", user);
						setResult(2, intent);
					}
					// Hides the keyboard from the focused view before closing.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
					finish();
				}else{
					Toast.makeText(AddressAddActivity.this, "地址添加失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	public void editAddress() {
		// These locals shadow the fields of the same name, so an edit leaves those fields
		// untouched.
		String dizhi =tv_dizhi.getText().toString().trim();
		String user =tv_name.getText().toString().trim();
		String tel =tv_tel.getText().toString().trim();
		if(dizhi!=null&&!"".equals(dizhi)){
		}else{
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(user!=null&&!"".equals(user)){
		}else{
			Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(tel!=null&&!"".equals(tel)){
		}else{
			Toast.makeText(this, "收货人电话不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "uid"));
		rp.addBodyParameter("sid", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "sid"));
		// Identifies which stored address the update replaces.
		rp.addBodyParameter("address_id", adressInfoitem.getId());//地址id
		rp.addBodyParameter("consignee", user);//收货人
		rp.addBodyParameter("address", dizhi);//详细地址
		rp.addBodyParameter("email", "consignee@mail.example");//电子邮件
		rp.addBodyParameter("sign_building", "");//标志建筑物
		rp.addBodyParameter("tel", tel);//电话号码
		rp.addBodyParameter("mobile", tel);//手机号码
		rp.addBodyParameter("zipcode", tv_youbian.getText().toString());//邮政编码
		// Unlike in addAddress, the checkbox alone decides the default here, whatever the launch
		// type.
		rp.addBodyParameter("default", (isDefault?1:0)+"");//默认地址（0,1）
		rp.addBodyParameter("province", sheng);//省
		rp.addBodyParameter("city", shi);//市
		rp.addBodyParameter("district", qu);//区
		rp.addBodyParameter("country", "1");//国家
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/address/update", rp, new RequestCallBack<String>() {

			@Override
			public void onFailure(
					HttpException exception, String msg) {
				dismissProgress();
				Log.e(msg,msg+SharePreferenceUtil.getSharedStringData(AddressAddActivity.this, "userid"));
				Toast.makeText(AddressAddActivity.this, "地址修改失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgress();
				BaseBean  bean = readReply(arg0.result, BaseBean.class);
				if(bean != null && ok.equals(bean.getError())){
					Toast.makeText(AddressAddActivity.this, "地址修改成功", Toast.LENGTH_SHORT).show();
					// No result is set, so the caller only sees the screen close.
					finish();
				}else{
					Toast.makeText(AddressAddActivity.this, "地址修改失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	/**
	 * Fetches the children of parentId and installs them in the spinner for level 1 (province), 2
	 * (city) or 3 (district).
	 */
	public void getAddress(final int level,final String parentId){
		// Each call shows progress, and both callbacks dismiss it; a failed request leaves the
		// spinner as it was.
		showProgress();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("parent_id", parentId);//上级地区id
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/region", rp, new RequestCallBack<String>() {

			@Override
			public void onFailure(
					HttpException exception, String msg) {
				dismissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("", arg0.result);
				dismissProgress();
				CityBean regionBean = readReply(arg0.result, CityBean.class);
				// An unparsable reply, or one without a result, is dropped silently.
				if(regionBean == null || regionBean.getResult() == null){
					return;
				}
				if(ok.equals(regionBean.getError())){
					strs = new String[regionBean.getResult().getData().getRegions().size()];
					for(int i = 0; i < regionBean.getResult().getData().getRegions().size();i++){
						strs[i] = regionBean.getResult().getData().getRegions().get(i).getName();
					}
					// The adapter and the stored list come from the same reply, so positions in
					// the spinner match indexes in the list.
					ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(AddressAddActivity.this, com.dorvalin.jindou.R.layout.myspinner,strs);
					if(level==1){
						spinner_sheng.setAdapter(_Adapter);
						shengList =regionBean.getResult().getData().getRegions();
						
					}
		            // Drops stale replies: if the user picks province A, then B, a late city list
		            // for A fails this check because sheng now holds B's id. Level 1 has no such
		            // check.
		            if(level==2 && parentId.equals(sheng)){
		            	spinner_shi.setAdapter(_Adapter);
		            	shiList =regionBean.getResult().getData().getRegions();
		            }

		            // Same guard for districts, checked against the current city id.
		            if(level==3 && parentId.equals(shi)){
		            	spinner_qu.setAdapter(_Adapter);
		            	quList =regionBean.getResult().getData().getRegions();
		            }
				}
				
			}
		});
		
	}

}
