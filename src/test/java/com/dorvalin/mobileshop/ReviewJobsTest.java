/*
 * Drives the review flow end to end under Robolectric against the in-process shop server. A
 * shopper opens a received order, fills in the review screen and submits it. The reviews are then
 * checked on the server's list, on the product page and on 我的评价. Each test seeds its own order
 * before opening any screen, so the order list has a row to tap. reviews() flattens the server's
 * stored reviews into "goods rank content" strings, so a whole list can be compared in one
 * assertion.
 */
package com.dorvalin.mobileshop;

import static com.dorvalin.mobileshop.ShoppingJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.deal.AddCommentActivity;
import com.dorvalin.mobileshop.deal.CommentListActivity;
import com.dorvalin.mobileshop.deal.DealdetailActivity;
import com.dorvalin.mobileshop.product.PrdPingjiaActivity;
import com.dorvalin.mobileshop.ui.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer.Order;

/** Reviewing a received order, and 我的评价. */
public class ReviewJobsTest extends OrderTestBase {

	/** The reviews the server holds, newest first: goods, rank, content. */
	private List<String> reviews() {
		// Builds the strings in the server's own order, so comparing lists also checks that the
		// newest review comes first.
		List<String> list = new ArrayList<String>();
		for (Map<String, Object> review : server.orders.reviews) {
			list.add(review.get("goods") + " " + review.get("rank") + " " + review.get("content"));
		}
		return list;
	}

	/** 我的 -> 我的评价, once that many reviews show. */
	private CommentListActivity myReviews(int rows) throws Exception {
		// The first call builds the main screen on the person tab, and later calls return to it,
		// so one main activity opens the list each time.
		if (main == null) {
			personTab();
		} else {
			backToMain();
		}
		click(main.get(), R.id.linear_goodpjia);
		CommentListActivity screen = open(started(main.get()));
		// Blocks until the list shows that many rows, so asking for 10 waits for a full first
		// page.
		rows(screen, rows);
		return screen;
	}

	private static void longPress(XListView list, int row) {
		// XListView puts header views before the data rows, so the adapter position is the row
		// index plus the header count, while the id argument gets the bare row index.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row + list.getHeaderViewsCount(), row);
	}

	@Test
	public void reviewTheItemsOfAReceivedOrderAndSeeThemInMyReviews() throws Exception {
		shopper();
		Order order = order("1", 2, 2, "201", "205");
		XListView list = orders(R.id.linear_waitpjia, 1);
		assertTrue(((RadioButton) deal.get().findViewById(R.id.rb_yiwancheng)).isChecked());
		assertEquals(Arrays.asList("待评价"), states(list));
		DealdetailActivity detail = detail(list, 0);
		assertEquals("去评价", text(detail.findViewById(R.id.tv_orderpay)));
		click(detail, R.id.tv_orderpay);
		AddCommentActivity add = open(waitForStarted(detail));
		XListView items = rows(add, 2);
		assertEquals(Arrays.asList("华为 FreeBuds 无线耳机", "绿联 快充充电器 18W"), shown(items, R.id.tv_commentprotitle));

		// one row view serves both items as the list scrolls: text for the first, stars for the second
		View first = row(items, 0);
		((EditText) first.findViewById(R.id.et_pjia)).setText("音质很好");
		// Passes the first row's view as the convertView for item 1, as a scrolling list would, so
		// the empty text box proves the first item's text is not carried over to the second.
		View second = adapter(items).getView(1, first, items);
		assertEquals("", text(second.findViewById(R.id.et_pjia)));
		RatingBar stars = (RatingBar) second.findViewById(R.id.rb_spin);
		for (int i = 0; i < 2; i++) {
			stars.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		}
		// Two left presses take the bar from 5 to 3 stars, the rank the server later stores for
		// the second item, while the untouched first item keeps 5.
		assertEquals(3f, stars.getRating(), 0);
		click(add, R.id.login_common_right);
		waitForToast("评价成功");
		assertTrue(add.isFinishing());
		assertTrue(order.commented);
		// The second item's review is listed first as the newer one, and its empty text was stored
		// as 好评.
		assertEquals(Arrays.asList("205 3 好评", "201 5 音质很好"), reviews());

		// Builds the product page directly for goods 201, where the new review must show with the
		// reviewer's name masked.
		Intent goods = new Intent(RuntimeEnvironment.getApplication(), PrdPingjiaActivity.class).putExtra("id", "201");
		PrdPingjiaActivity product = Robolectric.buildActivity(PrdPingjiaActivity.class, goods).setup().get();
		XListView shownThere = (XListView) product.findViewById(R.id.aty_prd_list);
		waitUntil("the product's reviews", () -> adapter(shownThere).getCount() > 0);
		assertEquals("音质很好", shown(shownThere, R.id.tv_comment).get(0));
		assertEquals("张**", shown(shownThere, R.id.tv_commentuser).get(0));

		back();
		XListView mine = (XListView) myReviews(2).findViewById(R.id.aty_prd_list);
		assertEquals(Arrays.asList("好评", "音质很好"), shown(mine, R.id.tv_commentcontent));
		assertEquals(Arrays.asList(NAME, NAME), shown(mine, R.id.tv_commentname));
		assertEquals(3f, ((RatingBar) row(mine, 0).findViewById(R.id.app_prdratingbar)).getRating(), 0);
	}

