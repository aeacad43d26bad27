package com.dorvalin.mobileshop.umeng;

import android.widget.PopupWindow;

/**
 * 分享弹窗
 */
public class SharePopupWindow extends PopupWindow {
}
