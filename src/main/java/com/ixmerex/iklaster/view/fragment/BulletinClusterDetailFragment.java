/*
 * Shows one cluster bulletin whose data GeneralDetailFragment fetches from
 * "info/pengumuman_cluster_detail/id/<id>" and hands to onGetData as a map. onGetData puts "judul"
 * and "tanggal" into text views, loads the image named by "foto" through ImageUtility and renders
 * "isi" as HTML in a WebView.
 */
package com.ixmerex.iklaster.view.fragment;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.ImageUtility;

import java.util.HashMap;

public class BulletinClusterDetailFragment extends GeneralDetailFragment {

	public BulletinClusterDetailFragment() {
		// The layout id given to the base class must contain the icon, title, date and content
		// views looked up in onGetData.
		super(R.layout.fragment_detail_info2);
	}
	
	public static GeneralDetailFragment newInstance(String id) {
		BulletinClusterDetailFragment fragment = new BulletinClusterDetailFragment();
		return newInstance(fragment, "info/pengumuman_cluster_detail/id/" + id);
	}

	@Override
	protected void onGetData(HashMap<String, String> map) {
		
		ImageView icon = (ImageView)getView().findViewById(R.id.icon);
		TextView title = (TextView)getView().findViewById(R.id.title);
		TextView date = (TextView)getView().findViewById(R.id.date);
		WebView content = (WebView)getView().findViewById(R.id.content);
		
		title.setText(map.get("judul"));
		date.setText(map.get("tanggal"));
				
		new ImageUtility(getActivity())
				.displayImage("http://portal.example/images/pengumuman_cluster/" + map.get("foto"), icon);
		
		// "isi" is loaded as HTML text in UTF-8, not fetched as a URL.
		content.loadDataWithBaseURL("", map.get("isi"), "text/html", "UTF-8", "");
	}
}
