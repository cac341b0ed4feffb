/*
 * Builds order rows from HashMap items, showing reason, user, fee, maintenance code and time, plus
 * a confirm button only for orders whose state is "0". Clicks go to a MyClicker as the clicked
 * View and an action code, and the row's map is set as the tag of both clickable views so the
 * handler can read the order from v.getTag(). Inflated rows are cached per position in viewMap and
 * returned unchanged until notifyDataSetChanged(ArrayList) clears the cache.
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
 * 我的订单
 */
@SuppressLint("UseSparseArrays")
public class MyOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList list;
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private ListItemClickHelp callback;
	/**
	 * Receives clicks from the confirm button and the row background; getView calls it with no
	 * null check, so it must be non-null before any tap.
	 */
	private MyClicker myClicker;

	/**
	 * Action is 0 for the confirm button and 1 for the row; v carries the row's HashMap as its
	 * tag.
	 */
	public interface MyClicker {
		public void myClick(View v, int action);
	}

	public MyOrderAdapter(Context context, ArrayList list, MyClicker myClicker) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.myClicker = myClicker;
	}

	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged(ArrayList list) {
		// Clearing forces the next redraw to re-read each map, so a changed state shows or hides
		// the confirm button again.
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
			pv = inflater.inflate(R.layout.my_order_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.back_layout = (RelativeLayout) pv
					.findViewById(R.id.back_layout);
			holder.sure_btn = (Button) pv.findViewById(R.id.sure_btn);
			holder.maintain_code_tv = (TextView) pv
					.findViewById(R.id.maintain_code_tv);
			holder.vie_time_tv = (TextView) pv.findViewById(R.id.vie_time_tv);
			holder.user_tv = (TextView) pv.findViewById(R.id.user_tv);
			holder.reason_tv = (TextView) pv.findViewById(R.id.reason_tv);
			holder.factorage_tv = (TextView) pv.findViewById(R.id.factorage_tv);
			HashMap map = (HashMap) list.get(position);
			if (map.containsKey("reason")) {
				String reason = map.get("reason").toString();
				holder.reason_tv.setText(reason);
			}
			if (map.containsKey("user")) {
				String user = map.get("user").toString();
				holder.user_tv.setText(user);
			}
			if (map.containsKey("factorage")) {
				String factorage = map.get("factorage").toString();
				// For a factorage of 8 the label reads 手续交易费8元.
				holder.factorage_tv.setText("手续交易费" + factorage + "元");
			}
			if (map.containsKey("maintain_code")) {
				String maintain_code = map.get("maintain_code").toString();
				holder.maintain_code_tv.setText(maintain_code);
			}
			if (map.containsKey("vie_time")) {
				String vie_time = map.get("vie_time").toString();
				holder.vie_time_tv.setText(vie_time);
			}
			// With no state key this stays the empty string, which hides the button just like any
			// value other than "0".
			String state = "";
			if (map.containsKey("state")) {
				state = map.get("state").toString();
			}
			if ("0".equals(state)) {
				holder.sure_btn.setVisibility(View.VISIBLE);
			} else {
				holder.sure_btn.setVisibility(View.GONE);
			}
			// The map rides on the button as its tag so the handler can identify the order without
			// knowing the position.
			holder.sure_btn.setTag(map);
			holder.sure_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 0);
				}
			});

			holder.back_layout.setTag(map);
			holder.back_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 1);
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
		Button sure_btn;
		TextView maintain_code_tv;
		TextView vie_time_tv;
		TextView user_tv;
		TextView reason_tv;
		TextView factorage_tv;
	}
}
