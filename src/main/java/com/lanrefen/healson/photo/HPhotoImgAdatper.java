/*
 * Adapts a list of Attach records to image tiles in one of two modes chosen at construction. In
 * show mode each position is one attachment. Otherwise position 0 is an add tile and attachment i
 * sits at position i+1. Attachments with a positive id load from the server host plus their path
 * and show a cloud hint; the rest load from a local file path. The list is held by reference, so
 * the owner's changes appear after notifyDataSetChanged.
 */
package com.lanrefen.healson.photo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HPhotoImgAdatper extends BaseAdapter {

	private static final int VIEW_TYPE_SHOW = 1;
	private static final int VIEW_TYPE_ADD = 2;
	private static final int COUNT_VIEW_TYPE_SHOW = 1;
	private static final int COUNT_VIEW_TYPE_ADD = 2;
	private static final String FILE_HEAD ="file://";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Attach> paths;
	private boolean isShow;

	public HPhotoImgAdatper(boolean isShow, List<Attach> paths) {
		this.isShow=isShow;
		this.paths = paths;
		imageLoader = ImageLoader.getInstance();
        // The launcher icon stands in while an image loads, for empty URIs and on failure, and
        // results are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
	}

	@Override
	public int getItemViewType(int position) {
		return !isShow&&position==0?VIEW_TYPE_ADD:VIEW_TYPE_SHOW;
	}

	@Override
	public int getViewTypeCount() {
		return isShow?COUNT_VIEW_TYPE_SHOW:COUNT_VIEW_TYPE_ADD;
	}

	@Override
	public int getCount() {
		// Example: edit mode with 3 attachments gives 4 positions, and position 2 shows
		// paths.get(1).
		return isShow?paths.size():paths.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// In edit mode the add tile's item is Integer 0, not an Attach, so callers must check the
		// position before casting.
		return isShow?paths.get(position):position==0?Integer.valueOf(0):paths.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = CtxUtils.inflate(R.layout.item_mdcrecd_img);
			holder = new ViewHolder();
			holder.picImage = (ImageView) view.findViewById(R.id.iv_pic);
			holder.hintImge = (ImageView) view.findViewById(R.id.iv_hint_cloud);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if (getItemViewType(position) == VIEW_TYPE_ADD) {
			holder.picImage.setImageResource(R.drawable.icon_pic_add);
			holder.hintImge.setVisibility(View.GONE);
		} else {
			Attach attach = isShow?paths.get(position):paths.get(position - 1);
			if(attach.getId()>0){
				imageLoader.displayImage("http://www.app-server.example" + attach.getPath(),
						holder.picImage, options);
				holder.hintImge.setVisibility(View.VISIBLE);
			}else{
				imageLoader.displayImage(FILE_HEAD+attach.getPath(), holder.picImage, options);
				holder.hintImge.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private static class ViewHolder {
		private ImageView picImage;
		private ImageView hintImge;
	}
}
