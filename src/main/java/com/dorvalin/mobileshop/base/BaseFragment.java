/*
 * Base fragment that records its host activity as mcontext when its view is built, and offers the
 * host cast to BaseActivity. mcontext stays null until onCreateView runs.
 */
package com.dorvalin.mobileshop.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
	protected Context mcontext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mcontext = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Throws a cast error when the host is not a BaseActivity.
	 */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}
}
