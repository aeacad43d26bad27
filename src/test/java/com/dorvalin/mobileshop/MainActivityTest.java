/*
 * Checks MainActivity's navigation. Each bottom tab must put its own fragment in main_content and
 * show it, and each home entry must start its own screen with the extras that screen reads. Tabs
 * are visited with home last, so the home entries are on screen for the second loop.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.fragment.GwucheFragment1;
import com.dorvalin.mobileshop.fragment.NewFragment;
import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.fragment.SearchFragment;
import com.dorvalin.mobileshop.hangyezixun.HangyezixunActivity;
import com.dorvalin.mobileshop.product.PrdListNewActivity;
import com.dorvalin.mobileshop.product.SjqhaoActivity;
import com.dorvalin.mobileshop.shangjia.ShangjiaListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

	@Test
	public void tabsShowTheirFragmentsAndHomeEntriesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = { R.id.tab_category, R.id.tab_cart, R.id.tab_person, R.id.tab_home };
		Class<?>[] shown = { SearchFragment.class, GwucheFragment1.class, PersonFragment.class, NewFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Fragment transactions commit on the main looper, so it is idled before the fragment
			// is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment fragment = main.getFragmentManager().findFragmentById(R.id.main_content);
			assertEquals(shown[i], fragment.getClass());
			assertTrue(fragment.getView().isShown());
		}

		int[] entries = { R.id.home_rexiao, R.id.home_shoucang, R.id.home_zixun, R.id.home_mendian,
				R.id.home_lianghao, R.id.home_hezuo, R.id.home_weixiu, R.id.home_huishou, R.id.home_fenqi };
		Class<?>[] screens = { PrdListNewActivity.class, PrdListNewActivity.class, HangyezixunActivity.class,
				ShangjiaListActivity.class, SjqhaoActivity.class, HeZuoSjActivity.class, WeixiuActivity.class,
				HuishouActivity.class, FenqiJFenActivity.class };
		Intent[] started = new Intent[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// Intents left from the previous tap are cleared so the next started intent is this
			// entry's.
			shadowOf(main).clearNextStartedActivities();
			main.findViewById(entries[i]).performClick();
			started[i] = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		// The two product-list entries open the same screen and differ only by a flag; the
		// recycling entry passes id "7", and the instalment entry passes its title and c2 "12".
		assertTrue(started[0].getBooleanExtra("isrxiao", false));
		assertTrue(started[1].getBooleanExtra("isscang", false));
		assertEquals("7", started[7].getStringExtra("id"));
		assertEquals("分期购机", started[8].getStringExtra("title"));
		assertEquals("12", started[8].getStringExtra("c2"));
	}
}
