/*
 * Lists bulletins for one cluster, fetched by GeneralListFragment from
 * "info/pengumuman_cluster_list/id_cluster/<id>" into maps. onCreateListItem builds each row with
 * an image from "foto" and text from "judul", "tanggal" and "prakata". A tap turns the row's "id"
 * into a BulletinClusterDetailFragment and shows it with activity.callFragment at the current
 * stack position, titled "Detail".
 */
package com.ixmerex.iklaster.view.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.ImageUtility;

public class BulletinClusterListFragment extends GeneralListFragment {

	public static GeneralListFragment newInstance(String id) {
		BulletinClusterListFragment fragment = new BulletinClusterListFragment();
		return newInstance(fragment, "info/pengumuman_cluster_list/id_cluster/" + id);
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// The row's "id" becomes the last path segment of the detail request.
		Fragment fragment = BulletinClusterDetailFragment.newInstance(maps.get(position).get("id"));
		activity.callFragment(activity.stack.position, "Detail", fragment);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		
		View view = inflater.inflate(R.layout.item_list_info2, null);
		
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		TextView title = (TextView)view.findViewById(R.id.title);
		TextView date = (TextView)view.findViewById(R.id.date);
		TextView prelude = (TextView)view.findViewById(R.id.prelude);
		
		// Image address is a fixed folder plus the row's "foto" file name, the same folder the
		// detail screen uses.
		new ImageUtility(getActivity())
		.displayImage("http://portal.example/images/pengumuman_cluster/" + maps.get(position).get("foto"), 
				icon);
		
		title.setText(maps.get(position).get("judul"));
		date.setText(maps.get(position).get("tanggal"));
		prelude.setText(maps.get(position).get("prakata"));
		
		return view;
	}
}
