/*
 * Renders review rows from a list of HashMap items, copying reason, user, maintenance code, time
 * and comment text into the item layout, and hides the comment text view when the comment is
 * empty. It has no click handling. Rows are inflated once per position, cached in viewMap and
 * reused until notifyDataSetChanged(ArrayList) clears the cache.
 */
package com.obbero.cloudsparetirebusiness.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.cloudsparetirebusiness.R;
import com.obbero.cloudsparetirebusiness.view.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的评论
 */
@SuppressLint("UseSparseArrays")
public class MyCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList list;
	/**
	 * Per-position row cache; getView binds a row only on its first request after a clear.
	 */
	protected Map<Integer,View> viewMap=new HashMap<Integer,View>();

	public MyCommentAdapter(Context context, ArrayList list) {
		this.inflater = LayoutInflater.from(context);
		this.list=list;
	}

	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged(ArrayList list) {
		// Dropping cached rows makes the next redraw rebind every position from the list field.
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
			pv = inflater.inflate(R.layout.my_comment_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.comment_second_tv = (TextView) pv.findViewById(R.id.comment_second_tv);
			holder.vie_time_tv = (TextView) pv.findViewById(R.id.vie_time_tv);
			holder.user_tv = (TextView) pv.findViewById(R.id.user_tv);
			holder.reason_tv = (TextView) pv.findViewById(R.id.reason_tv);
			holder.maintain_code_tv = (TextView) pv.findViewById(R.id.maintain_code_tv);
			holder.comment_tv = (TextView) pv.findViewById(R.id.comment_tv);
			// Elements must be HashMap instances; a missing key leaves that text view showing
			// whatever the layout defines.
			HashMap map = (HashMap) list.get(position);
			if (map.containsKey("reason")) {
				String reason = map.get("reason").toString();
				holder.reason_tv.setText(reason);
			}
			if (map.containsKey("user")) {
				String user = map.get("user").toString();
				holder.user_tv.setText(user);
			}
			if (map.containsKey("maintain_code")) {
				String maintain_code = map.get("maintain_code").toString();
				holder.maintain_code_tv.setText(maintain_code);
			}
			if (map.containsKey("vie_time")) {
				String vie_time = map.get("vie_time").toString();
				holder.vie_time_tv.setText(vie_time);
			}
			if (map.containsKey("comment_content")) {
				String comment_content = map.get("comment_content").toString();
				holder.comment_second_tv.setText(comment_content);
				// GONE when StringUtil.isEmpty reports the content empty, so a blank comment takes
				// no row space; if the comment_content key is absent the layout's own visibility
				// is kept.
				if (StringUtil.isEmpty(comment_content)) {
					holder.comment_second_tv.setVisibility(View.GONE);
				} else {
					holder.comment_second_tv.setVisibility(View.VISIBLE);
				}
			}
			pv.setTag(holder);
			viewMap.put(position, pv);
		} else {
			pv = viewMap.get(position);
		}

		return pv;
	}

	class ViewHolder {
		TextView reason_tv;
		TextView user_tv;
		TextView maintain_code_tv;
		TextView vie_time_tv;
		TextView comment_tv;
		TextView comment_second_tv;
	}
}
