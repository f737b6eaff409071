/*
 * Shows where a fence alarm happened: the alarm point with its time and address, and the
 * four-corner fence drawn around it. onCreate starts an asynchronous reverse geocode of the
 * "latlng" extra. Drawing happens only in onRegeocodeSearched, which turns the result (or an error
 * code) into an address string and hands it to fillOverlay. fillOverlay clears the map, adds the
 * alarm marker with an open info window, and draws the fence corners as markers plus a polygon. It
 * then fits the camera around all five points. The MapView's lifecycle is forwarded from the
 * activity's callbacks.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lanrefen.healson.aqg.bean.AqgBarrierInfo;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

/**
 * 电子围栏记录详情
 * 
 */
public class AqgRecordBarrierDetailActivity extends BaseActivity implements
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {

	private MapView mapView = null;
	private AMap map;
	private GeocodeSearch geocoderSearch;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqg_record_sos_detail);
		setActivityTitle("电子围栏记录详情");
		registerBackBtn();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		if (map == null) {
			map = mapView.getMap();
		}
		map.getUiSettings().setCompassEnabled(true);
		map.setInfoWindowAdapter(this);
		// If the search client cannot be created, the error path runs directly, so the user sees
		// the error code and the fence is still drawn with an empty address.
		try {
			geocoderSearch = new GeocodeSearch(this);
		} catch (AMapException e) {
			onRegeocodeSearched(null, e.getErrorCode());
			return;
		}
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Only the alarm point is geocoded here. Nothing is drawn until the geocode callback
		// arrives, and if the array is missing nothing is drawn at all.
		double[] latlng = getIntent().getExtras().getDoubleArray("latlng");
		if (latlng != null) {
			LatLonPoint point = new LatLonPoint(latlng[0], latlng[1]);
			getAddress(point);
		}
	}

	/**
	 * Redraws everything for the alarm. The address comes from the geocode callback, and the
	 * coordinates, time and fence come from the intent extras.
	 */
	private void fillOverlay(String address) {
		try {
			if (map != null) {
				// Clearing first keeps repeated calls from stacking markers and polygons.
				map.clear();
				double[] latlngs = getIntent().getExtras().getDoubleArray(
						"latlng");
				LatLng latLng = new LatLng(latlngs[0], latlngs[1]);

				String time = getIntent().getStringExtra("time");
				if (time == null) {
					time = "";
				}
				drawMarker(latLng, time, address);

				// The fence is read as exactly four corners, which are later joined in order 1 to
				// 4 to form the polygon.
				AqgBarrierInfo info = getIntent().getExtras()
						.getParcelable("info");
				ArrayList<LatLng> points = new ArrayList<LatLng>();
				points.add(new LatLng(info.getPoint1Lat(), info.getPoint1Lng()));
				points.add(new LatLng(info.getPoint2Lat(), info.getPoint2Lng()));
				points.add(new LatLng(info.getPoint3Lat(), info.getPoint3Lng()));
				points.add(new LatLng(info.getPoint4Lat(), info.getPoint4Lng()));
				drawPoint(points);

				// The bounds include the alarm point as well as the corners, so both the fence and
				// a point outside it stay on screen, with 10 pixels of padding.
				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(points.get(0)).include(points.get(1))
						.include(points.get(2)).include(points.get(3))
						.include(latLng).build();
				CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
						bounds, 10);
				map.moveCamera(update);
			}
		} catch (Exception e) {
			// Any failure, such as a missing "info" extra, is printed and leaves whatever had been
			// drawn up to that point.
			e.printStackTrace();
		}
	}

	private void drawPoint(ArrayList<LatLng> points) {
		if (map != null) {
			for (LatLng point : points) {
				drawMarkerWithoutWindow(point);
			}
			// The polygon joins the points in list order. Its fill has alpha 20 of 255, so it is
			// only a faint tint over the map, outlined by a 1-pixel red stroke.
			PolygonOptions options = new PolygonOptions().addAll(points)
					.fillColor(Color.argb(20, 20, 20, 20))
					.strokeColor(Color.RED).strokeWidth(1);
			map.addPolygon(options);
		}
	}

	private void drawMarkerWithoutWindow(LatLng latLng) {
		MarkerOptions ops = new MarkerOptions();
		ops.position(latLng);
		map.addMarker(ops);
	}

	/**
	 * MapView must receive the activity's lifecycle events. These four overrides pass each one on
	 * after calling the superclass.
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
	 * The title and snippet set here are what the info window adapter later reads back.
	 * showInfoWindow opens the window without waiting for a tap.
	 */
	private void drawMarker(LatLng latLng, String alarmTime, String address) {

		MarkerOptions ops = new MarkerOptions();
		ops.position(latLng);
		ops.title("报警时间：" + alarmTime);
		ops.snippet("报警位置：" + address);
		Marker marker = map.addMarker(ops);
		marker.showInfoWindow();
		map.invalidate();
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

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		String address = "";
		dismissLoading();
		// 1000 is the code this handler treats as success, and any other code is shown in a toast.
		// In every case fillOverlay runs, with the formatted address plus a "nearby" suffix, or
		// with an empty string.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				address = addressName + "附近";
			} else {
				showToast("高德返回查询结果为空");
			}
		} else {
			showToast("高德错误码：" + rCode);
		}
		fillOverlay(address);
	}

	/**
	 * Searches within 200 metres of the point, using AMap coordinates. The result arrives
	 * asynchronously in onRegeocodeSearched, which dismisses the loading indicator shown here.
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		showLoading();
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

}
