/*
 * List adapter for the winners list; each row shows a Winner's date and phone number from the
 * given list.
 */
package com.torrelia.foodguard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelia.foodguard.entity.Winner;
import com.torrelia.foodguard.main.R;

import java.util.List;

/**
 * 中奖名单：每行是日期与电话
 */
public class WineListAdapter extends BaseAdapter {
	/**
	 * The list is held, not copied, so later changes to it appear after notifyDataSetChanged.
	 */
	private final List<Winner> list;
	private final LayoutInflater inflater;

	public WineListAdapter(Context context, List<Winner> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// The position serves as the id, since the entries have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when there is one and inflates a new row only otherwise.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.wines_lisrt_listview_item, null);
		Winner winner = list.get(position);
		((TextView) view.findViewById(R.id.wines_list_listview_item_date)).setText(winner.getDate());
		((TextView) view.findViewById(R.id.wines_list_listview_item_phone)).setText(winner.getTel());
		return view;
	}
}
