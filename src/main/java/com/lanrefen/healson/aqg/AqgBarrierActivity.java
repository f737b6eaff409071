/*
 * Lets the user draw a four-corner fence on a 2D map and open existing fences. Map taps collect
 * corners and redraw markers and a polygon. After the fourth tap, input locks and the cancel/save
 * bar appears. Save packs the corners into an AqgBarrierInfo for AqgSaveBarrierActivity; on
 * success the drawing resets and the fence list reloads. The title's right text lists loaded
 * fences, and picking one opens AqgBarrierUpdateActivity, after which the list also reloads.
 */
package com.lanrefen.healson.aqg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.lanrefen.healson.aqg.bean.AqgBarrierInfo;
import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class AqgBarrierActivity extends BaseActivity implements AMap.OnMarkerClickListener,
        AMap.OnMapLoadedListener, View.OnClickListener, AMap.OnMapClickListener {

  /**
   * Request codes are passed to startActivityForResult and matched in onActivityResult. They must
   * stay distinct so each result reaches the right branch.
   */
  private static final int RESULT_CODE_SEARCH = 101;

  private static final int RESULT_CODE_SAVE = 102;

  private static final int RESULT_CODE_UPDATE = 103;

  private MapView mapView = null;

  private AMap map;

  /**
   * True while taps are collected. It turns false once four corners exist, and cancel or a
   * successful save set it back to true.
   */
  private boolean isClickable = true;

  /**
   * Corners kept in tap order. The polygon joins them in this order, so tapping corners crosswise
   * draws a self-crossing outline.
   */
  private List<LatLng> points;

  private LinearLayout btnsLayout;

  private Button cancelBtn;

  private Button saveBtn;

  /**
   * The server's fence list, replaced on each successful load. The dialog reads it when opened, so
   * it shows whatever the last load returned.
   */
  private List<AqgBarrierInfo> barrierInfos;

  private Loader<AqgBarrierInfo> barriersLoader;

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_aqg_barrier);
    setActivityTitle("新增围栏");
    registerBackBtn();
    setActivityRightText("围栏", new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showBarriersDialog();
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

    // The optional "latlng" extra is read as {lat, lng}. With no extras, getExtras() returns null
    // and the resulting exception is swallowed, leaving the default camera. Otherwise the map
    // zooms to level 18 on that point.
    try {
      double[] d = getIntent().getExtras().getDoubleArray("latlng");
      if (d != null) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d[0], d[1]), 18));
      }
    } catch (Exception e) {

    }

    btnsLayout = (LinearLayout) findViewById(R.id.ll_btns);
    cancelBtn = (Button) findViewById(R.id.btn_cancel);
    cancelBtn.setOnClickListener(this);
    saveBtn = (Button) findViewById(R.id.btn_save);
    saveBtn.setOnClickListener(this);

    barrierInfos = new ArrayList<AqgBarrierInfo>();
    loadBarriers();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each activity lifecycle callback is forwarded to the MapView, which the map library needs to
    // manage its own state.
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
    // Returning false leaves the map's default marker-click behaviour in place.
    return false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_cancel:
        // Cancel clears every overlay and the collected corners, then reopens tap input, returning
        // to the starting state.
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
    if (isClickable) {

      points.add(point);
      drawPoint();
      // Taps one to three each redraw the shape. On the fourth, size becomes 4 and taps lock, so
      // points never holds more than four, which saveBarrier's indices 0 to 3 rely on.
      if (points.size() >= 4) {
        isClickable = false;
        btnsLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  private void drawPoint() {
    if (map != null) {
      // clear removes every overlay, so each redraw rebuilds all markers and the polygon from
      // points. With one or two points the polygon has no area.
      map.clear();
      for (LatLng latLng : points) {
        drawMarker(latLng);
      }
      // An alpha of 20 out of 255 gives a nearly transparent grey fill behind the red outline.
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
    // A search result shows a single marker and zooms to it at level 18. points and isClickable
    // are left unchanged.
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

    // A successful save resets the drawing the same way cancel does. The reload then makes the new
    // fence appear in the dialog.
    if (requestCode == RESULT_CODE_SAVE && resultCode == RESULT_OK) {
      btnsLayout.setVisibility(View.GONE);
      if (map != null) {
        map.clear();
      }
      points.clear();
      isClickable = true;

      loadBarriers();
    }

    if (requestCode == RESULT_CODE_UPDATE && resultCode == RESULT_OK) {
      loadBarriers();
    }

  }

  private void saveBarrier() {

    // Reached only from the save button, which shows only when four corners exist. Indices 0 to 3
    // map to point1 through point4.
    Intent intent = new Intent(this, AqgSaveBarrierActivity.class);
    AqgBarrierInfo info = new AqgBarrierInfo();
    info.setPoint1Lat(points.get(0).latitude);
    info.setPoint1Lng(points.get(0).longitude);
    info.setPoint2Lat(points.get(1).latitude);
    info.setPoint2Lng(points.get(1).longitude);
    info.setPoint3Lat(points.get(2).latitude);
    info.setPoint3Lng(points.get(2).longitude);
    info.setPoint4Lat(points.get(3).latitude);
    info.setPoint4Lng(points.get(3).longitude);

    intent.putExtra("info", info);
    startActivityForResult(intent, RESULT_CODE_SAVE);
  }

  private void showBarriersDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("已有围栏");

    // Labels are built in list order, so the dialog's "which" index selects the same entry of
    // barrierInfos.
    String[] items = new String[barrierInfos.size()];
    for (int i = 0; i < barrierInfos.size(); i++) {
      items[i] = barrierInfos.get(i).getName();
    }

    builder.setItems(items, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which >= 0 && which < barrierInfos.size()) {
          dialog.dismiss();
          Intent intent = new Intent(AqgBarrierActivity.this, AqgBarrierUpdateActivity.class);
          AqgBarrierInfo info = barrierInfos.get(which);
          intent.putExtra("info", info);
          startActivityForResult(intent, RESULT_CODE_UPDATE);
        }
      }
    });

    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  private void loadBarriers() {
    // Created once and reused by every later reload.
    if (barriersLoader == null) {
      barriersLoader = new Loader<AqgBarrierInfo>(this) {
        @Override
        public void onSuccess(List<AqgBarrierInfo> beans) {
          super.onSuccess(beans);
          dismissLoading();
          // Clearing before addAll replaces the old entries, so repeated reloads do not duplicate
          // fences.
          barrierInfos.clear();
          barrierInfos.addAll(beans);
        }

        @Override
        public void onError(String msg) {
          super.onError(msg);
          dismissLoading();
          showToast(msg);
        }
      };
    }
    String url = Url.getAqgBarrierListUrl();
    // Cache is off, so every load fetches the current list, and the login check is enabled.
    LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
    // Paired with the dismissLoading calls in both the success and the error callbacks.
    showLoading();
    barriersLoader.loadAssessByAsync(url, this, config);
  }
}
