/*
 * Shows a paged list of article summaries for one paper page and opens an article's detail screen
 * when a row is tapped. onCreateView reads the arguments and the stored server address, then wires
 * the XListView, adapter and listeners. onStart triggers the first refresh. Refresh, load-more and
 * the load button each start a fresh LoadNewsAsyncTask. Each task fetches JSON into the shared
 * data list in the background, then merges it into pLists (the adapter's backing list) on the UI
 * thread. The startid field carries the paging position between the callbacks and the task.
 */
package com.garlevel.sg_news.fragment;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlevel.news.utils.Tools;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_new.adapter.NewsListAdapter;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.PaperList;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListFragment extends Fragment implements XListView.IXListViewListener {
	 private View mView;
	 private Context mContext;
	 private List <PaperList> pLists;
	 private XListView listView;
	 private NewsListAdapter newsListAdapter;
	 /**
	  * An AsyncTask instance can be executed only once, so every load path assigns a new task here
	  * before calling execute.
	  */
	 private LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
	 private Button mLoadMoreBtn;
	 private ProgressBar mLoadnewsProgress;
	 private final int NONEWS = 1;
	 private final int NOMORENEWS = 2;
	 private final int LOADERROR = 3;
	 private String papaerid;
	 private View loadMoreLayout;
	 /**
	  * Set to 1 in onCreateView and passed as an execute argument, but doInBackground builds its
	  * request without reading its params.
	  */
	 private int pageNum;
	  private final  int NEW_DETAIL = 1;
	 private TextView ad_date;
	 private List<PaperList> data = null;
	 private String address = SystemData.address;
	 int type;
	 private String vername;
	 String publishdate = "";
	 
	 /**
	  * Paging cursor sent as the "start" query value. It is 0 for a full refresh, or the id of the
	  * last loaded article when loading more.
	  */
	 private int startid = 0;
	 private int count = 10;
	 /**
	  * Together with flushTime, makes only the first onStart trigger an automatic refresh and
	  * seeds the "last refreshed" interval.
	  */
	 private boolean isFirst = true;
	 private long flushTime = 0;
		 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		      Bundle savedInstanceState) {
		    mView = inflater.inflate(R.layout.newslist, container, false);
		    loadMoreLayout = inflater.inflate(R.layout.loadmore, null);
		    mLoadMoreBtn = (Button) loadMoreLayout.findViewById(R.id.loadmore_btn);
		    mLoadnewsProgress = (ProgressBar) loadMoreLayout.findViewById(R.id.loadmore_progress);
		    this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    // Records "newslist" under the key "fragment" in the "postion" preferences, so other
		    // code reading that file can tell which fragment was shown last.
		    SharedPreferences postion = this.getActivity().getSharedPreferences("postion", Context.MODE_PRIVATE);
		    SharedPreferences.Editor edit = postion.edit();
		    edit.putString("fragment", "newslist");
		    edit.commit();
		
		    //获取sp存储的ip端口号
 		    SharedPreferences sp = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
 		    String address_temp = sp.getString("sys_ip_port", "");
 		    
 		    if(!"".equals(address_temp)){
 		    	address = "http://" + address_temp + "/sgapp"; 
 		    }
 		       
		    this.pageNum = 1;
		    pLists = new ArrayList<PaperList>();
		    data = new ArrayList<PaperList>();
		    mContext = mView.getContext();
		    // The fragment must be created with arguments; a null bundle would throw here. Missing
		    // keys yield null strings and type 0.
		    Bundle bundle = this.getArguments();
		    papaerid = bundle.getString("papaerid");
		    type = bundle.getInt("type");
		    vername = bundle.getString("vername");
		    publishdate = bundle.getString("publishdate");
		    
		    
		    
		    // initView must run before onStart's first refresh starts the task, because onPreExecute
		    // disables listView.
		    initView();
		    return mView;
	 }
	 
	 private void initView(){
		listView = (XListView)mView.findViewById(R.id.listnews_Path);
	        initValidata();
	        initListener();
	 }
	 
	 private void initValidata(){
		 newsListAdapter = new NewsListAdapter(mContext, pLists, publishdate);

		 listView.setPullLoadEnable(true);
		 listView.setPullRefreshEnable(true);
		 listView.setXListViewListener(this);
		 listView.setAdapter(newsListAdapter);
	 }
	 
	 public  void onStart()
	   {
	      super.onStart();
	                 if (isFirst) {
	                         // flushTime is set to now just before onRefresh, so the first refresh
	                         // shows the interval from now to now.
	                         flushTime = new Date().getTime();
	                          onRefresh();
	                          isFirst = false;
	                 }
	   }

	 @Override
	 public void onRefresh() {
	        // A start of 0 asks for the list from the beginning. It also makes onPostExecute
	        // replace the list instead of appending.
	        startid = 0;
	        
	        long tempTime = new Date().getTime();
	        // The text passed to the header is the interval between the previous refresh
	        // (flushTime) and now. flushTime is then advanced so the next refresh measures from
	        // this one.
	        String notice = Tools.getTimeInterval(flushTime, tempTime);
	        
	        listView.setRefreshTime(notice);
	        flushTime = tempTime;
	        
	        loadNewsAsyncTask = new LoadNewsAsyncTask();
	        loadNewsAsyncTask.execute();
	     }
	 
	 
	 public void onLoadMore() {
	        // Continues after the last loaded article: if its id is "57", the next request sends
	        // start=57 and onPostExecute appends. With an empty list startid keeps its current
	        // value.
	        if (pLists != null && pLists.size() > 0) {
	        	startid = Integer.parseInt(pLists.get(pLists.size() - 1).getId());
	        }

	        loadNewsAsyncTask = new LoadNewsAsyncTask();
	        loadNewsAsyncTask.execute();
	  }
	 
	 /**
	  * Resets both the pull-to-refresh header and the load-more footer, whichever gesture started
	  * the task.
	  */
	 public void stopLoadOrRefresh()
	    {
	      listView.stopLoadMore();
	     listView.stopRefresh();
	    }


	  private void initListener(){
		  mLoadMoreBtn.setOnClickListener(loadMoreListener);
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, SGNewsDetailsActivity.class);
		        // The tapped position is one ahead of the pLists index: row 1 opens pLists.get(0).
		        // The article id string must parse as an int.
		        intent.putExtra("newsid", Integer.parseInt(pLists.get(position - 1).getId()));
		        intent.putExtra("publishdate", publishdate);
		        intent.putExtra("vername", vername);
		        startActivityForResult(intent, NEW_DETAIL);
		        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
	          
		  });
	  }
	  
	  
	 private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {
		 /**
		  * Runs on the UI thread before the request. It shows the footer spinner and disables the
		  * list, so no taps arrive while pLists may change.
		  */
		 protected void onPreExecute() {
			 //显示进度框
			 mLoadnewsProgress.setVisibility(View.VISIBLE);
			 mLoadMoreBtn.setText(R.string.loadmore_txt);
			 listView.setEnabled(false);
		 }

		 protected Integer doInBackground(Object... params) {
			 // Result codes: 0 means articles were parsed, 1 (NONEWS) means none came back, and 3
			 // (LOADERROR) means a null response or an exception. -1 is kept when the server's
			 // "ret" is not 1, and it falls to the default branch with no toast.
			 int ret = -1;
			 // data is a fragment field reused by every task, so it is emptied before each parse.
			 data.clear();
		     String url = address;
		     // For papaerid "12", startid 0 and type 0 this requests address + "/get_article_list"
		     // with "paperPageId=12&start=0". Any other type uses "/get_page_article_list".
		     String query = "paperPageId="+papaerid + "&start=" + startid;
		     if (type == 0)
		    	 url += "/get_article_list";
		     else
		    	 url += "/get_page_article_list";
		     
		     SyncHttp syncHttp = new SyncHttp();
		     try {
		    	 String result = syncHttp.httpGet(url, query);
		    	 if(result != null) {
		    		 JSONObject json = new JSONObject(result);
		    		 Gson gson = new Gson();
		    		 if(json.getInt("ret") == 1) {
		    			 JSONArray array = json.getJSONArray("data");
		    			 for(int i = 0; i< array.length(); i++) {
		    				 // Each array element is deserialized by Gson into a PaperList;
		    				 // elements that come back null are skipped.
		    				 PaperList article = gson.fromJson(array.getString(i), PaperList.class);
		    				 if(article != null)
		    					 data.add(article);
		    			 }
		    		 if (data.size() > 0)
		    			 ret = 0;
		    		 if (data.size() == 0)
		    			 ret = NONEWS;

		    		 }
		    	 } else {
		    		 ret = LOADERROR;
		    	 }
				
		     } catch (Exception e) {
		    	 e.printStackTrace();	
		    	 ret = LOADERROR;
		     }
		   return ret;
		}
			 
		 protected void onPostExecute(Integer result) {
			 super.onPostExecute(result);
			 // Runs on the UI thread, so pLists and the adapter are only modified here.
			 switch (result) {
			 case 0: {
					// The list is replaced when startid is 0 and appended to otherwise.
					if (startid == 0)
				 pLists.clear();
					pLists.addAll(data);
				 // data is shared by all tasks; each run clears it before parsing.
				 data.clear();
				 newsListAdapter.notifyDataSetChanged();			
				break;
				}
			 case NONEWS: {
				 Toast.makeText(mContext, R.string.no_news, Toast.LENGTH_SHORT).show();
				 break;
				 }
			 case NOMORENEWS: {
				 Toast.makeText(mContext, R.string.no_more_news, Toast.LENGTH_SHORT).show();
				 break;
				 }
			 case LOADERROR: {
				 Toast.makeText(mContext, R.string.load_news_failure, Toast.LENGTH_SHORT).show();
				 break;
				 }
			 default:
				 break;
			 }
     		// Runs after every result code, including the silent -1 case, so the list is always
     		// re-enabled and the header or footer stops.
     		stopLoadOrRefresh();
     		listView.setEnabled(true);
			 }

		 /**
		  * Runs instead of onPostExecute when a task is cancelled, so the header, footer and
		  * enabled state are restored the same way.
		  */
		 protected void onCancelled() {
     		stopLoadOrRefresh();
     		listView.setEnabled(true);
			 }
		 }
	 
	 
	 private View.OnClickListener loadMoreListener = new View.OnClickListener() {

		public void onClick(View view) {
			 loadNewsAsyncTask = new LoadNewsAsyncTask();
			 // The execute arguments do not reach the request; the click refetches using the
			 // current startid, papaerid and type.
			 if (pLists.size() > 0)
				 loadNewsAsyncTask.execute("", pageNum, false);
			 else 
				 loadNewsAsyncTask.execute("", pageNum, true);			
		}
	 };

	 
	 
		/**
		 * A message with what == 12 starts a new load task on the handler's thread. Other message
		 * codes are ignored.
		 */
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 12:
					LoadNewsAsyncTask loadNewsAsyncTask = new LoadNewsAsyncTask();
					loadNewsAsyncTask.execute("", pageNum, true);
					break;
				}
			}

		};

	}
