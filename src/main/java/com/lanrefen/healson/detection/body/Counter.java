/*
 * Base for a body-composition scale measurement: subclasses implement init, start, end and stop,
 * and report to the CounterListener given to setCounterListener.
 */
package com.lanrefen.healson.detection.body;

import android.content.Context;

import com.lanrefen.healson.detection.body.bean.BodyInfo;

/**
 * <p>体成分仪测量</p>
 */
public abstract class Counter {
    protected Context context;
    protected CounterListener counterListener;

    public Counter(Context context) {
        this.context = context;
    }

    public void setCounterListener(CounterListener counterListener) {
        this.counterListener = counterListener;
    }

    public abstract void init();

    /** 开始测量 */
    public abstract void start();

    /** 测量结束 */
    public abstract void end();

    /** 停止测量 */
    public abstract void stop();

    /**
     * Callbacks for the start of a measurement, a finished BodyInfo result and a reset.
     */
    public interface CounterListener {

        void isBeginMeasuring();

        void showBodyInfo(BodyInfo bodyInfo);

        void clearBodyInfo();
    }
}
