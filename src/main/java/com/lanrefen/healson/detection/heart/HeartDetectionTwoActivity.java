/*
 * Screen that pages through the user's unbound ECG records one at a time and lets the user bind
 * the shown record to the current user or relation, or delete it. After the base device binding
 * finishes, loadUnbindEcg fetches records into the ecgs list. showPos indexes the record on
 * screen, and setPosition draws it. The arrows move showPos, and a right tap at the end fetches
 * one more. Bind and delete first ask in a dialog, then post the record's caseId. On success the
 * record leaves the list, page steps back, and the view is repositioned.
 */
package com.lanrefen.healson.detection.heart;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrefen.healson.ZiZhiJianCe;
import com.lanrefen.healson.archive.choose.FamilyChoiceActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.detection.DetectionActivity;
import com.lanrefen.healson.detection.device.DeviceUtils;
import com.lanrefen.healson.dialog.HtohDialog;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class HeartDetectionTwoActivity extends DetectionActivity implements View.OnClickListener {
	private Loader<EcgByPage> unbindEcgLoader;
	private Loader<EmptyRequest> delLoader;
	private Loader<EmptyRequest> bindLoader;

	/**
	 * With a page size of 1, page counts records fetched and page*pageSize is the server offset of
	 * the next one. Bind and delete step page back because the server list has shrunk by one.
	 * Example: after three loads page is 3; deleting one makes it 2, and offset 2 now returns what
	 * had been the fourth record.
	 */
	private int pageSize = 1;
	private int page = 0;

	private List<Ecg> ecgs;
	private int showPos;
	/**
	 * The loaders are built once and reused, so their callbacks read the target from these fields
	 * rather than from the call that started the request.
	 */
	private Ecg pendingBindEcg;
	private Ecg pendingDelEcg;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView photoImage;
	private Button saveBtn;
	private Button delBtn;

	private LinearLayout contentLayout;
	private TextView infoText;
	private UrlCacheServer cacheServer ;
	private PopupWindow popupWindow;
	private float density;
	/**
	 * 心动图的检测时间
	 */
	private TextView checkTimeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDeviceType("electrocardiogram");
		ecgs = new ArrayList<Ecg>();
		cacheServer = UrlCacheServer.getInstance(this);
		density = getResources().getDisplayMetrics().density;
		setContentView(R.layout.activity_detectioin_heart);
		setMainPageViews();
		initView();
		fillData();
		deviceLoader.loadDevices(getDeviceType());
	}

	@Override
	protected void bindFinished() {
		super.bindFinished();
		loadUnbindEcg();
	}

	public void loadUnbindEcg() {
		if (unbindEcgLoader == null) {
			unbindEcgLoader = new Loader<EcgByPage>() {
				@Override
				public void onSuccess(EcgByPage bean) {
					super.onSuccess(bean);
					dismissLoading();
					List<Ecg> ecgsBean = bean.getDatas();
					if (ecgsBean != null && !ecgsBean.isEmpty()) {
						// Taking the old size before appending makes showPos point at the first
						// new record; for example, with 2 held and 1 received, showPos becomes 2.
						showPos = ecgs.size();
						ecgs.addAll(ecgsBean);
						page++;
						setPosition(showPos);
					} else {
						showToast("没有更多数据了");
					}
					// With nothing held at all, position -1 clears the text, hides the time and
					// whitens the picture.
					if (ecgs.isEmpty()) {
						setPosition(-1);
					}
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		String url = "https://www.appserver.example/admin" + GloableValue.URL_UNBIND_ECG_BY_PAGE + "?pageIndex=" + (page * pageSize) + "&pageSize="
				+ pageSize + "&uid=" + user.getId();
		LoadConfig param = LoadConfig.getInstance().setCheckLogin(true);
		showLoading();
		unbindEcgLoader.loadAssessByAsync(url, this, param);
	}

	private void setPosition(int pos) {
		// -1 clears the display, and any other position outside the list leaves the screen
		// unchanged.
		if (pos == -1) {
			infoText.setText("");
			checkTimeText.setVisibility(View.INVISIBLE);
			photoImage.setImageDrawable(new ColorDrawable(0xffffffff));
		} else if (ecgs != null && !ecgs.isEmpty() && pos >= 0 && pos < ecgs.size()) {
			Ecg ecg = ecgs.get(pos);
			infoText.setText(ecg.getAdvice());
			checkTimeText.setText(ecg.getDiagnosisTime());
			checkTimeText.setVisibility(View.VISIBLE);
			 Bitmap bm=DeviceUtils.stringToBitmap(ecg.getCardiograph());
			 if(bm!=null){
				 photoImage.setImageBitmap(bm);
			 }
			 
		}
	}

	private void initView() {
		delBtn = (Button) findViewById(R.id.btn_del);
		saveBtn = (Button) findViewById(R.id.btn_save);
		contentLayout = (LinearLayout) findViewById(R.id.fl_content);
		checkTimeText = (TextView) findViewById(R.id.tv_time_check);
		infoText = (TextView) findViewById(R.id.tv_info);
		leftImage = (ImageView) findViewById(R.id.iv_left);
		rightImage = (ImageView) findViewById(R.id.iv_right);
		photoImage = (ImageView) findViewById(R.id.iv_photo);
	}



	private void fillData() {
		delBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}

	@Override
	protected void setMainPageViews() {
		registerBackBtn();
		setActivityTitle(user.getShowName());
		setActivityRightImg(R.drawable.icon_detection_pressure_more, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
				
			}
		});
	}

	/**
	 * The popup is built on the first tap and reused. Its two entries open family choice (passing
	 * fid, for a result under REQUEST_ADD_RELATION) or the certificate screen, and each entry
	 * dismisses the popup.
	 */
	private void showPopupWindow(View v) {
		if (popupWindow == null) {
			View	view= View.inflate(this, R.layout.popup_window_detection_heart, null);
			LinearLayout chooseLayout=(LinearLayout) view.findViewById(R.id.ll_relation);
			LinearLayout certificateLayout=(LinearLayout) view.findViewById(R.id.ll_certificate);
			chooseLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent changeUserIntent = new Intent(HeartDetectionTwoActivity.this, FamilyChoiceActivity.class);
					changeUserIntent.putExtra("fid", fid);
					startActivityForResult(changeUserIntent, REQUEST_ADD_RELATION);
					popupWindow.dismiss();
				}
			});
			certificateLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HeartDetectionTwoActivity.this,ZiZhiJianCe.class));
					popupWindow.dismiss();
				}
			});
			popupWindow= new PopupWindow(view, (int)(100* density), (int)(70* density), true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
			popupWindow.setOutsideTouchable(true);
			
		}
		popupWindow.showAsDropDown(v, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// This bounds check keeps bindEcg's ecgs.get(showPos) from running on an empty list or
			// a stale position.
			if (ecgs == null || ecgs.isEmpty() || showPos >= ecgs.size() || showPos < 0) {
				showToast("没有数据可以绑定");
			} else {
				prepareBindEcg();
			}
			break;
		case R.id.iv_left:
			if (ecgs == null || ecgs.isEmpty()) {

			} else if (showPos == 0) {
				showToast("这已是第一张");
			} else {
				showPos--;
				setPosition(showPos);
			}

			break;
		case R.id.iv_right:
			if (ecgs == null) {

			} else if (ecgs.isEmpty() || showPos == ecgs.size() - 1) {
				loadUnbindEcg();
			} else {
				showPos++;
				setPosition(showPos);
			}

			break;
		case R.id.btn_del:
			if (ecgs == null || ecgs.isEmpty() || showPos >= ecgs.size() || showPos < 0) {
				showToast("没有数据可以删除");
			} else {
				prepareDelEcg();
			}
			break;

		default:
			break;
		}
	}

	private void bindEcg() {
		Ecg ecg = ecgs.get(showPos);
		pendingBindEcg = ecg;
		if (bindLoader == null) {
			bindLoader = new Loader<EmptyRequest>() {
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}

				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("绑定成功");
					removePending(pendingBindEcg);
					// The archive and ECG list URLs for whoever received the record are passed to
					// cacheServer.ovdue, using 0,0 for the user themself and the relation's ids
					// otherwise.
					if (relation == null) {
						cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), 0,0), "");
						cacheServer.ovdue(Url.getEcgBaseUrlByPage(user.getId(), 0,0), "");
					} else {
						cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(), relation.getId(), relation.getFrelationuid()), "");
						cacheServer
								.ovdue(Url.getEcgBaseUrlByPage(user.getId(), relation.getId(), relation.getFrelationuid()), "");

					}

					page--;
					// The removed record sat at showPos, so the same index now shows the next
					// record, and it is pulled back only when the last one went. When the list
					// empties, showPos resets and another fetch starts.
					if (ecgs.isEmpty()) {
						showPos = 0;
						loadUnbindEcg();
					} else {
						if (showPos >= ecgs.size()) {
							showPos = ecgs.size() - 1;
						}
						setPosition(showPos);
					}
				}
			};
		}
		String url = "https://www.appserver.example/admin" + GloableValue.URL_DATA_BAND;
		StringBuilder sb = new StringBuilder();
		sb.append("caseId=").append(ecg.getCaseId()).append("&uid=").append(user.getId()).append(getFidParams());
		LoadConfig param = LoadConfig.getInstance().setCheckLogin(true);
		bindLoader.loadAssessByPostAsync(url, sb.toString(), this, param);
	}

	private void prepareBindEcg() {
		HtohDialog.Builder builder = new HtohDialog.Builder(this);
		builder.setTitle("绑定");
		builder.setMessage("确认将该条心电数据绑定给（" + getUserName() + "）吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bindEcg();
			}
		});
		builder.show();
	}

	private String getUserName() {
		// The bind dialog names the chosen relation if there is one, otherwise the user.
		return relation != null ? relation.getFusername() : user.getShowName();
	}

	private void prepareDelEcg() {
		HtohDialog.Builder builder = new HtohDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("确认删除该条心电数据吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				delEcg();
			}
		});
		builder.show();
	}

	private void removePending(Ecg target) {
		// Ecg does not override equals, so indexOf finds this exact object from the list. Only a
		// removal before showPos shifts it. Removing the shown record leaves showPos pointing at
		// its successor.
		int idx = ecgs.indexOf(target);
		if (idx >= 0) {
			ecgs.remove(idx);
			if (idx < showPos) {
				showPos--;
			}
		}
	}

	private void delEcg() {
		Ecg ecg = ecgs.get(showPos);
		pendingDelEcg = ecg;
		if (delLoader == null) {
			delLoader = new Loader<EmptyRequest>() {
				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}

				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					showToast("删除成功");
					removePending(pendingDelEcg);
					page--;
					if (ecgs.isEmpty()) {
						showPos = 0;
						loadUnbindEcg();
					} else {
						if (showPos >= ecgs.size()) {
							showPos = ecgs.size() - 1;
						}
						setPosition(showPos);
					}
				}
			};
		}
		String url = "https://www.appserver.example/admin" + GloableValue.URL_DEL_UNBIND_ECG;
		StringBuilder sb = new StringBuilder();
		sb.append("caseId=").append(ecg.getCaseId());
		// Unlike the bind request, this one turns caching off explicitly.
		LoadConfig param = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		delLoader.loadAssessByPostAsync(url, sb.toString(), this, param);
	}

}
