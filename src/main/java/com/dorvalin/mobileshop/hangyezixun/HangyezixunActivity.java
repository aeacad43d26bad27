/*
 * Industry news list: fetches one article category from the server, shows it in a pull-to-refresh
 * list under a banner header, and opens a detail screen for the tapped article. onCreate builds
 * the header, wires the adapter to prdList and starts the first fetch; pull-to-refresh calls the
 * same fetch again. The adapter holds the same prdList object, so getList only has to refill that
 * list and call notifyDataSetChanged. Item clicks read prdList at the shifted position and pass
 * the article fields on as extras.
 */
package com.dorvalin.mobileshop.hangyezixun;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.HyzxunListBean;
import com.dorvalin.mobileshop.ui.PopMenu;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业资讯
 *
 */
public class HangyezixunActivity extends BaseActivity implements View.OnClickListener {

    @ZyInjector(id = R.id.aty_hyji_list)
    private XListView aty_hyji_list;


    private HyzxunAdapter adapter;
    private PopMenu popMenu;

    /**
     * Shared with the adapter by reference; refill it in place rather than assigning a new list,
     * or the adapter keeps showing the old one.
     */
    private List<HyzxunListBean.Data> prdList = new ArrayList<HyzxunListBean.Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hyji);

        // The header is added with isSelectable false, so taps on it are not meant to act as item
        // clicks.
        LinearLayout itemhead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_prdhead2, null);
        aty_hyji_list.addHeaderView(itemhead, null, false);
        ImageView iv_left = (ImageView) itemhead.findViewById(R.id.ivtest);
        int with = getWindowManager().getDefaultDisplay().getWidth();
        // Banner height is 0.3125 of the screen width, truncated to int: a 1080 px wide screen
        // gives 337 px.
        iv_left.setLayoutParams(new LinearLayout.LayoutParams(with, (int) (with * 0.3125)));


        setNewTitle("行业资讯");
        adapter = new HyzxunAdapter(this, prdList);
        aty_hyji_list.setAdapter(adapter);
        // Paging is off, so onLoadMore stays empty; only pull-to-refresh reloads, and it replaces
        // the whole list.
        aty_hyji_list.setPullLoadEnable(false);
        aty_hyji_list.setPullRefreshEnable(true);
        aty_hyji_list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        aty_hyji_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // the list holds two header rows before the first item
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), HangyezxDetailActivity.class);
                // Example: with the list filled, tapping position 2 opens prdList.get(0).
                intent.putExtra("title", prdList.get(position-2).getTitle());
                intent.putExtra("time", prdList.get(position-2).getAdd_time() + "");
                intent.putExtra("img", prdList.get(position-2).getFile_url());
                intent.putExtra("article_id", prdList.get(position-2).getId());
                intent.putExtra("content", prdList.get(position-2).getDescription());
                baseStartActivity(intent);
            }
        });

        getList();
    }

    public void getList() {
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("article_catid", "13");
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/articlelist",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("aa", responseInfo.result);
                        // Progress and the refresh spinner are stopped before parsing, so they end
                        // even when the JSON does not parse.
                        dismissProgress();
                        aty_hyji_list.stopRefresh();
                        aty_hyji_list.stopLoadMore();
                        try {
                            Gson gson = new Gson();
                            HyzxunListBean bean = gson.fromJson(responseInfo.result,
                                    HyzxunListBean.class);
                            // Only an error field of "ok" replaces the data; any other value
                            // leaves the previous list on screen.
                            if ("ok".equals(bean.getError())) {
                                prdList.clear();
                                prdList.addAll(bean.getResult().getData());
                                if (prdList.size() > 0) {
                                    // The last entry of the reply is dropped: five returned
                                    // articles show as four, and a single one leaves the list
                                    // empty.
                                    prdList.remove(prdList.size() - 1);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A parse failure still refreshes the view, which then shows whatever
                            // prdList holds, possibly already cleared.
                            adapter.notifyDataSetChanged();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissProgress();
                        aty_hyji_list.stopRefresh();
                        aty_hyji_list.stopLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            popMenu.dismiss();

        }
    };
}
