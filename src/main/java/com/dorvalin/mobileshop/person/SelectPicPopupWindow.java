package com.dorvalin.mobileshop.person;

import android.widget.PopupWindow;

/**
 * 选择图片的弹出框（拍照 / 相册）
 */
public class SelectPicPopupWindow extends PopupWindow {
}
