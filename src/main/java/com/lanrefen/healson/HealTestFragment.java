/*
 * Shows a health menu whose entries each open a detection or record activity, and swaps that menu
 * for a list of pending relation requests when there are any. onCreateView decides what to show:
 * while the stored relation-status tag is -1 it asks the server through QuerryRelaionStatusLoader;
 * otherwise it reads the stored receive-list tag and the list kept in MyApp. The query callback
 * parses the JSON reply with Gson, keeps the entries with status 1 and passes them to fillData,
 * which updates the tag, MyApp and the visible views. Agreeing or refusing from a row goes through
 * ResponseRelationLoader, and a successful reply runs the query again.
 */
package com.lanrefen.healson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.adapter.AdapterHandleRelation;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.BeanAddRelationList;
import com.lanrefen.healson.bean.BeanRelationReceiveList;
import com.lanrefen.healson.bean.BeanResponseRelation;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.counter.BodyAnalysisFourActivity;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.listener.CallBackRelationListener;
import com.lanrefen.healson.neth.QuerryRelaionStatusLoader;
import com.lanrefen.healson.neth.ResponseRelationLoader;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;

public class HealTestFragment extends Fragment {
    /**
     * Menu entries; their click listeners are set in onActivityCreated, which runs after
     * onCreateView has bound them.
     */
    private TextView mBtnBinLi, mBtnBloP, mBtnBloS, mBtnHearte, mBtnCheck;
    private TextView mBactTv;
    private TextView title;
    private ImageView mImg;
    private LinearLayout mLL;
    /**
     * Set in onAttach and used as the context of every menu Intent.
     */
    private Context mContext;
    private ListView mListView;
    private AdapterHandleRelation mAdapter;
    private QuerryRelaionStatusLoader mQuerryRelationStatusLoader;
    private CommonLoadDlg mLoadDlg;
    /**
     * Holds the most recently parsed query reply and is overwritten on each successful query.
     */
    private BeanAddRelationList beanRelationList;
    private ResponseRelationLoader	mResponsRelationLoader;



    /**用于接收请求关系状态的list*/
    ArrayList<BeanRelationReceiveList> list = new ArrayList<BeanRelationReceiveList>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After super.onAttach, getActivity() returns the activity passed in, so mContext is ready
        // before the listeners that use it are set.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No stored list (the tag is -1, or 0 after an empty reply): back to the menu; a stored list stays shown.
        if(SharedpreferenceUtil.getReceieveListTag(getActivity())<=0){
            hideListView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_healtest, container, false);



        Log.d("tag","去请求亲情状态--》"+SharedpreferenceUtil.getRelationStatusTag(getActivity()));

        title = (TextView) view.findViewById(R.id.text_title);
        title.setText(R.string.module_data);
        mBactTv = (TextView) view.findViewById(R.id.action_back);

        mBtnCheck = (TextView) view.findViewById(R.id.menu_check);
        mBtnBloP = (TextView) view.findViewById(R.id.menu_bloodp);
        mBtnBloS = (TextView) view.findViewById(R.id.menu_bloods);
        mBtnHearte = (TextView) view.findViewById(R.id.menu_hearte);
        mBtnBinLi = (TextView) view.findViewById(R.id.menu_bingli);
        mImg = (ImageView) view.findViewById(R.id.ic_main);
        mLL = (LinearLayout) view.findViewById(R.id.ll);
        mListView = (ListView) view.findViewById(R.id.querry_relation_listview);

        Log.d("tag", "taglist="+SharedpreferenceUtil.getReceieveListTag(getActivity()));

