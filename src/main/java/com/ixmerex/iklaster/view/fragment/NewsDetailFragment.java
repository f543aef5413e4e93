/*
 * Shows one news item fetched from "info/info_pasar_detail/id/" plus the given id. onGetData fills
 * in the title and the "tanggal_posting" date, loads the "foto" image into the icon and renders
 * the "isi" HTML in a WebView.
 */
package com.ixmerex.iklaster.view.fragment;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.ImageUtility;

import java.util.HashMap;

public class NewsDetailFragment extends GeneralDetailFragment {

	/**
	 * The no-argument constructor fixes the layout, which lets the framework re-create this
	 * fragment.
	 */
	public NewsDetailFragment() {
		super(R.layout.fragment_detail_info2);
	}
	
	
	public static GeneralDetailFragment newInstance(String id) {
		NewsDetailFragment fragment=new NewsDetailFragment();
		return GeneralDetailFragment.newInstance(fragment,"info/info_pasar_detail/id/"+id);
	}
	
	
	@Override
	protected void onGetData(HashMap<String,String> map) {
		ImageView icon=(ImageView)getView().findViewById(R.id.icon);
		TextView title=(TextView)getView().findViewById(R.id.title),date=(TextView)getView().findViewById(R.id.date);
		WebView content=(WebView)getView().findViewById(R.id.content);
		title.setText(map.get("judul"));
		date.setText(map.get("tanggal_posting"));
		new ImageUtility(getActivity()).displayImage("http://market-shop.example/images/info/"+map.get("foto"),icon);
		content.loadDataWithBaseURL("",map.get("isi"),"text/html","UTF-8","");
	}

}
