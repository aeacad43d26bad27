/*
 * Shows the product review screen; it only sets the layout and the title.
 */
package com.dorvalin.mobileshop.person;

import android.os.Bundle;

import com.dorvalin.jindou.R;
import com.dorvalin.mobileshop.base.BaseActivity;

/**
 * 商品评价
 */
public class PinglunActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglun);
        setNewTitle("商品评论");
    }
}
