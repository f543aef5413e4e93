/*
 * Lists the events of one cluster, which the parent fetches from a path ending in the cluster's
 * id, one row per event.
 */
package com.ixmerex.iklaster.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixmerex.iklaster.R;

/**
 * The events of one cluster.
 */
public class EventClusterListFragment extends GeneralListFragment {

	public static GeneralListFragment newInstance(String id) {
		return newInstance(new EventClusterListFragment(), "info/even_cluster_list/id_cluster/" + id);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		// Rows use a layout with title, date and prelude fields, filled from the server's judul,
		// tanggal and prakata keys.
		View view = inflater.inflate(R.layout.item_list_info1, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView prelude = (TextView) view.findViewById(R.id.prelude);
		title.setText(maps.get(position).get("judul"));
		date.setText(maps.get(position).get("tanggal"));
		prelude.setText(maps.get(position).get("prakata"));
		return view;
	}
}
