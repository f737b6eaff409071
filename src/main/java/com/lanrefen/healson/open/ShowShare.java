/*
 * Offers a popup grid of four share targets over a given view and sends content to the one tapped.
 * WeChat chat or timeline gets a screenshot of that view saved to a file, QQ gets a fixed web-page
 * share bundle, and Weibo gets a single message built by WBShareFactory. The constructor takes the
 * activity and three SDK entry points that are already created, and the send methods only use
 * them. The popup is built on the first show and then reused, and each tap runs the matching send
 * method before dismissing it.
 */
package com.lanrefen.healson.open;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanrefen.healson.open.qq.QQShareFactory;
import com.lanrefen.healson.open.wb.AccessTokenKeeper;
import com.lanrefen.healson.open.wb.WBShareFactory;
import com.lanrefen.healson.open.wx.WXFactory;
import com.lanrefen.healson.util.BmUtils;
import com.lanrefen.health.healson.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class ShowShare {
	private PopupWindow popupWindow;
	private IWXAPI api;
	private Tencent mTencent;
	private IWeiboShareAPI mWeiboShareAPI;
	private Activity context;
	/**
	 * Order matters: the grid shows the icons by index and the click handler's switch maps the
	 * same index to a target, so reordering this array means reordering the cases too.
	 */
	private int[] icons = { R.drawable.icon64_wx_logo,// 微信好友
			R.drawable.icon64_wx_friend, // 朋友圈
			R.drawable.icon_share_qq, // QQ好友
			R.drawable.icon_share_sina_weibo };// 新浪微博

	public ShowShare(Activity context, IWXAPI api, Tencent mTencent,
			IWeiboShareAPI mWeiboShareAPI) {
		this.context = context;
		this.api = api;
		this.mTencent = mTencent;
		this.mWeiboShareAPI = mWeiboShareAPI;
	}

	/**
	 * Builds the popup only on the first call and keeps it, so the click listener keeps the
	 * parentLayout from that first call; later calls with another view place the popup over the
	 * new view but still screenshot the first one.
	 */
	public void showPopupWindow(final View parentLayout) {
		if (popupWindow == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.popup_share, null, false);
			GridView gridView = (GridView) view.findViewById(R.id.grid);
			gridView.setAdapter(new ItemAdapter());
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					switch (position) {
						case 0: { // 微信好友
                            sendWXImg(parentLayout,false);
                            break;
						}
						case 1: { // 朋友圈
                            sendWXImg(parentLayout,true);
                            break;
						}
						case 2: { // QQ好友
                            sendQQUrl();
                            break;
						}
						case 3: { // 微博
                            sendWBUrl();
                            break;
						}
						default:
							break;
					}
					// Runs after the chosen send call, so the popup closes on every tap, whatever
					// the position.
					popupWindow.dismiss();
				}
			});
			// The last argument makes the popup focusable, and together with the background
			// drawable set below it lets the popup close on outside touches and back presses.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Renders the view to image bytes, writes them to a file through BmUtils and passes the file's
	 * absolute path to WXFactory; isTimeLine true targets the timeline and false a chat. A null
	 * file means the save failed, so only a toast is shown and nothing is sent.
	 */
	private void sendWXImg(View view, boolean isTimeLine){
		byte[] ss = BmUtils.createScreenShotBytes(view);
		File screenShotFile = BmUtils.saveBitmapByte(ss, context);
		if(screenShotFile==null){
			showToast("截屏失败");
		}else{
			String path = screenShotFile.getAbsolutePath();
			api.sendReq(WXFactory.sendImg(path, "Title", "", isTimeLine));
		}
	}

    private void sendQQUrl(){
        // Title, summary, target URL and image URL are fixed; the last argument, true, makes
        // QQShareFactory set cflag to 1.
        Bundle params = QQShareFactory.shareUrl("医家通分享", "医家通屏幕截屏分享",
                "http://www.app-server.example", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif", "医家通", true);
        mTencent.shareToQQ(context, params, new IUiListenerImp());
    }

    private void sendWBUrl() {
        // Sends a single-message request straight to the Weibo API with no auth step.
        SendMessageToWeiboRequest request = WBShareFactory.sendSingleMessage(context, false, true, false);
        mWeiboShareAPI.sendRequest(context, request);
    }

	/**
	 * Uses its own mWeiboShareAPI parameter, which hides the field. With isAllInOne false it sends
	 * the multi-message request directly. Otherwise it sends the request with auth info and the
	 * stored token, or an empty string when none is saved. When auth completes it parses the
	 * returned bundle into a new token, stores it with AccessTokenKeeper and shows it in a toast.
	 */
	private void sendWBUrl(IWeiboShareAPI mWeiboShareAPI, boolean isAllInOne) {
		SendMultiMessageToWeiboRequest request = WBShareFactory.sendMultiMessage(context, false, false, true);
		if(!isAllInOne){
			mWeiboShareAPI.sendRequest(context, request);
		}else{
			AuthInfo mAuthInfo = new AuthInfo(context, "WEIBO_APP_KEY", "http://www.sina.com",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context.getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(context, request, mAuthInfo, token,
					new WeiboAuthListener() {
						@Override
						public void onWeiboException(WeiboException exception) {
							showToast("exception::" + exception.getMessage());
						}

						@Override
						public void onComplete(Bundle bundle) {
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							AccessTokenKeeper.writeAccessToken(
									context.getApplicationContext(), newToken);
							Toast.makeText(
									context.getApplicationContext(),
									"onAuthorizeComplete token = "
											+ newToken.getToken(), Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onCancel() {

						}
					});

		}
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

    private static class ViewHolder {
        private ImageView imageView;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Only new rows are inflated and given a tagged holder; recycled rows reuse that
            // holder, so the image must be set again on every call.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_open, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.iv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.imageView.setImageResource(icons[position]);

            return view;
        }
    }

    /**
     * QQ share callback whose three methods do nothing, so the outcome of a QQ share is not acted
     * on.
     */
    private class IUiListenerImp implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object result) {

        }

        @Override
        public void onError(UiError error) {

        }

    }
}
