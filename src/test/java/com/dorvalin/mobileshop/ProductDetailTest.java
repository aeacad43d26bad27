/*
 * Tests of the goods detail screen and the screens it opens, each driving real activities against
 * the in-process shop server. The tests wait on toasts, dialogs, web-view loads and list contents.
 * detail() opens a goods from the main screen's home grid and waits until the sales count is
 * filled in, which shows the goods info reply has been handled; most tests start there. Helpers
 * from ShoppingJobsTest find the main screen and its grids, log in and pull to refresh. Server
 * stops, custom routes and re-logins drive the failure paths.
 */
package com.dorvalin.mobileshop;

import static com.dorvalin.mobileshop.ShoppingJobsTest.homeGrid;
import static com.dorvalin.mobileshop.ShoppingJobsTest.main;
import static com.dorvalin.mobileshop.ShoppingJobsTest.pull;
import static com.dorvalin.mobileshop.ShoppingJobsTest.shown;
import static com.dorvalin.mobileshop.ShoppingJobsTest.tap;
import static com.dorvalin.mobileshop.ShoppingJobsTest.waitCount;
import static com.dorvalin.mobileshop.ShoppingJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.HorizontalListView;
import com.dorvalin.mobileshop.bean.PrdDetailBean;
import com.dorvalin.mobileshop.fragment.PrdCanshuFragment;
import com.dorvalin.mobileshop.base.MyViewpaper;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListNewActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.product.PrdPingjiaActivity;
import com.dorvalin.mobileshop.product.PrdSelectActivity;
import com.dorvalin.mobileshop.product.PrdXiangqingActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shopserver.CatalogRoutes;
import shopserver.ShopServer;

/** Goods detail, favourites, specs and cart, share. */
public class ProductDetailTest extends AppTestBase {

