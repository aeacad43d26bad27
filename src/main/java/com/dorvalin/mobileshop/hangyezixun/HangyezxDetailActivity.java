/*
 * Article detail screen that shows the summary passed in by the list screen, then loads the full
 * article body from the server into a WebView. initView reads the title, time, image path, article
 * id and description from the intent and fills the header views. getList then posts the article id
 * and renders the returned HTML. onCreate calls initView before getList because the request needs
 * article_id, which initView sets.
 */
package com.dorvalin.mobileshop.hangyezixun;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.HyzxunxqBean;
import com.dorvalin.mobileshop.util.StaticUtil;
import com.dorvalin.zydroid.util.ZyInjector;
import com.squareup.picasso.Picasso;

/**
 * 资讯详情
 *
 */
public class HangyezxDetailActivity extends BaseActivity {

    @ZyInjector(id = R.id.webView)
    private WebView web_view;
    @ZyInjector(id = R.id.iv_img)
    private ImageView iv_img;
    @ZyInjector(id = R.id.tv_title)
    private TextView tv_title;
    @ZyInjector(id = R.id.tv_time)
    private TextView tv_time;
    @ZyInjector(id = R.id.tv_content)
    private TextView tv_content;


    private String title;
    private String time;
    private String img;
    private String article_id;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangyezxdetail);
        setNewTitle("资讯详情");
        initView();
        // These settings let the server HTML run scripts and be scaled to the screen width on
        // first load, with pinch zoom afterwards.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setSupportZoom(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        getList();
    }

    public void initView() {
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        img = getIntent().getStringExtra("img");
        article_id = getIntent().getStringExtra("article_id");
        content = getIntent().getStringExtra("content");
        // The image extra is a path relative to the server root, so it is appended to the host
        // address.
        Picasso.with(getApplicationContext())
                .load("http://203.0.113.10/" + img)
                .into(iv_img);
        tv_title.setText(title);
        // time arrives as a string built from the list item's add_time number and is formatted by
        // StaticUtil.timet.
        tv_time.setText(StaticUtil.timet(time));
        tv_content.setText(content);
    }

    public void getList() {
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("article_id", article_id);
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/article",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("aa", responseInfo.result);
                        // Dismissed before parsing so the dialog closes whether or not the reply
                        // parses.
                        dismissProgress();
                        try {
                            Gson gson = new Gson();
                            HyzxunxqBean bean = gson.fromJson(responseInfo.result,
                                    HyzxunxqBean.class);
                            // On any error value other than "ok", or on a parse exception, the
                            // WebView stays empty while the header views keep the intent data.
                            if ("ok".equals(bean.getError())) {
                                // The base URL lets relative links and image paths in the article
                                // HTML resolve against the server.
                                web_view.loadDataWithBaseURL("http://203.0.113.10/ecmobile/?", bean.getResult().getData().getContent(), "text/html", "utf-8", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissProgress();
                    }
                });
    }
}
