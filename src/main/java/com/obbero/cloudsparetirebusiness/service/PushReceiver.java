/*
 * Handles JPush broadcasts for received notifications and ignores every other action. It builds a
 * NewMessageModel from the alert text and the "id" in the JSON extras, replaces whatever the
 * FinalDb table held with it, and then broadcasts "new_message".
 */
package com.obbero.cloudsparetirebusiness.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbero.cloudsparetirebusiness.view.model.NewMessageModel;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 推送接收：收到通知时把消息（id、内容）保存到FinalDb，并发送"new_message"广播，
 * 抢单列表头部显示最新的一条。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			NewMessageModel message = new NewMessageModel();
			message.setAlert(intent.getStringExtra(JPushInterface.EXTRA_ALERT));
			// If the extras are not valid JSON or have no "id", the exception is only logged, and
			// the message is still stored with a null id.
			try {
				JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				message.setId(extra.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FinalDb finalDB = FinalDb.create(context);
			// 只保留最新的一条
			finalDB.deleteAll(NewMessageModel.class);
			finalDB.save(message);
			// Sent only after the save, so a receiver that reads the table when this broadcast
			// arrives finds the new row.
			context.sendBroadcast(new Intent("new_message"));
		}
	}
}
