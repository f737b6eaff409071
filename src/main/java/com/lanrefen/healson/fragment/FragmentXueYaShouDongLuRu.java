/*
 * Collects one hand-entered blood pressure reading (three numbers, a time, a measurement context
 * and a medication choice) and submits it through one of three loaders. While et_shuzhangya is
 * edited, showDuihuidialog shows one band label. On save, a flag from shared preferences and the
 * relation list entry at MyApp.getPosition() decide which loader is used. Each loader's success
 * callback checks errMsg and then opens BloodPressureArchiveActivity. The shared mLoadDlg covers
 * both the save request and getDataCode's two-step dictionary fetch, and its listeners re-enable
 * btn_save whenever it closes.
 */
package com.lanrefen.healson.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.pressure.BloodPressureArchiveActivity;
import com.lanrefen.healson.bean.BeanPublicStatu;
import com.lanrefen.healson.bean.JiBieBean;
import com.lanrefen.healson.db.DBServer;
import com.lanrefen.healson.neth.GetCodeLoader;
import com.lanrefen.healson.neth.XueYaDetectionLoader;
import com.lanrefen.healson.neth.XueYaDetectionLoaderFid;
import com.lanrefen.healson.neth.XueYaDetectionLoaderFidRelationId;
import com.lanrefen.healson.util.DateTimePickDialogUtil;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.widget.CommonLoadDlg;
import com.lanrefen.health.healson.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 手动录入血压
 *
 */
