/*
 * Dialog that just shows the given layout with the given theme, leaving the window size to that
 * theme.
 */
package com.obbero.cloudsparetirebusiness.view.myview;

import android.app.Dialog;
import android.content.Context;

/**
 * 选择语音或震动的对话框
 */
public class SelectMessageSettingVoiceDiaog extends Dialog {

	public SelectMessageSettingVoiceDiaog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}
}
