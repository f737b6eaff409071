/*
 * Builds a single-column list for the health archive. Rows are filled by three requests made one
 * after another. onCreateView creates the listeners, the list and its adapter, then initData
 * requests the logged-in user. When that succeeds, UserLoginArchiveListener stores the user and
 * its id in uid and calls loadData. loadData requests the family members and the users who share
 * with this one. Each listener replaces the list it owns and calls notifyDataSetChanged. The
 * adapter works out every row from the fields userLoginBean, relationShipInfos and userShareBeans.
 */
package com.lanrefen.healson.archive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrefen.healson.archive.bean.UserFamilyBean;
import com.lanrefen.healson.archive.bean.UserLoginBean;
import com.lanrefen.healson.archive.bean.UserShareBean;
import com.lanrefen.healson.archive.net.HealsonLoader;
import com.lanrefen.healson.archive.net.HealsonRequest;
import com.lanrefen.healson.counter.Logger;
import com.lanrefen.healson.data.GloableValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthArchiveFragment extends Fragment
{
    private UserLoginArchiveListener userLoginListener;
    private UserFamilyArchiveListener userFamilyListener;
    private UserShareArchiveListener userShareListener;

    private ListView listView;
    private HealthArchiveAdapter adapter;
    private UserLoginBean userLoginBean;
    /**
     * Stays -1 until login succeeds. loadData is only called after it is set, so both later URLs
     * carry the real id.
     */
    private int uid = -1;

    private List<UserFamilyBean.RelationShipInfo> relationShipInfos = new ArrayList<UserFamilyBean.RelationShipInfo>();
    private List<UserShareBean> userShareBeans = new ArrayList<UserShareBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        userLoginListener = new UserLoginArchiveListener();
        userFamilyListener = new UserFamilyArchiveListener();
        userShareListener = new UserShareArchiveListener();

        listView = new ListView(getActivity());
        adapter = new HealthArchiveAdapter();
        listView.setAdapter(adapter);

        //get main data
        initData();

        return listView;
    }

    private void initData(){
        //get user login data
        HealsonLoader<UserLoginBean> userLoginLoader = new HealsonLoader<UserLoginBean>(userLoginListener,new HealsonRequest<UserLoginBean>(){
            @Override
            protected String getUrlPath(){
                Logger.getInstance().e(null,"userLoginLoader");
                return "http://www.healthdata-server.example/admin/user/setting/getuserinfo";
            }
        });
        userLoginLoader.loadAssessByPostAsync();
    }

    private void loadData(){
        //get user family data
        HealsonLoader<UserFamilyBean> userFamilyLoader = new HealsonLoader<UserFamilyBean>(userFamilyListener,new HealsonRequest<UserFamilyBean>(){
            @Override
            protected String getUrlPath(){
                Logger.getInstance().e(null,"userFamilyLoader");
                // getUrlPath reads uid when the loader asks for the URL, not when this request
                // object is created.
                return "http://www.healthdata-server.example/admin"+GloableValue.URL_GET_ALL_USER + "uid="+uid;
            }
        });
        userFamilyLoader.loadAssessByAsync();

        //get user share data
        HealsonLoader<UserShareBean> userShareLoader = new HealsonLoader<UserShareBean>(userShareListener,new HealsonRequest<UserShareBean>(){
            @Override
            protected String getUrlPath(){
                Logger.getInstance().e(null,"userShareLoader");
                return "http://www.healthdata-server.example/admin/share/getSharer?receiverid="+uid;
            }

            @Override
            protected String getPostParmas(){
                JSONObject postObj = new JSONObject();
                try {
                    postObj.put("uid",uid);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return postObj.toString();
            }
        });
        userShareLoader.loadAssessByPostAsync();
    }

    /**
     * Rows in order: the "本人" label, the user's nickname, the "家庭成员" header, one row per family
     * member, the "分享" header, then one row per sharer.
     */
    private class HealthArchiveAdapter extends BaseAdapter
    {
        @Override
        public int getCount(){
            // The three fixed rows are the self label, the family header and the share header. The
            // nickname row is counted only once a login bean exists. Example: 2 family members and
            // 1 sharer give 3 + 1 + 2 + 1 = 7 rows.
            int count = 3;
            if(userLoginBean != null){
                count++;
            }

            if(relationShipInfos!= null){
                count+=relationShipInfos.size();
            }

            if(userShareBeans != null){
                count+=userShareBeans.size();
            }

            return count;
        }

        @Override
        public Object getItem(int position){
            // Returns the position itself, boxed as an Integer, rather than a data object.
            return position;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A new TextView is built for each row, and convertView is not used.
            TextView textView = new TextView(getActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            String showText = "";
            if(position == 0){
                showText = "本人";
            }else if(position==1){
                // Before login succeeds, this row stays empty.
                if(userLoginBean != null){
                    Logger.getInstance().e(null,"aaaa::"+ userLoginBean.getNickname());
                    showText = userLoginBean.getNickname();
                }
            }else if(position == 2){
                showText = "家庭成员";
            }else if(relationShipInfos.size() > 0 && position < relationShipInfos.size()+3){
                showText = relationShipInfos.get(position-3).getFusername();
            }else if(position == relationShipInfos.size()+3){
                showText = "分享";
            }else if(userShareBeans != null && userShareBeans.size() > 0){
                // The offset is the family count plus the 4 rows before the first sharer. With 2
                // members, position 6 maps to sharer index 6 - 2 - 4 = 0.
                showText = userShareBeans.get(position-relationShipInfos.size()-4).getSharerName();
            }


            textView.setText(showText);
            return textView;
        }
    }

    /**
     * Only the single-bean onSuccess is used. The list overload is left empty.
     */
    private class UserLoginArchiveListener implements HealsonLoader.ArchiveListener<UserLoginBean>
    {
        @Override
        public void onSuccess(List<UserLoginBean> loadList){

        }

        @Override
        public void onError(String msg){
            // getActivity is null once the fragment is detached, so the toast is skipped for a
            // late callback.
            if(getActivity() == null){
                return;
            }
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(UserLoginBean loadBean){
            if(loadBean != null){
                userLoginBean = loadBean;
                adapter.notifyDataSetChanged();

                // uid must be assigned before loadData, because both follow-up URLs read it.
                uid = userLoginBean.getId();
                loadData();

            }else{
                Toast.makeText(getActivity(),"没有获得数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class UserFamilyArchiveListener implements HealsonLoader.ArchiveListener<UserFamilyBean>
    {
        @Override
        public void onSuccess(List<UserFamilyBean> loadList){

        }

        @Override
        public void onError(String msg){
            if(getActivity() == null){
                return;
            }
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(UserFamilyBean loadBean){
            if(loadBean != null){
                // The family list replaces the current one.
                relationShipInfos = loadBean.getSend();
                adapter.notifyDataSetChanged();
            }else{
                Toast.makeText(getActivity(),"没有获得数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class UserShareArchiveListener implements HealsonLoader.ArchiveListener<UserShareBean>
    {
        /**
         * Only the list callback carries sharers. An empty or null list keeps the previous sharers
         * and shows a "no data" toast.
         */
        @Override
        public void onSuccess(List<UserShareBean> loadList){
            if(loadList != null && loadList.size()>0){
                userShareBeans = loadList;
                adapter.notifyDataSetChanged();
            }else{
                Toast.makeText(getActivity(),"没有获得数据",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String msg){
            if(getActivity() == null){
                return;
            }
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(UserShareBean loadBean){

        }
    }
}
