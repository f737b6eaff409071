/*
 * Holds a titled horizontal strip of photo attachments, backed by a list it shares with
 * HPhotoImgAdatper. In edit mode the add tile opens PhotosActivity to pick local photos, and a
 * photo tile opens ShowPhotoActivity, which can return deletions. In show mode taps only open the
 * viewer. Results update the shared list and post a delayed message to DelayHandler, and callers
 * read or seed the list through getPaths and addPaths.
 */
package com.lanrefen.healson.photo;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.healson.view.HorizontalListView;
import com.lanrefen.health.healson.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoCheckFrg extends BaseFrg{
	private static final int REQUEST_CHECK_PHOTO = 102;
	private static final int REQUEST_SHOW_PHOTO = 103;
	/**
	 * Cap on the total number of attachments, remote and local together.
	 */
	private static final int MAX_PIC = 10;
	private TextView titleText;
	private HorizontalListView hListView;
	private String title;
	private HPhotoImgAdatper adatper;
	/**
	 * id*1000 is added to the request and message codes; id 2 gives request codes 2102 and 2103
	 * and message what 2010, so instances with different ids never share codes.
	 */
	private int msgWhatOffset;
	private final int requestCheckPhoto ;
	private final int requestShowPhoto ;
	private boolean isShow;
	private DelayHandler handler;
	private ArrayList<Attach> paths;

	/** For the system's re-creation; the host activity then replaces it with its own in onCreate. */
	public PhotoCheckFrg() {
		this(null, 0, false);
	}

	public PhotoCheckFrg(String title,int id,boolean isShow) {
		super();
		this.title = title;
		this.isShow=isShow;
		this.msgWhatOffset = id*1000;
		this.requestCheckPhoto=msgWhatOffset+REQUEST_CHECK_PHOTO;
		this.requestShowPhoto=msgWhatOffset+REQUEST_SHOW_PHOTO;
		this.handler = new DelayHandler(this,msgWhatOffset);
		paths = new ArrayList<Attach>();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.frg_mdc_photo_check;
	}

	@Override
	public void initView(View view) {
		this.titleText = (TextView) view.findViewById(R.id.tv_name);
		this.hListView = (HorizontalListView)view.findViewById(R.id.hlv_record);
	}


	@Override
	public void fillData() {
		titleText.setText(title);
		adatper=new HPhotoImgAdatper(isShow,paths);
		hListView.setAdapter(adatper);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the add tile only in edit mode, so other indexes are shifted down
				// by one to match paths.
				if(!isShow){
					if(position==0){
						showAllPics();
					}else{
						showPhoto(position-1);
					}
				}else{
					showPhoto(position);
				}
			}
		});
	}

	private void showAllPics() {
		// Opens the picker only below the cap; at 10 or more attachments it only shows a toast.
		if(paths.size()<MAX_PIC){
			Intent intent = new Intent(getActivity(), PhotosActivity.class);
			ArrayList<String> localPaths = new ArrayList<String>();
			for(Attach attach:paths){
				if(attach.getId()==0){
					localPaths.add(attach.getPath());
				}
			}
			// Local picks are passed back as already checked and get replaced on return. Example:
			// 3 remote and 2 local give max 10-5+2 = 7, which leaves room for 7 beside the 3
			// remote.
			intent.putExtra("max", MAX_PIC-paths.size()+localPaths.size());
			intent.putStringArrayListExtra("checked_paths",
					localPaths);
			startActivityForResult(intent, requestCheckPhoto);
		}else{
			showToast("最多选择"+MAX_PIC+"张照片");
		}
	}
	public void showPhoto(int position){
		Intent intent = new Intent(getActivity(), ShowPhotoActivity.class);
		// Passes the whole list and an index already adjusted for the add tile.
		intent.putParcelableArrayListExtra("photo_attachs", paths);
		intent.putExtra("position", position);
		startActivityForResult(intent, requestShowPhoto);
	}

	public void refreshList(){
		adatper.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes include the offset, so results meant for another instance fail both
		// checks.
		if(requestCode==requestCheckPhoto){
			if(resultCode==getActivity().RESULT_OK){
				// Expects data and its checked_urls list to be non-null whenever the result is
				// RESULT_OK.
				List<String> checkedPhotos = data.getStringArrayListExtra("checked_urls");
				//先清空本地拍照的 再添加上选中的
				List<Attach> localAttachs = new ArrayList<Attach>();
				for(Attach attach:paths){
					if(attach.getId()==0){
						localAttachs.add(attach);
					}
				}
				// Every local (id 0) attachment is dropped and the returned selection is appended,
				// so remote attachments keep their order and the local ones follow them.
				paths.removeAll(localAttachs);
				for(String path:checkedPhotos){
					Attach attach = new Attach();
					attach.setId(0);
					attach.setPath(path);
					paths.add(attach);
				}
				Message msg = Message.obtain();
				msg.what = msgWhatOffset+10;
				// The adapter is not notified here; a message with what offset+10 goes to
				// DelayHandler after 500 ms.
				handler.sendMessageDelayed(msg, 500);
			}
		}
		if(requestCode==requestShowPhoto){
			if(resultCode==getActivity().RESULT_OK){
				List<Attach> delPaths = data.getParcelableArrayListExtra("del_attachs");
				List<Attach> delTempList = new ArrayList<Attach>();
				for(Attach delPath:delPaths){
					for(Attach path:paths){
						// Matches by path string, so every attachment with a deleted path is
						// removed, duplicates included.
						if(delPath.getPath().equals(path.getPath())){
							delTempList.add(path);
						}
					}
				}
				paths.removeAll(delTempList);
				Message msg = Message.obtain();
				msg.what = msgWhatOffset+10;
				handler.sendMessageDelayed(msg, 500);
			}
		}
	}

	/**
	 * Returns the live list, which is the same one the adapter shows; changes made through it or
	 * through addPaths appear only after refreshList.
	 */
	public List<Attach> getPaths(){
		return paths;
	}

	public void addPaths(List<Attach> addPaths){
		paths.addAll(addPaths);
	}

}
