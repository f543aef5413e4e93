/*
 * Shows one market bulletin whose data GeneralDetailFragment fetches from
 * "info/pengumuman_pasar_detail/id/<id>". onGetData fills the title and date from "judul" and
 * "tanggal" and renders "isi" as HTML in a WebView, with no image.
 */
package com.ixmerex.iklaster.view.fragment;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;

import java.util.HashMap;

public class BulletinMarketDetailFragment extends GeneralDetailFragment {

	public BulletinMarketDetailFragment() {
		super(R.layout.fragment_detail_info1);
	}
	
	public static GeneralDetailFragment newInstance(String id) {
		BulletinMarketDetailFragment fragment = new BulletinMarketDetailFragment();
		return newInstance(fragment, "info/pengumuman_pasar_detail/id/" + id);
	}

	@Override
	protected void onGetData(HashMap<String, String> map) {
		
		TextView title = (TextView)getView().findViewById(R.id.title);
		TextView date = (TextView)getView().findViewById(R.id.date);
		WebView content = (WebView)getView().findViewById(R.id.content);
		
		title.setText(map.get("judul"));
		date.setText(map.get("tanggal"));
		// "isi" is rendered as UTF-8 HTML text rather than loaded from an address.
		content.loadDataWithBaseURL("", map.get("isi"), "text/html", "UTF-8", "");
	}

}
