/*
 * Shows one cluster's profile. The parent loads it from the cluster detail path for the given id,
 * using the layout passed to the parent's constructor.
 */
package com.ixmerex.iklaster.view.fragment;

import android.widget.TextView;

import com.ixmerex.iklaster.R;

import java.util.HashMap;

/**
 * The profile of one cluster.
 */
public class ClusterDetailFragment extends GeneralDetailFragment {

	public ClusterDetailFragment() {
		super(R.layout.fragment_detail_cluster);
	}
	
	public static GeneralDetailFragment newInstance(String id) {
		return newInstance(new ClusterDetailFragment(), "cluster/cluster_detail/id/" + id);
	}

	/**
	 * Fills the name, address, phone, email and description views from the server's keys as they
	 * stand.
	 */
	@Override
	protected void onGetData(HashMap<String, String> map) {
		((TextView) getView().findViewById(R.id.name)).setText(map.get("nama"));
		((TextView) getView().findViewById(R.id.address)).setText(map.get("alamat"));
		((TextView) getView().findViewById(R.id.phone)).setText(map.get("telepon"));
		((TextView) getView().findViewById(R.id.email)).setText(map.get("email"));
		((TextView) getView().findViewById(R.id.description)).setText(map.get("deskripsi"));
	}
}
