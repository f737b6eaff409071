/*
 * Runs the blood-sugar screen. It titles the screen with the stored user's nickname, or their name
 * when the nickname is missing, and shows one of two fragments in ll_show_message, switched by two
 * buttons. Tapping the title row opens AddRelationList and sets the static tag. When the screen
 * resumes, onResume sees that tag and retitles the screen with the relation-list entry at
 * MyApp.getPosition().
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.bean.UserBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.fragment.FragmentXueTangShouGongShuRu;
import com.lanrefen.healson.fragment.FragmentXueTangZidongjiance;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.health.healson.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Map;

/**
 * tag is static, so it is shared by every instance of this screen; only the title-row click sets
 * it to 1, and each new instance sets it back to -1 in onCreate.
 */
@SuppressLint("NewApi")
public class HealXueTangDetectionActivity extends BaseActivity {
	@ViewInject(R.id.right_button)private TextView right_button;
	private FragmentTransaction transaction;
	@ViewInject(R.id.btn_zidongjiance)private  Button btn_zidongjiance;
	@ViewInject(R.id.btn_shougongshuru)private  Button btn_shougongshuru;
	@ViewInject(R.id.ll_title_lr1)private LinearLayout ll_title_lr1;
	private FragmentManager manager;
	public static int tag = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resetting here means onResume keeps the user-based title until the title row is tapped
		// in this instance, even if an earlier instance left tag at 1.
		tag = -1;
		setContentView(R.layout.activity_xuetangjiance);
		DBServer db=new DBServer(HealXueTangDetectionActivity.this);
		SharedpreferenceUtil.deleteXueTangFlag2(HealXueTangDetectionActivity.this);
		UserBean bean=db.getUserUid();
		String nickname=bean.getNickname();
		String numname=bean.getName();
		Log.i("wxf", "nickname:"+nickname+":numname:"+numname);
		// The literal string "null" and the empty string both count as no nickname; for example, a
		// nickname of "" gives the title built from getName().
		if(nickname!=null&&!nickname.equals("null")&&!nickname.equals("")){
		   setActivityTitle("血糖("+nickname+")");
		}else{
		     setActivityTitle("血糖("+numname+")");
		}
		registerBackBtn();
		// The @ViewInject fields, such as right_button, stay null until this injection runs, so it
		// must come before their first use below.
		ViewUtils.inject(this);
		right_button.setVisibility(View.GONE);
		ll_title_lr1.setVisibility(View.VISIBLE);
		 // The manual-entry fragment is the default, and it is added with the same tag that
		 // btn_shougongshuruClick uses.
		 manager = getFragmentManager();
		 transaction= manager.beginTransaction();
		 FragmentXueTangShouGongShuRu fragmentshoudongshuru = new FragmentXueTangShouGongShuRu();
		 transaction.replace(R.id.ll_show_message, fragmentshoudongshuru,"fragmentshoudongshuru");
		 transaction.commit();
		 ll_title_lr1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting tag before startActivity means the onResume that runs on return sees tag
				// != -1 and retitles the screen.
				tag=1;
				Intent intent=new Intent(HealXueTangDetectionActivity.this,AddRelationList.class);
				intent.putExtra("tag", 1);
				intent.putExtra("sel_position", 2);
				startActivity(intent);
			}
		});
	 }
	
	   
	 @Override
	 public void onResume(){
		 super.onResume();
		 // onResume also runs right after onCreate, when tag is still -1, so the initial user
		 // title is kept.
		 if(getTag()!=-1){
			 List<Map<String, String>> mlist=MyApp.getmRelationList();
			 if(mlist!=null){
				 // MyApp.getPosition() must index an existing entry, or get throws
				 // IndexOutOfBoundsException; the entry's "name" value becomes the title.
				 setActivityTitle("血糖("+mlist.get(MyApp.getPosition()).get("name")+")");
			 }
			 	
		 }
	 }
	@OnClick(R.id.tv_show_record)
	public void tv_show_right(View view){
		
			}
			@OnClick(R.id.btn_shougongshuru)
			   public void btn_shougongshuruClick(View view){
			   // A committed FragmentTransaction cannot be reused, so each click begins a new one
			   // from the saved manager.
			   transaction = manager.beginTransaction();
			   FragmentXueTangShouGongShuRu fragmentshoudongshuru = new FragmentXueTangShouGongShuRu();
				  transaction.replace(R.id.ll_show_message,fragmentshoudongshuru,"fragmentshoudongshuru");	
				  transaction.commit();
				  // The chosen button gets the rounded background and white text, and the other
				  // loses its background and turns 0xFF3079B2 blue; btn_zidongjianceClick mirrors
				  // this.
				  btn_shougongshuru.setBackgroundResource(R.drawable.banyuan);
				  btn_shougongshuru.setTextColor(Color.WHITE);
				  btn_zidongjiance.setBackgroundDrawable(null);
				  btn_zidongjiance.setTextColor(0XFF3079B2);
			   
		   }
			@OnClick(R.id.btn_zidongjiance)
		   public void btn_zidongjianceClick(View view){
		   transaction = manager.beginTransaction();
		   FragmentXueTangZidongjiance fragmentzidongjiance = new FragmentXueTangZidongjiance();
			  transaction.replace(R.id.ll_show_message,fragmentzidongjiance,"fragmentzidongjiance");
			  transaction.commit();
			  btn_shougongshuru.setBackgroundDrawable(null);
			  btn_shougongshuru.setTextColor(0XFF3079B2);
			  btn_zidongjiance.setBackgroundResource(R.drawable.zuobanyuan);
			  btn_zidongjiance.setTextColor(Color.WHITE);
		   }

			public static int getTag() {
				return tag;
			}
			
	       
}
