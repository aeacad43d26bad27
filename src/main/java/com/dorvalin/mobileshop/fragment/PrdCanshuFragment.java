/*
 * Shows a product's eight specification fields (network, screen size, CPU, camera, system,
 * resolution, memory and card mode) in text views. The detail object travels in the argument
 * bundle as a Serializable under "prdDetail", and onCreateView reads it back from there, not from
 * the field.
 */
package com.dorvalin.mobileshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.PrdDetailBean;

public class PrdCanshuFragment extends BaseFragment {
	
	private TextView tv_wangluozhishi;//网络制式
	private TextView tv_pingmuchicun;//屏幕尺寸
	private TextView tv_cpu;//处理器
	private TextView tv_shexiangtou;//摄像头像素，前置，后置
	private TextView tv_caozuoxitong;//机身操作系统
	private TextView tv_fenbianlv;//分辨率
	private TextView tv_neicun;//内存，储存，扩展
	private TextView tv_kamoleixing;//sim运营商，卡类型
	private View view;
	private PrdDetailBean.PrdDetail prdDetail;
	
	/**
	 * Used when the framework recreates the fragment. onCreateView expects arguments holding
	 * "prdDetail", which only the other constructor stores.
	 */
	public PrdCanshuFragment() {
		super();
	}

	public PrdCanshuFragment(PrdDetailBean.PrdDetail prdDetail) {
		super();
		this.prdDetail = prdDetail;
		Bundle args = new Bundle();
		// Storing the detail in arguments keeps it across recreation, when the framework builds
		// the fragment without the field set.
		args.putSerializable("prdDetail", prdDetail);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Replaces the field with the value from the arguments, so it is filled even after
		// recreation through the no-arg constructor.
		prdDetail = (PrdDetailBean.PrdDetail) getArguments().getSerializable("prdDetail");
		view = inflater.inflate(R.layout.fragment_prd_canhu, container, false);
		tv_wangluozhishi = (TextView) view.findViewById(R.id.tv_wangluozhishi);
		tv_wangluozhishi.setText(prdDetail.getNetwork());
		tv_pingmuchicun = (TextView) view.findViewById(R.id.tv_pingmuchicun);
		tv_pingmuchicun.setText(prdDetail.getScreenSize());
		tv_cpu = (TextView) view.findViewById(R.id.tv_cpu);
		tv_cpu.setText(prdDetail.getCpu());
		tv_shexiangtou = (TextView) view.findViewById(R.id.tv_shexiangtou);
		tv_shexiangtou.setText(prdDetail.getCamera());
		tv_caozuoxitong = (TextView) view.findViewById(R.id.tv_caozuoxitong);
		tv_caozuoxitong.setText(prdDetail.getSystem());
		tv_fenbianlv = (TextView) view.findViewById(R.id.tv_fenbianlv);
		tv_fenbianlv.setText(prdDetail.getRatio());
		tv_neicun = (TextView) view.findViewById(R.id.tv_neicun);
		tv_neicun.setText(prdDetail.getRam());
		tv_kamoleixing = (TextView) view.findViewById(R.id.tv_kamoleixing);
		tv_kamoleixing.setText(prdDetail.getCardMode());
		
		
		return view;
	}

}
