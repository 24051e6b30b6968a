/*
 * Fragment behind a sliding side menu. On its first view creation it locks the screen to portrait,
 * stores "leftcate" as the current screen in the "postion" preferences, binds the menu list,
 * starts a background vote fetch and sets up item clicks. Each click first closes the menu.
 * Depending on the row, it then swaps the fragment in main_content, restarts MainActivity, opens a
 * weather popup or opens the vote screen with the first fetched vote. setPaperid stores the
 * paper's identity and server address, then fetches picture articles in the background into data.
 * The fetch methods report SUCCESS, NONEWS or LOADERROR.
 */
package com.garlevel.sg_news.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garlevel.datetchoose.tools.PopupWindows;
import com.garlevel.qth_news.activity.MainActivity;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.VoteActivity_bak;
import com.garlevel.sg_new.adapter.SlidingListAdapter;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.PicArticle;
import com.garlevel.sg_news.model.PicArticles;
import com.garlevel.sg_news.model.VoteTopic;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.ArticlesTools;
import com.garlevel.sg_news.tools.DialogForPro;
import com.garlevel.sg_news.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftCategoryFragment extends Fragment {
	private View mView;
	FragmentManager fragmentManager ;
	FragmentTransaction transaction;

	private ListView right_permsg_center_listview;
	private SlidingListAdapter slidingAdapter;
	private int paperid;
	private String vername;
	private Dialog proDialog;
	private String date_time,date;
	private Context mContext;
	private String paper_version = "";
	/**
	 * votes is read by the click handler. list_boj is rebuilt by getVoteList on a background
	 * thread and copied into votes only in onPostExecute, which runs on the UI thread.
	 */
	private List<VoteTopic> votes = null;
	private List<VoteTopic> list_boj = null;
	// 数据
	private PicArticles data[];

	// 消息内容
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;


	/**
	 * Default server base URL. setPaperid replaces it, and the picture fetch, the vote fetch and
	 * the weather popup all build on it.
	 */
	private String address=SystemData.address;
	private LoadNewsAsyncTask task;
	private LoadNewsAsyncTask_vote task_vote;
	private boolean isDangqi=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is cached, so setup, the vote fetch and the listener run once per fragment
		// instance. A later onCreateView returns the same view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.left_category, container, false);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
			// Position 0 reads this same "fragment" key and skips swapping in the news list when
			// it already says "newslist".
			SharedPreferences postion=getActivity().getSharedPreferences("postion",Context.MODE_PRIVATE);
			Editor edit=postion.edit();
			edit.putString("fragment", "leftcate");
			edit.commit();
			initView();
			// initValidata must come after initView because it sets the adapter on the ListView
			// that initView looks up.
			initValidata();
			//获取投票
			task_vote();
			initListener();
		}
		return mView;
	}
	/**
	 * An AsyncTask instance can run only once, so every call builds a new task.
	 */
	public void task_vote(){
	task_vote = new LoadNewsAsyncTask_vote();
	task_vote.execute();
	}
	/**
	 * The fetch started here reads paperid and address as just set, so paperid 12 queries with
	 * "papaerid=12" against the new address.
	 */
	public void setPaperid(int paperid,String vername,String address,String paper_version) {
		this.paperid = paperid;
		this.vername = vername;
		this.address=address;
		this.paper_version=paper_version;
		this.task = new LoadNewsAsyncTask();
		this.task.execute();

	}
	// 初始化
	private void initView(){
		this.right_permsg_center_listview=(ListView) mView.findViewById(R.id.right_permsg_center_listview);
		slidingAdapter=new SlidingListAdapter(getActivity());
		votes = new ArrayList<VoteTopic>();
		list_boj=new ArrayList<VoteTopic>();
	}
	private void initValidata() {
		fragmentManager = getActivity().getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		right_permsg_center_listview.setAdapter(slidingAdapter);
	}

	private void initListener(){
		//单条信息点击事件
		right_permsg_center_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//开启或者关闭菜单
				ImageView titlebar_user_head_temp=(ImageView) getActivity().findViewById(R.id.titlebar_user_head_temp);
				titlebar_user_head_temp.performClick();

				if(position==0){//新闻列表
					SharedPreferences postion_new=getActivity().getSharedPreferences("postion",Context.MODE_PRIVATE);
					String postion_place=postion_new.getString("fragment", "");
					if(!"newslist".equals(postion_place)){
						transaction = fragmentManager.beginTransaction();
						NewsListFragment newslist=new NewsListFragment();
						Bundle bundle=new Bundle();
						// The id is passed as a string under the key "papaerid", the same key the
						// picture and video fragments receive.
						bundle.putString("papaerid", paperid+"");
						bundle.putString("vername", vername);
						bundle.putString("paper_version", paper_version);
						newslist.setArguments(bundle);
						transaction.replace(R.id.main_content, newslist);
						transaction.commit();										
					}
				}
				if(position==1){//历史板块

					// The loading dialog is stored in proDialog; the handler dismisses it when it
					// gets message 11.
					proDialog = DialogForPro.createLoadingDialog(getActivity(), "正在加载数据，请稍后。。。");
					proDialog.show();
					// The "isback" extra set to "yes" goes to the new MainActivity. The current
					// activity then finishes, so this menu goes with it.
					Intent intent=new Intent(getActivity(),MainActivity.class);
					intent.putExtra("isback", "yes");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
					getActivity().finish();
				}
				if(position==2){//天气
					new PopupWindows(getActivity(),view,paperid,address);
				}
				if(position==3){//城区频道
					transaction = fragmentManager.beginTransaction();
					LocalNewsListFragment localNews=new LocalNewsListFragment();
					transaction.replace(R.id.main_content, localNews);
					transaction.commit();										

				}
				if(position==4){//图片文章
					transaction = fragmentManager.beginTransaction();
					PicNewsListFragment picnewslist=new PicNewsListFragment();
					Bundle bundle=new Bundle();
					bundle.putString("papaerid", paperid+"");
					picnewslist.setArguments(bundle);
					transaction.replace(R.id.main_content, picnewslist);
					transaction.commit();										
				}
				if(position==6){//投票
					try {
						// An empty list throws IndexOutOfBoundsException here. The catch shows the
						// same "no vote" toast.
						if (votes.get(0) == null) {
							ToastUtils.getToast(getActivity(), "当前无投票").show();
						}else{
							Intent intent = new Intent(getActivity(), VoteActivity_bak.class);
							// Only the first fetched topic is sent, with request code 1.
							intent.putExtra("vote", votes.get(0));
							startActivityForResult(intent, 1);
							getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
						}
					}catch(Exception e) {
						ToastUtils.getToast(getActivity(), "当前无投票").show();
					}
				}
				if(position==5){//视频新闻
					transaction = fragmentManager.beginTransaction();
					VideoNewsListFragment VidoNewslist=new VideoNewsListFragment();
					Bundle bundle=new Bundle();
					bundle.putString("papaerid", paperid+"");
					VidoNewslist.setArguments(bundle);
					transaction.replace(R.id.main_content, VidoNewslist);
					transaction.commit();										
				}
				if(position==7){//设置
					transaction = fragmentManager.beginTransaction();
					UserSetFragment userset=new UserSetFragment();
					transaction.replace(R.id.main_content, userset);
					transaction.commit();										
				}
			}
		});
	}



	// 获取图文数据，存入 data
	public int getPicNewsByPapaerid(String papaerid) {
		// The result starts as NONEWS and changes only after a response arrives.
		int result = NONEWS;

		// The request goes to address plus "/getRMZXPapers.jspx" with the query string "papaerid="
		// followed by the id.
		String path =address+"/getRMZXPapers.jspx";
		String pas = "papaerid=" + papaerid;
		try {
			SyncHttp syncHttp = new SyncHttp();

			String retStr = syncHttp.httpGet(path, pas);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");

			// A "ret" of 1 means success. Any other value returns LOADERROR and leaves data
			// unchanged. An empty "data" array still replaces data but returns NONEWS.
			if (1 == retCode) {
				PicArticles[] anns = getPicArticles(jsonObject);
				data = anns;

				if (anns.length > 0) {
					result = SUCCESS;
				} else {
					result = NONEWS;
				}
			} else {
				result = LOADERROR;
				return result;
			}
		} catch (Exception e) {
			// Any failure, whether network, unparsable JSON or a missing "ret", ends here with
			// LOADERROR.
			Log.e("error", e.getMessage());
			return LOADERROR;
		}
		return result;
	}

	/**
	 * get vote list
	 */
	public int getVoteList() {
		int result = NONEWS;
		String path = address+"/get_all_votes";
		try {
			SyncHttp syncHttp = new SyncHttp();
			// The vote list takes no query parameters.
			String retStr = syncHttp.httpGet(path, null);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			// When "ret" is not 1 or an exception occurs, list_boj keeps its earlier contents, so
			// the next copy into votes reuses old topics.
			if (1 == retCode) {
				JSONArray json_array = jsonObject.getJSONArray("data");
				list_boj = new ArrayList<VoteTopic>();
				for (int i = 0; i < json_array.length(); ++i) {
					Gson gson = new Gson();
					VoteTopic obj = gson.fromJson(json_array.getString(i),
							VoteTopic.class);
					// Null topics are skipped, so the size check counts only parsed entries.
					if (obj != null) {
						list_boj.add(obj);
					}
				}
				if (list_boj.size() > 0) {
					result = SUCCESS;

				} else {
					result = NONEWS;
				}
			} else {
				result = LOADERROR;
			}
		} catch (Exception e) {
			result = LOADERROR;
		}
		return result;
	}

	/**
	 * 获取图文列表
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	private static PicArticles[] getPicArticles(JSONObject jsonObject)
			throws JSONException {
		PicArticles[] picArticlesInfo = null;
		JSONArray recordList = jsonObject.getJSONArray("data");
		// The array has one slot per record. A record missing "vername", "verorder" or "picurl"
		// throws out of this method, and the caller turns that into LOADERROR.
		picArticlesInfo = new PicArticles[recordList.length()];
		for (int i = 0; i < recordList.length(); i++) {
			JSONObject obj_list = (JSONObject) recordList.get(i);
			PicArticles textInfo = new PicArticles();
			textInfo.setVername(obj_list.getString("vername"));
			textInfo.setVerorder(obj_list.getString("verorder"));
			textInfo.setPicurl_big(obj_list.getString("picurl"));
			// If "width", "height" or "articles" is missing or the articles fail to parse, the
			// entry is kept with its name, order and picture URL but without articles.
			try {
				int width=obj_list.getInt("width");
				int height=obj_list.getInt("height");
				PicArticle[] article = ArticlesTools.getPicArticles(obj_list
						.getString("articles"));
				textInfo.setPicArticles(article);
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
			picArticlesInfo[i] = textInfo;
		}
		return picArticlesInfo;
	}

	/**
	 * Created on the fragment's thread, so messages are handled on the UI thread. Only what 11,
	 * which closes the loading dialog, does anything.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				if(proDialog.isShowing()){
					proDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};




	// 异步加新闻数据类
	private class LoadNewsAsyncTask extends
	AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Runs off the UI thread. The returned code is passed to onPostExecute, which does
			// nothing with it.
			return getPicNewsByPapaerid(paperid+"");
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}
	private class LoadNewsAsyncTask_vote extends
	AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getVoteList();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread whatever the result code. votes is refilled from list_boj,
			// which starts as the empty list made in initView.
			super.onPostExecute(result);
			try {
				votes.clear();
				votes.addAll(list_boj);
			} catch (Exception e) {
			}
		}
	}

}
