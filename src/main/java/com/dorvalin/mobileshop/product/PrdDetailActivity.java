/*
 * Shows one product's detail screen, using the goods id from the launching intent. It fetches the
 * product info, its description HTML, its packages and a short recommended list from the server,
 * and each reply fills its own part of the layout. Taps on two option grids set shared ids and
 * price deltas, and the buy and cart buttons read those to check that options were chosen before
 * add2Cart posts the item. After a buy-now post succeeds, the order screen opens with
 * itemNowBuyCart. After a cart post succeeds, only a toast is shown. Most click paths first need a
 * successful goods/info reply in prdDetail, and several also need a stored user id.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobile.component.YhtcanCell;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.base.HorizontalListView;
import com.dorvalin.mobileshop.base.MyViewpaper;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CartCreateBean;
import com.dorvalin.mobileshop.bean.PrdDetailBean2;
import com.dorvalin.mobileshop.bean.PrdDetailPkgBean;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.bean.PrdXiangqingBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.fragment.HomePdtAdapter;
import com.dorvalin.mobileshop.fragment.PrdCanshuFragment;
import com.dorvalin.mobileshop.fragment.PrdPingjiaFragment;
import com.dorvalin.mobileshop.fragment.PrdXiangqingFragment;
import com.dorvalin.mobileshop.fragment.ViewPagerAdapter;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.StaticUtil;
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Serves as the carousel's page-change listener, which initViewPager registers. It also serves as
 * the click handler that the ZyInjector annotations name as "onClick".
 */
public class PrdDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{

  /**
   * Fields carrying ZyInjector are never assigned in this class, so they depend on that annotation
   * binding the view with the given id before onCreate first uses them.
   */
  @ZyInjector(id = R.id.prdetail_baseInfo_name)
  private TextView prdetail_baseInfo_name;

  /**
   * Receives the market price text and is drawn with a strike-through line by initView.
   */
  @ZyInjector(id = R.id.prdetail_oldprice)
  private TextView prdetail_oldprice;

  /**
   * Shows the price range jiageQujian until the needed options are chosen, then "￥" followed by
   * endPrice.
   */
  @ZyInjector(id = R.id.prdetail_baseInfo_price)
  private TextView prdetail_baseInfo_price;

  /**
   * Carousel of product pictures. It is bound to vpAdapter only after initViewPager has added the
   * image views, and goodsShow starts its auto-scroll.
   */
  private MyViewpaper viewPager;

  /**
   * Backing list shared with vpAdapter. initViewPager appends one ImageView per picture.
   */
  private ArrayList<View> views;

  private ViewPagerAdapter vpAdapter;

  /**
   * One dot per carousel page, sized by topImageCount. The dot for the current page is the one set
   * disabled.
   */
  private ImageView[] points;

  /**
   * Index of the carousel page last reported by onPageSelected.
   */
  private int currentIndex;

  // 评价
  @ZyInjector(id = R.id.lt_pjia, click = "onClick")
  private LinearLayout lt_pjia;

  private PrdPingjiaFragment pingjiaFragment;

  private PrdCanshuFragment canshuFragment;

  private PrdXiangqingFragment xiangqingFragment;

  /**
   * Shows the "data" HTML from goods/desc. It is the view made visible when tuwen_radio is
   * checked.
   */
  private WebView web_view;

  /**
   * Shows the htmlStyleStr HTML from goods/desc. It is the view made visible when guige_radio is
   * checked.
   */
  private WebView web_view1;

  /**
   * Goods id read from the intent extra "id". It is sent with every request here and is null if
   * the extra is absent.
   */
  private String id;

  @ZyInjector(id = R.id.lt_twxqing, click = "onClick")
  private LinearLayout lt_twxqing;

  /**
   * Share SDK handle. onActivityResult also forwards results to it so share callbacks can
   * complete.
   */
  private UMShareAPI mShareAPI = null;

  /**
   * Rebuilt from imgUrl on each share tap.
   */
  private UMImage image = null;// 分享图片

  /**
   * Horizontal strip of recommended products, built in code and added to llggproduct in onCreate.
   */
  private HorizontalListView lt_product;

  /**
   * List shared with gv_adapter. prdQgouList clears it, refills it, then notifies the adapter.
   */
  private List<PrdListBean.ItemPrd> prdHomeList = new ArrayList<PrdListBean.ItemPrd>();

  private HomePdtAdapter gv_adapter;

  /**
   * Number of carousel pages and dots. It starts at 1 and is changed only when the product has
   * pictures, so a product with none still gets one dot from initPoint.
   */
  private int topImageCount = 1;

  private DisplayImageOptions options;
  private ImageLoader imageLoader;

  /**
   * Parsed goods/info reply. It is null until that reply arrives, so click paths that read it
   * check for null and an "ok" error field first.
   */
  private PrdDetailBean2 prdDetail;

  /**
   * After the loop in initViewPager, this holds the last picture URL, and that picture is what the
   * share action attaches.
   */
  private String imgUrl = "";

  // 购买数量
  @ZyInjector(id = R.id.tv_num)
  private TextView tv_num;

  @ZyInjector(id = R.id.iv_jia, click = "onClick")
  private ImageView iv_jia;

  @ZyInjector(id = R.id.iv_jian, click = "onClick")
  private ImageView iv_jian;

  /**
   * Quantity to buy. It never drops below 1 through iv_jian and stops at goodsnum through iv_jia.
   */
  private int buynum = 1;

  /**
   * Stock count from goods_number, 0 until initView runs. Before that, iv_jia finds 1 >= 0 and
   * only shows the stock toast instead of incrementing.
   */
  private int goodsnum = 0;

  // 选择颜色和规格
  private GridView grid_guige;

  /**
   * Grid for yanseList values. Its click handler keeps yanseId, yansePrice and yansetitle in step
   * with the adapter selection.
   */
  private GridView grid_yanse;

  /**
   * After a return from PrdSelectActivity, shows the chosen titles as yansetitle followed by
   * guigetitle.
   */
  @ZyInjector(id = R.id.tv_guige)
  private TextView tv_guige;

  @ZyInjector(id = R.id.linear_guige, click = "onClick")
  private LinearLayout linear_guige;

  /**
   * Holds one YhtcanCell per package entry. Rows are added by getGoodPakg or by a tap on
   * lttcanname, and removed by the next tap.
   */
  @ZyInjector(id = R.id.lttcan, click = "onClick")
  private LinearLayout lttcan;

  /**
   * Tapping it toggles the package rows in lttcan, using iszhankaiprdpkg to know the current
   * state.
   */
  @ZyInjector(id = R.id.lttcanname, click = "onClick")
  private LinearLayout lttcanname;

