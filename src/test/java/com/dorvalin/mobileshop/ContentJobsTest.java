/*
 * Tests the main screen's content pages under Robolectric against the test server: news, stores,
 * phone numbers, the web-backed info pages and pushed messages. Before each test MainActivity is
 * built and the test waits for its loading dialog to go; each test then taps a home entry and
 * opens the screen it starts. Lists are read back as row texts after the main looper idles, and
 * paging or reloading is driven by synthetic finger drags. Failure cases reroute or stop the
 * server and check the toasts and what stays on screen.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.hangyezixun.HangyezixunActivity;
import com.dorvalin.mobileshop.hangyezixun.HangyezxDetailActivity;
import com.dorvalin.mobileshop.person.PushListActivity;
import com.dorvalin.mobileshop.product.SjqhaoActivity;
import com.dorvalin.mobileshop.shangjia.MapActivity;
import com.dorvalin.mobileshop.shangjia.ShangjiaListActivity;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


/** A tall screen, so that the lists show all their rows. */
@Config(qualifiers = "h1600dp")
public class ContentJobsTest extends AppTestBase {
	/**
	 * Rebuilt before each test; fromMain taps views of this screen.
	 */
	private MainActivity main;

	@Before
	public void openMain() {
		// setup() runs create, start and resume, so the home tab is showing before loaded() waits.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		loaded();
	}

	/** Waits until the loading dialog is gone: the shown tab's request has come back. */
	static void loaded() {
		// A missing dialog and a dismissed latest dialog both count as done, so a screen that
		// never shows a loading dialog does not hang the wait.
		waitUntil("the tab's data", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Shows a tab of the main screen, and waits for its data (a reply reaching a tab no longer shown finds no screen). */
	static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		// Settling first lets the tap's posted work run, so loaded() looks at the newly shown
		// tab's dialog rather than an earlier one.
		settle();
		loaded();
	}

	/** Taps a view of the main screen (a home entry, 分类 消息...) and opens the screen it starts. */
	private <T extends Activity> T fromMain(int id) throws Exception {
		main.findViewById(id).performClick();
		// The started intent is waited for rather than read at once, so a start that happens after
		// the click returns still counts.
		return open(waitForStarted(main));
	}

	/** Lets the screen lay out what it was given. */
	static void settle() {
		// Advancing the main looper 100 ms runs posted work and work delayed up to that time, such
		// as layout passes; later work stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The texts of each list row on screen (headers and footers left out). */
	private static List<String> rows(AbsListView list) {
		settle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i sits at adapter position firstVisible + i; a null item there marks a header
			// or footer view, which is skipped so only data rows count.
			if (list.getAdapter().getItem(list.getFirstVisiblePosition() + i) != null) {
				rows.add(texts(list.getChildAt(i)));
			}
		}
		return rows;
	}

	/** The texts a view shows, space-separated. */
	private static String texts(View v) {
		// Hidden and gone views give an empty string, so a gone footer such as 查看更多 reads as "".
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// TextView subclasses such as Button give their own text.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			// A space goes only between two non-empty texts: children "a", "", "b" give "a b"; a
			// view that is neither text nor group gives "".
			s.append(s.length() > 0 && t.length() > 0 ? " " : "").append(t);
		}
		return s.toString();
	}

	/** A finger drag down (dy > 0, from the top) or up (from the bottom) over the view. */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// A downward drag starts 10 px below the top and an upward one 10 px above the bottom,
		// keeping the whole move inside the view: dy = -300 on a view 1000 px tall moves the
		// finger from 990 to 690.
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart, each a tenth of dy further, make a gradual drag; the up event
		// lands at the full distance 110 ms after the down.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A finger tap on a child of the list. */
	private static void tap(View list, View child) {
		long t = SystemClock.uptimeMillis();
		// The child's centre in list coordinates, so the list routes the touch to whichever row
		// lies there.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Two idle rounds give work posted while handling the tap, and work that work posts, a
		// chance to run before the caller looks for a started screen.
		settle();
		settle();
	}

