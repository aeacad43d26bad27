package com.dorvalin.mobileshop.fragment;

import com.dorvalin.mobileshop.base.BaseFragment;

/**
 * 商品详情的图文详情页
 */
public class PrdXiangqingFragment extends BaseFragment {
}