	/** Opens the detail of a goods of the home grid (新品: 0 is 华为 Mate 9 5G, 9 is 华为 FreeBuds 无线耳机). */
	private static PrdDetailActivity detail(int position) throws Exception {
		MainActivity main = main();
		PrdDetailActivity detail = tap(main, homeGrid(main), position);
		// The sales-count label is filled from the goods info reply, so once it is non-empty the
		// fields read afterwards are loaded.
		waitUntil("goods info", () -> text(detail, R.id.tv_prdetail_salnums).length() > 0);
		return detail;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String html(android.app.Activity screen, int id) {
		// Use only after a load: before one the shadow returns null and reading .data throws.
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static void press(CheckBox box) {
		// Wraps the click in the pressed state, as a finger tap would leave it.
		box.setPressed(true);
		box.performClick();
		box.setPressed(false);
	}

	private static void waitToast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text still matches.
		// That is why ShadowToast.reset() runs before the second 成功加入购物车 wait.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailShowsGoodsTabsPackagesReviewsAndRelatedGoods() throws Exception {
		PrdDetailActivity detail = detail(0);
		assertEquals("华为 Mate 9 5G", text(detail, R.id.prdetail_baseInfo_name));
		assertEquals("麒麟芯片 徕卡双摄 超长续航", text(detail, R.id.miaoshu_id));
		// Before a spec is chosen the price shows the lowest-to-highest range. The market price
		// below must carry the strike-through paint flag.
		assertEquals("￥3399.00-4499.00", text(detail, R.id.prdetail_baseInfo_price));
		TextView market = (TextView) detail.findViewById(R.id.prdetail_oldprice);
		assertEquals("￥3999.00", market.getText().toString());
		assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("已购买: 860件", text(detail, R.id.tv_prdetail_salnums));
		// The picture pager and its dot row both hold three entries: one dot per picture.
		assertEquals(3, ((MyViewpaper) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.ll_point)).getChildCount());

		waitUntil("description", () -> shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
		assertTrue(html(detail, R.id.web_view).contains("<h3>华为 Mate 9 5G</h3>"));
		// Switching to the spec tab must show web_view1 and hide the description view. Neither
		// view may have JavaScript enabled.
		detail.findViewById(R.id.guige_radio).performClick();
		assertTrue(detail.findViewById(R.id.web_view1).isShown());
		assertFalse(detail.findViewById(R.id.web_view).isShown());
		assertTrue(html(detail, R.id.web_view1).contains("<td>版本</td><td>64G / 128G / 256G</td>"));
		assertFalse(((WebView) detail.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled()
				|| ((WebView) detail.findViewById(R.id.web_view1)).getSettings().getJavaScriptEnabled());

		LinearLayout packages = (LinearLayout) detail.findViewById(R.id.lttcan);
		waitUntil("packages", () -> packages.getChildCount() == 2);
		assertEquals("套餐价：￥4057.00", ((TextView) packages.getChildAt(0).findViewById(R.id.tvtcjge2)).getText().toString());
		// lttcanname toggles the package list: the first click empties it and the second rebuilds
		// both packages.
		detail.findViewById(R.id.lttcanname).performClick();
		assertEquals(0, packages.getChildCount());
		detail.findViewById(R.id.lttcanname).performClick();
		assertEquals(2, packages.getChildCount());

		detail.findViewById(R.id.lt_twxqing).performClick();
		PrdXiangqingActivity pictures = open(shadowOf(detail).getNextStartedActivity());
		waitUntil("picture text", () -> shadowOf((WebView) pictures.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
		assertTrue(html(pictures, R.id.web_view).contains("images/goods/101_1.jpg"));
		assertFalse(((WebView) pictures.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled());
		// Reopening the picture screen for the unknown id 999 makes the server refuse. The
		// progress dialog closes and nothing is loaded into the web view.
		PrdXiangqingActivity gone = open(new Intent(pictures.getIntent()).putExtra("id", "999"));
		waitUntil("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf((WebView) gone.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL());

		detail.findViewById(R.id.lt_pjia).performClick();
		PrdPingjiaActivity reviews = open(shadowOf(detail).getNextStartedActivity());
		ListView list = (ListView) reviews.findViewById(R.id.aty_prd_list);
		waitUntil("reviews", () -> shown(list, R.id.tv_commentuser).size() == 10);
		// The last adapter item is the 查看更多 footer, and its first child takes the click. The
		// second page raises the reviews from 10 to 12.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		waitUntil("more reviews", () -> shown(list, R.id.tv_commentuser).size() == 12);
		assertEquals("张**", shown(list, R.id.tv_commentuser).get(11));

		HorizontalListView related = (HorizontalListView) ((ViewGroup) detail.findViewById(R.id.llggproduct)).getChildAt(0);
		waitShown(related, "华为 Mate 9 5G", "华为 P10 5G", "小米 6 5G", "苹果 iPhone 8", "华为 FreeBuds 无线耳机");
		// Tapping the related item at position 3 must start the detail of goods 107, and the
		// current detail must be finishing.
		related.performItemClick(null, 3, 3);
		Intent other = shadowOf(detail).getNextStartedActivity();
		assertEquals(PrdDetailActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("107", other.getStringExtra("id"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void reviewsPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// Opens the reviews screen directly with id 101, without a detail screen behind it.
		ListView list = (ListView) open(new Intent(RuntimeEnvironment.getApplication(), PrdPingjiaActivity.class)
				.putExtra("id", "101")).findViewById(R.id.aty_prd_list);
		waitUntil("reviews", () -> shown(list, R.id.tv_commentuser).size() == 10);
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		// With the server stopped the next page fails. The footer label must return to 查看更多 so it
		// can be tapped again.
		server.stop();
		more.performClick();
		waitUntil("the failed page", () -> "查看更多".equals(more.getText().toString()));
		// After a new server starts, the same footer tap loads the second page.
		server = ShopServer.startForApp();
		more.performClick();
		waitUntil("more reviews", () -> shown(list, R.id.tv_commentuser).size() == 12);
	}

	@Test
	public void parametersPageComesBackWhenTheSystemRecreatesItsScreen() {
		// A PrdDetail with only cpu set is hosted in a plain Activity, and the screen is
		// recreated. The fragment manager rebuilds the fragment, and the rebuilt page must still
		// show the cpu value.
		PrdDetailBean.PrdDetail prd = new Gson().fromJson("{\"cpu\":\"麒麟960\"}", PrdDetailBean.PrdDetail.class);
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		screen.get().getFragmentManager().beginTransaction().add(android.R.id.content, new PrdCanshuFragment(prd)).commitNow();
		screen.recreate();
		View page = screen.get().getFragmentManager().findFragmentById(android.R.id.content).getView();
		assertEquals("麒麟960", ((TextView) page.findViewById(R.id.tv_cpu)).getText().toString());
	}

	@Test
	public void favouriteNeedsLoginAndTheFavouritesListFollows() throws Exception {
		PrdDetailActivity detail = detail(0);
		CheckBox favourite = (CheckBox) detail.findViewById(R.id.cb_shoucang);
		press(favourite);
		// While logged out, the tap starts the login screen and the box stays unticked.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertFalse(favourite.isChecked());

		ShopServer.User user = ShoppingJobsTest.logIn(server);
		press(favourite);
		waitToast("收藏成功");
		// The server-side favourites must then hold exactly goods 101.
		assertEquals(Collections.singleton("101"), user.favourites);

		MainActivity main = main();
		main.findViewById(R.id.home_shoucang).performClick();
		PrdListNewActivity favourites = open(shadowOf(main).getNextStartedActivity());
		GridView grid = ShoppingJobsTest.grid(favourites);
		waitShown(grid, "华为 Mate 9 5G");

		PrdDetailActivity again = tap(favourites, grid, 0);
		CheckBox ticked = (CheckBox) again.findViewById(R.id.cb_shoucang);
		// Opened from the favourites list, the detail must come up ticked.
		waitUntil("ticked", ticked::isChecked);
		// A new server login invalidates the app's sid. Unticking is then refused with 请先登录 and
		// the box stays ticked.
		server.login(user.phone, user.password);
		press(ticked);
		waitToast("请先登录");
		assertTrue(ticked.isChecked());
		// Storing the new sid under "sid" in shared preferences puts the app back on a valid
		// session, so unticking succeeds.
		SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "sid", user.sid);
		press(ticked);
		waitToast("取消收藏成功");
		assertTrue(user.favourites.isEmpty());
		// A pull-to-refresh reloads the favourites, which are now empty.
		pull(ShoppingJobsTest.ptr(favourites), false);
		waitCount(grid, 0);
	}

	@Test
	public void specsAndQuantityThenAddToCartAndBuyNow() throws Exception {
		PrdDetailActivity detail = detail(0);
		GridView colours = (GridView) detail.findViewById(R.id.grid_yanse);
		GridView sizes = (GridView) detail.findViewById(R.id.grid_guige);
		assertEquals(Arrays.asList("亮黑色", "香槟金", "极光蓝"), shown(colours, R.id.tv_name));
		assertEquals(Arrays.asList("64G", "128G", "256G"), shown(sizes, R.id.tv_name));
		View addToCart = detail.findViewById(R.id.btn_gouwuche);
		// With no spec chosen, the size is asked for first; once a size is chosen, the colour is
		// asked for.
		addToCart.performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		sizes.performItemClick(null, 1, 1);
		addToCart.performClick();
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		colours.performItemClick(null, 2, 2);
		// Choosing both replaces the range with that combination's single price.
		assertEquals("￥3999.0", text(detail, R.id.prdetail_baseInfo_price));
		// Minus at 1 leaves 1, and plus then gives 2.
		detail.findViewById(R.id.iv_jian).performClick();
		assertEquals("1", text(detail, R.id.tv_num));
		detail.findViewById(R.id.iv_jia).performClick();
		assertEquals("2", text(detail, R.id.tv_num));
		addToCart.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		ShopServer.User user = ShoppingJobsTest.logIn(server);
		addToCart.performClick();
		waitToast("成功加入购物车");
		ShopServer.CartLine line = user.cart.get(0);
		// The cart line holds the attr ids joined by a comma, colour first and size second: 10103
		// is 极光蓝 and 10112 is 128G. It also holds quantity 2 and the combination price.
		assertEquals(Arrays.asList("101", "10103,10112", 2, 3999.0),
				Arrays.asList(line.goodsId, line.attrIds, line.number, line.price));

		// Buy now adds a second cart line. It starts the order screen with type "none" and a
		// CartItem carrying that new line's recId.
		detail.findViewById(R.id.btn_goumai).performClick();
		Intent order = waitForStarted(detail);
		assertEquals(PrdOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("none", order.getStringExtra("type"));
		@SuppressWarnings("unchecked")
		List<CartItem> items = (List<CartItem>) order.getSerializableExtra("list");
		assertEquals(2, user.cart.size());
		CartItem item = items.get(0);
		assertEquals(Arrays.asList(user.cart.get(1).recId, "2", "3999.0", "华为 Mate 9 5G", "10103", "10112"),
				Arrays.asList(item.getCartId(), item.getCount(), item.getPrice(), item.getTitle(), item.getColorId(),
						item.getSizeId()));

		// The spec picker is started for result; the test builds the picker from that intent and
		// feeds its answer back by hand.
		detail.findViewById(R.id.linear_guige).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		PrdSelectActivity select = Robolectric.buildActivity(PrdSelectActivity.class, pick.intent).setup().get();
		// The picker starts at stock 50 and the lowest price. Size position 2 raises the price to
		// 4399.0.
		assertEquals("库存50件", text(select, R.id.tv_kucun));
		assertEquals("¥3399.0", text(select, R.id.tv_price));
		((GridView) select.findViewById(R.id.grid_guige)).performItemClick(null, 2, 2);
		assertEquals("¥4399.0", text(select, R.id.tv_price));
		((GridView) select.findViewById(R.id.grid_yanse)).performItemClick(null, 2, 2);
		// Plus once and minus twice leaves 1: the quantity does not go below 1.
		select.findViewById(R.id.tv_shuliang_jia).performClick();
		select.findViewById(R.id.tv_shuliang_jian).performClick();
		select.findViewById(R.id.tv_shuliang_jian).performClick();
		assertEquals("1", text(select, R.id.tv_shuliang));
		// Opened from the cart with a colour, size and count preset, the picker returns those ids
		// and their combination price 3899.0 on 确定 without any other tap.
		Intent fromCart = new Intent(pick.intent).putExtra("isFromCart", true).putExtra("cartcolorId", "10102")
				.putExtra("cartsizeid", "10112").putExtra("cartcount", "1");
		PrdSelectActivity cart = Robolectric.buildActivity(PrdSelectActivity.class, fromCart).setup().get();
		cart.findViewById(R.id.btn_queding).performClick();
		Intent kept = shadowOf(cart).getResultIntent();
		assertEquals(Arrays.asList("10102", "10112", "3899.0"), Arrays.asList(kept.getStringExtra("goodsColorId"),
				kept.getStringExtra("goodsSizeId"), kept.getStringExtra("price")));
		select.findViewById(R.id.btn_queding).performClick();
		// Handing the picker's result to the detail updates the spec label. The next cart line
		// then carries 10103,10113.
		shadowOf(detail).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("极光蓝 256G", text(detail, R.id.tv_guige));
		ShadowToast.reset();
		addToCart.performClick();
		waitToast("成功加入购物车");
		assertEquals("10103,10113", user.cart.get(2).attrIds);
		// Clears the earlier started intents so the intent read next comes from this click.
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.btn_goumai).performClick();
		@SuppressWarnings("unchecked")
		CartItem chosen = ((List<CartItem>) waitForStarted(detail).getSerializableExtra("list")).get(0);
		assertEquals(Arrays.asList("10103", "10113", "极光蓝", "256G", "4399.0"), Arrays.asList(chosen.getColorId(),
				chosen.getSizeId(), chosen.getYanse(), chosen.getGuige(), chosen.getPrice()));
	}

	@Test
	public void shareHandsTheGoodsToTheShareStandIn() throws Exception {
		ShareAction.clearLastShare();
		PrdDetailActivity detail = detail(0);
		detail.findViewById(R.id.fenxiang_btn).performClick();
		ShareAction share = ShareAction.getLastShare();
		assertEquals("华为 Mate 9 5G", share.getTitle());
		assertTrue(share.getText().contains("发现了一个不错的商品"));
		// The image and link are built from the server's host and goods id 101.
		assertEquals("http://203.0.113.10/images/goods/101_3.jpg", share.getMedia().getImageUrl());
		assertEquals("http://203.0.113.10/goods.php?id=101", share.getTargetUrl());

		// a share platform's screen answers while nobody is logged in: the result is the SDK's, no login screen
		Intent platform = new Intent(Intent.ACTION_SEND);
		// The request code is passed as it stands. After the result arrives, no further screen,
		// login included, may have been started.
		detail.startActivityForResult(platform, 32973);
		shadowOf(detail).getNextStartedActivity();
		shadowOf(detail).receiveResult(platform, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void shareAndSpecsWaitForTheGoodsInfo() throws Exception {
		ShareAction.clearLastShare();
		ShoppingJobsTest.logIn(server);
		// With the server down the goods info never arrives. The share and spec taps must then
		// neither share nor start a screen.
		server.stop();
		PrdDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), PrdDetailActivity.class).putExtra("id", "101"));
		waitToast("无法连接到服务器");
		detail.findViewById(R.id.fenxiang_btn).performClick();
		detail.findViewById(R.id.linear_guige).performClick();
		assertNull(ShareAction.getLastShare());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void unreadableRepliesLeaveTheGoodsScreensOpen() throws Exception {
		// Each goods route answers with plain text that is not the expected reply format.
		for (String route : new String[] { "/goods/info", "/good_package", "/home/category/list_goods", "/goods/desc", "/comments/list" }) {
			server.route(route, call -> "维护中");
		}
		Intent goods = new Intent(RuntimeEnvironment.getApplication(), PrdDetailActivity.class).putExtra("id", "101");
		PrdDetailActivity detail = open(goods);
		// Two failure toasts appear, the last being 无法连接到服务器. The picture and review screens must
		// each close their progress dialog, and the detail must not finish.
		waitUntil("both failure toasts", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("无法连接到服务器", ShadowToast.getTextOfLatestToast());
		for (Class<?> screen : new Class<?>[] { PrdXiangqingActivity.class, PrdPingjiaActivity.class }) {
			open(new Intent(goods).setClass(RuntimeEnvironment.getApplication(), screen));
			waitUntil("the unreadable reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertFalse(detail.isFinishing());
	}

	@Test
	public void stockLimitAndServerRefusalsAreShown() throws Exception {
		ShopServer.User user = ShoppingJobsTest.logIn(server);
		// Goods 201, home grid position 9, gets stock 2.
		CatalogRoutes.Goods earphones = server.catalog.goods("201");
		earphones.stock = 2;
		PrdDetailActivity detail = detail(9);
		// Starting from 1, the first plus gives 2. The second would exceed the stock, so it toasts
		// the limit and the count stays 2.
		detail.findViewById(R.id.iv_jia).performClick();
		detail.findViewById(R.id.iv_jia).performClick();
		assertEquals("当前库存量为2", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(detail, R.id.tv_num));

		// the shop gives the goods a colour group after the page was loaded: the server wants one chosen
		earphones.specs.add(server.catalog.goods("210").specs.get(0));
		detail.findViewById(R.id.btn_gouwuche).performClick();
		waitToast("请选择颜色");
		assertTrue(user.cart.isEmpty());
		// A null reply to /cart/create must still close the progress dialog.
		server.route("/cart/create", call -> null);
		detail.findViewById(R.id.btn_gouwuche).performClick();
		waitUntil("the empty reply", () -> !ShadowDialog.getLatestDialog().isShowing());

		// logged in again elsewhere: this session is no longer valid
		server.login(user.phone, user.password);
		CheckBox favourite = (CheckBox) detail.findViewById(R.id.cb_shoucang);
		// The refused tap must leave the box unticked and the server's favourites empty.
		press(favourite);
		waitToast("请先登录");
		assertFalse(favourite.isChecked());
		assertTrue(user.favourites.isEmpty());
	}
}
