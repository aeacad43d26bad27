/*
 * Shows a first-run guide: a ViewPager with one full-screen image per entry in PAGES, and a start
 * view that opens MainActivity and closes this screen. The pager and the start view must be bound
 * before onCreate touches lead_pager, which is why setContentView comes first.
 */
package com.dorvalin.mobileshop.leadfirst;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.MainActivity;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 首次进入的引导页
 */
public class leadMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The number of guide pages is this array's length, so adding an image here adds a page with
	 * no other change.
	 */
	private static final int[] PAGES = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };
	@ZyInjector(id = R.id.lead_pager)
	private ViewPager lead_pager;
	@ZyInjector(id = R.id.lead_start, click = "onClick")
	private View lead_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		lead_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView is made for each page, and destroyItem removes it, so pages are
				// rebuilt when they scroll back within the ViewPager's offscreen limit, which
				// defaults to one page on each side.
				ImageView page = new ImageView(leadMainActivity.this);
				// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		baseStartActivity(this, MainActivity.class);
		// Finishing removes the guide from the back stack, so Back from MainActivity does not
		// return to it.
		finish();
	}
}
