/*
 * Exercises browsing under Robolectric against the in-process shop server: the home goods grid,
 * the category tab and its leaf lists, search with its history, sorting, the filter panel, top
 * sellers and favourites. Its static helpers are also used by other tests. They find the
 * pull-to-refresh grid on a screen, call its refresh listener directly, read each row's text
 * through the adapter, and wait until a list reaches a given size or content. Screens started by a
 * tap are opened from the shadow's next started intent, so helpers clear that queue first whenever
 * an earlier start could be picked up instead.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.fragment.SearchFragment;
import com.dorvalin.mobileshop.person.ShoucangActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListNewActivity;
import com.dorvalin.mobileshop.ui.GgImageView1;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** Home grid, categories, search, goods lists, top sellers and favourites. */
public class ShoppingJobsTest extends AppTestBase {

	/** Signs a user up and logs in, keeping the preferences LoginActivity writes. */
	static ShopServer.User logIn(ShopServer server) {
		// Uses one fixed phone number, nickname and password, so every caller logs in as the same
		// user.
		return logIn(server, "13800000001", "小明", "123456");
	}

	/** Pulls a pull-to-refresh list from its end (up: load the next page) or its start (down: reload). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(PullToRefreshBase<?> view, boolean up) throws Exception {
		// The library keeps the listener in a private field, so it is read by reflection and
		// called directly instead of faking a drag gesture.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** The texts a list shows in the given view of each row. */
	static List<String> shown(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Asks the adapter for a fresh view of each position with no convertView, so every row
			// is read, not only those laid out on screen.
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(textId);
			// Rows without that view are skipped, so the result can be shorter than the adapter's
			// count.
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	static List<String> names(AdapterView<?> list) {
		return shown(list, R.id.tv_name_item1);
	}

	static void waitShown(AdapterView<?> list, String... names) {
		waitUntil("list " + Arrays.asList(names), () -> names(list).equals(Arrays.asList(names)));
	}

	static void waitCount(AdapterView<?> list, int count) {
		waitUntil(count + " rows", () -> list.getAdapter().getCount() == count);
	}

	static PullToRefreshGridView ptr(Object screen) {
		// Accepts either a fragment's root view or an activity, and uses the activity's decor view
		// as the root.
		View root = screen instanceof View ? (View) screen : ((android.app.Activity) screen).getWindow().getDecorView();
		return (PullToRefreshGridView) root.findViewById(R.id.pull_refresh_grid);
	}

	static GridView grid(Object screen) {
		return ptr(screen).getRefreshableView();
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static GridView homeGrid(MainActivity main) {
		GridView grid = grid(main.getFragmentManager().findFragmentById(R.id.main_content).getView());
		// The home grid counts as ready once its first page of 10 goods has arrived.
		waitCount(grid, 10);
		return grid;
	}

	/** Taps a row of a list and opens the screen it starts. */
	static <T extends android.app.Activity> T tap(android.app.Activity from, AdapterView<?> list, int position)
			throws Exception {
		// Clears earlier starts, so the intent read below is the one this tap caused.
		shadowOf(from).clearNextStartedActivities();
		list.performItemClick(null, position, position);
		return open(shadowOf(from).getNextStartedActivity());
	}

	static SearchFragment categoryTab(MainActivity main) {
		main.findViewById(R.id.tab_category).performClick();
		// Runs the pending fragment switch on the main looper before the tab's fragment is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		SearchFragment tab = (SearchFragment) main.getFragmentManager().findFragmentById(R.id.main_content);
		// The tab counts as loaded once its three top categories are listed.
		waitCount((ListView) tab.getView().findViewById(R.id.leftlist_view), 3);
		return tab;
	}

	/** The shown texts of a view and its children. */
	static List<String> texts(View view, List<String> texts) {
		// Recurses into children before adding the view itself, in child order, and leaves hidden
		// views out.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	static PrdListNewActivity openLeaf(MainActivity main, int top, String leaf) throws Exception {
		SearchFragment tab = categoryTab(main);
		((ListView) tab.getView().findViewById(R.id.leftlist_view)).performItemClick(null, top, top);
		ArrayList<View> found = new ArrayList<View>();
		// Searches for the leaf's text only in the right-hand panel, which holds the selected top
		// category's subcategories, and clicks the first match.
		tab.getView().findViewById(R.id.lt_right).findViewsWithText(found, leaf, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	static String title(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.login_common_title)).getText().toString();
	}

	@Test
	public void homeGridByTypePagesAndOpensDetail() throws Exception {
		MainActivity main = main();
		View home = main.getFragmentManager().findFragmentById(R.id.main_content).getView();
		GridView grid = homeGrid(main);
		assertEquals(Arrays.asList("华为 Mate 9 5G", "华为 P10 5G"), names(grid).subList(0, 2));
		assertEquals("销量：860", shown(grid, R.id.xiaoliang_id).get(0));
		// Pulling up appends the second page, three goods here, and pulling down reloads page one
		// only, so the count returns to 10.
		pull(ptr(home), true);
		waitCount(grid, 13);
		assertEquals("Apple Watch 3", names(grid).get(12));
		pull(ptr(home), false);
		waitCount(grid, 10);

		home.findViewById(R.id.rb_5).performClick();
		waitShown(grid, "华为 nova 2", "红米 Note 5", "OPPO A77", "vivo X9s 自拍手机", "华为 畅享老人机", "小米 小爱音箱",
				"绿联 Type-C 数据线", "绿联 钢化膜", "华为 M3 平板");
		assertEquals("￥999.00", shown(grid, R.id.tv_money_item1).get(1));
		// Position 1 of the filtered grid is the phone priced 999.00, and its detail screen gets
		// goods id 106.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(PrdDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("106", detail.getStringExtra("id"));
	}

	@Test
	public void adPictureIsMeasuredAtItsWidthAnd0_6125OfIt() {
		GgImageView1 ad = new GgImageView1(RuntimeEnvironment.getApplication());
		// Width at most 400 with unbounded height: 400 × 0.6125 = 245.
		ad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(400, ad.getMeasuredWidth());
		assertEquals(245, ad.getMeasuredHeight());
	}

	@Test
	public void homeGridArrivingAfterTheAppClosedIsDropped() throws Exception {
		// a slow network: the home grid is still loading when the user leaves the app
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
			slow.accept().close();
		}
		// Idles the main looper every 20 ms for two seconds, so any late callback runs against the
		// destroyed screen; the test fails only if that throws.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void malformedHomeGridAndCategoryRepliesLeaveTheTabsEmpty() throws Exception {
		// The home grid gets a null reply and the categories get plain text.
		server.route("/home/category/list_goods", call -> null);
		server.route("/category2", call -> "维护中");
		MainActivity main = main();
		ContentJobsTest.loaded();
		main.findViewById(R.id.tab_category).performClick();
		ContentJobsTest.loaded();
		assertEquals(0, ((ListView) main.findViewById(R.id.leftlist_view)).getCount());
	}

	@Test
	public void categoriesShowSubcategoriesAndLeafOpensItsList() throws Exception {
		MainActivity main = main();
		// Clears the image cache, so the cache keys checked below come only from this screen.
		ImageLoader.getInstance().clearMemoryCache();
		SearchFragment tab = categoryTab(main);
		View right = tab.getView().findViewById(R.id.lt_right);
		assertEquals(Arrays.asList("按类型", "5G手机", "拍照手机", "游戏手机", "按人群", "老人手机", "学生手机"),
				texts(right, new ArrayList<String>()));
		// the selected first category shows its highlighted icon, the others their plain one
		waitUntil("category icons", () -> {
			String keys = ImageLoader.getInstance().getMemoryCache().keys().toString();
			return keys.contains("images/cat/1_on.png") && keys.contains("images/cat/2.png")
					&& keys.contains("images/cat/3.png");
		});
		// Only the selected category uses its _on icon.
		assertFalse(ImageLoader.getInstance().getMemoryCache().keys().toString().contains("2_on.png"));

		((ListView) tab.getView().findViewById(R.id.leftlist_view)).performItemClick(null, 1, 1);
		// Selecting the second top category replaces the panel's headings and leaves.
		assertEquals(Arrays.asList("影音", "耳机", "音箱", "充电", "充电器", "数据线", "移动电源", "保护", "手机壳", "贴膜"),
				texts(right, new ArrayList<String>()));

		PrdListNewActivity list = openLeaf(main, 1, "耳机");
		assertEquals("耳机", title(list));
		// The leaf list receives the leaf's category id, uses the leaf's name as its title, and
		// hides the filter button.
		assertEquals("21", list.getIntent().getStringExtra("id"));
		waitShown(grid(list), "华为 FreeBuds 无线耳机", "小米 蓝牙耳机", "苹果 AirPods 耳机");
		assertFalse(list.findViewById(R.id.bnsxuan).isShown());
	}

	@Test
	public void searchFromTabAndSearchScreenWithHistory() throws Exception {
		MainActivity main = main();
		SearchFragment tab = categoryTab(main);
		EditText box = (EditText) tab.getView().findViewById(R.id.et_ssuo);
		box.setText("耳机");
		// Submitting from the keyboard starts the results list titled 搜索结果.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PrdListNewActivity results = open(shadowOf(main).getNextStartedActivity());
		assertEquals("搜索结果", title(results));
		GridView grid = grid(results);
		waitShown(grid, "华为 FreeBuds 无线耳机", "小米 蓝牙耳机", "苹果 AirPods 耳机");
		// The goods at position 2 opens its detail screen with id 203.
		assertEquals("203", tap(results, grid, 2).getIntent().getStringExtra("id"));

		box.performClick();
		ActivityController<SearchActivity> controller = Robolectric
				.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		SearchActivity search = controller.get();
		EditText input = (EditText) search.findViewById(R.id.search_all_prd_edt);
		View go = search.findViewById(R.id.commen_serch_img);
		// With an empty box the button only shows a toast and starts nothing.
		go.performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		for (String word : new String[] { "小米", "数据线" }) {
			input.setText(word);
			go.performClick();
			assertEquals(word, shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
		}

		// Pausing and resuming reloads the history list, which holds both searched words in the
		// order they were searched.
		controller.pause().resume();
		ListView history = (ListView) search.findViewById(R.id.search_history_listview2);
		assertEquals(Arrays.asList("小米", "数据线"), shown(history, android.R.id.text1));
		history.performItemClick(null, 0, 0);
		assertEquals("小米", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
		search.findViewById(R.id.clear_btn).performClick();
		// After clearing, a reload shows an empty history.
		controller.pause().resume();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void categoryListSortsAndPagesFromPageOne() throws Exception {
		MainActivity main = main();
		PrdListNewActivity list = openLeaf(main, 0, "5G手机");
		PullToRefreshGridView ptr = ptr(list);
		GridView grid = ptr.getRefreshableView();
		waitCount(grid, 10);
		pull(ptr, true);
		waitCount(grid, 11);

		list.findViewById(R.id.bnajge).performClick();
		// The price sort puts the dearest goods first and restarts from page one, so the count
		// drops from 11 to 10 and the next pull adds the 11th.
		waitUntil("price order", () -> names(grid).get(0).equals("苹果 iPhone 8 Plus"));
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("￥6688.00", "￥5888.00", "￥3399.00"), shown(grid, R.id.tv_money_item1).subList(0, 3));
		pull(ptr, true);
		waitCount(grid, 11);
		assertEquals("红米 Note 5", names(grid).get(10));

		// The sales sort also restarts at page one, with the highest sales first.
		list.findViewById(R.id.bnaxliang).performClick();
		waitUntil("sales order", () -> names(grid).get(0).equals("红米 Note 5"));
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("销量：1320", "销量：980"), shown(grid, R.id.xiaoliang_id).subList(0, 2));
		assertEquals("104", tap(list, grid, 1).getIntent().getStringExtra("id"));
	}

	@Test
	public void categoryListLoadMoreAfterAFailureFetchesThatPage() throws Exception {
		PullToRefreshGridView ptr = ptr(openLeaf(main(), 0, "5G手机"));
		GridView grid = ptr.getRefreshableView();
		waitCount(grid, 10);
		// With the server stopped the load-more request fails, and the wait ends when its dialog
		// closes; the next pull must fetch page two again, not skip to page three.
		server.stop();
		pull(ptr, true);
		waitUntil("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
		server = ShopServer.startForApp();
		pull(ptr, true);
		waitCount(grid, 11);
	}

	@Test
	public void categoryListReloadWithoutDataEmptiesTheGrid() throws Exception {
		PullToRefreshGridView ptr = ptr(openLeaf(main(), 0, "5G手机"));
		GridView grid = ptr.getRefreshableView();
		waitCount(grid, 10);
		// A reply with an ok status and an empty result must clear the grid rather than keep the
		// old rows.
		server.route("/home/category/list_goods", call -> ShopServer.map("error", "ok", "result", ShopServer.map()));
		pull(ptr, false);
		waitUntil("an empty grid", () -> grid.getCount() == 0);
	}

	@Test
	public void filterPanelByTypePriceRangeAndBrand() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.home_rexiao).performClick();
		PrdListNewActivity list = open(shadowOf(main).getNextStartedActivity());
		GridView grid = grid(list);
		waitCount(grid, 10);
		View panel = list.findViewById(R.id.catery_layout);
		TextView filter = (TextView) list.findViewById(R.id.bnsxuan);
		filter.performClick();
		assertTrue(panel.isShown());
		// Picking a type closes the panel and shows that type's name on the filter button.
		list.findViewById(R.id.tvcatery4).performClick();
		assertFalse(panel.isShown());
		assertEquals("促销", filter.getText().toString());
		waitShown(grid, "绿联 Type-C 数据线", "红米 Note 5", "绿联 钢化膜", "小米 小爱音箱", "华为 nova 2", "OPPO A77",
				"vivo X9s 自拍手机", "华为 M3 平板", "华为 畅享老人机");

		filter.performClick();
		TextView min = (TextView) list.findViewById(R.id.pricemin_edit);
		TextView max = (TextView) list.findViewById(R.id.pricemax_edit);
		View ok = list.findViewById(R.id.shaixuan_btn);
		min.setText("100");
		// Each price bound is required: with only one filled the panel stays open and a toast
		// names the missing one.
		ok.performClick();
		assertEquals("请输入最大值", ShadowToast.getTextOfLatestToast());
		min.setText("");
		max.setText("1000");
		ok.performClick();
		assertEquals("请输入最小值", ShadowToast.getTextOfLatestToast());
		assertTrue(panel.isShown());
		min.setText("100");
		// A range of 100 to 1000 narrows the list to three goods.
		ok.performClick();
		assertFalse(panel.isShown());
		waitShown(grid, "红米 Note 5", "华为 畅享老人机", "小米 小爱音箱");

		filter.performClick();
		GridView brands = (GridView) list.findViewById(R.id.shaixuan_gridview1);
		waitUntil("brand checkboxes", () -> shown(brands, R.id.radioButton).size() == 5);
		// Runs pending layout, so the brand grid has child views to click.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小米", ((TextView) brands.getChildAt(1).findViewById(R.id.radioButton)).getText().toString());
		brands.getChildAt(1).findViewById(R.id.radioButton).performClick();
		// the ticked row's view shows another brand when it is recycled
		View recycled = brands.getAdapter().getView(2, brands.getChildAt(1), brands);
		assertFalse(((CheckBox) recycled.findViewById(R.id.radioButton)).isChecked());
		ok.performClick();
		// Applying the ticked brand keeps only its two goods.
		waitShown(grid, "红米 Note 5", "小米 小爱音箱");
		assertEquals("106", tap(list, grid, 0).getIntent().getStringExtra("id"));
	}

	@Test
	public void myFavouritesPageOnWithoutRepeats() throws Exception {
		ShopServer.User user = logIn(server);
		// Twelve favourites, ids 101 to 112, fill a first page of 10 and a second page of 2.
		for (int id = 101; id <= 112; id++) {
			user.favourites.add(String.valueOf(id));
		}
		ShoucangActivity mine = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
		XListView list = OrderTestBase.rows(mine, 10);
		assertEquals("vivo X9s 自拍手机", shown(list, R.id.briefName).get(0));
		OrderTestBase.more(list);
		OrderTestBase.rows(mine, 12);
		assertEquals(Arrays.asList("华为 P10 5G", "华为 Mate 9 5G"), shown(list, R.id.briefName).subList(10, 12));
	}

	@Test
	public void topSellersPageOnAndFavouritesListTheUsersGoods() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.home_rexiao).performClick();
		PrdListNewActivity top = open(shadowOf(main).getNextStartedActivity());
		PullToRefreshGridView ptr = ptr(top);
		GridView grid = ptr.getRefreshableView();
		waitCount(grid, 10);
		assertEquals(Arrays.asList("小米手环 2", "绿联 Type-C 数据线", "小米 移动电源 10000mAh"),
				names(grid).subList(0, 3));
		pull(ptr, true);
		// The second page brings the top sellers to 20, and all 20 names must differ, so the pages
		// do not overlap.
		waitCount(grid, 20);
		List<String> names = names(grid);
		assertEquals(20, names.stream().distinct().count());
		assertEquals("苹果 iPhone 8", names.get(10));
		pull(ptr, false);
		waitCount(grid, 10);
		assertEquals("301", tap(top, grid, 0).getIntent().getStringExtra("id"));

		// Logs in only now, after the top sellers were loaded with no user.
		ShopServer.User user = logIn(server);
		user.favourites.addAll(Arrays.asList("201", "107"));
		main.findViewById(R.id.home_shoucang).performClick();
		PrdListNewActivity favourites = open(shadowOf(main).getNextStartedActivity());
		GridView favGrid = grid(favourites);
		waitShown(favGrid, "苹果 iPhone 8", "华为 FreeBuds 无线耳机");
		// The favourites list hides the sort bar and shows only the goods the user marked, 201 and
		// 107.
		assertFalse(favourites.findViewById(R.id.lt_sort).isShown());
		assertEquals("201", tap(favourites, favGrid, 1).getIntent().getStringExtra("id"));
	}
}
