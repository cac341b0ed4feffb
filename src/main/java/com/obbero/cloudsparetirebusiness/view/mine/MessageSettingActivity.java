/*
 * Edits two message-alert preferences kept through SettingUtil: a voice on/off switch and a choice
 * between voice and vibration. initView reads both stored values to set the switch and the button
 * label, and the switch listener writes the voice state on every change. The voice/vibration
 * choice is made in a dialog whose two buttons share this activity's onClick, which dismisses the
 * dialog, relabels the button and saves the vibration flag.
 */
package com.obbero.cloudsparetirebusiness.view.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.view.myview.SelectMessageSettingVoiceDiaog;
import com.obbero.cloudsparetirebusiness.view.myview.SlipButton;
import com.obbero.cloudsparetirebusiness.view.util.SettingUtil;

public class MessageSettingActivity extends Activity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      MyApplication.getInstance().addActivity(this);
		// Has to precede setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_setting);
		initView();
		setLinstener();
	}
	
	private SelectMessageSettingVoiceDiaog dialog;
	
	//按钮元素
	private Button back_btn;
	private Button select_voice_or_vibration_btn;
	private SlipButton button1;
	
	//初始化界面元素
	private void initView(){
	    back_btn = (Button) findViewById(R.id.back_btn);
	    select_voice_or_vibration_btn = (Button) findViewById(R.id.select_voice_or_vibration_btn);
	    button1 = (SlipButton)findViewById(R.id.button1);
	    
	    // The switch starts in the stored voice state each time the screen opens.
	    if(SettingUtil.getVoiceState(MessageSettingActivity.this)){
	    	button1.setCheck(true);
	    }else{
	    	button1.setCheck(false);
	    }
	    
	    // The label follows the stored vibration flag: true shows 震动, false shows 语音.
	    if(SettingUtil.getVibrationState(MessageSettingActivity.this)){
	    	select_voice_or_vibration_btn.setText("震动");
	    }else{
	    	select_voice_or_vibration_btn.setText("语音  ");
	    }
	    
	}
	
	//设置监听
	private void setLinstener(){
		back_btn.setOnClickListener(this);
		select_voice_or_vibration_btn.setOnClickListener(this);
        // Every toggle is saved at once, so leaving the screen needs no extra save step.
        button1.SetOnChangedListener(new SlipButton.OnChangedListener() {   
            @Override  
            public void OnChanged(boolean CheckState) {  
            	SettingUtil.saveVoiceState(MessageSettingActivity.this, CheckState);
            }   
        }); 
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.back_btn://回退
			this.finish();
			break;
			
		case R.id.select_voice_or_vibration_btn: //选择语音或震动
			showDialog();
			break;
			
	    //选择震动或者语音
		case R.id.voice_btn: //选择语音			
			// These two cases come from the dialog's buttons, which showDialog wires to this same
			// listener.
			dismissDialog(dialog);
			select_voice_or_vibration_btn.setText("语音");
			// false records voice as the chosen mode; the vibration case below records true.
			SettingUtil.saveVibrationState(MessageSettingActivity.this, false);
			break;
		case R.id.vibration_btn: //选择震动
			dismissDialog(dialog);
			select_voice_or_vibration_btn.setText("震动");
			SettingUtil.saveVibrationState(MessageSettingActivity.this, true);
			break;
		}
	}
	
    /**
     * 弹出语音震动选择
     */
    public void showDialog() {
    	// A new dialog is built on each call and kept in the dialog field so the click cases can
    	// dismiss it.
    	dialog = new SelectMessageSettingVoiceDiaog(getApplicationContext(),
                R.layout.select_message_voice_dialog,
                R.style.Theme_dialog1);
		
		// Built on the application context rather than this activity, the dialog is given the
		// system alert window type here.
		dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		// The buttons are looked up on the dialog's own view, so its layout has to contain
		// voice_btn and vibration_btn.
		Button voice_btn = (Button) dialog.findViewById(R.id.voice_btn);
		Button vibration_btn = (Button) dialog.findViewById(R.id.vibration_btn);
		
		voice_btn.setOnClickListener(this);
		vibration_btn.setOnClickListener(this);
		
		dialog.show();
    }
    
    public void dismissDialog(SelectMessageSettingVoiceDiaog dialog) {
		// Does nothing for a null dialog or one that is no longer showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();		
		}
	}
}
