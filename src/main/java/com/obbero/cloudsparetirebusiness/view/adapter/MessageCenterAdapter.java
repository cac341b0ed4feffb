/*
 * Shows MessageModel entries as message rows with a name, an add time and a delete button whose
 * visibility comes from a parallel Boolean list at the same index. Taps and long presses go to a
 * ListItemClickHelp as the position plus an action code: 0 for a long press on the row, 1 for the
 * delete button, 2 for a plain row tap. One inflated View per position is cached in viewMap until
 * notifyDataSetChanged(List, ArrayList) clears it.
 */
package com.obbero.cloudsparetirebusiness.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.interfac.ListItemClickHelp;
import com.obbero.cloudsparetirebusiness.view.model.MessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */
@SuppressLint("UseSparseArrays")
public class MessageCenterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MessageModel> list;
	protected Map<Integer,View> viewMap=new HashMap<Integer,View>();
	private ListItemClickHelp callback;
	/**
	 * Must have at least as many entries as list and no null element, because getView unboxes the
	 * entry at each position.
	 */
	private ArrayList<Boolean> visibile_list;

	public MessageCenterAdapter(Context context, List<MessageModel> list, ArrayList<Boolean> visibile_list, ListItemClickHelp callback) {
		this.inflater = LayoutInflater.from(context);
		this.list=list;
		this.visibile_list = visibile_list;
		this.callback= callback;
	}

	public void notifyDataSetChanged(List<MessageModel> list, ArrayList<Boolean> visibile_list) {
		// Clearing the cache makes each row, including its delete button visibility, be rebuilt
		// from the current fields on the next layout pass.
		viewMap.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pv;
		if (viewMap.get(position) == null) {
			pv = inflater.inflate(R.layout.message_center_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.back_layout = (RelativeLayout) pv.findViewById(R.id.back_layout);
			holder.del_btn = (Button) pv.findViewById(R.id.del_btn);
			holder.message_name_tv = (TextView) pv.findViewById(R.id.message_name_tv);
			holder.add_time_tv = (TextView) pv.findViewById(R.id.add_time_tv);
			MessageModel message = list.get(position);
			holder.message_name_tv.setText(message.getName());
			holder.add_time_tv.setText(message.getAdd_time());
			// True shows the delete button; false uses GONE so the button takes no space in the
			// row.
			if (visibile_list.get(position)) {
				holder.del_btn.setVisibility(View.VISIBLE);
			} else {
				holder.del_btn.setVisibility(View.GONE);
			}
			
			holder.back_layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					callback.onClick(position, 0);
					// Returning true consumes the long press, so the plain click listener below
					// does not also fire action 2 for the same touch.
					return true;
				}
			});
			
			holder.del_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Action 1: the delete button at this position was tapped.
					callback.onClick(position, 1);
				}
			});
			
			holder.back_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onClick(position, 2);
				}
			});
			viewMap.put(position, pv);
		} else {
			pv = viewMap.get(position);
		}

		return pv;
	}

	class ViewHolder {
		RelativeLayout back_layout;
		Button del_btn;
		TextView message_name_tv;
		TextView add_time_tv;
	}
}
