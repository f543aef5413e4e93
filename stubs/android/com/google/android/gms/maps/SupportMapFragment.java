package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Maps API v2 fragment, which needs Play services and is not served here. It
 * draws no map: its view lists the markers and the camera's place as text.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(new TextView(getActivity()));
		return map.view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
