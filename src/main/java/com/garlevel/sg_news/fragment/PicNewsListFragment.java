/*
 * Shows picture articles for the current paper date in a list with pull-to-refresh and a load
 * button, and opens NewsPicNewsActivity for a tapped article. onCreateView records "picnews" in
 * preferences, resets state, binds views, and starts the first LoadNewsAsyncTask. The load button
 * and pull-to-refresh (through mHandler message 12) each start a fresh task. Each task runs
 * getNewsByPapaeridAndVername in the background to fill data, then copies data into pLists, which
 * backs the adapter, and shows a toast for any result other than SUCCESS.
 */
package com.garlevel.sg_news.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlevel.news.fresh.RefreshableView;
import com.garlevel.qth_news.activity.NewsPicNewsActivity;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_new.adapter.PicNewsListAdapter;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.Article;
import com.garlevel.sg_news.systemData.SystemData;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicNewsListFragment extends Fragment {

	public PicNewsListFragment() {
	}

	private Context mContext;
	private View mView;
	/**
	 * 加载更多
	 */
	private View loadMoreLayout;
	private Button mLoadMoreBtn;
	private ProgressBar mLoadnewsProgress;
	private String papaerid;
	private String vername;
	/**
	 * Each load creates a new task, because an AsyncTask instance can be executed only once.
	 */
	private LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
	private List<Article> pLists;
	private ListView upload_files;
	private PicNewsListAdapter picnewsListAdapter;
	private RelativeLayout categorybar_layout;
	private RefreshableView refreshableView;
	private int pageNum;
	/**
	 * Result codes produced by getNewsByPapaeridAndVername and switched on in onPostExecute.
	 */
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	/**
	 * Request code passed to startActivityForResult for the detail screen.
	 */
	private final int NEW_DETAIL = 1;
	private Dialog proDialog;
	/**
	 * Filled on the background thread and copied into pLists on the UI thread.
	 */
	private List<Article> data = null;
	private static long exitTime = System.currentTimeMillis() - 1500;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.picnewslist, container, false);
		loadMoreLayout = inflater.inflate(R.layout.loadmore, null);
		mLoadMoreBtn = (Button) loadMoreLayout.findViewById(R.id.loadmore_btn);
		mLoadnewsProgress = (ProgressBar) loadMoreLayout
				.findViewById(R.id.loadmore_progress);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Stores "picnews" under key "fragment" in the "postion" preferences each time the view is
		// created.
		SharedPreferences postion = getActivity().getSharedPreferences(
				"postion", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = postion.edit();
		edit.putString("fragment", "picnews");
		edit.commit();
		pageNum = 1;
		pLists = new ArrayList<Article>();
		data = new ArrayList<Article>();
		// Order matters: initView sets address and upload_files, which initValidata needs for
		// setAdapter and for the first task.
		initView();
		initValidata();
		bindData();
		initListener();
		return mView;
	}

	/**
	 * 绑定view
	 */
	private void initView() {
		String address_temp = getActivity().getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("sys_ip_port", "");
		if (!"".equals(address_temp)) {
			address = "http://" + address_temp + "/sgapp";
		}
		refreshableView = (RefreshableView) mView
				.findViewById(R.id.picrefreshable_view);
		upload_files = (ListView) mView.findViewById(R.id.piclistnews_Path);

	}

	/**
	 * 给一些变量赋初值
	 */
	private void initValidata() {
		mContext = mView.getContext();
		papaerid = getArguments().getString("papaerid");
		vername = getArguments().getString("vername");
		picnewsListAdapter = new PicNewsListAdapter(mContext, pLists);
		upload_files.setAdapter(picnewsListAdapter);
		loadNewsAsyncTask = new LoadNewsAsyncTask();
		loadNewsAsyncTask.execute("", pageNum, true);
	}

	/**
	 * 数据绑定
	 */
	private void bindData() {
	}

	/**
	 * 初始化监听器
	 * 
	 */
	private void initListener() {

		mLoadMoreBtn.setOnClickListener(loadMoreListener);
		upload_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						NewsPicNewsActivity.class);
				// position indexes pLists, the same list the adapter displays.
				intent.putExtra("data", pLists.get(position));
				startActivityForResult(intent, NEW_DETAIL);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload goes through mHandler as message 12; finishRefreshing is called right
				// away, not after the load ends.
				Message message = new Message();
				message.what = 12;
				mHandler.sendMessage(message);
				refreshableView.finishRefreshing();
			}
		}, 0);
	}

	/**
	 * Default base URL; initView replaces it when a server address is saved in preferences.
	 */
	private String address = SystemData.address;

	public int getNewsByPapaeridAndVername(String papaerid) {
		// Cleared first, so a failed load leaves data empty and onPostExecute then empties the
		// shown list.
		data.clear();
		int retcode = LOADERROR;
		String url = address + "/find_pic_list";
		String params = "paperDateId=" + papaerid;
		// The cache key is the full GET URL, e.g. address + "/find_pic_list?paperDateId=42".
		String url_true = url + "?" + params;
		try {
			ACache cache = ACache.get(getActivity());
			String retStr = cache.getAsString(url_true);
			// On a cache miss the response is fetched. It is cached for 600 seconds only when ret
			// is 1 with at least one article, so errors and empty results are fetched again next
			// time.
			if (retStr == null) {
				SyncHttp syncHttp = new SyncHttp();
				// A null response makes the JSONObject constructor throw, which the catch turns
				// into LOADERROR.
				retStr = syncHttp.httpGet(url, params);

				JSONObject jsonObject = new JSONObject(retStr);
				int retCode = jsonObject.getInt("ret");
				if (1 == retCode) {
					Article[] anns = getArticles(jsonObject);
					for (Article info : anns) {
						data.add(info);
					}
					if (anns.length > 0) {
						retcode = SUCCESS;
						// 储存600秒
						cache.put(url_true, retStr, 600);
					} else {
						retcode = NONEWS;
					}

				} else {
					retcode = LOADERROR;
				}
			} else {
				// A cache hit is parsed the same way but not stored again, so its expiry is not
				// extended.
				JSONObject jsonObject = new JSONObject(retStr);
				int retCode = jsonObject.getInt("ret");
				if (1 == retCode) {
					Article[] anns = getArticles(jsonObject);
					for (Article info : anns) {
						data.add(info);
					}
					if (anns.length > 0) {
						retcode = SUCCESS;
					} else {
						retcode = NONEWS;
					}

				} else {
					retcode = LOADERROR;
				}

			}

		} catch (Exception e) {
			retcode = LOADERROR;
		}
		return retcode;
	}

	private static Article[] getArticles(JSONObject jsonObject)
			throws JSONException {
		// Requires "data" to be a JSON array; Gson parses each element into one Article at the
		// same index.
		JSONArray recordList = jsonObject.getJSONArray("data");
		Gson gson = new Gson();
		Article[] textInfos = new Article[recordList.length()];
		for (int i = 0; i < recordList.length(); i++) {
			Article textInfo = gson.fromJson(recordList.getString(i),
					Article.class);
			textInfos[i] = textInfo;
		}
		return textInfos;
	}

	private View.OnClickListener loadMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadNewsAsyncTask = new LoadNewsAsyncTask();
			// The third argument depends on whether the list is empty, but doInBackground does not
			// read its params.
			if (pLists.size() > 0) {
				loadNewsAsyncTask.execute("", pageNum, false);
			} else {
				loadNewsAsyncTask.execute("", pageNum, true);
			}
		}
	};

	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			mLoadnewsProgress.setVisibility(View.VISIBLE);
			mLoadMoreBtn.setText(R.string.loadmore_txt);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// The key comes from SystemData.paperInfo, not from the papaerid argument read in
			// initValidata.
			return getNewsByPapaeridAndVername(SystemData.paperInfo.getId()
					.toString());
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Each load replaces the list with this load's articles, on the UI thread; nothing is
			// appended.
			pLists.clear();
			pLists.addAll(data);
			picnewsListAdapter.notifyDataSetChanged();
			// SUCCESS has no case, so no toast is shown on success.
			switch (result) {
			case NONEWS:
				Toast.makeText(mContext, R.string.no_news, Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:
				Toast.makeText(mContext, R.string.no_more_news,
						Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(mContext, R.string.load_news_failure,
						Toast.LENGTH_LONG).show();
				break;

			}
			// Runs after every result, undoing what onPreExecute set.
			mLoadnewsProgress.setVisibility(View.GONE);
			mLoadMoreBtn.setText("");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result code falls to default and returns without action.
		switch (resultCode) {
		default:
			return;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only message 12, sent by pull-to-refresh, is handled; other what values are ignored.
			case 12:
				LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
				// Performs a full reload with pageNum unchanged.
				loadNewsAsyncTask.execute("", pageNum, true);
				break;
			}
		}
	};

}
