/*
 * Order confirmation screen that takes the chosen goods from the launching intent and can submit
 * them as an order. onCreate copies four string extras (goods id, quantity, size id, color id)
 * into fields. payGoodsCart then reads those fields plus the user id kept in shared preferences
 * and posts them as form fields, so it only sends meaningful values after onCreate has run.
 * Neither callback reads the server reply.
 */
package com.dorvalin.mobileshop.goumai;

import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

/**
 * 订单确认
 *
 */
public class GoumaiActivity extends BaseActivity {

    /**
     * Raw string extras from the intent; each is null when the launcher did not put that key.
     */
    String goodsId;
    String goodsNums;
    String goodsSizeId;
    String goodsColorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goumai);
        setTitle("订单确认");
        goodsId = getIntent().getStringExtra("goodsId");
        goodsNums = getIntent().getStringExtra("goodsNums");
        goodsSizeId = getIntent().getStringExtra("goodsSizeId");
        goodsColorId = getIntent().getStringExtra("goodsColorId");
    }

    /**
     * 提交订单
     */
    public void payGoodsCart() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("goodsId", goodsId);
        params.addBodyParameter("goodsSizeId", goodsSizeId);
        params.addBodyParameter("goodsColorId", goodsColorId);
        params.addBodyParameter("goodsNums", goodsNums);
        params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?/app/payGoodsCart.action",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }
}
