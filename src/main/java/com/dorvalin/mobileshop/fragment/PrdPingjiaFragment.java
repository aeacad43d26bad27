package com.dorvalin.mobileshop.fragment;

import com.dorvalin.mobileshop.base.BaseFragment;

/**
 * 商品详情的评价页
 */
public class PrdPingjiaFragment extends BaseFragment {
}