	@Test
	public void myReviewsPageAndALongPressDeletesOneAfterConfirming() throws Exception {
		shopper();
		Order order = order("1", 2, 2, "201");
		for (int i = 1; i <= 12; i++) {
			server.orders.review(user, order, "201", i % 5 + 1, "评价" + i);
		}
		// Twelve reviews of one goods, ranked i % 5 + 1, so review 10 gets rank 1, and the first
		// page shows the newest ten, 评价12 down to 评价3.
		XListView list = (XListView) myReviews(10).findViewById(R.id.aty_prd_list);
		assertEquals("评价12", shown(list, R.id.tv_commentcontent).get(0));
		more(list);
		waitUntil("the second page", () -> adapter(list).getCount() == 12);

		// Row 2 is 评价10 (12, 11, 10), and the negative button must leave all 12 reviews on the
		// server.
		longPress(list, 2);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除该数据？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(12, server.orders.reviews.size());
		longPress(list, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("成功");
		List<String> left = Arrays.asList("评价12", "评价11", "评价9", "评价8", "评价7", "评价6", "评价5", "评价4", "评价3",
				"评价2");
		// After the delete the list reloads from page one: ten rows with 评价10 gone and 评价2 moved
		// up from page two.
		waitUntil("page 1 again", () -> shown(list, R.id.tv_commentcontent).equals(left));
		assertEquals(11, server.orders.reviews.size());
		assertFalse(reviews().contains("201 1 评价10"));
		// Makes the delete endpoint reply with plain text, so the next delete runs against a reply
		// the app cannot read as a result.
		server.route("/comments/delete", call -> "维护中");
		longPress(list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answered();
	}

	@Test
	public void aReviewedOrderIsNotReviewedTwice() throws Exception {
		shopper();
		Order order = order("1", 2, 2, "201");
		DealdetailActivity detail = detail(orders(R.id.linear_waitpjia, 1), 0);
		// Tapping twice starts two review screens for the same order.
		click(detail, R.id.tv_orderpay);
		click(detail, R.id.tv_orderpay);
		AddCommentActivity once = open(waitForStarted(detail));
		AddCommentActivity twice = open(waitForStarted(detail));
		click(once, R.id.login_common_right);
		waitForToast("评价成功");
		assertTrue(order.commented);
		// Submitting the second screen after the first one succeeded must leave it open and the
		// server with a single review.
		click(twice, R.id.login_common_right);
		answered();
		assertFalse(twice.isFinishing());
		assertEquals(Arrays.asList("201 5 好评"), reviews());
	}
}
