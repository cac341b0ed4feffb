/*
 * Shows a message list that is requested from the server on every resume, saved into the local
 * FinalDb store and then read back in full, so the screen always lists the stored table rather
 * than only the latest reply. onResume registers this activity as request listener and sends the
 * request only when the network is up and both uid and token are non-empty, and onRequestFinished
 * accepts only the reply matching mRequestId. visibile_list holds one expanded flag per entry of
 * all_message_list at the same index, and the adapter's callback onClick(position, type) expands,
 * deletes or opens an item through those two lists.
 */
package com.obbero.cloudsparetirebusiness.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.application.MyApplication;
import com.obbero.cloudsparetirebusiness.interfac.ListItemClickHelp;
import com.obbero.cloudsparetirebusiness.view.adapter.MessageCenterAdapter;
import com.obbero.cloudsparetirebusiness.view.model.MessageModel;
import com.obbero.cloudsparetirebusiness.view.model.UserInfoBean;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.netError.NetworkErrorLog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class MessageCenterActivity extends Activity implements View.OnClickListener,ListItemClickHelp ,PoCRequestManager.OnRequestFinishedListener{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      MyApplication.getInstance().addActivity(this);
           // requestWindowFeature has to run before setContentView; Android throws if a window
           // feature is requested after the content is set.
           requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.message_center);
		// initView must come first because setLinstener attaches to the button that initView looks
		// up.
		initView();
		setLinstener();
	}
	private FinalDb finalDb;
	/**
	 * One flag per entry of all_message_list, at the same index; true marks the one expanded item,
	 * and the whole list is rebuilt as all false on each reload.
	 */
	private ArrayList<Boolean> visibile_list;
	private ListView listview;
	private MessageCenterAdapter adapter;
	private Button back_btn;
	private String uid;
	private String token;
	
	/**
	 * 从服务器获得的信息列表
	 */
	private ArrayList list;
	/**
	 * Every MessageModel row in the local database as read after the last reply with state 1 or 2;
	 * null until such a reply arrives.
	 */
	private List<MessageModel> all_message_list;
	
	//初始化界面元素
	private void initView(){
	      // The database handle and the request manager are set up here in onCreate, before
	      // onResume first uses mRequestManager.
	      finalDb = FinalDb.create(this); 
	      mRequestManager = PoCRequestManager.from(this);
		listview = (ListView) findViewById(R.id.listView1);
		back_btn = (Button) findViewById(R.id.back_btn);
		visibile_list = new ArrayList<Boolean>();
	}
	
	//设置监听
	private void setLinstener(){
		back_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			this.finish();
			break;
		}
	}
	/**
	 * 0:广告主标题 
	 * 1：点击删除
	 * 2：广告主标题
	 */
	
	@Override
	public void onClick(int position, int type) {
		
		// position indexes all_message_list, so the adapter has to report positions in that list's
		// order.
		MessageModel message = all_message_list.get(position);
		
		switch(type){
		case 0: //点击第一个
			// Leaves the tapped item as the only expanded one: with 3 items and position 1 the
			// flags become false, true, false.
			for(int i = 0;i<visibile_list.size();i++){
				if(i!=position){
					visibile_list.set(i, false);
				}else{
					visibile_list.set(i, true);
				}
			}
			adapter.notifyDataSetChanged(list,visibile_list);
			break;
		case 1: //删除数据
			// The row is removed from the database first, then the same index from both lists so
			// they stay aligned.
			finalDb.deleteById(MessageModel.class, message.getId());
			all_message_list.remove(position);
			visibile_list.remove(position);
			adapter.notifyDataSetChanged(list,visibile_list);
			break;
		case 2: //点击第二个
			// A second tap on an expanded item collapses it; on a collapsed item it opens
			// AdvertisementActivity with the message id instead.
			if(visibile_list.get(position)){
				visibile_list.set(position, false);
				adapter.notifyDataSetChanged(list,visibile_list);
			}else{			    
				Intent intent = new Intent(MessageCenterActivity.this,AdvertisementActivity.class);
				intent.putExtra("id", message.getId());
				startActivity(intent);
							
			}
			break;
		}
	    
	}	
	
    private PoCRequestManager mRequestManager;
    private int mRequestId;
	@Override
	protected void onDestroy() {
       // Drops the listener added in onResume so the manager no longer calls back into this
       // destroyed activity.
       mRequestManager.removeOnRequestFinishedListener( this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
	       // The listener is added on every resume, before the request below is sent, so that
	       // request's reply has a receiver.
	       mRequestManager.addOnRequestFinishedListener( this);
		if (StringUtil.isNetworkConnected(this)) {
			// Loads the saved user info into the static UserInfoBean fields that are read on the
			// next two lines.
			UserInfoBean.getUserInfo(this);
			uid = UserInfoBean.uid;
			token = UserInfoBean.token;
			if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)) {
				mRequestId = mRequestManager.loginMyInformation(uid,token);
			} 
		} else {
			Toast.makeText(MessageCenterActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
		}
		super.onResume();
	}
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// resultCode -1 marks a failed request; the error type is read from the extras key,
		// defaulting to -1 when absent, and handed to NetworkErrorLog.
		if (resultCode == -1) {
			if (payload != null) {
				int error_type = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),error_type);
			} else {
				Toast.makeText(MessageCenterActivity.this, "服务器出错！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Replies carrying any other request id are ignored.
			if(mRequestId == requestId){
				int state = payload.getInt("state");
				if (state == 1){
					list = payload.getParcelableArrayList("list");

					//操作数据库，保存这些数据：
					for(int i =0;i<list.size();i++){
						MessageModel message = (MessageModel) list.get(i);
					    finalDb.save(message);
					}
					
					all_message_list = finalDb.findAll(MessageModel.class);
					
			        visibile_list.clear();
			        for(int i=0;i<all_message_list.size();i++){
			        	visibile_list.add(false);
			        }
					adapter = new MessageCenterAdapter(MessageCenterActivity.this,all_message_list,visibile_list,this);
					listview.setAdapter(adapter);
					
				}else if(state == 2){ // 从数据库里取出信息显示
					
					// State 2 shows only what is already stored, saving nothing.
					all_message_list = finalDb.findAll(MessageModel.class);
					
			        visibile_list.clear();
			        for(int i=0;i<all_message_list.size();i++){
			        	visibile_list.add(false);
			        }
			        
					adapter = new MessageCenterAdapter(MessageCenterActivity.this,all_message_list,visibile_list,this);
					listview.setAdapter(adapter);
					
				}else{
					// Any other state shows the server's message text as a toast.
					String message = payload.getString("message");
					Toast.makeText(MessageCenterActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
