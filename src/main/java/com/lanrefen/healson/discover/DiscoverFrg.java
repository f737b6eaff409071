/*
 * Lists articles page by page on top of PageCacheFrg: fillData resets the paging state, sets the
 * page size and channel URL, builds the adapter and starts the first load. Three request builders
 * share one articleLoader to fetch the newest page, items newer than first, or items older than
 * last. The loader's callbacks pass results to the base class's loadCloudSuccess, loadLocalSucess
 * and loadError. NewsAdapter draws whatever is in datas, and tapping a row opens
 * ArticleWebActivity.
 */
package com.lanrefen.healson.discover;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.base.BaseActivity;
import com.lanrefen.healson.base.PageCacheFrg;
import com.lanrefen.healson.db.article.Article;
import com.lanrefen.healson.db.article.ArticlePage;
import com.lanrefen.healson.db.article.ArticleServer;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.widget.MListView;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFrg extends PageCacheFrg<Article>
{

	private ArticleServer		articleServer;
	private Loader<ArticlePage>	articleLoader;

	private ImageLoader			imageLoader;
	private DisplayImageOptions	options;

	@Override
	public int getViewLayoutId()
	{
		return R.layout.frg_discover;
	}

	@Override
	public void initView(View view)
	{
		TextView titleText = (TextView) view.findViewById(R.id.tv_title_main);
		listView = (MListView) view.findViewById(R.id.lv);
		titleText.setText("发现");
	}

	@Override
	public void fillData()
	{
		// first and last mark the edges of the loaded list; clearing them makes getCacheDatas pass
		// -1 on its next call.
		first = null;
		last = null;
		isRefresh = false;

		pageSize = 10;
		saveUrl = Url.getChannelArticleUlr();
		articleServer = ArticleServer.getInstance(getActivity());

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		datas = new ArrayList<Article>();
		adapter = new NewsAdapter();

		// The right-hand title image sets isRefresh and reloads the newest page, unlike
		// loadRefrshDatas, which asks only for items newer than first.
		setFrgRightImgRefresh(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isRefresh = true;
				loadNewDatas();
			}
		});

		initListView(true, true);
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Header views shift adapter positions; with one header, tapping position 1 opens
		// datas[0], and tapping the header gives -1, which is ignored.
		position = position - listView.getHeaderViewsCount();
		if (position >= 0)
		{
			Intent intent = new Intent(getActivity(), ArticleWebActivity.class);
			intent.putExtra("aid", datas.get(position).getId());
			intent.putExtra("cacheUrlId", datas.get(position).getCacheUrlId());
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		return false;
	}

	@Override
	protected List<Article> getCacheDatas()
	{
		// Reads up to pageSize articles for the current cache entry, passing -1 as the id while
		// nothing is loaded, otherwise the id of the last loaded article.
		return articleServer.query(urlCache.get_id(), last == null ? -1 : last.getId(), pageSize);
	}

	@Override
	protected void loadRefrshDatas()
	{
		LoadConfig config = getConfig(true).setLocal(false).setAdd(true);
		showLoading();
		// sinceid is first's id plus one, so with first at id 120 the request starts at 121; first
		// must be set, and only this load uses setLocal(false).
		articleLoader.loadAssessByAsync(saveUrl + "?pageIndex=" + 0 + "&pageSize=" + pageSize + "&sinceid=" + (first.getId() + 1), getBaseActivity(), config);
	}

	@Override
	protected void loadMoreDatas()
	{
		LoadConfig config = getConfig(true).setLocal(true).setAdd(true);
		showLoading();
		// maxid is last's id minus one, so with last at id 80 the request ends at 79; last must
		// already be set.
		articleLoader.loadAssessByAsync(saveUrl + "?pageIndex=" + 0 + "&pageSize=" + pageSize + "&maxid=" + (last.getId() - 1), getBaseActivity(), config);
	}

	@Override
	protected void loadNewDatas()
	{
		LoadConfig config = getConfig(true).setLocal(true);
		showLoading();
		// Asks for the first page with no id bound, and unlike the other two loads it leaves
		// setAdd unset.
		articleLoader.loadAssessByAsync(saveUrl + "?pageIndex=" + 0 + "&pageSize=" + pageSize, getBaseActivity(), config);
	}

	@Override
	protected void initLoader()
	{
		// The loader is created once and reused; each callback runs super first and then hands the
		// page's datas, the local UrlCache or the error message to the base class.
		if (articleLoader == null)
			articleLoader = new Loader<ArticlePage>((BaseActivity) getActivity()) {
				@Override
				public void onSuccess(ArticlePage bean)
				{
					super.onSuccess(bean);
					loadCloudSuccess(bean.getDatas());
				}

				@Override
				public void onSuccessLocal(UrlCache urlCache)
				{
					super.onSuccessLocal(urlCache);
					loadLocalSucess(urlCache);
				}

				@Override
				public void onError(String error)
				{
					super.onError(error);
					loadError(error);
				}
			};
	}

	private class NewsAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;
			if (convertView == null)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_discover, parent, false);
				holder = new ViewHolder();
				holder.titleText = (TextView) view.findViewById(R.id.tv_title);
				holder.timeText = (TextView) view.findViewById(R.id.tv_time);
				holder.originText = (TextView) view.findViewById(R.id.tv_origin);
				holder.iconImg = (ImageView) view.findViewById(R.id.iv_icon);
				view.setTag(holder);
			} else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			Article article = datas.get(position);
			holder.titleText.setText(article.getTitle());
			holder.timeText.setText(article.getPublishDate());
			// Picture paths from the article are joined onto a fixed host; the shared options show
			// the launcher icon while loading, for an empty URI and on failure, and cache images
			// in memory and on disk.
			String url = "http://www.app-host.example" + article.getPicUrl();
			imageLoader.displayImage(url, holder.iconImg, options);
			if (article.getAuthor() == null)
				holder.originText.setText("来源：xxx");
			else
				holder.originText.setText("来源：" + article.getAuthor());
			return view;
		}
	}

	private static class ViewHolder
	{
		private TextView	titleText, timeText, originText;
		private ImageView	iconImg;
	}

}
