/*
 * Binds a list of HashMap rows to grab-order list items, filling add time, address, fee and
 * distance from keys that may be absent, and reports taps through a ListItemClickHelp as the row
 * position plus an action code. Each position is inflated once and kept in viewMap, so getView
 * returns that same View until notifyDataSetChanged(ArrayList, ArrayList) clears the cache.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 抢单列表
 */
@SuppressLint("UseSparseArrays")
public class GrabsingleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList list;
	/**
	 * Inflated rows keyed by list position; convertView is never consulted, so a cached row keeps
	 * its old text until this map is cleared.
	 */
	protected Map<Integer,View> viewMap=new HashMap<Integer,View>();
	private ListItemClickHelp callback;
	private Context context;

	public GrabsingleAdapter(Context context, ArrayList list, ListItemClickHelp callback) {
		this.inflater = LayoutInflater.from(context);
		this.list=list;
		this.callback= callback;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged(ArrayList list,
			ArrayList<Boolean> state_list) {
		// Clearing first makes the redraw that follows inflate and bind every row again from the
		// list field instead of returning cached views.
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
			pv = inflater.inflate(R.layout.grab_single_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.back_layout = (RelativeLayout) pv
					.findViewById(R.id.back_layout);
			holder.grab_btn = (Button) pv.findViewById(R.id.grab_btn);
			holder.distance_tv = (TextView) pv.findViewById(R.id.distance_tv);
			holder.add_time_tv = (TextView) pv.findViewById(R.id.add_time_tv);
			holder.address_tv = (TextView) pv.findViewById(R.id.address_tv);
			holder.factorage_tv = (TextView) pv.findViewById(R.id.factorage_tv);
			// Each element must be a HashMap, or this cast throws ClassCastException; a missing
			// key leaves that text view with the layout's default text.
			HashMap map = (HashMap) list.get(position);
			if (map.containsKey("add_time")) {
				String add_time = map.get("add_time").toString();
				holder.add_time_tv.setText(add_time);
			}
			if (map.containsKey("address")) {
				String address = map.get("address").toString();
				holder.address_tv.setText(address);
			}
			if (map.containsKey("factorage")) {
				String factorage = map.get("factorage").toString();
				// For a factorage of 12 the label reads 交易手续费12元.
				holder.factorage_tv.setText("交易手续费" + factorage + "元");
			}
			if (map.containsKey("distance")) {
				String distance = map.get("distance").toString();
				holder.distance_tv.setText(distance);
			}
			holder.grab_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Action code 0 is the grab button; position is the one captured when this row
					// was inflated, which stays correct because rows are cached per position.
					callback.onClick(position, 0);
				}
			});
			
			holder.back_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Action code 1 is a tap on the row background.
					callback.onClick(position, 1);
				}
			});
			pv.setTag(holder);
			viewMap.put(position, pv);
		} else {
			pv = viewMap.get(position);
		}

		return pv;
	}

	class ViewHolder {
		RelativeLayout back_layout;
		Button grab_btn;
		TextView add_time_tv;
		TextView address_tv;
		TextView factorage_tv;
		TextView distance_tv;
	}
}
