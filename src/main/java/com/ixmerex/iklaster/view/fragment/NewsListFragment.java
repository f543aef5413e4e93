/*
 * Lists news items loaded from "info/info_pasar_list/", each row showing an image built from
 * "foto" plus the title, posting date and "prakata". A click opens NewsDetailFragment for that
 * row's id.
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

public class NewsListFragment extends GeneralListFragment {

	public static GeneralListFragment newInstance() {
		NewsListFragment fragment=new NewsListFragment();
		return GeneralListFragment.newInstance(fragment,"info/info_pasar_list/");
	}

	
	@Override
	public void onListItemClick(ListView listView,View view,int position,long id) {
		super.onListItemClick(listView,view,position,id);
		// The row id is passed unchanged; the history list encrypts its id before opening a
		// detail.
		Fragment fragment=NewsDetailFragment.newInstance(maps.get(position).get("id"));
		activity.callFragment(activity.stack.position,"Detail",fragment);
	}
	
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater,int position) {
		// onCreateListItem receives no recycled view, so each call inflates a new row and requests
		// its image again.
		View rowView=inflater.inflate(R.layout.item_list_info2,null);
		
		ImageView icon=(ImageView)rowView.findViewById(R.id.icon);
		TextView title=(TextView)rowView.findViewById(R.id.title);
		TextView date=(TextView)rowView.findViewById(R.id.date);
		TextView prelude=(TextView)rowView.findViewById(R.id.prelude);

		new ImageUtility(getActivity()).displayImage("http://market-shop.example/images/info/"+maps.get(position).get("foto"),icon);
		title.setText(maps.get(position).get("judul"));
		date.setText(maps.get(position).get("tanggal_posting"));
		prelude.setText(maps.get(position).get("prakata"));

		return rowView;
	}

}
