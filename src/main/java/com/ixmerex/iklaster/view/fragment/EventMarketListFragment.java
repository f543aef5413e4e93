/*
 * Shows market events as a list loaded from the path "info/even_pasar_list/" by the inherited list
 * loader. Each row shows the "judul", "tanggal" and "prakata" values, and a click opens the detail
 * fragment for that row's "id" at the activity's current stack position.
 */
package com.ixmerex.iklaster.view.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;

/**
 * List of market events, each opening EventMarketDetailFragment.
 */
public class EventMarketListFragment extends GeneralListFragment {

	/**
	 * The path goes into the arguments, where the inherited onCreateLoader reads it, so instances
	 * are built through this factory.
	 */
	public static GeneralListFragment newInstance() {
		EventMarketListFragment fragment=new EventMarketListFragment();
		return GeneralListFragment.newInstance(fragment,"info/even_pasar_list/");
	}
	
	@Override
	public void onListItemClick(ListView listView,View view,int position,long id) {
		super.onListItemClick(listView,view,position,id);
		// position indexes maps directly, which holds because the adapter's getCount is
		// maps.size() and rows are built from the same index.
		Fragment fragment=EventMarketDetailFragment.newInstance(maps.get(position).get("id"));
		activity.callFragment(activity.stack.position,"Detail",fragment);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater,int position) {
		View rowView=inflater.inflate(R.layout.item_list_info1,null);
		
		TextView title=(TextView)rowView.findViewById(R.id.title);
		TextView date=(TextView)rowView.findViewById(R.id.date);
		TextView prelude=(TextView)rowView.findViewById(R.id.prelude);
		
		title.setText(maps.get(position).get("judul"));
		date.setText(maps.get(position).get("tanggal"));
		prelude.setText(maps.get(position).get("prakata"));

		return rowView;
	}

}
