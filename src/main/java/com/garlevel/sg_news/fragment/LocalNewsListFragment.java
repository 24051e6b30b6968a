/*
 * Shows the user's locally saved favourite news items in a pull-to-refresh list, loaded page by
 * page from LocalDBForDraftService. LoadNewsAsyncTask calls getLocalNews off the UI thread, which
 * fills tlists and advances pageNum. onPostExecute then copies tlists into tlists_temp, the list
 * the adapter holds, and shows a toast for the result code. A full reload, used after a delete or
 * a pull-to-refresh, goes through mHandler message 12, while scrolling to the bottom or pressing
 * the load-more button fetches the next page. Tapping an item offers either deleting it or opening
 * it in SGNewsDetailsActivity.
 */
package com.garlevel.sg_news.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.news.fresh.RefreshableView;
import com.garlevel.news.fresh.RefreshableView.PullToRefreshListener;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_new.adapter.LocalNewsListAdapter;
import com.garlevel.sg_news.DB.tools.LocalDBForDraftService;
import com.garlevel.sg_news.model.LocalDBNew;
import com.garlevel.sg_news.model.TextInfo;
import com.garlevel.sg_news.tools.DialogForPro;
import com.garlevel.sg_news.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalNewsListFragment extends Fragment{
	private RefreshableView refreshableView;
	 private List<TextInfo> tlists;
	 /**
	  * Replaced by a fresh task before every run, because an AsyncTask instance can execute only
	  * once.
	  */
	 private LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
	 private ListView search_listnews;
	 private RelativeLayout categorybar_layout;
	 private TextView main_title;
	 /**
	  * Page size for each local query.
	  */
	 private final int NEWSCOUNT = 10;
	 /**
	  * Backing list handed to the adapter, changed only on the UI thread by copying from tlists
	  * after each load or delete.
	  */
	 private List<TextInfo> tlists_temp;
	 private LocalNewsListAdapter newsListAdapter;
	 private static long exitTime = System.currentTimeMillis() - 1500;
	 private View mView;
	 /**
	  * Next page to query; getLocalNews resets it to 1 on a first load and adds one after each
	  * query.
	  */
	 private int pageNum;
	 /**
	  * Result codes returned by getLocalNews and switched on in onPostExecute.
	  */
	 private final int SUCCESS = 0, NONEWS = 1, NOMORENEWS = 2, LOADERROR = 3;
	 private Dialog proDialog;
	 private final int NEW_DETAIL = 1;
	 private final int NUM = 10;
	   
	 private View loadMoreLayout;
	 private Button mLoadMoreBtn;
	 private ProgressBar mLoadnewsProgress;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.localnewslist_new, container, false);
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 String sdk= android.os.Build.VERSION.SDK;
		     // Only API 14 and later have their thread policy relaxed by permitAll.
		     int sdkname = Integer.parseInt(sdk);  
		    	 if(sdkname>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		    		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		                StrictMode.setThreadPolicy(policy);  	
		    	 }	    	
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 // Saves "localnews" under the key "fragment" in the private "postion" preferences.
		 SharedPreferences postion = getActivity().getSharedPreferences("postion",
	              getActivity().MODE_PRIVATE);
	      Editor edit = postion.edit();
	      edit.putString("fragment", "localnews");
	      edit.commit();
		  // Both lists must exist before initValidata, which gives tlists_temp to the adapter and
		  // starts the first load.
		  tlists = new ArrayList<TextInfo>();
		  tlists_temp= new ArrayList<TextInfo>();
		  initView();
		  initValidata();
		  bindData();
		  initListener();
		return mView;
	}
	
	private void initView() {
	 
		loadMoreLayout = getActivity().getLayoutInflater().inflate(R.layout.loadmore, null);
	        mLoadMoreBtn = (Button) loadMoreLayout.findViewById(R.id.loadmore_btn);
	        mLoadnewsProgress = (ProgressBar) loadMoreLayout.findViewById(R.id.loadmore_progress);
        refreshableView = (RefreshableView) mView.findViewById(R.id.refreshable_view_serach_new);
        search_listnews = (ListView) mView.findViewById(R.id.search_listnews_new);
      
        
	}
	
	private void initListener() {
		mLoadMoreBtn.setOnClickListener(loadMoreListener);
		
		search_listnews.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 空闲状态
					if (search_listnews.getLastVisiblePosition() == (search_listnews.getCount() - 1)) {
						mLoadMoreBtn.performClick();
					}

					// 判断滚动到顶部
					if (search_listnews.getFirstVisiblePosition() == 0) {

					}

					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
			search_listnews.setOnItemClickListener(new OnItemClickListener() {

				

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
			/**
			 * 点击item后弹出操作选择：删除或查看收藏
			 		*/
					final LocalDBForDraftService service = new LocalDBForDraftService(getActivity());
					
					new AlertDialog.Builder(getActivity()).setTitle("选择你要选择你的操作：")
					.setItems(list_gn, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
					     if (which==0) {
							// The record is deleted by its text ID. On success the row is dropped
							// and message 12 reloads everything from page 1.
							boolean flag=service.deleteItem(tlists_temp.get(index).getTextID() +"");
							if (flag) {
								tlists.remove(index);
								tlists_temp.clear();
								tlists_temp.addAll(tlists);
								newsListAdapter.notifyDataSetChanged();
								Message message = new Message();
								message.what = 12;
								mHandler.sendMessage(message);
								
							}else {
								ToastUtils.getToast(getActivity(), "失败").show();
							}	
														
						}
						if (which==1) {								
							Intent intent = new Intent(getActivity(),
									SGNewsDetailsActivity.class);
							// picInfo holds the record's file path (see getLocalNews), parsed here
							// as the integer "newsid" extra, so a non-numeric path throws
							// NumberFormatException.
							String newsid = tlists.get(index).getPicInfo();							
							int newid=Integer.parseInt(newsid);
							intent.putExtra("newsid",newid);						
							startActivityForResult(intent, NEW_DETAIL);
							getActivity().overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_right_out);
							}

						}				
					}).show();	
		    	}									
			});
			
			// 下拉刷新
			refreshableView.setOnRefreshListener(new PullToRefreshListener() {
				@Override
				public void onRefresh() {
					try {
						// After a 300 ms pause the reload is posted through mHandler, so the
						// AsyncTask is started from the handler's thread and not inside onRefresh.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = 12;
					mHandler.sendMessage(message);
					refreshableView.finishRefreshing();
				}
			}, 0);

	}
	 private String[] list_gn={"删除收藏","查看收藏"};
		Handler mHandler = new Handler() {
			// Message 12 runs a fresh task with firstTimes true, which clears tlists and restarts
			// at page 1.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				
				case 12:
					LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
					loadNewsAsyncTask.execute("", pageNum, true);
					
					break;
				default:
					break;
				}
			}
		};

	
	private void bindData() {
			
	}
	
	  private void initValidata() {
		  newsListAdapter = new LocalNewsListAdapter(getActivity(),
					tlists_temp, "");
		  search_listnews.setAdapter(newsListAdapter);
		  loadNewsAsyncTask = new LoadNewsAsyncTask();
		  // First load: firstTimes true gives NONEWS when the database is empty.
		  loadNewsAsyncTask.execute("", pageNum, true);
		  
	  }
	  
	  private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

			@Override
			protected void onPreExecute() {
				mLoadnewsProgress.setVisibility(View.VISIBLE);
				mLoadMoreBtn.setText(R.string.loadmore_txt);
				// A new loading dialog is created for every run and dismissed in onPostExecute.
				proDialog = DialogForPro.createLoadingDialog(getActivity(),
						"数据加载中。。。");
				proDialog.show();

			}

			@Override
			protected Integer doInBackground(Object... params) {
				// Only params[1] and params[2] are read, cast to Integer and Boolean, so callers
				// must pass them in those positions.
				return getLocalNews((Integer) params[1],"", (Boolean) params[2]);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				
				// tlists is filled on the background thread, so it is copied into the adapter's
				// list only here on the UI thread before notifying.
				tlists_temp.clear();
				tlists_temp.addAll(tlists);
				search_listnews.requestLayout();
				newsListAdapter.notifyDataSetChanged();
				switch (result) {
				case NOMORENEWS:
					Toast.makeText(getActivity(), "没有更多的收藏了", Toast.LENGTH_LONG).show();
					break;
				case NONEWS:
					Toast.makeText(getActivity(), "目前还没有相关的收藏信息", Toast.LENGTH_LONG)
							.show();
					break;
				case LOADERROR:
					Toast.makeText(getActivity(), "加载异常", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				mLoadnewsProgress.setVisibility(View.GONE);
				proDialog.dismiss();

			}
		}
	  
	  // 从本地数据库读取一页收藏，返回 SUCCESS / NONEWS / NOMORENEWS
	  public int getLocalNews(int numpage,String keyword_temp,boolean firstTimes){
		    	
		    	int result = SUCCESS;
		    	// Example: a first load sets pageNum to 1, asks for page 1 of 10 rows and leaves
		    	// pageNum at 2; the next load-more asks for page 2.
		    	if (firstTimes) {
		    		tlists.clear();
		    		pageNum = 1;
		    	}	    	
		    	
		    	 LocalDBForDraftService service = new LocalDBForDraftService(getActivity());
		        // The query uses the pageNum field, not the numpage argument.
		        List<LocalDBNew> listNews=service.getLocalDBNews(pageNum,NEWSCOUNT);
		        pageNum += 1;
		        if (listNews.size()<1) {
		        	
		        }else {
		        	for (int i = 0; i < listNews.size(); i++) {
		        	LocalDBNew dbNews = listNews.get(i);
		        	
		        	TextInfo ti = new TextInfo();
		             ti.setTextContent(dbNews.getDigest());
		             ti.setTextTitle(dbNews.getTitle());
		             ti.setContributeDate(dbNews.getPtime());
		             // getNid must be a numeric string or parseInt throws and the task fails.
		             ti.setTextID(Integer.parseInt(dbNews.getNid()));
		             ti.setAuthor("");
		             ti.setStatus("");
		             ti.setPicInfo(dbNews.getFile_path());
		             tlists.add(ti);
		        	}
		        }
		        
		        // An empty result is NOMORENEWS for a later page and NONEWS for a first load; any
		        // rows give SUCCESS.
		        if (listNews.size()>0) {
					result = SUCCESS;
				}else if (!firstTimes) {
					result = NOMORENEWS;

				}else {
					result = NONEWS;
				}
		       
		     return result;
	     }

	private OnClickListener loadMoreListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			loadNewsAsyncTask = new LoadNewsAsyncTask();
				// With rows already shown the next page is appended; an empty list starts over
				// from page 1.
				if (tlists_temp.size() >0) {
					loadNewsAsyncTask.execute("", pageNum, false);
				}else {
					loadNewsAsyncTask.execute("", pageNum, true);
				}
			
		}
	};

}
