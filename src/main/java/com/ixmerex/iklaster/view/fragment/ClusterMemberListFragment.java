/*
 * Lists a cluster's members from the server, each row drawn in the cluster row layout.
 */
package com.ixmerex.iklaster.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixmerex.iklaster.R;

/**
 * The member businesses (UKM) of one cluster.
 */
public class ClusterMemberListFragment extends GeneralListFragment {

	/**
	 * The cluster's id ends the path, so each list belongs to one cluster.
	 */
	public static GeneralListFragment newInstance(String id) {
		return newInstance(new ClusterMemberListFragment(), "cluster/anggota_cluster_list/id_cluster/" + id);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		View view = inflater.inflate(R.layout.item_list_cluster, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView address = (TextView) view.findViewById(R.id.address);
		name.setText(maps.get(position).get("nama"));
		// The second line joins the member's address and phone with a comma.
		address.setText(maps.get(position).get("alamat") + ", " + maps.get(position).get("telepon"));
		return view;
	}
}