        // The adapter starts on the fragment's own list. Each row's agree or refuse action sends
        // its id, dealtype and message to getDataAgreeOrNot, so answering a request needs no other
        // path back into the fragment.
        mAdapter = new AdapterHandleRelation(getActivity(), list, new CallBackRelationListener() {

            @Override
            public void callBackAgreeOrNot(int id,String dealtype,String message) {
                Log.d("tag","同意or决绝");

                getDataAgreeOrNot(id,dealtype,message);
            }
        });
        mListView.setAdapter(mAdapter);
        /**亲情状态尚未请求过时向后台请求；否则根据标记判断首页显示
         * 已保存的亲情请求数据还是默认内容*/
        if(SharedpreferenceUtil.getRelationStatusTag(getActivity())==-1){
            Log.d("tag","去请求亲情状态:"+SharedpreferenceUtil.getRelationStatusTag(getActivity()));
            // Only the success callback sets the tag to 1. A failed request, an unparsable reply,
            // or a missing local user leaves it at -1, so the query is tried again the next time
            // the view is created.
            getQuerryRelaionStatus();
        }else{
            if(SharedpreferenceUtil.getReceieveListTag(getActivity())==0){
                //获取到数据但是数据的list长度为0

                hideListView();
            }else{
                // A tag other than 0 (for example 1 after a non-empty reply) is trusted only if
                // MyApp still holds entries. When MyApp holds none, the menu is shown even though
                // the tag says a list exists.
                Log.d("tag", "MyApp.GetReceiveList()==="+MyApp.GetReceiveList().size());
                if(MyApp.GetReceiveList().size()>0){
                    showListView();
                    mAdapter.setList(MyApp.GetReceiveList());
                    mAdapter.notifyDataSetChanged();
                }else{
                    hideListView();
                }
            }

        }

