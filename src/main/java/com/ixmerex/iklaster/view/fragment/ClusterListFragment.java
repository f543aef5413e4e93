package com.ixmerex.iklaster.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;

/**
 * The clusters. Picking one enters it: the current stack entry takes the cluster, the drawer
 * switches to the cluster's items and the cluster's Beranda opens.
 */
public class ClusterListFragment extends GeneralListFragment {

	/**
	 * Drawer position of the cluster's Beranda (TAG_ID_HOME_CLUSTER) once the drawer holds the
	 * cluster's items.
	 */
	private static final int POSITION_HOME_CLUSTER = 2;

	public static GeneralListFragment newInstance() {
		return newInstance(new ClusterListFragment(), "cluster/cluster_list/");
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		activity.stack.clusterId = maps.get(position).get("id");
		activity.stack.clusterName = maps.get(position).get("nama");
		activity.stacks.set(activity.stacks.size() - 1, activity.stack);
		activity.setDrawerItems();
		activity.selectItem(POSITION_HOME_CLUSTER);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		View view = inflater.inflate(R.layout.item_list_cluster, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView address = (TextView) view.findViewById(R.id.address);
		name.setText(maps.get(position).get("nama"));
		address.setText(maps.get(position).get("alamat"));
		return view;
	}
}
