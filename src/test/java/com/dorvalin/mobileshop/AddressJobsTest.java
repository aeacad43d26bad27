/*
 * Drives the address screens the way a user would, against the stub shop server, then checks both
 * the screens and the server's stored address maps. The helpers read spinner items and list rows
 * by building fresh row views from the list's adapter. They wait on the main looper until region
 * lists arrive before picking or typing. Each test logs a user in first, so the address requests
 * carry a session. The flows covered are add, edit, set-default and delete from 设置; picking an
 * address for checkout; malformed replies; and required-field checks.
 */
package com.dorvalin.mobileshop;

import static com.dorvalin.mobileshop.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.person.AddressAddActivity;
import com.dorvalin.mobileshop.person.AddressListActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Addresses, from 设置 and from checkout. */
public class AddressJobsTest extends AppTestBase {

	/**
	 * UrlUtil.cookieStore is static, so it is cleared before each test; otherwise a cookie session
	 * from an earlier test in the same JVM would go along with this test's requests.
	 */
	@Before
	public void forgetCookieSession() {
		UrlUtil.cookieStore = null;
	}

	private static List<String> items(Spinner spinner) {
		// Returns an empty list while the spinner has no adapter yet, so callers can poll it
		// before the region reply has arrived.
		List<String> items = new ArrayList<String>();
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			items.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return items;
	}

