/*
 * Runs the blood-pressure screen. It follows the same pattern as the blood-sugar screen: a title
 * from the stored user's nickname or name, two tabs that swap fragments in ll_xueyajiance, and a
 * title button that opens AddRelationList. Here the retitle flag is an instance field that is set
 * after launching. onDestroy clears a stored blood-pressure tag.
 */
package com.lanrefen.healson;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.fragment.FragmentXueYaShouDongLuRu;
import com.lanrefen.healson.fragment.FragmentXueYaZiDongJianCe;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HealXueYaDectionActivity extends BaseActivity {
	private FragmentTransaction transaction;
	@ViewInject(R.id.tv_xueya_shougongshuru)private TextView tv_xueya_shougongshuru;
	@ViewInject(R.id.tv_xueya_zidongjiance)private TextView tv_xueya_zidongjiance;
	private FragmentManager manager ;
	@ViewInject(R.id.ll_title_lr1)private LinearLayout title_ll;
	@ViewInject(R.id.title_right_img)private ImageView title_right_img;
	/**
	 * This is per instance, not static: it is -1 on each new screen and becomes 1 only once
	 * titleAddImgClick has launched the member list.
	 */
	private int tag=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xueyajiance);
		DBServer db=new DBServer(HealXueYaDectionActivity.this);
		UserBean bean=db.getUserUid();
		String nickname=bean.getNickname();
		String numname=bean.getName();
		Log.i("wxf", "nickname:"+nickname+":numname:"+numname);
		// A nickname of null, the string "null" or "" falls back to getName() for the title.
		if(nickname!=null&&!nickname.equals("null")&&!nickname.equals("")){
		   setActivityTitle("血压("+nickname+")");
		}else{
		     setActivityTitle("血压("+numname+")");
		}
		registerBackBtn();
		ViewUtils.inject(this);
		title_ll.setVisibility(View.VISIBLE);
		 manager = getFragmentManager();
		 transaction= manager.beginTransaction();
		// At start the auto-detect tab gets the unselected rgb(48,121,178) text colour while the
		// manual-entry fragment is shown.
		tv_xueya_zidongjiance.setTextColor(Color.rgb(48,121,178));
		FragmentXueYaShouDongLuRu shoudongluru = new FragmentXueYaShouDongLuRu();
		transaction.replace(R.id.ll_xueyajiance, shoudongluru);
		transaction.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the stored tag only when the screen is destroyed keeps it available to the
		// fragments while the screen lives.
		SharedpreferenceUtil.deleteXueYaTag(HealXueYaDectionActivity.this);
	}
	
	@OnClick(R.id.title_add_image)
	public  void titleAddImgClick(View view){
		Intent intent=new Intent(HealXueYaDectionActivity.this,AddRelationList.class);
		intent.putExtra("tag", 1);
		intent.putExtra("sel_position", 1);//血压
		Bundle bundle=new Bundle();
		bundle.putString("title", "添加家庭成员");
		startActivity(intent);
		// Setting the flag after startActivity still works, because onResume for this screen runs
		// only when the user comes back.
		tag=1;
	}
	
	    @OnClick(R.id.tv_xueya_zidongjiance)
	   public void xueYaZiDongJianCeClick(View view){
	    	  tv_xueya_shougongshuru.setTextColor(Color.rgb(48,121,178));
	    	  tv_xueya_shougongshuru.setBackgroundResource(0);
	    	  tv_xueya_zidongjiance.setBackgroundResource(R.drawable.zuobanyuan);
	    	  tv_xueya_zidongjiance.setTextColor(Color.rgb(255,255,255));
	    	  // Each switch needs a fresh transaction; the field only holds the latest one.
	    	  transaction = manager.beginTransaction();
	    	  FragmentXueYaZiDongJianCe zidongjiance = new FragmentXueYaZiDongJianCe();
		  transaction.replace(R.id.ll_xueyajiance,zidongjiance);
		  transaction.commit();
	   }
	    @Override
	    protected void onResume(){
	    	super.onResume();
	    	List<Map<String,String>>mlist=MyApp.getmRelationList();
	    	if(mlist!=null){
	    		// Both conditions must hold, so the title changes only after a member list exists
	    		// and the add button was used; for example, tag 1 with a null list keeps the old
	    		// title.
	    		if(tag==1){
	    			// MyApp.getPosition() must be a valid index into mlist, or get throws.
	    			setActivityTitle("血压("+mlist.get(MyApp.getPosition()).get("name")+")");
	    		}
	    	}
	    	
	    }
	    
	   @OnClick(R.id.tv_xueya_shougongshuru)
	   public void xueYaShouGongShuRuClick(View view){
		      tv_xueya_zidongjiance.setTextColor(Color.rgb(48,121,178));
		      tv_xueya_zidongjiance.setBackgroundResource(0);
		      tv_xueya_shougongshuru.setTextColor(Color.rgb(255,255,255));
	    	  transaction = manager.beginTransaction();
			  tv_xueya_shougongshuru.setBackgroundResource(R.drawable.banyuan);
			  FragmentXueYaShouDongLuRu shoudongluru = new FragmentXueYaShouDongLuRu();
			  transaction.replace(R.id.ll_xueyajiance, shoudongluru);
			  transaction.commit();
		   }
	   
	
	
	
}
