/*
 * Abstract base for a measuring counter bound to a context and the current user; its owner sets
 * the listener, calls start, and calls stop when discarding it.
 */
package com.lanrefen.healson.counter;

import android.content.Context;

import com.lanrefen.healson.bean.NowUserBean;

public abstract class Counter {
    protected CounterListener counterListener;
    protected NowUserBean nowUserBean;
    protected Context context;

    public Counter(Context context, NowUserBean nowUserBean) {
        this.context = context;
        this.nowUserBean = nowUserBean;
    }

    public void setCounterListener(CounterListener counterListener) {
        this.counterListener = counterListener;
    }

    public abstract void init();

    public abstract void start();

    public abstract void stop();

    public abstract void end();

    /**
     * Callbacks the activity implements to show that measuring began, show a result, or reset.
     */
    public interface CounterListener {
        void isBeginMeasuring();

        void showBodyInfo(BodyInfo bodyInfo);

        void clearBodyInfo();

    }
}
