/*
 * Shows an existing fence from the "info" extra and lets the user redraw and resave it. The screen
 * opens locked, with the four stored corners drawn, the camera fitted around them and the
 * cancel/save bar showing. Cancel clears the corners so four new taps can be made. Save writes the
 * current corners back into info and opens AqgSaveBarrierActivity. On success, it returns
 * RESULT_OK to its caller and, given a positive "infoId", reloads and redraws that fence from the
 * server.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.lanrefen.healson.aqg.bean.AqgBarrierInfo;
import com.lanrefen.healson.aqg.bean.AqgBarrierInfoSingle;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class AqgBarrierUpdateActivity extends BaseActivity implements AMap.OnMarkerClickListener,
        AMap.OnMapLoadedListener, View.OnClickListener, AMap.OnMapClickListener {

  private static final int RESULT_CODE_SEARCH = 101;

  private static final int RESULT_CODE_SAVE = 102;

  private MapView mapView = null;

  private AMap map;

  private boolean isClickable = true;

  private List<LatLng> points;

  private LinearLayout btnsLayout;

  private Button cancelBtn;

  private Button saveBtn;

  /**
   * The fence being edited. It comes from the "info" extra and is replaced by the server copy
   * after a successful reload.
   */
  private AqgBarrierInfo info;

  /**
   * Created on the first reload and reused afterwards.
   */
  private Loader<AqgBarrierInfoSingle> sigleLoader;

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_aqg_barrier);
    // A Parcelable AqgBarrierInfo must be present under "info", because its name is read on the
    // very next line.
    info = getIntent().getExtras().getParcelable("info");
    setActivityTitle(info.getName());
    registerBackBtn();
    // Opens AqgMapSearchActivity; its result only recentres the map and does not change the
    // corners.
    setActivityRightText("搜索", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(AqgBarrierUpdateActivity.this, AqgMapSearchActivity.class);
        startActivityForResult(intent, RESULT_CODE_SEARCH);
      }
    });

    points = new ArrayList<LatLng>();

    mapView = (MapView) findViewById(R.id.map);
    // 在activity执行onCreate时必须调用mapView.onCreate(savedInstanceState)，实现地图生命周期管理
    mapView.onCreate(savedInstanceState);
    if (map == null) {
      map = mapView.getMap();
    }

    UiSettings settings = map.getUiSettings();
    settings.setCompassEnabled(true);

    map.setOnMapClickListener(this);

    btnsLayout = (LinearLayout) findViewById(R.id.ll_btns);
    cancelBtn = (Button) findViewById(R.id.btn_cancel);
    cancelBtn.setOnClickListener(this);
    saveBtn = (Button) findViewById(R.id.btn_save);
    saveBtn.setOnClickListener(this);

    // Starts in the same locked state that AqgBarrierActivity reaches after four taps.
    isClickable = false;
    btnsLayout.setVisibility(View.VISIBLE);
    // initPoints appends, so points must be empty first. It is empty here, and the reload path
    // clears it before calling.
    initPoints();
    drawPoint();

    changeMapCamera();

  }

  private void initPoints() {
    points.add(new LatLng(info.getPoint1Lat(), info.getPoint1Lng()));
    points.add(new LatLng(info.getPoint2Lat(), info.getPoint2Lng()));
    points.add(new LatLng(info.getPoint3Lat(), info.getPoint3Lng()));
    points.add(new LatLng(info.getPoint4Lat(), info.getPoint4Lng()));
  }

  private void changeMapCamera() {
    // The bounds cover all four corners, and newLatLngBounds fits them on screen with 10 pixels of
    // padding.
    LatLngBounds bounds =
            new LatLngBounds.Builder().include(points.get(0))
                    .include(points.get(1))
                    .include(points.get(2))
                    .include(points.get(3))
                    .build();
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each activity lifecycle callback is forwarded to the MapView for the map library's own state
    // handling.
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
      return;
    }

  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Returning false keeps the map's default marker-click handling.
    return false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_cancel:
        // Cancel discards only the drawn corners. info keeps its old coordinates until a save
        // overwrites them.
        btnsLayout.setVisibility(View.GONE);
        if (map != null) {
          map.clear();
        }
        points.clear();
        isClickable = true;
        break;
      case R.id.btn_save:
        saveBarrier();
        break;
    }
  }

  @Override
  public void onMapClick(LatLng point) {
    // After cancel, taps rebuild the corners, and the fourth tap locks input and shows the save
    // bar again.
    if (isClickable) {

      points.add(point);
      drawPoint();
      if (points.size() >= 4) {
        isClickable = false;
        btnsLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  private void drawPoint() {
    if (map != null) {
      map.clear();
      for (LatLng latLng : points) {
        drawMarker(latLng);
      }
      map.addPolygon(new PolygonOptions().addAll(points)
              .fillColor(Color.argb(20, 20, 20, 20))
              .strokeColor(Color.RED)
              .strokeWidth(1));
    }
  }

  private void drawMarker(LatLng latLng) {
    MarkerOptions options = new MarkerOptions();
    options.position(latLng);
    map.addMarker(options);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Clearing the map hides the corner overlays, but points is untouched, so a later save still
    // uses the collected corners.
    if (requestCode == RESULT_CODE_SEARCH && resultCode == RESULT_OK) {
      double lat = data.getExtras().getDouble("lat");
      double lng = data.getExtras().getDouble("lng");
      LatLng latLng = new LatLng(lat, lng);
      if (map != null) {
        map.clear();
        drawMarker(latLng);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
      }
    }

    if (requestCode == RESULT_CODE_SAVE && resultCode == RESULT_OK) {
      // Set before finishing so AqgBarrierActivity's RESULT_CODE_UPDATE branch reloads its fence
      // list.
      setResult(RESULT_OK);
      // Defaults to -1 when the extra is missing, so only a positive id triggers the reload.
      int infoId = data.getIntExtra("infoId", -1);

      if (infoId > 0) {
        loadBarrierSingle(infoId);
      }
    }

  }

  private void saveBarrier() {
    // With fewer than four corners, for example after cancel and two taps, nothing is saved.
    if (points.size() == 4) {
      // info is changed in place, so its name and other fields carry over to the save screen along
      // with the new corners.
      info.setPoint1Lat(points.get(0).latitude);
      info.setPoint1Lng(points.get(0).longitude);
      info.setPoint2Lat(points.get(1).latitude);
      info.setPoint2Lng(points.get(1).longitude);
      info.setPoint3Lat(points.get(2).latitude);
      info.setPoint3Lng(points.get(2).longitude);
      info.setPoint4Lat(points.get(3).latitude);
      info.setPoint4Lng(points.get(3).longitude);

      Intent intent = new Intent(this, AqgSaveBarrierActivity.class);
      intent.putExtra("info", info);
      startActivityForResult(intent, RESULT_CODE_SAVE);
    }
  }

  private void loadBarrierSingle(int infoId) {
    if (sigleLoader == null) {
      sigleLoader = new Loader<AqgBarrierInfoSingle>(this) {
        @Override
        public void onSuccess(AqgBarrierInfoSingle bean) {
          super.onSuccess(bean);
          dismissLoading();
          if (bean != null) {
            // The response is turned into an AqgBarrierInfo, and the steps below rebuild the same
            // state onCreate sets up.
            info = bean.toBean();
            setActivityTitle(info.getName());

            isClickable = false;
            btnsLayout.setVisibility(View.VISIBLE);
            // Cleared first because initPoints appends, and four more corners would otherwise
            // follow the old ones.
            points.clear();
            initPoints();
            drawPoint();

            changeMapCamera();
          }
        }

        @Override
        public void onError(String msg) {
          super.onError(msg);
          dismissLoading();
          showToast(msg);
        }
      };
    }

    String url = Url.getAqgBarrierByIdUrl(infoId);
    // Cache is off so the freshly saved fence is fetched, and the login check is on.
    LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
    showLoading();
    sigleLoader.loadAssessByAsync(url, this, config);
  }
}
