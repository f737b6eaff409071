/*
 * Drives a body-composition measurement screen. Shaking the phone while Bluetooth is on starts a
 * Counter for the selected person, and its CounterListener callbacks move a ShakeNewHolder through
 * its images and fill a BodyDetailAdapter list. After binding, the last stored record is fetched
 * and shown, and Bluetooth is switched on. uploadData posts the current result and, on success,
 * passes cached archive URLs to the cache server. A DragLayout panel gates the accelerometer
 * listener, which is registered only while the panel is closed; person fields come from user when
 * fid is 0, otherwise from relation.
 */
package com.lanrefen.healson.detection.body;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.rebuild.bean.BodyInfoSimpleBean;
import com.lanrefen.healson.counter.BodyInfoByPage;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.detection.DetectionActivity;
import com.lanrefen.healson.detection.body.bean.BodyInfo;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.util.MathUtil;
import com.lanrefen.healson.view.sliding.DragLayout;
import com.lanrefen.health.healson.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.Calendar;
import java.util.List;

public class BodyAnalysisNewActivity extends DetectionActivity implements Counter.CounterListener {
    protected static final int SENSOR_SHAKE = 100;
    private DragLayout dragLayout;
    private ShakeNewHolder shakeHolder;
    private BluetoothAdapter adapter;
    /**
     * True only when openBluetooth itself switched the adapter on, so closeBluetooth turns off
     * only an adapter this screen turned on.
     */
    private boolean enabledBluetooth;
    private Counter counter;
    private BodyDetailAdapter detailAdapter;
    private ListView listView;
    private FrameLayout backBgLayout;
    private FrameLayout titleBackLayout;
    private ImageView arrawImage;

    // sensor
    private SensorManager sensorManager;
    private Vibrator vibrator;

    /**
     * Set by initCounter and cleared on the first isBeginMeasuring callback, so the measuring
     * image is switched once per counter.
     */
    private boolean isFirstMeasuring;
    private Loader<EmptyRequest> uploadLoader;
    /**
     * Latest counter result, with the person's birthday, sex and height added in showBodyInfo;
     * uploadData sends this object.
     */
    private BodyInfo bodyInfo;
    private Loader<BodyInfoByPage> bodyInfoPageLoader;
    /**
     * Stored record fetched by loadLastRecord, or null when the response holds no entries.
     */
    private BodyInfo lastBodyInfo;

