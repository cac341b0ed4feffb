/*
 * ToggleButton that passes check changes on to a single OnChangedListener.
 */
package com.obbero.cloudsparetirebusiness.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * 开关按钮：点击切换开关状态并通知监听者
 */
public class SlipButton extends ToggleButton {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheck(boolean check) {
		setChecked(check);
	}

	/**
	 * Replaces any earlier check listener. The callback also fires when setCheck changes the state
	 * from code, not only on taps.
	 */
	public void SetOnChangedListener(final OnChangedListener listener) {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.OnChanged(isChecked);
			}
		});
	}
}
