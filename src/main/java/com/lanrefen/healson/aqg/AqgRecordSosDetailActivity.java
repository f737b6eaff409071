/*
 * Shows where an SOS alarm happened: one marker at the "latlng" extra, with the alarm time and
 * address taken from the extras. The address is supplied by the caller and is not looked up here.
 * onCreate centres the camera on the point at a close zoom and draws the marker with its info
 * window open. The info window adapter methods build the window from the marker's title and
 * snippet, and the activity's lifecycle is forwarded to the MapView.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

public class AqgRecordSosDetailActivity extends BaseActivity implements AMap.OnMapLoadedListener,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {

	private MapView mapView = null;
	private AMap map;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_record_sos_detail);
		setActivityTitle("SOS记录详情");
		registerBackBtn();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		
		if (map == null) {
			map = mapView.getMap();
		}
		map.getUiSettings().setCompassEnabled(true);
		map.setInfoWindowAdapter(this);
		
		// Without the coordinate array, the map keeps its default view and no marker is drawn.
		double[] latlng = getIntent().getExtras().getDoubleArray("latlng");
		if (latlng != null) {
			LatLng latLng = new LatLng(latlng[0], latlng[1]);
			// Zoom 18 centres the view closely on the alarm point.
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 18);
			map.moveCamera(update);
			// Missing time or address fall back to empty strings, so the marker text still shows
			// its labels.
			String time = getIntent().getExtras().getString("time", "");
			String address = getIntent().getExtras().getString("address", "");
			drawMarker(latLng, time, address);
		}
	
	}

	
	/**
	 * MapView must receive the activity's lifecycle events. These overrides pass each one on after
	 * calling the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onMapLoaded() {
		moveCamera();
	}

	private void moveCamera() {
		if (map == null) {
		}
	}

	/**
	 * Clears the map first, so only one alarm marker is ever present. Its info window is opened
	 * immediately.
	 */
	private void drawMarker(LatLng latLng, String alarmTime, String address) {
		if (map != null) {
			map.clear();
			MarkerOptions ops = new MarkerOptions();
			ops.position(latLng);
			ops.title("报警时间：" + alarmTime);
			ops.snippet("报警位置：" + address);
			Marker marker = map.addMarker(ops);
			marker.showInfoWindow();
			map.invalidate();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = getLayoutInflater().inflate(
				R.layout.view_aqg_watch_info_window, mapView, false);
		TextView titleText = (TextView) view.findViewById(R.id.tv_window_title);
		TextView contentText = (TextView) view
				.findViewById(R.id.tv_window_content);
		titleText.setText(marker.getTitle());
		contentText.setText(marker.getSnippet());
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = getLayoutInflater().inflate(
				R.layout.view_aqg_watch_info_window, mapView, false);
		TextView titleText = (TextView) view.findViewById(R.id.tv_window_title);
		TextView contentText = (TextView) view
				.findViewById(R.id.tv_window_content);
		titleText.setText(marker.getTitle());
		contentText.setText(marker.getSnippet());
		return view;
	}

}
