/*
 * Home screen with four tabs. The RadioGroup picks which of four fixed fragments fills
 * main_content, and the home entry row is visible only on the first tab. When tabs switch,
 * fragments are detached rather than removed, and on restart the shown one is detached and
 * reattached, so its view is rebuilt. Taps on the home entries open other screens with string or
 * boolean extras.
 */
package com.dorvalin.mobileshop;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.fragment.GwucheFragment1;
import com.dorvalin.mobileshop.fragment.NewFragment;
import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.fragment.SearchFragment;
import com.dorvalin.mobileshop.hangyezixun.HangyezixunActivity;
import com.dorvalin.mobileshop.product.PrdListNewActivity;
import com.dorvalin.mobileshop.product.SjqhaoActivity;
import com.dorvalin.mobileshop.shangjia.ShangjiaListActivity;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 主界面：首页、分类、购物车、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/** 服务器上回收页面的 id、分期文章的栏目 */
	private static final String HUISHOU_ID = "7";
	private static final String FENQI_C2 = "12";

	/**
	 * These are created once per activity. Their order must match the order of the radio buttons
	 * in main_tabs, because the tab index picks the fragment.
	 */
	private final Fragment[] fragments = { new NewFragment(), new SearchFragment(), new GwucheFragment1(),
			new PersonFragment() };
	@ZyInjector(id = R.id.main_tabs)
	private RadioGroup main_tabs;
	@ZyInjector(id = R.id.home_entries)
	private View home_entries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Each of these nine ids must exist in activity_main; otherwise findViewById returns null
		// and setting the listener fails.
		int[] entries = { R.id.home_rexiao, R.id.home_shoucang, R.id.home_zixun, R.id.home_mendian,
				R.id.home_lianghao, R.id.home_hezuo, R.id.home_weixiu, R.id.home_huishou, R.id.home_fenqi };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		main_tabs.setOnCheckedChangeListener(this);
		// This applies the button checked in the layout, since the listener only fires on later
		// changes.
		onCheckedChanged(main_tabs, main_tabs.getCheckedRadioButtonId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The index is the button's position among the group's children. Example: checking the
		// third child gives 2 and shows GwucheFragment1.
		int index = group.indexOfChild(group.findViewById(checkedId));
		home_entries.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		//切换时保留各页，显示的页重新加载
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// Only fragments currently attached are detached. Once added, a fragment is never
			// removed here, only detached and attached again.
			if (fragment.isAdded() && !fragment.isDetached()) {
				transaction.detach(fragment);
			}
		}
		// A detached fragment is attached again, and one not yet added is added the first time its
		// tab is chosen.
		if (fragments[index].isDetached()) {
			transaction.attach(fragments[index]);
		} else {
			transaction.add(R.id.main_content, fragments[index]);
		}
		transaction.commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//回到主界面时，显示的页如切换时一样重新加载
		for (Fragment fragment : fragments) {
			if (fragment.isAdded() && !fragment.isDetached()) {
				// Detaching and attaching in one transaction destroys and recreates the fragment's
				// view, so its data loads again.
				getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_rexiao:
			intent.setClass(this, PrdListNewActivity.class).putExtra("isrxiao", true);
			break;
		case R.id.home_shoucang:
			intent.setClass(this, PrdListNewActivity.class).putExtra("isscang", true);
			break;
		case R.id.home_zixun:
			intent.setClass(this, HangyezixunActivity.class);
			break;
		case R.id.home_mendian:
			intent.setClass(this, ShangjiaListActivity.class);
			break;
		case R.id.home_lianghao:
			intent.setClass(this, SjqhaoActivity.class);
			break;
		case R.id.home_hezuo:
			intent.setClass(this, HeZuoSjActivity.class);
			break;
		case R.id.home_weixiu:
			intent.setClass(this, WeixiuActivity.class);
			break;
		case R.id.home_huishou:
			// The recycle screen gets the server page id, and the installment screen gets a title
			// and a column id.
			intent.setClass(this, HuishouActivity.class).putExtra("id", HUISHOU_ID);
			break;
		case R.id.home_fenqi:
			intent.setClass(this, FenqiJFenActivity.class).putExtra("title", "分期购机").putExtra("c2", FENQI_C2);
			break;
		}
		baseStartActivity(intent);
	}
}