    private UrlCacheServer cacheServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDeviceType("BMI");
        setContentView(R.layout.activity_detection_body);
        setMainPageViews();
        cacheServer = UrlCacheServer.getInstance(this);
        initView();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Uses the "BMI" type set at the start of onCreate, so setDeviceType must run before this
        // call.
        deviceLoader.loadDevices(getDeviceType());
    }

    @Override
    protected void bindFinished() {
        super.bindFinished();
        loadLastRecord();
        openBluetooth();
    }

    private void initView() {
        arrawImage = (ImageView) findViewById(R.id.iv_arraw);
        backBgLayout = (FrameLayout) findViewById(R.id.fl_back_bg);
        // Both overlay layers start fully transparent to match the Close status set below; draging
        // later changes their alpha.
        ViewHelper.setAlpha(backBgLayout, 0f);
        titleBackLayout = (FrameLayout) findViewById(R.id.fl_title_bg);
        ViewHelper.setAlpha(titleBackLayout, 0f);

        dragLayout = (DragLayout) findViewById(R.id.layout_drag);
        dragLayout.setStatus(DragLayout.Status.Close);
        // Opening the panel stops shake detection and closing it restarts it, so a shake cannot
        // start a measurement while the panel is open.
        dragLayout.setDragListener(new DragLayout.DragListener() {
            @Override
            public void open() {
                cancelSensor();
            }

            @Override
            public void draging(float percent) {
                // The arrow turns with the drag, e.g. percent 0.5 gives 90 degrees and a full open
                // gives 180; the two layers take alpha from MathUtil.evaluate with different upper
                // bounds, 0.5 and 1.
                ViewHelper.setRotation(arrawImage, 180 * percent);
                ViewHelper.setAlpha(backBgLayout, MathUtil.evaluate(percent, 0, 0.5));
                ViewHelper.setAlpha(titleBackLayout, MathUtil.evaluate(percent, 0, 1));
            }

            @Override
            public void close() {
                registerSensor();
            }
        });
        arrawImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel only from a settled Close or Open status; any other status is
                // ignored.
                if (dragLayout != null) {
                    DragLayout.Status status = dragLayout.getStatus();
                    if (status == DragLayout.Status.Close) {
                        dragLayout.open();
                    } else if (status == DragLayout.Status.Open) {
                        dragLayout.close();
                    }
                }
            }
        });

        shakeHolder = new ShakeNewHolder(this);
        FrameLayout backLayout = (FrameLayout) findViewById(R.id.fl_back_content);
        backLayout.addView(shakeHolder.getContentView());

        listView = (ListView) findViewById(R.id.list);
        // Starts with the empty placeholder rows; the true flag selects the icon set without the
        // age icon.
        detailAdapter = new BodyDetailAdapter(BodyInfo.getSingleDatasEmpty(), true);
        listView.setAdapter(detailAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake detection stops whenever the screen leaves the foreground.
        cancelSensor();
    }

    private void cancelSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerSensor();
        // When the panel is closed on return, the overlay alpha is reset to 0 so no fade left over
        // from a partial drag remains.
        if (dragLayout != null && dragLayout.getStatus() == DragLayout.Status.Close) {
            ViewHelper.setAlpha(backBgLayout, 0f);
            ViewHelper.setAlpha(titleBackLayout, 0f);
        }
    }

    private void registerSensor() {
        // Registers only while the panel is closed, which keeps the drag listener's rule after
        // onResume too.
        if (sensorManager != null && dragLayout.getStatus() == DragLayout.Status.Close) {
            sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counter != null) {
            // Any running measurement is stopped before Bluetooth may be switched off.
            counter.stop();
        }
        closeBluetooth();
    }

    private void openBluetooth() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Only an adapter that is present and off is enabled; enable() returns whether the request
        // started, and that result is kept for closeBluetooth.
        if (adapter != null && !adapter.isEnabled()) {
            enabledBluetooth = adapter.enable();
        }
    }

    private void closeBluetooth() {
        if (enabledBluetooth && adapter != null && adapter.isEnabled()) {
            // Discovery is cancelled first, then the adapter is disabled, and only if this screen
            // had enabled it.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.disable();
        }
    }

    private void loadLastRecord() {
        // The loader is built once and reused on later calls, such as the one from
        // chooseFamilySuccess.
        if (bodyInfoPageLoader == null) {
            bodyInfoPageLoader = new Loader<BodyInfoByPage>() {
                @Override
                public void onSuccess(BodyInfoByPage bean) {
                    super.onSuccess(bean);
                    dismissLoading();

                    List<BodyInfoSimpleBean> beanDatas = bean.getDatas();
                    // Cleared first so a response with no entries leaves null, and that null then
                    // reaches shakeHolder.setData.
                    lastBodyInfo = null;
                    if (beanDatas != null && !beanDatas.isEmpty()) {
                        // Only the first entry is used; the request asks for page 0 with page size
                        // 1 for the current uid and fid.
                        BodyInfoSimpleBean simpleBean = beanDatas.get(0);
                        String birthday = fid == 0 ? user.getBrithday() : relation.getFuserbrithday();
                        int sex = fid == 0 ? user.getSex() : relation.getFusersex();
                        float height = fid == 0 ? user.getHeight() : relation.getFuserheight();

                        lastBodyInfo = BodyInfo.createBodyInfo(simpleBean, birthday, sex);
                        setDetailAdapterDatas(lastBodyInfo, false);
                    } else {
                        showToast(R.string.detection_body_no_last_record);
                        setDetailAdapterDatas(null, true);
                    }
                    shakeHolder.setData(lastBodyInfo);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(R.string.detection_body_last_record_error);
                }
            };
        }
        String url = "http://www.cloudhost.example/admin/healthexam/bodyconstitutiondatagetbypage?pageIndex=0&pageSize=1&uid=" + user.getId() + "&fid=" + fid;
        showLoading();
        bodyInfoPageLoader.loadAssessByAsync(url);
    }

    @Override
    public void isBeginMeasuring() {
        // Only the first begin signal after a counter starts switches the holder to image 3.
        if (isFirstMeasuring) {
            shakeHolder.changeShakeImage(3);
            isFirstMeasuring = false;
        }
    }

    @Override
    public void showBodyInfo(BodyInfo bodyInfo) {
        // A null result skips the display, but the counter is still stopped below.
        if (bodyInfo != null) {
            // 显示
            shakeHolder.showBodyInfo(bodyInfo);
            shakeHolder.changeShakeImage(4);

            String birthday = fid == 0 ? user.getBrithday() : relation.getFuserbrithday();
            int sex = fid == 0 ? user.getSex() : relation.getFusersex();
            float height = fid == 0 ? user.getHeight() : relation.getFuserheight();

            // The result is completed with the person's birthday, sex and height (user when fid is
            // 0, otherwise relation) before uploadData can send it.
            this.bodyInfo = bodyInfo;
            this.bodyInfo.setBirthday(birthday);
            this.bodyInfo.setSex(sex);
            this.bodyInfo.setHeight(height);
            setDetailAdapterDatas(this.bodyInfo, false);
        }
        // Each counter serves a single measurement: it is stopped and dropped here, and the next
        // shake creates a new one.
        if (counter != null) {
            counter.stop();
            counter = null;
        }
    }

    @Override
    public void clearBodyInfo() {
        // Stops and drops the counter, then returns the holder to image 1; used on shake, on the
        // counter's reset and after an upload.
        if (counter != null) {
            counter.stop();
            counter = null;
        }
        shakeHolder.changeShakeImage(1);
    }

    public void uploadData() {
        if (bodyInfo != null) {
            if (uploadLoader == null) {
                initUploadLoader();
            }
            String url = "https://www.cloudhost.example/" + GloableValue.URL_BODY_INFO_UPLOAD;
            StringBuilder sb = new StringBuilder();
            // The form body begins with an ampersand and appends each field of the stored result,
            // with getFidParams adding the person's identifiers.
            sb.append("&age=").append(bodyInfo.getBodyAge())
                .append(getFidParams())
                .append("&height=").append(bodyInfo.getHeight())
                .append("&weight=").append(bodyInfo.getWeight())
                .append("&body_fat_rate=").append(bodyInfo.getFatPercentage())
                .append("&bone_mass=").append(bodyInfo.getBoneMass())
                .append("&musle_mass=").append(bodyInfo.getMusclePercentage())
                .append("&visceral_fat_level=").append(bodyInfo.getVisceralFatPercentage())
                .append("&body_water_content=").append(bodyInfo.getWaterPercentage())
                .append("&calorie=").append(bodyInfo.getBMR())
                .append("&body_mass=").append(bodyInfo.getBmi())
                .append("&weight_judge=").append(bodyInfo.getBodyStyle())
                .append("&check_date=").append(bodyInfo.getCheckDate())
            ;
            // The device id is sent only when a device is bound.
            if (bindDevice != null) {
                sb.append("&deviceID=").append(bindDevice.getId());
            }
            showLoading();
            uploadLoader.loadAssessByPostAsync(url, sb.toString());
        } else {
            // With no stored measurement nothing is sent and only a toast is shown.
            showToast(R.string.detection_body_measure_error1);
        }
    }

    private void initUploadLoader() {
        uploadLoader = new Loader<EmptyRequest>() {
            @Override
            public void onSuccess(EmptyRequest bean) {
                super.onSuccess(bean);
                dismissLoading();
                showToast(R.string.upload_ok);

                // Resets the counter and the holder image once the upload succeeds.
                clearBodyInfo();

                // These locals shadow the fid field; both stay 0 when no relation is chosen,
                // otherwise they take the relation's id and frelationuid.
                int fid = 0;
                int rid = 0;
                if (relation != null) {
                    fid = relation.getId();
                    rid = relation.getFrelationuid();
                }
                // Passes the archive-times URL and the current-date archive-body URL for this
                // person to cacheServer.ovdue with an empty value.
                cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), fid, rid), "");
                cacheServer.ovdue(Url.getArchiveBodyUrl(Calendar.getInstance(), user.getId(), fid, rid), "");
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                dismissLoading();
                showToast(R.string.upload_failed);

                // The unsent result is shown again in the holder, so it stays visible after the
                // failure.
                shakeHolder.showBodyInfo(bodyInfo);
            }
        };
    }

    private void setDetailAdapterDatas(BodyInfo bodyInfo, boolean isEmpty) {
        // isEmpty selects the placeholder rows; otherwise bodyInfo must be non-null, because its
        // rows are read.
        if (isEmpty) {
            detailAdapter.setDatas(BodyInfo.getSingleDatasEmpty());
        } else {
            detailAdapter.setDatas(bodyInfo.getSingleDatas());
        }
    }

    @Override
    public void chooseFamilySuccess() {
        super.chooseFamilySuccess();
        // Reloads the last record for the newly chosen person.
        loadLastRecord();
    }

    private void findDevice() {
        // A previous counter is stopped and dropped before a new one is made, so two counters
        // never run together.
        if (counter != null) {
            counter.stop();
            counter = null;
        }
        initCounter();
    }

    private void initCounter() {
        String birthday = fid == 0 ? user.getBrithday() : relation.getFuserbrithday();
        int sex = fid == 0 ? user.getSex() : relation.getFusersex();
        int age = CalendarUtils.countAge(birthday);
        float height = fid == 0 ? user.getHeight() : relation.getFuserheight();
        // A bound device whose type number equals "CF335BT" gets BigCounter. Otherwise a phone
        // with Bluetooth LE gets SmallCounter, and any other case shows a toast, resets to image 1
        // and returns with no counter.
        if (bindDevice != null && bindDevice.getDeviceTypeNO().equals("CF335BT")) {
            counter = new BigCounter(this, height, age, sex);
        } else if (isBLE()) {
            // SmallCounter construction is guarded; on an exception counter stays null and no
            // listener is set or started.
            try {
                // 此处有异常
                counter = new SmallCounter(this, height, age, sex);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.detection_body_init_w85_error);
                shakeHolder.changeShakeImage(1);
                return;
            }
        } else {
            showToast(R.string.detection_body_counter_device_limit);
            shakeHolder.changeShakeImage(1);
            return;
        }
        // The listener is set before start, so the earliest callbacks already reach this activity.
        counter.setCounterListener(this);
        counter.start();
        isFirstMeasuring = true;
    }

    private boolean isBLE() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public void cancelData() {
        shakeHolder.setData(null);
        shakeHolder.changeShakeImage(1);
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Values are accelerations in m/s² along x, y and z; gravity alone gives about 9.8,
            // below the limit of 15, so only a jolt passes the check.
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];

            int medumValue = 15;
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
                || Math.abs(z) > medumValue) {
                // A shake with Bluetooth on vibrates for 400 ms and posts SENSOR_SHAKE; with
                // Bluetooth off only a toast is shown.
                if (adapter != null && adapter.isEnabled()) {
                    vibrator.vibrate(400);
                    Message msg = new Message();
                    msg.what = SENSOR_SHAKE;
                    handler.sendMessage(msg);
                } else {
                    showToast(R.string.detection_body_bluetooth_off);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Bound to the looper of the thread that builds the activity, so SENSOR_SHAKE runs
     * clearBodyInfo, image 2 and findDevice on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SENSOR_SHAKE: {
                clearBodyInfo();
                shakeHolder.changeShakeImage(2);

                findDevice();
                break;
            }
            }
        }

    };


}