        // Back only switches the views. The tag and the MyApp list stay untouched, so the list
        // comes back the next time onCreateView runs.
        mBactTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                  hideListView();
            }
        });


        return view;
    }

    /**
     * The dialog is created lazily and its title is set only then; while a reference exists, the
     * same dialog is shown again.
     */
    private void showLoading() {
        if (mLoadDlg == null) {
            mLoadDlg = new CommonLoadDlg(getActivity());
            mLoadDlg.setTitle(R.string.now_load);
        }
        mLoadDlg.show();
    }

    /**
     * The reference is dropped only when the dialog was showing, so the next showLoading builds a
     * fresh dialog; a dialog that exists but is hidden is kept.
     */
    private void dimissLoading() {
        if (mLoadDlg != null) {
            if (mLoadDlg.isShowing()) {
                mLoadDlg.dismiss();
                mLoadDlg = null;
            }

        }
    }
    /**获取关系状态请求*/
    private void getQuerryRelaionStatus(){
        // A new loader and callback are made on every call, including the re-query after an agree
        // or refuse.
        mQuerryRelationStatusLoader=new QuerryRelaionStatusLoader(getActivity(),new QuerryRelaionStatusLoader.SubmitCommentListener() {
            @Override
            public void SubmitCommentSuccess(String record) {
                Log.d("tag","请求亲情状态record===>"+record);
                // The user has left the fragment: the flag stays -1, so the next onCreateView asks again.
                if (getActivity() == null) return;

                SharedpreferenceUtil.setRelationStatusTag(getActivity(), 1);//记录成功请求过亲情状态
                Log.d("tag","设置的请求亲情状态:"+SharedpreferenceUtil.getRelationStatusTag(getActivity()));
                Gson gson=new Gson();
                beanRelationList = gson.fromJson(record
                        , BeanAddRelationList.class);
                // When this check fails, list is left as it is and fillData is not called, so the
                // stored tag, the MyApp copy and the visible list keep their previous state.
                if(beanRelationList!=null&&beanRelationList.status.equals("success")&&beanRelationList.results!=null&&beanRelationList.results.receive!=null){
                    // Clearing before refilling keeps a re-query from duplicating rows, for
                    // example after an agree or refuse answer.
                    list.clear();

                    Log.d("tag","请求亲情状态长度:"+beanRelationList.results.receive.length);

                    if(beanRelationList.results.receive.length>0){
                        for(int i=0;i<beanRelationList.results.receive.length;i++){
                            // Only entries with status 1 become rows. For example, three received
                            // entries with statuses 1, 2 and 1 give two rows, with their id,
                            // fusername and message copied over.
                            if(beanRelationList.results.receive[i].status==1){
                                BeanRelationReceiveList beanReceive=new BeanRelationReceiveList(beanRelationList.results.receive[i].id,beanRelationList.results.receive[i].fusername,beanRelationList.results.receive[i].message);
                                Log.d("tag", beanReceive.toString());
                                list.add(beanReceive);
                            }

                        }
                    }
                    Log.d("tag", "请求亲情状态:开始fillData()");
                    fillData();
                    Log.d("tag", "请求亲情状态:结束fillData()");
                }
                // The dialog is dismissed for every success reply, including one that fails the
                // check above.
                dimissLoading();
            }

            @Override
            public void SubmitCommentFailed(String record) {
                Log.d("tag","record===>"+record);
                dimissLoading();
            }
        });
        // The uid comes from the local database. With no user, no dialog is shown and no request
        // is sent, so the tag stays -1.
        DBServer server = new DBServer(getActivity());
        UserBean user = server.getUserUid();
        if(user != null && mQuerryRelationStatusLoader!=null){

            int uid= user.getId();
            Log.d("tag", "uid="+uid);
            // The dialog is shown before the async call so that either callback can dismiss it.
            showLoading();

            mQuerryRelationStatusLoader.loadSubmitCommentByAsync(uid);
            Log.d("tag", "请求亲情状态loadSubmitCommentByAsync");
        }
    }
    /**
     * Sends the user's answer to one request without showing a loading dialog. On a "success"
     * reply it shows the server's errMsg and queries again, so fillData refreshes or hides the
     * list. A failed reply is only logged, and the list is left as it was.
     */
    private void getDataAgreeOrNot(int id,String dealtype,String message){

        mResponsRelationLoader=new ResponseRelationLoader(getActivity(),new ResponseRelationLoader.SubmitCommentListener() {
            @Override
            public void SubmitCommentSuccess(String record) {
                // Stops a reply that arrives after the fragment has left its activity from
                // touching the views, the toast or preferences.
                if (getActivity() == null) return;

                Gson gson=new Gson();
                BeanResponseRelation bean = gson.fromJson(record
                        , BeanResponseRelation.class);
                if(bean!=null&&bean.status.equals("success")){
                    Toast.makeText(getActivity(), bean.errMsg, 300).show();
                    getQuerryRelaionStatus();
                }

            }

            @Override
            public void SubmitCommentFailed(String record) {
                Log.d("tag","---同意或拒绝-record--》"+record);
            }
        });
        Log.d("tag", "id="+id);
        mResponsRelationLoader.loadSubmitCommentByAsync( id, dealtype, message);

    }


    /**
     * Publishes list to three places. If it is non-empty, the tag is set to 1, MyApp gets the
     * list, and the rows are shown. If it is empty, the tag is removed, MyApp gets the empty list,
     * and the menu comes back. In both branches MyApp receives the same list object the fragment
     * keeps refilling.
     */
    private void fillData(){
        if(list.size()>0){
            SharedpreferenceUtil.setReceieveListTag(getActivity(),1);
            Log.d("tag", "list.size>0");
            MyApp.setReceiveList(list);
            showListView();
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }else{
            SharedpreferenceUtil.deleteReceieveListTag(getActivity());
            MyApp.setReceiveList(list);
            Log.d("tag", "list.size<0");
            hideListView();
        }
    }


    /**
     * Mirror of hideListView: each of the five views touched here is set the opposite way there,
     * so calling either one fully decides which screen is visible.
     */
    private void showListView(){
        mBactTv.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        title.setText(R.string.module_qinqing_status);//亲情状态
        mImg.setVisibility(View.GONE);
        mLL.setVisibility(View.GONE);

    }

    private void hideListView(){
        mBactTv.setVisibility(View.GONE);
        title.setText(R.string.module_data);
        mListView.setVisibility(View.GONE);
        mImg.setVisibility(View.VISIBLE);
        mLL.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each listener starts its activity with mContext. All of them are set here, once the
        // views already exist, and none of them depends on whether the relation list is visible.
        mBtnBinLi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ixuetang = new Intent(mContext, HealRecordActivity.class);
                startActivity(ixuetang);
            }
        });

        mBtnCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, BodyAnalysisFourActivity.class);
                startActivity(i);
            }
        });

        mBtnBloP.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ixueya = new Intent(mContext,
                    HealXueYaDectionActivity.class);
                startActivity(ixueya);
            }
        });

        mBtnBloS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ixuetang = new Intent(mContext,
                    HealXueTangDetectionActivity.class);
                startActivity(ixuetang);
            }
        });

        mBtnHearte.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent ixuetang = new Intent(mContext,
                    HealXinDianDetectionActivity.class);
                startActivity(ixuetang);
            }
        });

    }
}
