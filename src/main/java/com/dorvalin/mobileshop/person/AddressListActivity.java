/*
 * Shows the signed-in user's shipping addresses. From this screen an address can be added, edited,
 * deleted or set as default. When the screen is opened with type "choseaddress", a tapped address
 * is returned to the caller. The list is reloaded from the server in onResume and on
 * pull-to-refresh, and the result replaces addressList, which AddressAdapter reads by reference,
 * so every change ends with notifyDataSetChanged. The adapter calls back through editClick,
 * viewClick and setDefault, and every request posts the uid and sid kept in shared preferences.
 */
package com.dorvalin.mobileshop.person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.product.AddressAdapter;
import com.dorvalin.mobileshop.product.AddressListBean;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.ActionSheetDialog;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 地址合集
 */
public class AddressListActivity extends BaseActivity implements
        AddressAdapter.OnClickEdit {
    
    SelectPicPopupWindow menuWindow;
    /**
     * Backing rows shared with the adapter; they are only changed in place by clear, addAll and
     * remove, so the adapter keeps seeing the same instance.
     */
    private List<AddressListBean.ItemRegionData> addressList = new ArrayList<AddressListBean.ItemRegionData>();
    private ImageView address_left;
    /**
     * Value of the "type" extra; viewClick returns the tapped address only when it equals
     * "choseaddress".
     */
    private String choseadd;
    private TextView address_add;
    private ArrayList<CartItem> listtmp;
    
    private XListView listView;
    /**
     * Row picked in editClick, read later by the action sheet listeners after the sheet closes; -1
     * until a row is picked.
     */
    private int listSelectPos = -1;
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdk_layout_network_dialog);
        choseadd=getIntent().getStringExtra("type");
        setNewTitle("地址管理");
        listView = (XListView) this.findViewById(com.dorvalin.jindou.R.id.aty_prd_list);
        // Only pull-to-refresh is on, because the whole list arrives in one request and there is
        // no paging to load more.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
		
        listView.setXListViewListener(new XListView.IXListViewListener() 
        {
			@Override
			public void onRefresh() {
				getAddressList();
			}
			
			@Override
			public void onLoadMore() {}
		});
        
        adapter = new AddressAdapter(this, addressList);
        listView.setAdapter(adapter);
        // When the caller passes intentType, the adapter gets that mode and is told that a result
        // is expected.
        if(getIntent().hasExtra("intentType")){
            adapter.setIntentActType(getIntent().getStringExtra("intentType"));
            adapter.setIsNeedResult(true);
        }

        address_add = (TextView) findViewById(com.dorvalin.jindou.R.id.login_common_right);
        address_add.setText("添加");
        address_add.setVisibility(View.VISIBLE);
        address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the add screen without asking for a result; the new address appears
                // because onResume reloads the list on return.
                Intent intent = new Intent(AddressListActivity.this,AddressAddActivity.class);
                intent.putExtra("type", "none");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is also the first load, since onCreate does not fetch the list, and it runs again
        // on return from the add or edit screen so those changes appear.
        getAddressList();
    }

    public void getAddressList() {
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(this,"userid"));
        params.addBodyParameter("sid",SharePreferenceUtil.getSharedStringData(this,"sid"));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/ecmobile/?url=/address/list", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the rows stay as they were; only the progress dialog and the
                        // pull indicators are cleared.
                        dismissProgress();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.v("----addressList----", arg0.result);
                        dismissProgress();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        // A reply that cannot be parsed, or has no result, leaves the current rows
                        // untouched.
                        AddressListBean bean = readReply(arg0.result, AddressListBean.class);
                        if (bean == null || bean.getResult() == null) {
                            return;
                        }
                        // Only an "ok" reply replaces the rows; an empty data list clears the
                        // screen, for example after the last address was removed elsewhere.
                        if ("ok".equals(bean.getError())) {
                            addressList.clear();
                            if(bean.getResult().getData().size() <=0 ){
                                adapter.notifyDataSetChanged();
                            }else{
                                addressList.addAll(bean.getResult().getData());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
    }

    /**
     * 删除收货地址
     */
    public void deleteAddress(final int pos) {
        // pos indexes addressList as it stands when the call starts; the id is read now, and on
        // success the same index is removed locally instead of fetching the list again.
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(this,"userid"));
        params.addBodyParameter("sid",SharePreferenceUtil.getSharedStringData(this,"sid"));
        params.addBodyParameter("address_id", addressList.get(pos).getId());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/ecmobile/?url=/address/delete", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissProgress();
                        Log.e(arg1, arg0.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("", arg0.result);
                        dismissProgress();
                        BaseBean bean = readReply(arg0.result, BaseBean.class);
                        if (bean != null && "ok".equals(bean.getError())) {
                            addressList.remove(pos);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(AddressListActivity.this,"地址删除成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void editClick(int position) {//编辑地址
        listSelectPos = position;
        new ActionSheetDialog(AddressListActivity.this).builder()
                .setTitle("选择操作")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("修改地址", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(AddressListActivity.this,AddressAddActivity.class);
                                Bundle bundle = new Bundle();
                                // Passes the whole selected row as the Serializable "addressInfo"
                                // extra, with the same type "none" the add button uses.
                                bundle.putSerializable("addressInfo",addressList.get(listSelectPos));
                                intent.putExtras(bundle);
                                intent.putExtra("type", "none");
                                startActivity(intent);
                            }
                        })
                .addSheetItem("删除地址", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Deletes the row recorded in listSelectPos, not the index the
                                // sheet passes as which.
                                deleteAddress(listSelectPos);

                            }
                        }).show();
    }

    @Override
    public void viewClick(int position, AddressListBean.ItemRegionData item) {//操作地址
        // Outside choose mode a tap does nothing here.
        if(choseadd.equals("choseaddress")){
            // Joins province, city, district and street with no separator, e.g. "P" + "C" + "D" +
            // "12 Road" gives "PCD12 Road".
            String holaddress =addressList.get(position).getProvince_name()+addressList.get(position).getCity_name()+addressList.get(position).getDistrict_name()+addressList.get(position).getAddress();
            Intent intent = new Intent();
            intent.putExtra("address",holaddress);
            intent.putExtra("phone",item.getTel());
            intent.putExtra("consignee",item.getConsignee());
            intent.putExtra("address_id",item.getId());
            // The caller receives result code 2 together with the address, phone, consignee and
            // address_id extras.
            setResult(2, intent);
            finish();
        }
    }

    @Override
    public void setDefault(String address_id) {//设置默认地址
        // Unlike the other requests, this one shows no progress dialog; on an "ok" reply the list
        // is fetched again so the new default is drawn from server data.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharePreferenceUtil.getSharedStringData(this,"userid"));
        params.addBodyParameter("sid",SharePreferenceUtil.getSharedStringData(this,"sid"));
        params.addBodyParameter("is_default","1");
        params.addBodyParameter("address_id",address_id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10/ecmobile/?url=/address/setDefault", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e(arg1, arg0.getMessage());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("setadddefault", arg0.result);
                        BaseBean bean = readReply(arg0.result, BaseBean.class);
                        if (bean != null && "ok".equals(bean.getError())) {
                            Toast.makeText(AddressListActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                            getAddressList();
                        }
                    }
                });
    }

}
