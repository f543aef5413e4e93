/*
 * Lists market bulletins from "info/pengumuman_pasar_list/", a path with no parameter, so every
 * instance requests the same list. Each row shows "judul", "tanggal" and "prakata" as text only. A
 * tap opens BulletinMarketDetailFragment for the row's "id" through activity.callFragment at the
 * current stack position.
 */
package com.ixmerex.iklaster.view.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;

public class BulletinMarketListFragment extends GeneralListFragment {

	public static GeneralListFragment newInstance() {
		BulletinMarketListFragment fragment = new BulletinMarketListFragment();
		return newInstance(fragment, "info/pengumuman_pasar_list/");
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// The row's "id" selects which bulletin the detail screen requests.
		Fragment fragment = BulletinMarketDetailFragment.newInstance(maps.get(position).get("id"));
		activity.callFragment(activity.stack.position, "Detail", fragment);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		
		View view = inflater.inflate(R.layout.item_list_info1, null);
		
		TextView title = (TextView)view.findViewById(R.id.title);
		TextView date = (TextView)view.findViewById(R.id.date);
		TextView prelude = (TextView)view.findViewById(R.id.prelude);
		
		title.setText(maps.get(position).get("judul"));
		date.setText(maps.get(position).get("tanggal"));
		prelude.setText(maps.get(position).get("prakata"));
		
		return view;
	}
}
