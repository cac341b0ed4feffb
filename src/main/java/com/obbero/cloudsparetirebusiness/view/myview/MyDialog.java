/*
 * Dialog whose window is sized in dp and centred on screen.
 */
package com.obbero.cloudsparetirebusiness.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框：以给定样式显示布局，宽高单位为dp
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels by screen density and truncates, e.g. 300 dp at density 1.5 gives
		// 450 px, and 301 dp gives 451 (451.5 truncated).
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
