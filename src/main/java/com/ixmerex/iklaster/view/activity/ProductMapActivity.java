/*
 * Shows one product on a map. It reads the extras, marks the position with the name as both the
 * marker's and the activity's title, centres the camera there, and offers up navigation in the
 * action bar.
 */
package com.ixmerex.iklaster.view.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixmerex.iklaster.R;

/**
 * The product's place on a map. Expects "name", "lat" and "lng" extras, the last two as decimal
 * degrees in strings.
 */
public class ProductMapActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		Bundle bundle = getIntent().getExtras();
		// A missing lat or lng extra makes parseDouble throw, so onCreate fails.
		LatLng position = new LatLng(Double.parseDouble(bundle.getString("lat")), 
									 Double.parseDouble(bundle.getString("lng")));
		GoogleMap map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		map.addMarker(new MarkerOptions().position(position).title(bundle.getString("name")));
		// Zoom 15 gives a close view of the streets around the marker.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		setTitle(bundle.getString("name"));
	}

}