	/** Waits until the picker offers this region. */
	private static void offered(AddressAddActivity add, int spinner, String name) {
		Spinner picker = (Spinner) add.findViewById(spinner);
		// Both conditions are needed: the item must be offered, and the spinner must have laid out
		// a selected view, which is what reports a selection.
		waitUntil(name, () -> items(picker).contains(name) && picker.getSelectedView() != null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a region as the spinner's drop-down does on a phone (a selection the layout pass reports). */
	private static void pick(AddressAddActivity add, int id, String name) {
		Spinner spinner = (Spinner) add.findViewById(id);
		offered(add, id, name);
		// The index is only valid because offered has just confirmed the name is present;
		// otherwise indexOf would give -1. Passing false selects without animation, and the idle
		// that follows delivers the selection callback that loads the next level's regions.
		spinner.setSelection(items(spinner).indexOf(name), false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the first regions to be chosen, then types consignee, phone and street. */
	static void fill(AddressAddActivity add, String name, String tel, String street) {
		Spinner district = (Spinner) add.findViewById(R.id.spinner_qu);
		// The form picks its first regions on its own once the lists load; typing before the
		// district list exists would race those loads.
		waitUntil("the districts", () -> district.getAdapter() != null && district.getSelectedView() != null);
		shadowOf(Looper.getMainLooper()).idle();
		TextView consignee = (TextView) add.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_line_iv2);
		consignee.setText(name);
		((TextView) add.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_parking_btn)).setText(tel);
		((TextView) add.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_toilet_btn)).setText(street);
		shadowOf(add).setCurrentFocus(consignee); // the field the user typed in last (Robolectric gives no window focus)
	}

	private static ActivityController<AddressListActivity> list(Intent intent) {
		// Returns the controller rather than the activity so a test can pause and resume the list
		// to make it reload.
		return Robolectric.buildActivity(AddressListActivity.class, intent).setup();
	}

	private static Adapter rows(AddressListActivity list) {
		// The ListView carries header or footer views, so its adapter is a HeaderViewListAdapter;
		// the wrapped adapter holds only the address rows, which keeps positions and counts free
		// of the extra views.
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.aty_prd_list)).getAdapter()).getWrappedAdapter();
	}

	private static View row(AddressListActivity list, int position) {
		// A new row view is built on every call, so each read reflects the adapter's current data,
		// and clicks go to the listeners the adapter binds now.
		return rows(list).getView(position, null, null);
	}

	private static List<String> shown(AddressListActivity list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Taps a row's 编辑 and the entry of the sheet it opens. */
	private static void sheet(AddressListActivity list, int position, String entry) {
		// The view tapped here is the row's 编辑 control, which opens a sheet dialog; the entry is
		// then found by its text in the latest dialog. found.get(0) throws if no view in the sheet
		// shows that text.
		row(list, position).findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_layout_service_area).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		sheet.getWindow().getDecorView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void addressesFromSettingsAddEditDeleteAndDefault() throws Exception {
		// The server already holds one default address, so the new address becomes the list's
		// second row and is not the default.
		ShopServer.User user = ShoppingJobsTest.logIn(server);
		server.carts.addAddress(user, "李四", "13912345678", "502", "建国路1号", true);
		MainActivity main = ShoppingJobsTest.main();
		main.findViewById(R.id.tab_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btn_setup).performClick();
		ShezhiActivity settings = open(shadowOf(main).getNextStartedActivity());
		settings.findViewById(R.id.linear_address).performClick();
		// The controller is kept so the list can be resumed after the add screen finishes, which
		// is what makes it reload.
		ActivityController<AddressListActivity> controller = list(shadowOf(settings).getNextStartedActivity());
		AddressListActivity list = controller.get();
		assertEquals("地址管理", text(list, R.id.login_common_title));
		waitUntil("one address", () -> rows(list).getCount() == 1);

		list.findViewById(R.id.login_common_right).performClick();
		AddressAddActivity add = open(shadowOf(list).getNextStartedActivity());
		assertEquals("新增地址", text(add, R.id.login_common_title));
		fill(add, "王五", "13700000000", "科技园路1号");
		pick(add, R.id.spinner_sheng, "广东省");
		// This waits for the district list that follows the province pick before the city is
		// picked. Otherwise that earlier load could arrive after the city pick and replace its
		// districts.
		offered(add, R.id.spinner_qu, "天河区");
		pick(add, R.id.spinner_shi, "深圳市");
		pick(add, R.id.spinner_qu, "南山区");
		add.findViewById(R.id.login_common_right).performClick();
		CheckoutTest.waitToast("地址添加成功");
		assertTrue(add.isFinishing());
		// The user returning to the list is modelled by pause and resume, which refetches
		// addresses; without it the count would stay at one.
		controller.pause().resume();
		waitUntil("two addresses", () -> rows(list).getCount() == 2);
		assertEquals(Arrays.asList("李四", "王五"), shown(list, com.baidu.navisdk.R.id.nsdk_rg_space_search_line_iv3));
		assertEquals("中国广东省深圳市南山区科技园路1号", shown(list, com.baidu.navisdk.R.id.nsdk_rg_space_search_close_via_btn).get(1));
		// The later checks read this same map to see both the edit and the default change made
		// through the server.
		Map<String, Object> added = user.addresses.get(1);
		assertEquals(Arrays.asList("6", "77", "706", "0"), Arrays.asList(added.get("province"), added.get("city"),
				added.get("district"), added.get("default_address")));

		// editing preselects the address's regions, in a province other than the first too
		sheet(list, 1, "修改地址");
		// Reaching the regions preselected here shows the editor restores a stored address whose
		// province is not the first in the list.
		AddressAddActivity edit = open(shadowOf(list).getNextStartedActivity());
		assertEquals("编辑地址", text(edit, R.id.login_common_title));
		assertEquals("王五", text(edit, com.baidu.navisdk.R.id.nsdk_rg_space_search_line_iv2));
		Spinner district = (Spinner) edit.findViewById(R.id.spinner_qu);
		waitUntil("the address's district", () -> "南山区".equals(district.getSelectedItem()));
		assertEquals(Arrays.asList("广东省", "深圳市"), Arrays.asList(((Spinner) edit.findViewById(R.id.spinner_sheng))
				.getSelectedItem(), ((Spinner) edit.findViewById(R.id.spinner_shi)).getSelectedItem()));
		((TextView) edit.findViewById(com.baidu.navisdk.R.id.nsdk_rg_space_search_toilet_btn)).setText("科技园路2号");
		edit.findViewById(R.id.login_common_right).performClick();
		CheckoutTest.waitToast("地址修改成功");
		assertEquals(Arrays.asList("科技园路2号", "6", "77", "706", "0"), Arrays.asList(added.get("address"),
				added.get("province"), added.get("city"), added.get("district"), added.get("default_address")));
		Map<String, Object> first = user.addresses.get(0);

		// Tapping the check icon on row 1 moves the default: the first address's flag goes from
		// "1" to "0" and the added address's flag becomes "1".
		row(list, 1).findViewById(R.id.iv_checkicon).performClick();
		CheckoutTest.waitToast("设置成功");
		OrderTestBase.answered();
		assertEquals(Arrays.asList("0", "1"), Arrays.asList(first.get("default_address"), added.get("default_address")));

		// Deleting row 0 removes the former default; afterwards the server's list is exactly the
		// map added earlier, compared by equality.
		sheet(list, 0, "删除地址");
		CheckoutTest.waitToast("地址删除成功");
		assertEquals(Arrays.asList("王五"), shown(list, com.baidu.navisdk.R.id.nsdk_rg_space_search_line_iv3));
		assertEquals(Arrays.asList(added), user.addresses);
	}

	@Test
	public void fromCheckoutATapReturnsTheChosenAddressToTheOrder() throws Exception {
		ShopServer.User user = CartJobsTest.userWithCart(server);
		server.carts.addAddress(user, "李四", "13912345678", "502", "建国路1号", true);
		Map<String, Object> office = server.carts.addAddress(user, "王五", "13700000000", "706", "科技园路1号", false);
		PrdOrderActivity order = CheckoutTest.checkout(2);
		waitUntil("the default address", () -> text(order, R.id.tv_receivename).equals("李四"));
		// Intents started while checkout loaded are dropped, so the next for-result intent read is
		// the one the address tap starts.
		shadowOf(order).clearNextStartedActivities();
		order.findViewById(R.id.iv_orderaddressmore).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(order).getNextStartedActivityForResult();
		// Asserting no second for-result intent shows that one tap opens exactly one chooser.
		assertNull(shadowOf(order).getNextStartedActivityForResult());
		AddressListActivity list = open(choose.intent);
		waitUntil("two addresses", () -> rows(list).getCount() == 2);
		row(list, 1).performClick();
		assertTrue(list.isFinishing());
		// Robolectric does not route results back between activities, so the list's result code
		// and intent are handed to the order screen as the system would.
		shadowOf(order).receiveResult(choose.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(Arrays.asList("王五", "13700000000", "收货地址：广东省深圳市南山区科技园路1号"), Arrays.asList(
				text(order, R.id.tv_receivename), text(order, R.id.tv_receivephone), text(order, R.id.tv_order_address)));

		CheckoutTest.choose(order, R.id.re_peisong, 1);
		CheckoutTest.choose(order, R.id.re_zhifu, 2);
		CheckoutTest.summary(order).findViewById(R.id.order_topay).performClick();
		waitUntil("the order", () -> !user.orders.isEmpty());
		// The order placed on the server carries the id of the address chosen in the list, not the
		// default one.
		assertEquals(office.get("id"), user.orders.get(0).address.get("id"));
	}

	@Test
	public void malformedAddressRepliesLeaveTheListAndShowTheFailure() throws Exception {
		ShoppingJobsTest.logIn(server);
		// An address list reply of null must not stop the list screen from opening.
		server.route("/address/list", call -> null);
		list(new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class).putExtra("type", "none"));
		OrderTestBase.answered();
		// The extra type "none" opens the add screen on its own, outside any flow from the list or
		// checkout.
		AddressAddActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class)
				.putExtra("type", "none"));
		fill(add, "赵六", "13600000000", "华山路1号");
		// A reply that is not a valid result makes the add screen report failure instead of
		// success.
		server.route("/address/add", call -> "维护中");
		add.findViewById(R.id.login_common_right).performClick();
		CheckoutTest.waitToast("地址添加失败");
	}

	@Test
	public void addingNeedsStreetConsigneeAndPhoneAndTheFirstAddressIsTheDefault() throws Exception {
		ShopServer.User user = ShoppingJobsTest.logIn(server);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class).putExtra("type", "none");
		AddressAddActivity add = open(intent);
		fill(add, "", "", "");
		// Pairs of expected toast and value to type. For example, with i = 0 saving with all
		// fields empty shows 详细地址不能为空, then the street is typed. Saves therefore fail in the order
		// street, consignee, phone.
		String[] fields = { "详细地址不能为空", "华山路1号", "收货人不能为空", "赵六", "收货人电话不能为空", "13600000000" };
		int[] ids = { com.baidu.navisdk.R.id.nsdk_rg_space_search_toilet_btn, com.baidu.navisdk.R.id.nsdk_rg_space_search_line_iv2,
				com.baidu.navisdk.R.id.nsdk_rg_space_search_parking_btn };
		for (int i = 0; i < ids.length; i++) {
			add.findViewById(R.id.login_common_right).performClick();
			assertEquals(fields[2 * i], ShadowToast.getTextOfLatestToast());
			((TextView) add.findViewById(ids[i])).setText(fields[2 * i + 1]);
		}
		// None of the refused saves reached the server.
		assertTrue(user.addresses.isEmpty());
		add.findViewById(R.id.login_common_right).performClick();
		CheckoutTest.waitToast("地址添加成功");
		// No region was picked, so the district saved is the one the form preselected. The user
		// had no address before, so this one is the default, "1".
		assertEquals(Arrays.asList("赵六", "东城区", "1"), Arrays.asList(user.addresses.get(0).get("consignee"),
				user.addresses.get(0).get("district_name"), user.addresses.get(0).get("default_address")));
	}
}