	/** The width of the picture an image view shows once it has loaded (the server's pictures are 32 px wide). */
	private static int picture(ImageView v) {
		settle();
		// -1 means no bitmap yet, for instance an image still loading, so callers wait until the
		// width equals the expected 32.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** Taps a filter tab of the screen and picks an entry of the menu it drops down. */
	private static void pick(Activity screen, int tab, String entry) {
		screen.findViewById(tab).performClick();
		// The menu is the application's latest popup window, so the tab tap must have just opened
		// it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) popup.getContentView();
		for (int i = 0; i < menu.getCount(); i++) {
			// Entries match by equals on the adapter item, so the item must be the entry string
			// itself; child i is passed as the row for position i, which lines up while the menu
			// shows from its first entry.
			if (entry.equals(menu.getItemAtPosition(i))) {
				menu.performItemClick(menu.getChildAt(i), i, i);
				return;
			}
		}
		// Reached only when no entry matched; the test fails naming the entry.
		fail("no menu entry " + entry);
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.login_common_title)).getText().toString();
	}

	/** The HTML the web view was last given. */
	private static String html(Activity screen, int id) {
		ShadowWebView web = shadowOf((WebView) screen.findViewById(id));
		// Waits until loadDataWithBaseURL has been called, then returns the data string passed to
		// it; a page loaded by URL would not count.
		waitUntil("the page", () -> web.getLastLoadDataWithBaseURL() != null);
		return web.getLastLoadDataWithBaseURL().data;
	}

	private static String time(String seconds) {
		// Seconds are multiplied by 1000 for Date's milliseconds and formatted in the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}

	@Test
	public void newsListsArticlesAndOpensOne() throws Exception {
		HangyezixunActivity news = fromMain(R.id.home_zixun);
		AbsListView list = (AbsListView) news.findViewById(R.id.aty_hyji_list);
		waitUntil("the articles", () -> rows(list).size() == 4);
		assertEquals("手机电池保养的五个习惯 电池保养 避免长时间满电充电、远离高温，可以让电池用得更久。 " + time("1467475200"), rows(list).get(0));
		tap(list, list.getChildAt(1)); // the banner above the articles
		// Tapping the banner must start nothing, while the next child opens the first article's
		// detail.
		assertNull(shadowOf(news).getNextStartedActivity());
		tap(list, list.getChildAt(2));
		HangyezxDetailActivity detail = open(waitForStarted(news));
		assertEquals("手机电池保养的五个习惯", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(time("1467475200"), ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
		// The picture loads asynchronously, so its width is polled until the server's 32 px image
		// shows.
		waitUntil("the picture", () -> picture((ImageView) detail.findViewById(R.id.iv_img)) == 32);
		assertTrue(html(detail, R.id.webView).contains("<li>远离高温</li>"));
	}

	@Test
	public void storesPageShowPhotoCallAndOpen() throws Exception {
		ShangjiaListActivity stores = fromMain(R.id.home_mendian);
		assertEquals("实体门店", title(stores));
		AbsListView list = (AbsListView) stores.findViewById(R.id.aty_prd_list);
		// The first page holds six stores; dragging up from the bottom loads the seventh, which is
		// the last.
		waitUntil("the first page", () -> rows(list).size() == 6);
		assertEquals("人民路 18 号手机城 1 楼 0000-5550101", rows(list).get(0));
		drag(list, -300);
		waitUntil("the last page", () -> rows(list).size() == 7);
		assertEquals("滨江路 12 号 0000-5550109", rows(list).get(6));
		assertEquals("", texts(list.getChildAt(list.getChildCount() - 1))); // no more 查看更多
		// Pulling down reloads from page 1 and drops the seventh row, so the next load-more has to
		// fetch page 2 again.
		drag(list, 300);
		waitUntil("page 1 again", () -> rows(list).size() == 6);
		drag(list, -300);
		waitUntil("the last page again", () -> rows(list).size() == 7);

		View row = list.getChildAt(2);
		row.findViewById(R.id.iv_shangjia).performClick();
		ImageView big = (ImageView) stores.findViewById(R.id.iv_big);
		assertEquals(View.VISIBLE, big.getVisibility());
		waitUntil("the big photo", () -> picture(big) == 32);
		// Back first closes the enlarged photo and leaves the screen open.
		stores.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, big.getVisibility());
		assertFalse(stores.isFinishing());

		row.findViewById(R.id.iv_phone).performClick();
		Intent call = shadowOf(stores).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The phone icon starts a direct call with that row's number.
		assertEquals(Uri.parse("tel:0000-5550102"), call.getData());

		// Tapping the row itself opens the map screen with that store's address and phone.
		tap(list, row);
		MapActivity map = open(waitForStarted(stores));
		assertEquals("解放路 206 号", ((TextView) map.findViewById(R.id.tv_shangjia_address)).getText().toString());
		assertEquals("电话：0000-5550102", ((TextView) map.findViewById(R.id.tv_shangjia_phone)).getText().toString());
	}

	@Test
	public void storesLoadMoreAfterAFailureFetchesThatPage() throws Exception {
		ShangjiaListActivity stores = fromMain(R.id.home_mendian);
		AbsListView list = (AbsListView) stores.findViewById(R.id.aty_prd_list);
		waitUntil("the first page", () -> rows(list).size() == 6);
		// With the server stopped, load-more fails; after a restart the next load-more must fetch
		// the second page and give seven rows, not skip past it.
		server.stop();
		drag(list, -300);
		waitUntil("the failure toast", () -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
		server = shopserver.ShopServer.startForApp();
		drag(list, -300);
		waitUntil("the second page", () -> rows(list).size() == 7);
	}

	@Test
	public void phoneNumbersPageAndFilter() throws Exception {
		SjqhaoActivity numbers = fromMain(R.id.home_lianghao);
		PullToRefreshGridView pull = (PullToRefreshGridView) numbers.findViewById(R.id.pull_refresh_grid);
		AbsListView grid = pull.getRefreshableView();
		waitUntil("the first page", () -> rows(grid).size() == 10);
		assertEquals("13800138888 一级 预存 800 元 未售出", rows(grid).get(0));
		assertEquals("13900139999 一级 预存 800 元 已售出", rows(grid).get(1));
		// An upward drag on the grid loads page 2, taking it from 10 to 14 numbers.
		drag(pull, -400);
		waitUntil("the second page", () -> rows(grid).size() == 14);
		assertEquals("18912341234 三级 预存 100 元 未售出", rows(grid).get(13));

		// Filters stack: the carrier filter gives 5 numbers, adding the 130 prefix gives 2, and
		// adding the sold state leaves 1.
		pick(numbers, R.id.tv_paiming1, "中国联通");
		waitUntil("联通 numbers", () -> rows(grid).size() == 5);
		assertEquals("中国联通", ((TextView) numbers.findViewById(R.id.tv_paiming1)).getText().toString());
		pick(numbers, R.id.tv_paiming2, "130");
		waitUntil("联通 130 numbers", () -> rows(grid).size() == 2);
		pick(numbers, R.id.tv_paiming3, "已售出");
		waitUntil("sold 联通 130 numbers", () -> rows(grid).size() == 1);
		assertEquals("13066666666 一级 预存 1000 元 已售出", rows(grid).get(0));
	}

	@Test
	public void phoneNumbersReloadWithoutDataEmptiesTheGrid() throws Exception {
		SjqhaoActivity numbers = fromMain(R.id.home_lianghao);
		PullToRefreshGridView pull = (PullToRefreshGridView) numbers.findViewById(R.id.pull_refresh_grid);
		AbsListView grid = pull.getRefreshableView();
		waitUntil("the first page", () -> rows(grid).size() == 10);
		// The reply has a result object with no data; a pull-down reload with it must clear the
		// rows already shown.
		server.route("/phonenum", call -> java.util.Collections.singletonMap("result", new java.util.HashMap<String, Object>()));
		drag(pull, 400);
		waitUntil("an empty grid", () -> rows(grid).isEmpty());
	}

	@Test
	public void pagesShowTheirTitlesAndContent() throws Exception {
		HeZuoSjActivity partners = fromMain(R.id.home_hezuo);
		assertEquals("合作商家", title(partners));
		assertTrue(texts(partners.getWindow().getDecorView()).contains("欢迎手机及配件商家与我们合作"));
		WeixiuActivity repair = fromMain(R.id.home_weixiu);
		assertEquals("二手维修", title(repair));
		assertTrue(texts(repair.getWindow().getDecorView()).contains("提供手机屏幕、电池、主板等常见故障的检测与维修"));

		HuishouActivity recycling = fromMain(R.id.home_huishou);
		// The recycling page's text is checked in the HTML given to its web view, not in the view
		// tree.
		assertTrue(html(recycling, com.baidu.navisdk.R.id.navi_hud_gps_hint).contains("现场检测估价，当场结算"));
		assertEquals("手机回收", title(recycling));

		FenqiJFenActivity instalment = fromMain(R.id.home_fenqi);
		assertEquals("分期购机", title(instalment));
		// Opening the instalment page toasts 正在加载....
		assertEquals("正在加载...", ShadowToast.getTextOfLatestToast());
		assertTrue(html(instalment, R.id.webviewfq).contains("最长 12 期免息，审核通过当天取机。"));
	}

	@Test
	public void serverMessageAndFailureToasts() throws Exception {
		// Opened directly with c2 "11" instead of the home entry's "12"; for this column the
		// server answers with a message and no content.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenqiJFenActivity.class).putExtra("title", "积分兑换").putExtra("c2", "11");
		FenqiJFenActivity empty = open(intent);
		waitUntil("the server's message", () -> "该栏目暂无内容".equals(ShadowToast.getTextOfLatestToast()));
		// Only the toast shows; the web view is never given a page.
		assertNull(shadowOf((WebView) empty.findViewById(R.id.webviewfq)).getLastLoadDataWithBaseURL());
		server.route("/app/usersList.action", call -> "维护中");
		fromMain(R.id.home_mendian);
		waitUntil("the stores' unreadable reply", () -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
		// Toasts are reset before each failure check so a toast from the step before cannot
		// satisfy the wait.
		ShadowToast.reset();
		server.stop();
		open(intent);
		waitUntil("the failure toast", () -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		fromMain(R.id.home_mendian);
		waitUntil("the stores' failure toast", () -> "无法连接到服务器".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messagesListAndReloadOnPullDown() throws Exception {
		tab(main, R.id.tab_person);
		// The person tab's message button and the category tab's 消息 both open the message list.
		assertEquals(PushListActivity.class, fromMain(R.id.bn_message).getClass());
		tab(main, R.id.tab_category);
		PushListActivity messages = fromMain(R.id.tv_xiaoxi);

		AbsListView list = (AbsListView) messages.findViewById(R.id.aty_prd_list);
		waitUntil("the messages", () -> rows(list).size() == 3);
		assertEquals("分期购机上线 2016-06-20 10:00 最长 12 期免息，详见首页“分期”。", rows(list).get(0));
		server.content.addMessage("新品到店", "折叠屏新机已到店，欢迎体验。", "2016-07-01 09:00");
		// Pulling down reloads the list, and the newly added message comes first.
		drag(list, 400);
		waitUntil("the new message", () -> rows(list).size() == 4);
		assertEquals("新品到店 2016-07-01 09:00 折叠屏新机已到店，欢迎体验。", rows(list).get(0));
		// With an empty reply the reload must still end and its loading dialog close.
		server.route("/push", call -> null);
		drag(list, 400);
		loaded();
	}
}