  @ZyInjector(id = R.id.fenxiang_btn, click = "onClick")
  private ImageView fenxiang_btn;

  @ZyInjector(id = R.id.btn_goumai, click = "onClick")
  private Button btn_goumai;

  @ZyInjector(id = R.id.btn_gouwuche, click = "onClick")
  private Button btn_gouwuche;

  /**
   * Values of every specification group whose attr_type is not "2". Each such group clears the
   * list first, so only the last one is kept.
   */
  private List<PrdDetailBean2.SpecftnValue> guigeList = new ArrayList<PrdDetailBean2.SpecftnValue>();

  /**
   * Values of the specification group with attr_type "2", cleared and refilled the same way as
   * guigeList.
   */
  private List<PrdDetailBean2.SpecftnValue> yanseList = new ArrayList<PrdDetailBean2.SpecftnValue>();

  private GuigeAdapter guigeAdapter;

  private YanseAdapter yanseAdapter;

  /**
   * An empty string means nothing is chosen. The buy and cart buttons refuse to proceed while this
   * is empty and yanseList has entries.
   */
  private String yanseId = "";

  /**
   * An empty string means nothing is chosen. It is checked against guigeList the same way yanseId
   * is checked against yanseList.
   */
  private String guigeId = "";

  private String guigetitle = "";

  private String yansetitle = "";

  /**
   * Built in goodsShow as "￥" + min + "-" + max from users_info. For example, min 80 and max 120
   * give "￥80-120".
   */
  private String jiageQujian = "";

  /**
   * Base price from users_info. It is set at the end of a successful goods/info reply, so a grid
   * tap before then adds the deltas to 0.
   */
  private double chushiPrice = 0;

  /**
   * Sum of chushiPrice, guigePrice and yansePrice, or the "price" extra returned by request 3. For
   * example, 100 + 20 + 5 gives 125.0, shown as "￥125.0".
   */
  private double endPrice = 0;

  private double yansePrice = 0;

  private double guigePrice = 0;

  @ZyInjector(id = R.id.guige_radio)
  RadioButton guge_radio;

  /**
   * True while package rows are in lttcan. getGoodPakg sets it when it adds them, so the first tap
   * on lttcanname removes them and the next tap adds them back.
   */
  private boolean iszhankaiprdpkg = false;

  /**
   * Package reply, used again whenever lttcanname re-expands the rows.
   */
  private PrdDetailPkgBean prdpkgbean;

  /**
   * Chooses what a successful add2Cart does: true opens the order screen, false only shows a
   * toast. Each button sets it before calling add2Cart.
   */
  private boolean isNowBuy = false;

  /**
   * The single item handed to PrdOrderActivity on buy-now. Its fields are filled before or
   * alongside the cart request, and its cart id is filled from the reply.
   */
  CartItem itemNowBuyCart = new CartItem();

  /**
   * URL of the first carousel picture. It is passed to PrdSelectActivity and stored in
   * itemNowBuyCart.
   */
  private String prdimgurl = "";

  @ZyInjector(id = R.id.tuwen_radio)
  RadioButton tuwen_radio;

  @ZyInjector(id = R.id.tv_shoucang)
  private TextView tv_shoucang;

  @ZyInjector(id = R.id.cb_shoucang)
  private CheckBox cb_shoucang;

  /**
   * Switches which of the two web views is visible.
   */
  @ZyInjector(id = R.id.radioGroup)
  RadioGroup radioGroup;

  /**
   * Shows the sales count as set by initView.
   */
  @ZyInjector(id = R.id.tv_prdetail_salnums)
  private TextView tv_prdetail_salnums;

  @ZyInjector(id = R.id.miaoshu_id)
  TextView miaoshu_id;

  // 用于分享
  private String title = "";

  // 倒计时
  private SimpleDateFormat simpleDateFormat;

  /**
   * Handler created with the activity, so the countdown runnable runs on that thread's looper.
   */
  private Handler handler = new Handler();

  /**
   * Keeps the countdown reposting itself. Clearing it ends the loop at the next tick.
   */
  private boolean isPlay = false;

  /**
   * Current time in milliseconds for the countdown. -1 means unset, and start() does nothing until
   * it is positive.
   */
  private long nowLongTime = -1l;

  /**
   * End time in milliseconds. A value of 0 or below makes each tick skip the label update.
   */
  private long endLongTime = -1l;

  @ZyInjector(id = R.id.tvlfttime)
  private TextView tvlfttime;

  private boolean isQianGou = false;

  /**
   * Set to true by the countdown once the remaining time reaches zero or less.
   */
  private boolean isQGtoTime = false;

  /**
   * Adds 1000 ms to nowLongTime on each tick and shows endLongTime - nowLongTime through
   * StaticUtil.formatDuring. For example, with end at 10000 and now at 7000, the next tick sets
   * now to 8000 and shows 2000 ms. At zero or below it shows an all-zero time instead.
   */
  private Runnable runnable = new Runnable()
  {
    public void run()
    {
      // Returns without reposting, which is what stops the loop after stop() or onDestroy.
      if ( !isPlay )
      {
        return;
      }

      // 每秒运行一次
      nowLongTime += 1000;

      if ( endLongTime > 0 )
      {
        long shic = endLongTime - nowLongTime;

        if ( shic <= 0 )
        {
          isQGtoTime = true;
          Log.e( "----------------------", endLongTime + "---" + nowLongTime );
          tvlfttime.setText( "00 天 00：00:00" );
        }
        else
        {
          tvlfttime.setText( StaticUtil.formatDuring( shic ) );
        }
      }

      // Reschedules itself, so exactly one tick is pending while isPlay stays true.
      handler.postDelayed( this, 1000 );
    }
  };

  /**
   * Starts the countdown only when a current time is set and it is not already running. The isPlay
   * check prevents a second runnable from being queued.
   */
  private void start()
  {

    if ( nowLongTime <= 0 )
    {
      return;
    }

    if ( !isPlay )
    {
      // Steps back one second because the immediate first run adds 1000 again, so the first label
      // shows the starting time unchanged.
      nowLongTime -= 1000;

      isPlay = true;

      handler.post( runnable );
    }
  }

  /**
   * Only clears the flag. A tick already posted still runs once, sees the flag and exits.
   */
  private void stop()
  {
    isPlay = false;
  }

