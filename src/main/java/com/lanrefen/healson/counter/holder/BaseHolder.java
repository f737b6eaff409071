/*
 * Base for view holders: the constructor builds the view through init and tags it with the holder,
 * and setData stores the item and calls refresh.
 */
package com.lanrefen.healson.counter.holder;

import android.view.View;

public abstract class BaseHolder<T> {
    protected T data;

    public View getContentView() {
        return contentView;
    }

    private View contentView;

    public BaseHolder() {
        // 1.初始化根节点
        this.contentView = init();
        // 2.打一个标签
        if (contentView != null) {
            contentView.setTag(this);
        }
    }

    /**
     * 给子类初始化布局使用，不能返回空
     */
    protected abstract View init();

    public void setData(T data) {
        this.data = data;
        // 3.刷新界面
        refresh();
    }

    public T getData() {
        return this.data;
    }


    /**
     * 刷新操作
     */
    public abstract void refresh();
}
