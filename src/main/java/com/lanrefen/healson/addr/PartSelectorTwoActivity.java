/*
 * Shows the sub-departments of the department named by the "part" extra and sends the chosen pair
 * to HealsonTwo. onCreate reads the extra, and initData then builds a map from each top-level name
 * to its sub-department array and keeps the array for that name. Only after that is the adapter
 * attached, because its methods read datas.
 */
package com.lanrefen.healson.addr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.health.healson.R;

import java.util.HashMap;
import java.util.Map;

public class PartSelectorTwoActivity extends BaseActivity {
	private String[] datas;
	private String part;
	private ListView listView;
	private BaseAdapter adapter;
	private Map<String, String[]> parts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selector);
		registerBackBtn();
		setActivityTitle("二级科室");
		// Must be read before initData, which uses it as the lookup key.
		part = getIntent().getStringExtra("part");
		initData();
		listView = (ListView) findViewById(R.id.list);
		adapter = new SelectorAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Joins the two levels with a dot. For example, part "内科" and the first row give
				// "内科.呼吸内科" as detailPart.
				String detialPart = part+"."+datas[position];
				Intent intent = new Intent(PartSelectorTwoActivity.this,
						HealsonTwo.class);
				intent.putExtra("detailPart", detialPart);
				startActivity(intent);
			}
		});
	}

	public void initData() {
		// Keys here must equal the labels of PartSelectorOneActivity after its first entry.
		// Departments with no subdivision, such as "男科" or "营养科", map to a one-element array
		// holding their own name.
		parts = new HashMap<String, String[]>();
		
		String[] neike_data = {"呼吸内科","消化内科","神经内科","心血管内科","肾内科","血液内科","免疫科","内分泌科"};
		parts.put("内科", neike_data);
		
		String[] waike_data = {"普通外科","神经外科","心胸外科","泌尿外科","心血管外科","乳腺外科","肝胆外科","器官移植","肛肠外科","烧伤科","骨外科"};
		parts.put("外科", waike_data);
		
		String[] fuchanke_data = {"妇科","产科","计划生育","妇幼保健"};
		parts.put("妇产科", fuchanke_data);
		
		String[] nanke_data = {"男科"};
		parts.put("男科", nanke_data);
		
		String[] ertong_data = {"儿科综合","小儿内科","小儿外科","新生儿科","儿童营养保健科"};
		parts.put("儿科", ertong_data);
		
		String[] wuguanke_data = {"耳鼻喉科","眼科","口腔科"};
		parts.put("五官科", wuguanke_data);
		
		String[] zhongliu_data = {"肿瘤内科","肿瘤外科","肿瘤妇科","骨肿瘤科","放疗科","肿瘤康复科","肿瘤综合科"};
		parts.put("肿瘤科", zhongliu_data);
		
		String[] pifu_data = {"皮肤科","性病科"};
		parts.put("皮肤性病科", pifu_data);
		
		String[] zhongyike_data = {"中医全科","中医内科","中医外科","中医妇科","中医儿科","中医保健科","针灸按摩科","中医骨伤科","中医肿瘤科"};
		parts.put("中医科", zhongyike_data);
		
		String[] chuanranke_data = {"肝病科","艾滋病科","结核病","寄生虫"};
		parts.put("传染科", chuanranke_data);
		
		String[] jingshen_data = {"精神科","心理咨询科"};
		parts.put("精神心理科", jingshen_data);
		
		String[] zhengxing_data = {"整形美容科"};
		parts.put("整形美容科", zhengxing_data);
		
		String[] yingyang_data = {"营养科"};
		parts.put("营养科", yingyang_data);
		
		String[] shengchong_data = {"生殖中心"};
		parts.put("生殖中心", shengchong_data);
		
		String[] mazui_data = {"麻醉科","疼痛科"};
		parts.put("麻醉医学科", mazui_data);
		
		String[] xiangyingxue_data = {"核医学科","放射科","超声科"};
		parts.put("医学影像科", xiangyingxue_data);
		
		String[] qita_data = {"全科","药剂科","护理科","体检科","检验科","急诊科","公共卫生与预防科","设备科"};
		parts.put("其它科室", qita_data);
		
		// The map is rebuilt on every call, and only the array for the current part is kept. datas
		// is that same array, so adapter positions index it directly.
		this.datas = parts.get(part);

	}

	private class SelectorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The view holder is created only for a freshly inflated row; recycled rows reuse the
			// holder from their tag and only get new text.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = CtxUtils.inflate(R.layout.item_cities_choice);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(datas[position]);
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView nameText;
	}
}