  /**
   * Wires the layout and listeners, then starts the four server requests. id is read before any
   * request because each request sends it.
   */
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_prd_detail );
    setNewTitle( "商品详情" );

    fenxiang_btn.setVisibility( View.VISIBLE );

    mShareAPI = UMShareAPI.get( this );

    getIntent().hasExtra( "isQianGou" );

    imageLoader = ImageLoader.getInstance();
    // Shows the placeholder while loading, for an empty URI and on failure, and caches images in
    // memory and on disk.
    options = new DisplayImageOptions.Builder().cacheInMemory()
        .showStubImage( R.drawable.place_holder )
        .showImageForEmptyUri( R.drawable.place_holder )
        .showImageOnFail( R.drawable.place_holder ).cacheInMemory( true )
        .cacheOnDisc( true ).build();

    id = getIntent().getStringExtra( "id" );

    web_view = (WebView) findViewById( R.id.web_view );
    web_view1 = (WebView) findViewById( R.id.web_view1 );

    // Both web views keep JavaScript off. Wide viewport plus overview mode scales server HTML to
    // the screen width, and zoom controls let the user enlarge it.
    web_view.getSettings().setJavaScriptEnabled( false );
    web_view.getSettings().setSupportZoom( true );
    web_view.getSettings().setBuiltInZoomControls( true );
    web_view.getSettings().setUseWideViewPort( true );
    web_view.getSettings().setLoadWithOverviewMode( true );

    web_view1.getSettings().setJavaScriptEnabled( false );
    web_view1.getSettings().setSupportZoom( true );
    web_view1.getSettings().setBuiltInZoomControls( true );
    web_view1.getSettings().setUseWideViewPort( true );
    web_view1.getSettings().setLoadWithOverviewMode( true );

    // Called only after both web views are configured, because its reply loads HTML into them.
    getHtmlData();

    // Keeps exactly one description view visible, matching the checked radio button. Other ids
    // change nothing.
    radioGroup
        .setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
        {

          @Override
          public void onCheckedChanged( RadioGroup group, int checkedId )
          {
            switch ( checkedId )
            {
              case R.id.tuwen_radio:
                web_view.setVisibility( View.VISIBLE );
                web_view1.setVisibility( View.GONE );

                break;

              case R.id.guige_radio:
                web_view1.setVisibility( View.VISIBLE );
                web_view.setVisibility( View.GONE );

                break;

              default:
                break;
            }
          }
        } );

    Log.e( "id", id + " " );

    // The adapter wraps the still-empty views list. initViewPager sets it on the pager once the
    // pictures have been added.
    viewPager = (MyViewpaper) findViewById( R.id.viewpager );
    views = new ArrayList<View>();
    vpAdapter = new ViewPagerAdapter( views );

    grid_guige = (GridView) findViewById( R.id.grid_guige );
    grid_yanse = (GridView) findViewById( R.id.grid_yanse );

    // A transparent selector hides the grid's own press highlight, leaving the selected state to
    // the adapters.
    grid_guige.setSelector( new ColorDrawable( Color.TRANSPARENT ) );
    grid_yanse.setSelector( new ColorDrawable( Color.TRANSPARENT ) );

    guigeAdapter = new GuigeAdapter( PrdDetailActivity.this, guigeList );
    yanseAdapter = new YanseAdapter( PrdDetailActivity.this, yanseList );
    grid_guige.setAdapter( guigeAdapter );
    grid_yanse.setAdapter( yanseAdapter );

    grid_guige.setOnItemClickListener( new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick( AdapterView<?> parent, View view,
          int position, long id )
      {

        // After setSelection, a getSelection() of -1 is treated as "nothing chosen" and clears
        // this grid's id, price delta and title.
        guigeAdapter.setSelection( position );
        if ( guigeAdapter.getSelection() == -1 )
        {
          guigeId = "";
          guigePrice = 0;
          guigetitle = "";
        }
        else
        {
          guigeId = guigeList.get( guigeAdapter.getSelection() ).getId();

          // getPrice() must be a numeric string, because parseDouble throws on anything else.
          guigePrice = Double.parseDouble( guigeList.get( guigeAdapter
              .getSelection() ).getPrice() );

          guigetitle = guigeList.get( guigeAdapter.getSelection() ).getLabel();

        }

        // While either id is empty, the range is shown. The exception is when yanseList is empty,
        // since a chosen guige alone then fixes the price. For example, base 100 and guige 20 give
        // "￥120.0", because yansePrice stays 0.
        if ( "".equals( guigeId ) || "".equals( yanseId ) )
        {
          prdetail_baseInfo_price.setText( jiageQujian );

          if ( yanseList.size() == 0 )
          {
            if ( "".equals( guigeId ) )
            {

            }
            else
            {
              endPrice = chushiPrice + guigePrice + yansePrice;
              prdetail_baseInfo_price.setText( "￥" + endPrice );
            }
          }

        }
        else
        {
          endPrice = chushiPrice + guigePrice + yansePrice;

          prdetail_baseInfo_price.setText( "￥" + endPrice );
        }

      }
    } );

    // Mirrors the guige grid handler with the roles swapped. Here a chosen yanse alone fixes the
    // price only when guigeList is empty.
    grid_yanse.setOnItemClickListener( new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick( AdapterView<?> parent, View view,
          int position, long id )
      {
        yanseAdapter.setSelection( position );

        if ( yanseAdapter.getSelection() == -1 )
        {
          yanseId = "";
          yansePrice = 0;

          yansetitle = "";

        }
        else
        {
          yanseId = yanseList.get( yanseAdapter.getSelection() ).getId();

          // Same numeric-string requirement as the guige price. A non-numeric price makes
          // parseDouble throw.
          yansePrice = Double.parseDouble( yanseList.get(
              yanseAdapter.getSelection() ).getPrice() );

          yansetitle = yanseList.get( yanseAdapter.getSelection() ).getLabel();

        }

        if ( "".equals( guigeId ) || "".equals( yanseId ) )
        {
          prdetail_baseInfo_price.setText( jiageQujian );

          if ( guigeList.size() == 0 )
          {
            if ( "".equals( yanseId ) )
            {

            }
            else
            {
              endPrice = chushiPrice + guigePrice + yansePrice;
              prdetail_baseInfo_price.setText( "￥" + endPrice );
            }

          }

        }
        else
        {
          endPrice = chushiPrice + guigePrice + yansePrice;

          prdetail_baseInfo_price.setText( "￥" + endPrice );
        }
      }
    } );

    // The isPressed check ignores setChecked calls from initView and the request callbacks, so
    // only a user tap sends add or delete requests.
    cb_shoucang.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
    {

      @Override
      public void onCheckedChanged( CompoundButton buttonView,
          boolean isChecked )
      {
        // 只处理手动点击引起的状态变化
        if ( buttonView.isPressed() )
        {
          if ( isChecked )
          {
            // Both colour and request are changed right away. The request callbacks may flip the
            // box back if the server refuses.
            tv_shoucang.setTextColor( Color.rgb( 237, 162, 0 ) );
            addShoucang();
          }
          else
          {
            tv_shoucang.setTextColor( Color.rgb( 206, 206, 206 ) );
            delShoucang();
          }
        }

      }
    } );

    // Main product request. Its reply fills prdDetail and the option grids.
    goodsShow();

    // The recommended strip is created in code and placed inside this container.
    final LinearLayout llggproduct = (LinearLayout) findViewById( R.id.llggproduct );

    BitmapFactory.decodeResource( getResources(), R.drawable.slide01 );

    lt_product = new HorizontalListView( this, null );

    LinearLayout view1 = (LinearLayout) LayoutInflater.from( this ).inflate( R.layout.item_homeb,
        null );
    view1.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT ) );
    // Measuring with 0,0 gives one inflated item_homeb its natural size. The strip's height is
    // then fixed to that item height, with width wrapping content.
    view1.measure( 0, 0 );
    int h = view1.getMeasuredHeight();
    ViewGroup.LayoutParams mparams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, h );
    lt_product.setLayoutParams( mparams );
    gv_adapter = new HomePdtAdapter( this, prdHomeList );
    lt_product.setAdapter( gv_adapter );

    llggproduct.addView( lt_product );

    // Opens a new detail screen for the tapped product and finishes this one, so repeated taps
    // replace the screen instead of stacking detail screens.
    lt_product.setOnItemClickListener( new AdapterView.OnItemClickListener()
    {
      public void onItemClick( AdapterView<?> parentView,
          View itemView, int position, long itemId )
      {
        Intent intent = new Intent( PrdDetailActivity.this,
            PrdDetailActivity.class );

        Log.e( "putExtra", "----------------------------"
            + prdHomeList.get( position ).getId() );
        intent.putExtra( "id", prdHomeList.get( position ).getId() );
        startActivity( intent );
        finish();
      }
    } );

    // Package rows are added by this reply without waiting for a tap.
    getGoodPakg();

    prdQgouList();

  }

  /**
   * Posts type "best", page 1, count 5 to list_goods. On an "ok" reply it replaces prdHomeList and
   * refreshes the strip.
   */
  public void prdQgouList()
  {
    RequestParams params = new RequestParams();

    String action = "best";

    params.addBodyParameter( "type", action );
    params.addBodyParameter( "page", "1" );
    params.addBodyParameter( "count", "5" );

    HttpUtils http = new HttpUtils();
    http.send( HttpRequest.HttpMethod.POST,
        "http://203.0.113.10/ecmobile/?url=/home/category/list_goods", params,
        new RequestCallBack<String>()
        {

          @Override
          public void onFailure( HttpException arg0, String error )
          {
            Log.e( "prdList--------------", error );
          }

          @Override
          public void onSuccess( ResponseInfo<String> result )
          {
            Log.v( "prdList---------", result.result );
            PrdListBean bean = readReply( result.result,
                PrdListBean.class );
            // A null from readReply ends the callback silently, leaving the strip as it was.
            if ( bean == null )
            {
              return;
            }

            if ( bean.getError() != null && bean.getError().equals( "ok" ) )
            {

              prdHomeList.clear();
              prdHomeList.addAll( bean.getResult().getData() );

              // Drops the last returned item, guarded so an empty reply does not call remove on an
              // empty list. For example, 5 items returned leaves 4 shown.
              if ( bean.getResult().getData().size() > 0 )
              {
                prdHomeList.remove( prdHomeList.size() - 1 );
              }

              gv_adapter.notifyDataSetChanged();

            }
          }
        } );
  }

  /**
   * Returns the goods id from the launching intent, or null if the extra was missing.
   */
  public String getGoodId()
  {
    return id;
  }

  /**
   * Requires prdDetail to hold a successful reply. goodsShow calls it after setting jiageQujian,
   * so the price label starts as the range.
   */
  public void initView()
  {

    PrdDetailBean2.DetailData detadata = prdDetail.getResult().getData();

    // goods_number must parse as an integer, or Integer.valueOf throws.
    goodsnum = Integer.valueOf( detadata.getGoods_number() );

    prdetail_baseInfo_name.setText( detadata.getGoods_name() );

    miaoshu_id.setText( detadata.getBrief() );

    prdetail_baseInfo_price.setText( jiageQujian );
    title = prdDetail.getResult().getData().getGoods_name();

    tv_prdetail_salnums.setText( "已购买: " + detadata.getSales_count() + "件" );

    prdetail_oldprice.setText( detadata.getMarket_price() );
    prdetail_oldprice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );

    // A collected value of 1 checks the box. Because these setChecked calls are not presses, the
    // checkbox listener sends no request.
    int iscollect = detadata.getCollected();

    if ( iscollect == 1 )
    {
      cb_shoucang.setChecked( true );
    }
    else
    {
      cb_shoucang.setChecked( false );
    }

  }

  /**
   * Dispatches taps by view id. Ids without a case are ignored.
   */
  public void onClick( View v )
  {
    Intent intent;
    switch ( v.getId() )
    {

      // Needs a loaded "ok" product and a non-empty stored userid, and otherwise opens the login
      // screen. The result returns under request code 3.
      case R.id.linear_guige:

        if ( prdDetail == null || !"ok".equals( prdDetail.getError() ) )
        {
          break;
        }
        if ( SharePreferenceUtil.getSharedStringData( this, "userid" ) != null
            && !"".equals( SharePreferenceUtil.getSharedStringData( this,
                "userid" ) ) )
        {

          Intent guige = new Intent( PrdDetailActivity.this,
              PrdSelectActivity.class );
          String priceBase1 = prdDetail.getResult().getData().getRank_price();

          double priceBasedb = 0;

          try
          {
            // Removes the "￥" and "元" signs before parsing, so "￥99元" gives 99.0. A null or
            // unparsable price leaves priceBasedb at 0.
            priceBasedb = Double.valueOf( priceBase1.replace( "￥", "" )
                .replace( "元", "" ) );
          }
          catch ( Exception e )
          {
          }

          // The specification list is cast to Serializable for the extra, so the runtime list type
          // must implement it.
          guige.putExtra( "listspetn", (Serializable) prdDetail.getResult()
              .getData().getSpecification() );

          guige.putExtra( "priceBase", priceBasedb );
          guige.putExtra( "goods_number", prdDetail.getResult().getData()
              .getGoods_number() );
          guige.putExtra( "prdimgurl", prdimgurl );
          startActivityForResult( guige, 3 );
        }
        else
        {
          baseStartActivity( PrdDetailActivity.this, LoginActivity.class );
        }

        break;

      case R.id.lttcanname:

        // Collapsed: sets the flag and adds a row per package, but only if the stored package
        // reply was "ok". Expanded: clears the flag and removes all rows.
        if ( !iszhankaiprdpkg )
        {

          iszhankaiprdpkg = true;

          if ( prdpkgbean != null && prdpkgbean.getError() != null
              && prdpkgbean.getError().equals( "ok" ) )
          {

            for ( int i = 0; i < prdpkgbean.getResult().getData().size(); i++ )
            {
              YhtcanCell ytcel1 = new YhtcanCell( PrdDetailActivity.this );

              ytcel1.init( prdpkgbean.getResult().getData().get( i ), i );

              lttcan.addView( ytcel1 );

            }

          }
        }
        else
        {
          iszhankaiprdpkg = false;

          lttcan.removeAllViews();
        }

        break;

      case R.id.lt_twxqing:
        intent = new Intent( this, PrdXiangqingActivity.class );
        intent.putExtra( "id", id );
        baseStartActivity( intent );

        break;
      case R.id.lt_pjia:

        Intent intentpjia = new Intent( this, PrdPingjiaActivity.class );

        intentpjia.putExtra( "id", id );
        startActivity( intentpjia );

        break;

      // Decrements only while above 1, so the quantity floor is 1.
      case R.id.iv_jian:
        if ( buynum > 1 )
        {
          buynum--;
          tv_num.setText( "" + buynum );
        }
        break;

      // Increments only while below stock. For example, with goodsnum 3 and buynum 3, only the
      // stock toast appears.
      case R.id.iv_jia:
        if ( buynum >= goodsnum )
        {
          Toast.makeText( this, "当前库存量为" + goodsnum, Toast.LENGTH_SHORT ).show();
        }
        else
        {
          buynum++;
          tv_num.setText( "" + buynum );
        }

        break;

      case R.id.btn_goumai:

        // Set before validation, so a refused tap still leaves buy-now mode on for a later
        // add2Cart callback.
        isNowBuy = true;
        if ( "".equals( guigeId ) && guigeList.size() != 0 )
        {
          Toast.makeText( this, "请选择规格", Toast.LENGTH_SHORT ).show();
        }
        else if ( "".equals( yanseId ) && yanseList.size() != 0 )
        {
          Toast.makeText( this, "请选择颜色", Toast.LENGTH_SHORT ).show();
        }
        else
        {
          // The request is sent before itemNowBuyCart is filled here. Its success handler reads
          // the item when the reply comes back.
          add2Cart( buynum + "", guigeId, yanseId );

          itemNowBuyCart.setCount( buynum + "" );
          itemNowBuyCart.setColorId( yanseId );
          itemNowBuyCart.setSizeId( guigeId );
          itemNowBuyCart.setGuige( guigetitle );
          itemNowBuyCart.setYanse( yansetitle );
          itemNowBuyCart.setImageUrl( prdimgurl );
          itemNowBuyCart.setImageUrl( prdimgurl );
          itemNowBuyCart.setTitle( title );

          // With no options on the product, the base price is used. Otherwise it is endPrice from
          // the grids or the selection screen.
          if ( guigeList.size() == 0 && yanseList.size() == 0 )
          {
            itemNowBuyCart.setPrice( chushiPrice + "" );
          }
          else
          {
            itemNowBuyCart.setPrice( endPrice + "" );
          }

        }

        break;

      // Same validation as buy-now, but with isNowBuy false, so success only shows a toast.
      case R.id.btn_gouwuche:

        isNowBuy = false;

        if ( "".equals( guigeId ) && guigeList.size() != 0 )
        {
          Toast.makeText( this, "请选择规格", Toast.LENGTH_SHORT ).show();
        }
        else if ( "".equals( yanseId ) && yanseList.size() != 0 )
        {
          Toast.makeText( this, "请选择颜色", Toast.LENGTH_SHORT ).show();
        }
        else
        {
          add2Cart( buynum + "", guigeId, yanseId );
        }

        break;

      case R.id.fenxiang_btn:

        // Sharing needs the loaded product, because the title comes from goods_name.
        if ( prdDetail == null || !"ok".equals( prdDetail.getError() ) )
        {
          break;
        }
        image = new UMImage( PrdDetailActivity.this, imgUrl );

        // Offers five share targets with fixed text, the product name as title and the last
        // carousel picture. The target page is built from the goods id.
        new ShareAction( PrdDetailActivity.this ).setDisplayList(
            SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE ).withText(
            "我在金豆商城发现了一个不错的商品，赶紧来看看吧" ).withTitle(
            prdDetail.getResult().getData().getGoods_name() ).withMedia( image ).withTargetUrl(
            "http://203.0.113.10/goods.php?id=" + id )
            .setCallback( umShareListener ).open();

        break;

    }
  }

  /**
   * Reports the share result per platform with a toast for success, failure or cancel.
   */
  private UMShareListener umShareListener = new UMShareListener()
  {

    @Override
    public void onResult( SHARE_MEDIA platform )
    {
      Log.d( "plat", "platform" + platform );

      Toast.makeText( PrdDetailActivity.this, platform + " 分享成功啦",
          Toast.LENGTH_SHORT ).show();

    }

    @Override
    public void onError( SHARE_MEDIA platform, Throwable t )
    {
      Toast.makeText( PrdDetailActivity.this, platform + " 分享失败啦",
          Toast.LENGTH_SHORT ).show();
    }

    @Override
    public void onCancel( SHARE_MEDIA platform )
    {
      Toast.makeText( PrdDetailActivity.this, platform + " 分享取消了",
          Toast.LENGTH_SHORT ).show();
    }
  };

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Stops the countdown so no tick keeps running after the screen is gone.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    stop();
  }

  /**
   * Forwards every result to the share SDK first. The selection results are handled only when a
   * userid is stored, and any resultCode 1 without one opens the login screen instead.
   */
  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data )
  {
    super.onActivityResult( requestCode, resultCode, data );
    UMShareAPI.get( PrdDetailActivity.this ).onActivityResult( requestCode,
        resultCode, data );
    if ( SharePreferenceUtil.getSharedStringData( this, "userid" ) != null
        && !"".equals( SharePreferenceUtil.getSharedStringData( this, "userid" ) ) )
    {

      // Request 1 with result 1 shows the returned titles and adds the returned ids to the cart
      // using the current buynum.
      if ( requestCode == 1 && resultCode == 1 )
      {
        String goodsSizeId = data.getStringExtra( "goodsSizeId" );
        String goodsColorId = data.getStringExtra( "goodsColorId" );

        String size = data.getStringExtra( "guigetitle" );
        String color = data.getStringExtra( "yansetitle" );

        tv_guige.setText( color + " " + size );

        Log.e( "dhskhjask--", goodsSizeId + "---" + goodsColorId + "---"
            + buynum );

        if ( buynum < 0 )
        {
          Toast.makeText( PrdDetailActivity.this, "购买数量要大于0", Toast.LENGTH_SHORT ).show();
        }
        else
        {
          add2Cart( buynum + "", goodsSizeId, goodsColorId );
        }

      }
      else if ( requestCode == 2 && resultCode == 1 )
      {

        // Request 2 with result 1 is a buy-now. It fills itemNowBuyCart from the extras while
        // add2Cart is in flight.
        isNowBuy = true;

        String goodsSizeId = data.getStringExtra( "goodsSizeId" );
        String goodsColorId = data.getStringExtra( "goodsColorId" );

        Log.e( "dhskhjask--", goodsSizeId + "---" + goodsColorId + "---"
            + buynum );

        if ( buynum < 0 )
        {
          Toast.makeText( PrdDetailActivity.this, "购买数量要大于0", Toast.LENGTH_SHORT ).show();
        }
        else
        {
          add2Cart( buynum + "", goodsSizeId, goodsColorId );
        }

        itemNowBuyCart.setCount( buynum + "" );
        itemNowBuyCart.setColorId( data.getStringExtra( "goodsColorId" ) );
        itemNowBuyCart.setSizeId( data.getStringExtra( "goodsSizeId" ) );
        itemNowBuyCart.setGuige( data.getStringExtra( "guigetitle" ) );
        itemNowBuyCart.setYanse( data.getStringExtra( "yansetitle" ) );
        itemNowBuyCart.setImageUrl( data.getStringExtra( "imageurl" ) );
        // This later setImageUrl replaces the "imageurl" extra set just above, so the stored image
        // is prdimgurl.
        itemNowBuyCart.setImageUrl( prdimgurl );
        itemNowBuyCart.setTitle( title );
        itemNowBuyCart.setPrice( data.getStringExtra( "price" ) );

      }
      else if ( requestCode == 3 && resultCode == 1 )
      {// 商品详情界面选择规格后回到界面
        // Request 3 with result 1 stores the choice made in PrdSelectActivity into the same fields
        // the grids use, so the buy buttons then see the options as chosen.
        guigeId = data.getStringExtra( "goodsSizeId" );
        yanseId = data.getStringExtra( "goodsColorId" );

        guigetitle = data.getStringExtra( "guigetitle" );
        yansetitle = data.getStringExtra( "yansetitle" );
        // A missing "price" extra makes Double.valueOf throw.
        endPrice = Double.valueOf( data.getStringExtra( "price" ) );

        tv_guige.setText( yansetitle + " " + guigetitle );
      }
    }
    else if ( resultCode == 1 )
    {
      baseStartActivity( this, LoginActivity.class );
    }

  }

  /**
   * 加入购物车
   */
  public void add2Cart( final String goodsNums, String goodsSizeId,
      String goodsColorId )
  {
    // Posts only when a non-empty userid is stored, and otherwise opens the login screen. The body
    // carries uid, sid, goods id, quantity and spec as colour id, comma, size id, for example
    // "12,34", or just "," when neither is chosen.
    if ( SharePreferenceUtil.getSharedStringData( this, "userid" ) != null
        && !"".equals( SharePreferenceUtil.getSharedStringData( this, "userid" ) ) )
    {

      showProgress();

      RequestParams params = new RequestParams();
      params.addBodyParameter( "uid", SharePreferenceUtil.getSharedStringData(
          getApplicationContext(), "uid" ) );
      params.addBodyParameter( "sid", SharePreferenceUtil.getSharedStringData(
          getApplicationContext(), "sid" ) );
      params.addBodyParameter( "goods_id", id );
      params.addBodyParameter( "number", goodsNums );
      params.addBodyParameter( "spec",
          goodsColorId + "," + goodsSizeId );

      Log.e( "aaaak--",
          SharePreferenceUtil.getSharedStringData( this, "userid" ) + "---"
              + goodsColorId + "---" + buynum );

      final HttpUtils http = new HttpUtils();
      // Reuses the shared cookie store, once one exists, so cart requests go out with the same
      // cookies as earlier ones.
      if ( UrlUtil.cookieStore != null )
      {
        http.configCookieStore( UrlUtil.cookieStore );
      }
      http.send( HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/cart/create",
          params, new RequestCallBack<String>()
          {

            @Override
            public void onFailure( HttpException arg0, String error )
            {
              dismissProgress();
            }

            @Override
            public void onSuccess( ResponseInfo<String> result )
            {
              dismissProgress();

              DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();

              // The first successful cart request stores this client's cookie store in UrlUtil for
              // later requests.
              if ( UrlUtil.cookieStore == null )
              {
                UrlUtil.cookieStore = dh.getCookieStore();
              }

              CookieStore cs = dh.getCookieStore();
              List<Cookie> cookies = cs.getCookies();

              String token = "";
              for ( int i = 0; i < cookies.size(); i++ )
              {
                if ( "JSESSIONID".equals( cookies.get( i ).getName() ) )
                {
                  token = cookies.get( i ).getValue();
                  break;

                }
              }

              Log.e( "------------add2Cart----------", "-------" + result.result );
              // A null parse result ends the callback with only the progress dismissed.
              BaseBean bean = readReply( result.result,
                  BaseBean.class );
              if ( bean == null )
              {
                return;
              }

              if ( "ok".equals( bean.getError() ) )
              {

                if ( isNowBuy )
                {

                  // The reply is parsed again as CartCreateBean to read rec_id, which becomes the
                  // cart id of the item sent to the order screen.
                  CartCreateBean cartbean = new Gson().fromJson(
                      result.result, CartCreateBean.class );

                  itemNowBuyCart.setCartId( cartbean.getResult().getData().getRec_id() );

                  Intent intent = new Intent( PrdDetailActivity.this,
                      PrdOrderActivity.class );
                  // The order screen receives a one-item list and type "none".
                  ArrayList<CartItem> listtmp = new ArrayList<CartItem>();

                  listtmp.add( itemNowBuyCart );

                  intent.putExtra( "type", "none" );
                  intent.putExtra( "list", listtmp );
                  baseStartActivity( intent );
                }
                else
                {

                  Toast.makeText( PrdDetailActivity.this, "成功加入购物车", Toast.LENGTH_SHORT ).show();
                }

              }
              else
              {
                Toast.makeText( PrdDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT ).show();
              }

            }
          } );

    }
    else
    {
      baseStartActivity( this, LoginActivity.class );
    }

  }

  /**
   * 获取套餐信息
   */
  public void getGoodPakg()
  {
    // Posts the goods id to good_package. On an "ok" reply it adds one YhtcanCell per entry,
    // passing the entry and its index.
    showProgress();
    RequestParams params = new RequestParams();
    params.addBodyParameter( "goods_id", id );

    HttpUtils http = new HttpUtils();
    http.send( HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/good_package",
        params, new RequestCallBack<String>()
        {

          @Override
          public void onFailure( HttpException arg0, String arg1 )
          {
            dismissProgress();
            Toast.makeText( PrdDetailActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT ).show();
          }

          @Override
          public void onSuccess( ResponseInfo<String> result )
          {
            dismissProgress();

            Log.e( "goodsShow", result.result );

            prdpkgbean = readReply( result.result,
                PrdDetailPkgBean.class );
            if ( prdpkgbean == null )
            {
              Toast.makeText( PrdDetailActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT ).show();
              return;
            }

            if ( prdpkgbean.getError() != null
                && prdpkgbean.getError().equals( "ok" ) )
            {

              // Marked as expanded to match the rows added below, so the next lttcanname tap
              // collapses them.
              iszhankaiprdpkg = true;

              for ( int i = 0; i < prdpkgbean.getResult().getData().size(); i++ )
              {
                YhtcanCell ytcel1 = new YhtcanCell( PrdDetailActivity.this );

                ytcel1.init( prdpkgbean.getResult().getData().get( i ), i );

                lttcan.addView( ytcel1 );

              }

            }
            else
            {
              Toast.makeText( PrdDetailActivity.this, prdpkgbean.getMessage(), Toast.LENGTH_SHORT ).show();
            }
          }
        } );
  }

  /**
   * 初始化数据
   */
  public void goodsShow()
  {
    // Posts uid, sid and the goods id to goods/info. The whole screen's product state comes from
    // this reply.
    showProgress();
    RequestParams params = new RequestParams();
    params.addBodyParameter( "uid", SharePreferenceUtil.getSharedStringData(
        getApplicationContext(), "uid" ) );
    params.addBodyParameter( "sid", SharePreferenceUtil.getSharedStringData(
        getApplicationContext(), "sid" ) );
    params.addBodyParameter( "id", id );

    HttpUtils http = new HttpUtils();
    http.send( HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/goods/info", params,
        new RequestCallBack<String>()
        {

          @Override
          public void onFailure( HttpException arg0, String arg1 )
          {
            dismissProgress();
            Toast.makeText( PrdDetailActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT ).show();
          }

          @Override
          public void onSuccess( ResponseInfo<String> result )
          {
            dismissProgress();

            Log.e( "post", result.result );

            prdDetail = readReply( result.result,
                PrdDetailBean2.class );
            if ( prdDetail == null )
            {
              Toast.makeText( PrdDetailActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT ).show();
              return;
            }

            if ( prdDetail.getError() != null
                && prdDetail.getError().equals( "ok" ) )
            {

              // The carousel is built first, then auto-scroll starts with a 4000 ms interval.
              initViewPager();
              viewPager.startAutoScroll( 4000 );
              // jiageQujian is set before initView, because initView writes it into the price
              // label.
              jiageQujian = "￥"
                  + prdDetail.getResult().getData().getUsers_info().getMin()
                  + "-"
                  + prdDetail.getResult().getData().getUsers_info().getMax();
              initView();

              // Sorts each specification group by attr_type: "2" goes to yanseList and any other
              // value to guigeList. A null attr_type makes equals throw.
              for ( int i = 0; i < prdDetail.getResult().getData()
                  .getSpecification().size(); i++ )
              {

                if ( prdDetail.getResult().getData().getSpecification().get( i )
                    .getAttr_type().equals( "2" ) )
                {
                  yanseList.clear();
                  yanseList.addAll( prdDetail.getResult().getData()
                      .getSpecification().get( i ).getValue() );
                  yanseAdapter.notifyDataSetChanged();
                }
                else
                {
                  guigeList.clear();
                  guigeList.addAll( prdDetail.getResult().getData()
                      .getSpecification().get( i ).getValue() );
                  guigeAdapter.notifyDataSetChanged();
                }

              }

              // Set last, so any grid tap made before this reply uses a base of 0.
              chushiPrice = prdDetail.getResult().getData().getUsers_info().getPrice();

            }
            else
            {
              Toast.makeText( PrdDetailActivity.this, prdDetail.getMessage(), Toast.LENGTH_SHORT ).show();
            }
          }
        } );
  }

  /**
   * Turns the product pictures into carousel pages and dots. It must run after prdDetail is set.
   */
  public void initViewPager()
  {

    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT );

    List<PrdDetailBean2.Pictures> images = prdDetail.getResult().getData().getPictures();
    // With no pictures, views stays empty and topImageCount keeps its earlier value, 1 on first
    // load, so initPoint still makes one dot.
    if ( images.size() > 0 )
    {

      topImageCount = images.size();

      for ( int i = 0; i < topImageCount; i++ )
      {
        ImageView iv = new ImageView( this );
        iv.setLayoutParams( mParams );

        final String url = images.get( i ).getUrl();

        // Only the first picture becomes prdimgurl, while imgUrl is overwritten on each pass and
        // ends as the last URL.
        if ( i == 0 )
        {
          prdimgurl = url;
        }

        Log.e( "iamge url", url );

        imageLoader.displayImage( url, iv, options );
        imgUrl = url;

        iv.setOnClickListener( new View.OnClickListener()
        {
          @Override
          public void onClick( View v )
          {
          }
        } );

        views.add( iv );
      }
    }

    // The adapter is set only after the views are added, so the pager sees the full page count
    // when it first binds.
    viewPager.setAdapter( vpAdapter );
    viewPager.setOnPageChangeListener( this );

    initPoint();

  }

  /**
   * 加载点
   */
  private void initPoint()
  {
    // Adds topImageCount dots with 5 px side margins to ll_point and marks page 0 by disabling its
    // dot. At least one dot must exist for index 0.
    LinearLayout ll_point = (LinearLayout) findViewById( R.id.ll_point );

    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT );

    mParams.setMargins( 5, 0, 5, 0 );

    points = new ImageView[topImageCount];
    for ( int i = 0; i < topImageCount; i++ )
    {
      points[i] = new ImageView( this );
      points[i].setLayoutParams( mParams );

      points[i].setBackgroundResource( R.drawable.viewpager_point );

      points[i].setEnabled( true );
      points[i].setTag( i );
      ll_point.addView( points[i] );
    }
    currentIndex = 0;
    points[currentIndex].setEnabled( false );
  }

  /**
   * Re-enables every dot, then disables the one for the selected page. positon must be below
   * topImageCount.
   */
  private void setCurPoint( int positon )
  {
    for ( int i = 0; i < topImageCount; i++ )
    {
      points[i].setEnabled( true );
    }
    points[positon].setEnabled( false );
  }

  @Override
  public void onPageScrollStateChanged( int arg0 )
  {

  }

  @Override
  public void onPageScrolled( int arg0, float arg1, int arg2 )
  {

  }

  /**
   * Keeps currentIndex and the dot row in step with the page the user or auto-scroll selects.
   */
  @Override
  public void onPageSelected( int positon )
  {

    currentIndex = positon;

    setCurPoint( positon );

  }

  /**
   * 收藏商品
   */
  public void addShoucang()
  {

    // Posts uid, sid and goods id to collect/create when logged in. If not logged in, it opens the
    // login screen and unchecks the box.
    if ( SharePreferenceUtil.getSharedStringData( this, "userid" ) != null
        && !"".equals( SharePreferenceUtil.getSharedStringData( this, "userid" ) ) )
    {
      RequestParams params = new RequestParams();

      params.addBodyParameter( "uid", SharePreferenceUtil.getSharedStringData(
          getApplicationContext(), "uid" ) );
      params.addBodyParameter( "sid", SharePreferenceUtil.getSharedStringData(
          getApplicationContext(), "sid" ) );
      params.addBodyParameter( "goods_id", id );
      showProgress();
      new HttpUtils().send( HttpRequest.HttpMethod.POST,
          "http://203.0.113.10/ecmobile/?url=/user/collect/create", params,
          new RequestCallBack<String>()
          {
            @Override
            public void onFailure( HttpException arg0, String arg1 )
            {
              dismissProgress();
            }

            @Override
            public void onSuccess( ResponseInfo<String> text )
            {
              // Progress is dismissed before parsing. A reply that fails to parse is caught and
              // ignored, and the box stays checked.
              dismissProgress();
              Log.e( "", text.result );
              try
              {
                BaseBean bean = new Gson().fromJson( text.result,
                    BaseBean.class );

                if ( "ok".equals( bean.getError() ) )
                {
                  Toast.makeText( PrdDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT ).show();
                }
                else
                {
                  // A non-"ok" reply shows the server message and unchecks the box. This
                  // setChecked is not a press, so it sends no delete.
                  Toast.makeText( PrdDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT ).show();
                  cb_shoucang.setChecked( false );
                }

              }
              catch ( Exception e )
              {

              }

            }
          } );
    }
    else
    {
      baseStartActivity( this, LoginActivity.class );

      cb_shoucang.setChecked( false );
    }

  }

  /**
   * 取消收藏
   */
  public void delShoucang()
  {

    // Posts the goods id as rec_id to collect/delete when logged in. If not logged in, it opens
    // the login screen and the box stays unchecked.
    if ( SharePreferenceUtil.getSharedStringData( this, "userid" ) != null
        && !"".equals( SharePreferenceUtil.getSharedStringData( this, "userid" ) ) )
    {

      RequestParams params = new RequestParams();
      params.addBodyParameter( "uid", SharePreferenceUtil.getSharedStringData(
          getApplicationContext(), "uid" ) );
      params.addBodyParameter( "sid", SharePreferenceUtil.getSharedStringData(
          getApplicationContext(), "sid" ) );
      params.addBodyParameter( "rec_id", id );
      showProgress();
      new HttpUtils().send( HttpRequest.HttpMethod.POST,
          "http://203.0.113.10/ecmobile/?url=/user/collect/delete", params,
          new RequestCallBack<String>()
          {
            @Override
            public void onFailure( HttpException arg0, String arg1 )
            {
              dismissProgress();
            }

            @Override
            public void onSuccess( ResponseInfo<String> text )
            {
              dismissProgress();
              Log.e( "deletecollect", text.result );
              try
              {
                BaseBean bean = new Gson().fromJson( text.result,
                    BaseBean.class );

                // "ok" confirms the unchecked state, and any other reply re-checks the box.
                // Neither call triggers a request, because the listener ignores calls that are not
                // presses.
                if ( "ok".equals( bean.getError() ) )
                {
                  Toast.makeText( PrdDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT ).show();

                  cb_shoucang.setChecked( false );
                }
                else
                {
                  Toast.makeText( PrdDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT ).show();
                  cb_shoucang.setChecked( true );
                }

              }
              catch ( Exception e )
              {

              }
            }
          } );
    }
    else
    {
      baseStartActivity( this, LoginActivity.class );
    }
  }

  /**
   * 获取商品描述HTML
   */
  public void getHtmlData()
  {
    // Posts the goods id to goods/desc and loads the two returned HTML strings into the two web
    // views. Both share the same server base URL so relative links and images resolve against it.
    showProgress();
    RequestParams params = new RequestParams();
    params.addBodyParameter( "id", id );

    HttpUtils http = new HttpUtils();
    http.send( HttpRequest.HttpMethod.POST, "http://203.0.113.10/ecmobile/?url=/goods/desc",
        params, new RequestCallBack<String>()
        {

          @Override
          public void onFailure( HttpException arg0, String error )
          {
            dismissProgress();
            Log.e( "prdList--------------", error );
          }

          @Override
          public void onSuccess( ResponseInfo<String> result )
          {
            dismissProgress();
            Log.v( "prdList---------", result.result );
            PrdXiangqingBean bean = readReply( result.result,
                PrdXiangqingBean.class );
            // A null reply or null result leaves both web views empty.
            if ( bean == null || bean.getResult() == null )
            {
              return;
            }

            web_view.loadDataWithBaseURL(
                "http://203.0.113.10/ecmobile/?",
                bean.getResult().getData(), "text/html", "utf-8", null );
            web_view1.loadDataWithBaseURL(
                "http://203.0.113.10/ecmobile/?",
                bean.getResult().getHtmlStyleStr(), "text/html", "utf-8", null );
          }
        } );
  }
}
