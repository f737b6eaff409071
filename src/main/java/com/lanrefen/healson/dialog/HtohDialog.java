/*
 * Shows a dialog with its own layout, configured through the nested Builder with a title, message,
 * custom content, list and two buttons. Builder only records values, and create() attaches it to a
 * new dialog. When that dialog is first shown, onCreate inflates the layout, looks up the views
 * and calls fillData, which pushes the recorded values through the dialog's setters. Those setters
 * use views found in onCreate, so they work only after the dialog has been created.
 */
package com.lanrefen.healson.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.health.healson.R;

public class HtohDialog extends Dialog {

    private TextView titleText;

    private RelativeLayout cancelLayout;
    private Button cancelBtn;

    private RelativeLayout confirmLayout;
    private Button confirmBtn;

    private FrameLayout contentLayout;

    private LinearLayout btnLayout;
    private TextView msgText;

    private ListView listView;

    /**
     * Source of the settings applied in fillData; when it is null, onCreate leaves the layout as
     * inflated.
     */
    private Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_htoh_main);
        titleText = (TextView) findViewById(R.id.tv_title);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_btn_cancel);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        confirmLayout = (RelativeLayout) findViewById(R.id.rl_btn_confirm);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        btnLayout = (LinearLayout) findViewById(R.id.ll_btn);
        msgText = (TextView) findViewById(R.id.tv_msg);
        listView = (ListView) findViewById(R.id.list);
        // Runs after every view field is assigned, because fillData calls setters that use them.
        fillData();
    }

    private void fillData() {
        if (builder == null)
            return;
        builder.fillData(this);
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public HtohDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public HtohDialog(Context context, int theme) {
        super(context, theme);
    }

    public HtohDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the button row as well as the cancel slot, since both may start hidden in the layout.
     * A click does not close the dialog here; it only passes BUTTON_NEGATIVE to the listener, so a
     * listener that wants the dialog gone must dismiss it. A null listener leaves the button doing
     * nothing.
     */
    public void setCancelBtn(String cancelName, final android.content.DialogInterface.OnClickListener listener) {
        btnLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(cancelName);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(HtohDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    /**
     * Same as the cancel button, but passes BUTTON_POSITIVE; the dialog stays open unless the
     * listener dismisses it.
     */
    public void setConfirmBtn(String confirmName, final android.content.DialogInterface.OnClickListener listener) {
        confirmBtn.setText(confirmName);
        btnLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.VISIBLE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(HtohDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    public void setMessage(String msg) {
        msgText.setText(msg);
    }

    public void setMessage(int msgId) {
        msgText.setText(msgId);
    }

    /**
     * Removes any earlier child first, so each call replaces the content rather than stacking
     * views.
     */
    public void setContentLayout(View contentView) {
        contentLayout.removeAllViews();
        contentLayout.addView(contentView);
    }

    /**
     * Hides the content frame and shows the list in its place. The clicked row's position is
     * passed as the listener's which argument.
     */
    public void setAdapter(BaseAdapter adapter, final android.content.DialogInterface.OnClickListener listItemClickListener) {
        contentLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onClick(HtohDialog.this, position);
                }
            }
        });
    }


    /**
     * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog. Setters
     * return this so calls can be chained. The int overloads turn resource ids into strings with
     * the stored context at the moment they are called.
     */
    public static class Builder {
        private Context ctx;

        private String title;
        private String msg;
        private String cancelBtnName;
        private OnClickListener cancelBtnListener;
        private String confirmBtnName;
        private OnClickListener confirmBtnListener;
        private View contentView;
        /**
         * Defaults to false, so a built dialog cannot be cancelled with back or an outside touch
         * unless setCancelable(true) is called.
         */
        private boolean isCancelable;

        private BaseAdapter adapter;
        private OnClickListener listItemClickListener;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.title = ctx.getString(titleId);
            return this;
        }

        public String getMessage() {
            return msg;
        }

        public Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMessage(int msgId) {
            this.msg = ctx.getString(msgId);
            return this;
        }

        public String getCancelBtnName() {
            return cancelBtnName;
        }

        public Builder setCancelBtnName(String cancelBtnName) {
            this.cancelBtnName = cancelBtnName;
            return this;
        }

        public Builder setCancelBtnName(int cancelBtnNameId) {
            this.cancelBtnName = ctx.getString(cancelBtnNameId);
            return this;
        }

        public OnClickListener getCancelBtnListener() {
            return cancelBtnListener;
        }

        public Builder setCancelBtnListener(OnClickListener cancelBtnListener) {
            this.cancelBtnListener = cancelBtnListener;
            return this;
        }

        /**
         * Sets name and listener together. A null name leaves the cancel button untouched in
         * fillData.
         */
        public Builder setNegativeButton(String cancelBtnName, OnClickListener cancelBtnListener){
            this.cancelBtnName = cancelBtnName;
            this.cancelBtnListener = cancelBtnListener;
            return this;
        }

        public Builder setNegativeButton(int cancelBtnNameId, OnClickListener cancelBtnListener){
            return setNegativeButton(ctx.getString(cancelBtnNameId), cancelBtnListener);
        }

        public String getConfirmBtnName() {
            return confirmBtnName;
        }

        public Builder setConfirmBtnName(String confirmBtnName) {
            this.confirmBtnName = confirmBtnName;
            return this;
        }

        public Builder setConfirmBtnName(int confirmBtnNameId) {
            this.confirmBtnName = ctx.getString(confirmBtnNameId);
            return this;
        }

        public OnClickListener getConfirmBtnListener() {
            return confirmBtnListener;
        }

        public Builder setConfirmBtnListener(OnClickListener confirmBtnListener) {
            this.confirmBtnListener = confirmBtnListener;
            return this;
        }

        /**
         * Sets name and listener together. A null name leaves the confirm button untouched in
         * fillData.
         */
        public Builder setPositiveButton(String confirmBtnName, OnClickListener confirmBtnListener){
            this.confirmBtnName = confirmBtnName;
            this.confirmBtnListener = confirmBtnListener;
            return this;
        }

        public Builder setPositiveButton(int confirmBtnNameId, OnClickListener confirmBtnListener){
            return setPositiveButton(ctx.getString(confirmBtnNameId), confirmBtnListener);
        }

        public View getContentView() {
            return contentView;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public boolean isCancelable() {
            return isCancelable;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Applies the device_dialog style. The values are read later, when the dialog's onCreate
         * runs, because the dialog keeps this builder itself. So changes made to the builder
         * before the dialog is first shown still take effect.
         */
        public HtohDialog create(){
            HtohDialog htohDialog = new HtohDialog(this.ctx, R.style.device_dialog);
            htohDialog.setBuilder(this);
            return htohDialog;
        }

        /**
         * Each call builds a new dialog, so the caller gets no handle to dismiss it.
         */
        public void show(){
           create().show();
        }

        /**
         * Each setting is applied only when it was set, except cancelable, which is always
         * applied. Order matters: setAdapter runs last and hides the content frame, so a list wins
         * over a content view when both are set.
         */
        public void fillData(HtohDialog dialog) {
            dialog.setCancelable(isCancelable);
            if(title != null) {
                dialog.setTitle(title);
            }
            if(msg != null) {
                dialog.setMessage(msg);
            }
            if(contentView != null) {
                dialog.setContentLayout(contentView);
            }
            if (cancelBtnName != null) {
                dialog.setCancelBtn(cancelBtnName, cancelBtnListener);
            }
            if (confirmBtnName != null) {
                dialog.setConfirmBtn(confirmBtnName, confirmBtnListener);
            }
            if (adapter != null) {
                dialog.setAdapter(adapter, listItemClickListener);
            }
        }

        /**
         * Stores the adapter and item listener that fillData hands to the dialog's list.
         */
        public Builder setSingleChoiceItems(final BaseAdapter adapter, int checkId, final OnClickListener listItemClickListener) {
            this.adapter = adapter;
            this.listItemClickListener = listItemClickListener;
            return this;
        }
    }


}