@SuppressLint("NewApi")
public class FragmentXueYaShouDongLuRu extends Fragment implements
		View.OnClickListener, XueYaDetectionLoader.SubmitCommentListener {
	private EditText et_shousuoya;
	private EditText et_shuzhangya;
	private EditText et_xinlv;
	private EditText mEditText;
	private TextView text_title;
	/**
	 * Defaults to the value that the rb_anjing click sets, so an untouched form submits that
	 * choice; onClick replaces it with "ydrink" or "yafter", and every save path passes it on.
	 */
	private String strTextValue = "yquiet";
	// 安静后
	private TextView rb_anjing;
	// 运动后
	private TextView rb_yundonghou;
	// 酒后
	private TextView rb_jiuhou;
	// 未服用药
	private TextView rb_weifu;
	// 已服用药
	private TextView rb_yifu;
	/**
	 * Filled once in initView from DBServer and put into the archive Intent after every successful
	 * save.
	 */
	private int uid;
	private String fid;
	/**
	 * Starts at "yno", the same value the rb_weifu click sets, so the unchanged form matches that
	 * option.
	 */
	private String strYaoWuValue = "yno";
	private JiBieBean CodeTextBean ;
	private JiBieBean CodeYaoWuBean;
	private GetCodeLoader getcodeloader;
	/**
	 * These four arrays are filled in pairs: index i of a Name array and of its No array come from
	 * the same result entry. Each array is sized from the results length and stays null until its
	 * dictionary response arrives.
	 */
	private String strCodeTextName[] ;
	private String strCodeTextNo[];
	private String strCodeYaoWuName[];
	private String strCodeYaoWuNo[];
	/**
	 * Stage counter for getDataCode: -1 requests the first dictionary and 0 the second. Shown code
	 * only ever increments it, so any later call requests only the second dictionary.
	 */
	private int tag = -1;
	/**
	 * Re-read from SharedpreferenceUtil.getXueYaTag on each save. The value 1 routes the reading
	 * through the relation list entry; any other value routes it through xueyaLoader.
	 */
	private int flag = -1;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds a new GetCodeLoader each time it is called and picks the dictionary code from tag. A
	 * successful first response increments tag and calls this method again, so the two requests
	 * run in sequence, never together.
	 */
	private void getDataCode() {
		showLoading();
		GetCodeLoader loader = new GetCodeLoader(getActivity(),new GetCodeLoader.SubmitCommentListener() {

					@Override
					public void SubmitCommentSuccess(String record) {
						Gson gson = new Gson();
						// tag is read when the response arrives, so the first response fills the
						// CodeText arrays and the chained second response fills the CodeYaoWu
						// arrays.
						if (tag == -1) {
							Log.d("tag", "获取的字典 成功record--------》"+ record);
							CodeTextBean = gson.fromJson(record, JiBieBean.class);
							if (CodeTextBean != null && CodeTextBean.getResults() != null) {
								strCodeTextName = new String[CodeTextBean.getResults().length];
								strCodeTextNo = new String[CodeTextBean.getResults().length];
								for (int i = 0; i < CodeTextBean.getResults().length; i++) {
									strCodeTextName[i] = CodeTextBean.getResults()[i].getCodeName();
									strCodeTextNo[i] = CodeTextBean.getResults()[i].getCodeNo();
									Log.d("tag", "strCodeTextName " + i + "="+ strCodeTextName[i]);
								}
							}

						} else if(tag == 0){
							Log.d("tag", "record---获取的字典 成功record-----text-->"+ record);
							CodeYaoWuBean = gson.fromJson(record,JiBieBean.class);
							if (CodeYaoWuBean != null && CodeYaoWuBean.getResults() != null) {
								strCodeYaoWuName = new String[CodeYaoWuBean.getResults().length];
								strCodeYaoWuNo = new String[CodeYaoWuBean.getResults().length];
								for (int i = 0; i < CodeYaoWuBean.getResults().length; i++) {
									strCodeYaoWuName[i] = CodeYaoWuBean.getResults()[i].getCodeName();
									strCodeYaoWuNo[i] = CodeYaoWuBean.getResults()[i].getCodeNo();
									Log.d("tag", "strCodeYaoWuName " + i+ "="+ strCodeYaoWuName[i]);
								}
							}

						}

						// On the second response tag is already 0, so this test fails and the
						// chain stops after two requests.
						if ("success".equals(CodeTextBean.getStatus())&& tag == -1) {
							tag++;
							getDataCode();
						}
						// This runs after the increment above, so the first successful response
						// reaches it too. Calling dismiss directly keeps mLoadDlg non-null, so the
						// next showLoading reuses this dialog, and the dismiss listener re-enables
						// btn_save.
						if (tag == 0) {
							mLoadDlg.dismiss();
						}

					}

					@Override
					public void SubmitCommentFailed(String record) {
						// A failure is only logged: tag stays where it was and no further request
						// is chained.
						Log.d("tag", "获取的字典 失败record--------》"+ record);

					}
				});

			// For any tag other than -1 or 0, the loader is built but nothing is requested.
			if (tag == -1) {
				loader.loadSubmitCommentByAsync("XYCLTJ");
			} else if (tag == 0) {
				loader.loadSubmitCommentByAsync("XYSFCY");
			} 
		
		

	}

	/**
	 * Created lazily by showLoading and shared by dictionary loading and saving. dimissLoading
	 * nulls it once it has been dismissed.
	 */
	private CommonLoadDlg mLoadDlg;
	private Button btn_save;
	private XueYaDetectionLoader xueyaLoader;
	private DBServer dbServer;
	private XueYaDetectionLoaderFid xueyaLoaderFid;
	/**
	 * Overwritten by whichever save callback parses a response last.
	 */
	BeanPublicStatu publicstatu;
	private ImageView img_xueyatiao;
	private TextView tv_shousuoya;
	private TextView tv_shuzhangya;
	private TextView tv_xinlv;

	/**
	 * One label per band, from tv_xueyashownum (most severe) to tv_xueyashownum5 (lowest).
	 * showDuihuidialog makes at most one of them visible at a time.
	 */
	private TextView tv_xueyashownum; // 血压档位文字提示
	private TextView tv_xueyashownum1; // 血压档位文字提示
	private TextView tv_xueyashownum2; // 血压档位文字提示
	private TextView tv_xueyashownum3; // 血压档位文字提示
	private TextView tv_xueyashownum4; // 血压档位文字提示
	private TextView tv_xueyashownum5; // 血压档位文字提示
	private XueYaDetectionLoaderFidRelationId xueyaLoaderFidRelation;


	/**
	 * Builds the dialog only once per reference. Both the dismiss and the cancel listener
	 * re-enable btn_save, so the button disabled by a save comes back when the dialog closes,
	 * whether code or the user closes it.
	 */
	private void showLoading() {
		if (mLoadDlg == null) {
			mLoadDlg = new CommonLoadDlg(getActivity());
			mLoadDlg.setTitle(R.string.now_uploadBPA);
			mLoadDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							btn_save.setEnabled(true);
						}
			});

			mLoadDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							btn_save.setEnabled(true);
						}
					});

		}
		mLoadDlg.show();
	}

	/**
	 * Acts only when the dialog is showing. Clearing the reference makes the next showLoading
	 * build a fresh dialog with its listeners attached again.
	 */
	private void dimissLoading() {
		if (mLoadDlg != null && mLoadDlg.isShowing()) {
			mLoadDlg.dismiss();
			mLoadDlg = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating with a null root means the layout's own root layout parameters are not applied
		// against a parent.
		View view = inflater.inflate(R.layout.fragment_xueya_shoudongshuru,null);
		initView(view);

		// Passing this as the listener sends results of the direct (non-relation) save to this
		// fragment's SubmitCommentSuccess and SubmitCommentFailed.
		xueyaLoader = new XueYaDetectionLoader(getActivity(), this);

		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView(View v) {

		mEditText = (EditText) v.findViewById(R.id.edittextview_time);
		// With focus disabled, a tap opens no keyboard; it reaches onClick, which opens the
		// date-time picker.
		mEditText.setFocusable(false);
		mEditText.setFocusableInTouchMode(false);
		mEditText.setOnClickListener(this);

		// 通过现有数据库来查找当前用户的uid
		dbServer = new DBServer(getActivity());
		uid = dbServer.getUserUid().getId();

		// Pre-fills the field with the current time in the getCurrentDateYMDHMS pattern; the
		// picker or a successful save replaces it later.
		String newsTime = getCurrentDateYMDHMS();
		mEditText.setText(newsTime);

		btn_save = (Button) v.findViewById(R.id.btn_xueya_save);

		// Looked up in the hosting activity's view tree, not in the inflated fragment layout.
		text_title = (TextView) getActivity().findViewById(R.id.text_title);
		// 未服用药
		rb_weifu = (TextView) v.findViewById(R.id.rb_weifu);
		// 已服用药
		rb_yifu = (TextView) v.findViewById(R.id.rb_yifu);

		rb_anjing = (TextView) v.findViewById(R.id.rb_anjing);
		rb_jiuhou = (TextView) v.findViewById(R.id.rb_jiuhou);
		rb_yundonghou = (TextView) v.findViewById(R.id.rb_yundonghou);

		img_xueyatiao = (ImageView) v.findViewById(R.id.img_xueyatiao);
		tv_shousuoya = (TextView) v.findViewById(R.id.tv_shousuoya);
		tv_shuzhangya = (TextView) v.findViewById(R.id.tv_shuzhangya);
		tv_xinlv = (TextView) v.findViewById(R.id.tv_xinlv);
		tv_xueyashownum = (TextView) v.findViewById(R.id.tv_xueyashownum);
		tv_xueyashownum1 = (TextView) v.findViewById(R.id.tv_xueyashownum1);
		tv_xueyashownum2 = (TextView) v.findViewById(R.id.tv_xueyashownum2);
		tv_xueyashownum3 = (TextView) v.findViewById(R.id.tv_xueyashownum3);
		tv_xueyashownum4 = (TextView) v.findViewById(R.id.tv_xueyashownum4);
		tv_xueyashownum5 = (TextView) v.findViewById(R.id.tv_xueyashownum5);

		rb_weifu.setOnClickListener(this);
		rb_yifu.setOnClickListener(this);
		rb_anjing.setOnClickListener(this);
		rb_jiuhou.setOnClickListener(this);
		rb_yundonghou.setOnClickListener(this);

		et_xinlv = (EditText) v.findViewById(R.id.et_xinlv);
		et_shousuoya = (EditText) v.findViewById(R.id.et_shousuoya);
		et_shuzhangya = (EditText) v.findViewById(R.id.et_shuzhangya);

		btn_save.setOnClickListener(this);
		// Each of the three watchers copies its field's text into the matching tv_ display as the
		// user types.
		et_shousuoya.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				tv_shousuoya.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_shuzhangya.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				tv_shuzhangya.setText(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The band is recomputed only when et_shuzhangya changes, using the tv_ copies.
				// These are current because a TextWatcher's onTextChanged runs before its
				// afterTextChanged. With tv_shousuoya at 125, typing 8 gives 125/8, which is 正常血压;
				// typing 85 next gives 正常偏高. Empty or non-numeric text throws
				// NumberFormatException, which is caught here, and the labels stay as they were.
				try {

					String shousuya = tv_shousuoya.getText().toString();
					String shuzhangya = tv_shuzhangya.getText().toString();

					if (shuzhangya != null && shousuya != null) {
						int shuosuoya = Integer.parseInt(shousuya);
						int shuzhan = Integer.parseInt(shuzhangya);
						// A zero in either value leaves the labels unchanged.
						if (shuosuoya > 0 && shuzhan > 0) {

							showDuihuidialog(shuosuoya,shuzhan); // 显示血压档位提示
							Log.d("tag", "shuosuoya==" + shuosuoya+ "---shuzhan=" + shuzhan);
						}
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		});

		et_xinlv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				tv_xinlv.setText(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 根据收缩压和舒张压显示对应的血压档位提示
	 *
	 * @param shousuya 收缩压
	 * @param shuzhangya 舒张压
	 */
	private void showDuihuidialog(int shousuya, int shuzhangya) {
		// Exactly one level label is made visible. When the two readings fall in different bands,
		// the higher band is shown, so 125/95 shows 轻度高血压 and 118/82 正常血压.
		Log.i("wxf", ":收缩压::" + shousuya + ":::::" + shuzhangya);

		// Each test uses exclusive upper limits, and the lowest band is tested first. For example,
		// 120/79 fails here because 120 is not below 120, and it lands in 正常血压.
		if (shousuya < 120 && shuzhangya < 80) {
			// 理想血压 <120 <80
			tv_xueyashownum5.setText("理想血压");
			tv_xueyashownum5.setVisibility(View.VISIBLE);
			tv_xueyashownum4.setVisibility(View.INVISIBLE);
			tv_xueyashownum3.setVisibility(View.INVISIBLE);
			tv_xueyashownum2.setVisibility(View.INVISIBLE);
			tv_xueyashownum1.setVisibility(View.INVISIBLE);
			tv_xueyashownum.setVisibility(View.INVISIBLE);
		} else if ((shousuya < 130)&& (shuzhangya < 85)) {
			// 正常血压 120~129 80~84
			tv_xueyashownum4.setText("正常血压");
			tv_xueyashownum5.setVisibility(View.INVISIBLE);
			tv_xueyashownum4.setVisibility(View.VISIBLE);
			tv_xueyashownum3.setVisibility(View.INVISIBLE);
			tv_xueyashownum2.setVisibility(View.INVISIBLE);
			tv_xueyashownum1.setVisibility(View.INVISIBLE);
			tv_xueyashownum.setVisibility(View.INVISIBLE);
		} else if ((shousuya < 140)&& (shuzhangya < 90)) {
			// 正常偏高 130~139 85~89
			tv_xueyashownum3.setText("正常偏高");
			tv_xueyashownum5.setVisibility(View.INVISIBLE);
			tv_xueyashownum4.setVisibility(View.INVISIBLE);
			tv_xueyashownum3.setVisibility(View.VISIBLE);
			tv_xueyashownum2.setVisibility(View.INVISIBLE);
			tv_xueyashownum1.setVisibility(View.INVISIBLE);
			tv_xueyashownum.setVisibility(View.INVISIBLE);
		} else if ((shousuya < 160)&& (shuzhangya < 100)) {
			// 轻度高血压 140~159 90~99
			tv_xueyashownum2.setText("轻度高血压");
			tv_xueyashownum5.setVisibility(View.INVISIBLE);
			tv_xueyashownum4.setVisibility(View.INVISIBLE);
			tv_xueyashownum3.setVisibility(View.INVISIBLE);
			tv_xueyashownum2.setVisibility(View.VISIBLE);
			tv_xueyashownum1.setVisibility(View.INVISIBLE);
			tv_xueyashownum.setVisibility(View.INVISIBLE);
		} else if ((shousuya < 180)&& (shuzhangya < 110)) {
			// 中度高血压 160~179 100~109
			tv_xueyashownum1.setText("中度高血压");
			tv_xueyashownum5.setVisibility(View.INVISIBLE);
			tv_xueyashownum4.setVisibility(View.INVISIBLE);
			tv_xueyashownum3.setVisibility(View.INVISIBLE);
			tv_xueyashownum2.setVisibility(View.INVISIBLE);
			tv_xueyashownum1.setVisibility(View.VISIBLE);
			tv_xueyashownum.setVisibility(View.INVISIBLE);
		} else if (shousuya > 179 || shuzhangya > 109) {
			// 重度高血压 >=180 >=110
			tv_xueyashownum.setText("严重高血压");
			// Reached when either value passes the 中度 limits, e.g. 185/70 or 150/112.
			tv_xueyashownum5.setVisibility(View.INVISIBLE);
			tv_xueyashownum4.setVisibility(View.INVISIBLE);
			tv_xueyashownum3.setVisibility(View.INVISIBLE);
			tv_xueyashownum2.setVisibility(View.INVISIBLE);
			tv_xueyashownum1.setVisibility(View.INVISIBLE);
			tv_xueyashownum.setVisibility(View.VISIBLE);
		} else {
			tv_xueyashownum5.setVisibility(View.INVISIBLE);
			tv_xueyashownum4.setVisibility(View.INVISIBLE);
			tv_xueyashownum3.setVisibility(View.INVISIBLE);
			tv_xueyashownum2.setVisibility(View.INVISIBLE);
			tv_xueyashownum1.setVisibility(View.INVISIBLE);
			tv_xueyashownum.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public void onDestroy() {
        super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittextview_time:
			String date = getCurrentDateYMDHMS();
			// The picker is seeded with the current time, not the text already in mEditText, and
			// it is handed mEditText to write into.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), date);
			dateTimePicKDialog.dateTimePicKDialog(mEditText);

			break;
		case R.id.rb_weifu:

			// yno代表未服用药
			strYaoWuValue = "yno";

			// Each selection case follows the same pattern: the chosen view gets white text and a
			// background drawable, and the others get the unselected color and background 0, which
			// removes their background.
			rb_weifu.setTextColor(Color.rgb(255, 255, 255));
			rb_yifu.setTextColor(Color.rgb(48, 121, 178));
			rb_weifu.setBackgroundResource(R.drawable.xiaobanyuan);
			rb_yifu.setBackgroundResource(0);
			

			break;
		case R.id.rb_yifu:
			
			// yyes代表已服用药
			strYaoWuValue = "yyes"; 

			rb_yifu.setTextColor(Color.rgb(255, 255, 255));
			rb_weifu.setTextColor(Color.rgb(48, 121, 178));
			rb_yifu.setBackgroundResource(R.drawable.youbanyuan);
			rb_weifu.setBackgroundResource(0);

			break;
		// 安静后
		case R.id.rb_anjing:
			strTextValue = "yquiet";
			rb_anjing.setTextColor(Color.rgb(255, 255, 255));
			rb_jiuhou.setTextColor(Color.rgb(48, 121, 178));
			rb_yundonghou.setTextColor(Color.rgb(48, 121, 178));
			rb_anjing.setBackgroundResource(R.drawable.xiaobanyuan);
			rb_jiuhou.setBackgroundResource(0);
			rb_yundonghou.setBackgroundResource(0);

			break;
		// 酒后
		case R.id.rb_jiuhou:
			strTextValue = "ydrink";
			rb_jiuhou.setTextColor(Color.rgb(255, 255, 255));
			rb_anjing.setTextColor(Color.rgb(48, 121, 178));
			rb_yundonghou.setTextColor(Color.rgb(48, 121, 178));
			rb_jiuhou.setBackgroundResource(R.drawable.nankuang);
			rb_anjing.setBackgroundResource(0);
			rb_yundonghou.setBackgroundResource(0);
			break;
		// 运动后
		case R.id.rb_yundonghou:
			strTextValue = "yafter";
			rb_yundonghou.setTextColor(Color.rgb(255, 255, 255));
			rb_anjing.setTextColor(Color.rgb(48, 121, 178));
			rb_jiuhou.setTextColor(Color.rgb(48, 121, 178));
			rb_yundonghou.setBackgroundResource(R.drawable.youbanyuan);
			rb_anjing.setBackgroundResource(0);
			rb_jiuhou.setBackgroundResource(0);
			break;
		case R.id.btn_xueya_save:
			// Disabled first so that repeated taps cannot start a second submission. It is
			// re-enabled directly when validation fails; otherwise the loading dialog's listeners
			// re-enable it when the dialog closes.
			btn_save.setEnabled(false);

			String shousuya = et_shousuoya.getText().toString();
			String shuzhangya = et_shuzhangya.getText().toString();
			String xinlv = et_xinlv.getText().toString();
			String time = mEditText.getText().toString().trim(); 
			String remark = text_title.getText().toString();
			// Lengths are taken without trimming, so a field holding only spaces counts as filled;
			// only the time is trimmed.
			boolean shousuyaFilled = shousuya.length() > 0;
			boolean shuzhanyaFilled = shuzhangya.length() > 0;
			boolean xinlvFilled = xinlv.length() > 0;

			if (!(shousuyaFilled & shuzhanyaFilled & xinlvFilled)) {
				btn_save.setEnabled(true);
				Toast.makeText(getActivity(),"对不起，你的数据输入不完整",Toast.LENGTH_SHORT).show();

			} else {

				// Writes the submitted values back into the tv_ displays, so they match what is
				// sent even if a watcher missed a change.
				tv_shousuoya.setText(shousuya);
				tv_shuzhangya.setText(shuzhangya);
				tv_xinlv.setText(xinlv);
				
				// Read at every save, so a change to the stored flag takes effect on the next tap.
				flag= SharedpreferenceUtil.getXueYaTag(getActivity());
				
				
				if (strYaoWuValue == null || strTextValue == null) {

					Log.d("ddd", "panduanup6zhixingle");
					btn_save.setEnabled(true);
					Toast.makeText(getActivity(),"对不起，你的数据输入不完整",300).show();
				} else {
					
					// The dialog is shown before the routing decision, so every route below runs
					// with it visible.
					showLoading();
					Log.d("ddd", "panduanup1zhixingle");
					Log.d("ddd", "flag==="+flag);
					if (flag == 1) {
						Log.d("ddd", "panduanup4zhixingle");
						// Each relation entry is a map read by the keys "id" and "frelationuid";
						// MyApp.getPosition() selects the entry.
						List<Map<String, String>> mlist =MyApp.getmRelationList();
						if (mlist != null) {

							if (mlist.get((MyApp.getPosition())).get("id") != null) {
								String relationuid =mlist.get((MyApp.getPosition())).get("frelationuid");
								String  fid=mlist.get((MyApp.getPosition())).get("id");
								
								
								Log.d("xxx", "relationuid=="+relationuid);
								Log.d("xxx", "fid=="+fid);
								

								// For an entry with id "7" and frelationuid "0", this calls
								// getDataFid(7, …). With frelationuid "12", it calls
								// getDatFidRelationId(7, 12, …) instead.
								if (relationuid.equals("0")) {
									getDataFid(Integer.valueOf(fid), Integer.parseInt(shousuya), Integer.parseInt(shuzhangya),Integer.parseInt(xinlv), time, strTextValue,strYaoWuValue);
								} else {

									Log.d("ddd", "panduanup5zhixingle");
									Log.d("zzz", "zhezhixingle");
									getDatFidRelationId(Integer.valueOf(fid),Integer.valueOf(relationuid), Integer.parseInt(shousuya),Integer.parseInt(shuzhangya), Integer.parseInt(xinlv),time, strTextValue, strYaoWuValue);
								
								}

							} else {
								// With no id to send, the dialog is closed; its dismiss listener
								// re-enables btn_save before the reference is cleared.
								dimissLoading();
							}

						}


					} else {
						Log.d("ddd", "panduanup2zhixingle");
					// The reading is sent without a relation id; the response arrives in this
					// fragment's own SubmitCommentSuccess.
					xueyaLoader.loadSubmitCommentByAsync(
								Integer.parseInt(shousuya),Integer.parseInt(shuzhangya),
								Integer.parseInt(xinlv), time, strTextValue,strYaoWuValue);
						Log.d("ddd", "panduanup3zhixingle");
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the reading with both the entry id and the relation uid. The response is handled in
	 * the same way as in getDataFid and the fragment's own callbacks.
	 */
	private void getDatFidRelationId(Integer fidValue,Integer relationUid, int shousuya, int shuzhangya, int xinlv,String time, String textValue, String yaoWuValue) {


		xueyaLoaderFidRelation = new XueYaDetectionLoaderFidRelationId(getActivity(), new XueYaDetectionLoaderFidRelationId.SubmitCommentListener() {
					@Override
					public void SubmitCommentSuccess(String record) {
						Log.d("zzz", "血压检测 FidRelationId::" + record);
						// The dialog is closed before the response is parsed, so btn_save comes
						// back however parsing turns out.
						dimissLoading();
						Gson gson = new Gson();
						publicstatu = gson.fromJson(record,BeanPublicStatu.class);
						if (publicstatu != null) {

							// Success is decided only by an exact match of errMsg against this
							// text; no other field of BeanPublicStatu is consulted.
							if (publicstatu.errMsg.equals("添加成功")) {
								// Resets the time for the next entry, in case the user comes back
								// to this screen.
								mEditText.setText(getCurrentDateYMDHMS());
								mEditText.invalidate();

								Toast.makeText(getActivity(), "保存成功！", 100).show();
								Intent intent = new Intent(getActivity(),
										BloodPressureArchiveActivity.class);

								List<Map<String, String>> mlist =MyApp.getmRelationList();
								// fid is read again from the relation list at the position current
								// when the response arrives, not from the value that was sent.
								int fid= Integer.parseInt(mlist.get(MyApp.getPosition()).get("id"));

								intent.putExtra("uid", uid);
								intent.putExtra("fid", fid);

								Log.d("zzz", "uid==" + uid);
								Log.d("zzz", "fid==" + fid);

								startActivity(intent);


							} else {
								Toast.makeText(getActivity(), "保存失败！", 100).show();
							}
						} else {
							Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void SubmitCommentFailed(String record) {
						dimissLoading();

						Toast.makeText(getActivity(), "保存失败！", 100).show();

					}
				});

		xueyaLoaderFidRelation.loadSubmitCommentByAsync(fidValue, relationUid,shousuya,
				shuzhangya, xinlv, time, textValue, yaoWuValue);
		
		
		
	}
	
	@Override
	public void onDestroyView() {
	     super.onDestroyView();
	     Log.d("ddd", "zhezbbbbbbbbbhiixngle");
	     // Calls deleteXueTangFlag whenever the view is destroyed; the save path reads its routing
	     // flag through getXueYaTag, which is a separate call.
	     SharedpreferenceUtil.deleteXueTangFlag(getActivity());
	}

	/**
	 * Sends the reading with only the entry id; used when the selected entry's frelationuid is
	 * "0".
	 */
	private void getDataFid(int fidValue,int shousuya,int shuzhangya, int xinlv,String time, String textValue, String yaoWuValue) {
		
		xueyaLoaderFid = new XueYaDetectionLoaderFid(getActivity(),
				new XueYaDetectionLoaderFid.SubmitCommentListener() {

					@Override
					public void SubmitCommentSuccess(String record) {
						Log.i("tag", "血压检测 Fid::" + record);
						dimissLoading();
						Gson gson = new Gson();
						publicstatu = gson.fromJson(record,BeanPublicStatu.class);
						if (publicstatu != null) {

							if (publicstatu.errMsg.equals("添加成功")) {
								Toast.makeText(getActivity(), "保存成功！", 100).show();
								mEditText.setText(getCurrentDateYMDHMS());
								mEditText.invalidate();
								Intent intent = new Intent(getActivity(),
										BloodPressureArchiveActivity.class);
								
								
								
								List<Map<String, String>> mlist =MyApp.getmRelationList();
								int fid= Integer.parseInt(mlist.get(MyApp.getPosition()).get("id"));
								
								intent.putExtra("uid", uid);
								intent.putExtra("fid", fid);
								Log.d("zzz", "uid==" + uid);
								Log.d("zzz", "fid==" + fid);
								startActivity(intent);
								

							} else {
								Toast.makeText(getActivity(), "保存失败！", 100).show();
								Log.d("ddd", "record==" + record);
							}
						} else {
							Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void SubmitCommentFailed(String record) {
						dimissLoading();
						Toast.makeText(getActivity(), "保存失败！", 100).show();
					}
				});

		xueyaLoaderFid.loadSubmitCommentByAsync(fidValue, shousuya,
				shuzhangya, xinlv, time, textValue, yaoWuValue);

	}
	

	/**
	 * 获取系统时间
	 * 
	 * @return 格式为 yyyy-MM-dd HH:mm:ss 的当前时间
	 */
	public static String getCurrentDateYMDHMS() {
		// HH gives a 24-hour clock; the formatter uses the default locale and time zone and is
		// built anew on each call.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formater.format(new Date());
	}

	/**
	 * Callback for the xueyaLoader path chosen when flag is not 1; it parses the response and
	 * checks errMsg in the same way as the relation paths.
	 */
	@Override
	public void SubmitCommentSuccess(String record) {
		Log.i("tag", "血压检测::" + record);
		dimissLoading();
		Gson gson = new Gson();
		publicstatu = gson.fromJson(record, BeanPublicStatu.class);
		if (publicstatu != null) {

			if (publicstatu.errMsg.equals("添加成功")) {
				Toast.makeText(getActivity(), "保存成功！", 100).show();
				mEditText.setText(getCurrentDateYMDHMS());
				mEditText.invalidate();
				Intent intent = new Intent(getActivity(),
						BloodPressureArchiveActivity.class);
				DBServer db = new DBServer(getActivity());
				db.getUserUid();
				List<Map<String, String>> mlist =MyApp.getmRelationList();
				intent.putExtra("uid", uid);
				// On this path the fid extra is the literal 0, while the relation paths read it
				// from the list entry.
				intent.putExtra("fid", 0);
				Log.d("zzz", "uid==" + uid);
				Log.d("zzz", "fid==" + fid);
				startActivity(intent);

			} else {
				Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void SubmitCommentFailed(String record) {
		// The dialog is closed before the toast, so btn_save is re-enabled for another attempt.
		dimissLoading();

		Toast.makeText(getActivity(), "保存失败！", 100).show();

	}

}
