package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the Maps API v2 map (see SupportMapFragment): markers and camera are written out
 * as lines of text.
 */
public final class GoogleMap {
	final TextView view;

	GoogleMap(TextView view) {
		this.view = view;
	}

	public void addMarker(MarkerOptions options) {
		view.append("Penanda " + options.title + " di " + options.position + "\n");
	}

	public void moveCamera(CameraUpdate update) {
		view.append("Kamera di " + update.position + ", zoom " + update.zoom + "\n");
	}
}
