/*
 * Shows vote topics fetched from the server as swipeable fragment pages with a row of dot
 * indicators, and can submit a vote. onCreate resolves the server base address, wires the views
 * and builds an empty pager. LoadNewsAsyncTask_vote then runs getVoteList off the main thread, and
 * its onPostExecute copies list_boj into voteList and rebuilds the pager through initSliding.
 * UpLoadNewsAsyncTask_vote runs putVote in the same way and reports the result code with toasts.
 */
package com.garlevel.qth_news.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlevel.Animation.ViewPagerTransformer1;
import com.garlevel.qth_news.R;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.fragment.VoteItemFragment_bak;
import com.garlevel.sg_news.model.VoteTopic;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.DialogForPro;
import com.garlevel.sg_news.tools.ExitApplication;
import com.garlevel.sg_news.tools.SlideImageFooterLayout;
import com.garlevel.sg_news.tools.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteActivity_bak extends FragmentActivity{
	/**
	 * These codes are returned by getVoteList and putVote, and UpLoadNewsAsyncTask_vote switches
	 * on them.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int LOADERROR = 3;
	private VoteTopic votes = null;
	private String address = SystemData.address;
	private ViewPager pager;
	private TextView title;
	private TabPageIndicator indicator;
	private Dialog proDialog;
	private EditText name;
	private EditText sfz;
	private EditText phone;
	private ViewGroup mImageCircleView = null;// 图片指示器父布局
	private ImageView[] mImageCircleViews;
	/**
	 * Server message from the last rejected putVote reply; it is shown instead of the generic
	 * failure text when non-empty.
	 */
	private String  msg_for_vote="";
    private boolean CheckisVote=false;
	private List<VoteTopic> voteList = new ArrayList<VoteTopic>();
	/**
	 * Assigned only when getVoteList gets a reply with ret 1. It is filled on the worker thread
	 * and copied into voteList on the main thread.
	 */
	private List<VoteTopic> list_boj;
	private SlideImageFooterLayout mSlideLayout;
	FragmentPagerAdapter adapter;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.list_item_votelist);
		String SDK_VERSION = Build.VERSION.SDK;
		// Build.VERSION.SDK is the API level as a string. On level 14 and up, StrictMode is set to
		// permit everything, so SyncHttp calls are not blocked even when made on the main thread.
		if (Integer.parseInt(SDK_VERSION) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.ThreadPolicy policy = new ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		SharedPreferences preferences = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String address_temp = preferences.getString("sys_ip_port", "");
		if (!"".equals(address_temp)) {
			address = "http://" + address_temp + "/sgapp";
		}
		// initView must run first because initSliding uses the pager, indicator and dot container
		// it looks up. voteList is still empty here, so this first pass adds no dots and gives the
		// pager zero pages.
		initView();
		initSliding();
		ExitApplication.getInstance().addActivity(this);
		LoadNewsAsyncTask_vote loadnewAsyncTask_vote = new LoadNewsAsyncTask_vote();
		
		loadnewAsyncTask_vote.execute();
	}
    private void initView(){
    	votes = (VoteTopic) getIntent().getSerializableExtra("vote");
    	pager = (ViewPager) findViewById(R.id.pager_dzb_new);
		indicator = (TabPageIndicator) findViewById(R.id.indicator_dzb_new);
		mImageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images_dzb);
		title = (TextView) findViewById(R.id.title);
    }
    /**
     * Adds one dot per voteList entry and attaches a fresh adapter to the pager and indicator. The
     * load task calls it again once voteList is filled, so both dots and pages are sized from
     * voteList.
     */
    private void initSliding() {
		int len = voteList.size();
		mSlideLayout = new SlideImageFooterLayout(this);
		
		mSlideLayout.setCircleImageLayout(len);
		mImageCircleViews = new ImageView[len];

		for (int i = 0; i < len; i++) {

			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);

			mImageCircleView.addView(mSlideLayout.getLinearLayout(
					mImageCircleViews[i], 10, 10));
		}

		adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		pager.setPageTransformer(true, new ViewPagerTransformer1());
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOffscreenPageLimit(len);
		adapter.notifyDataSetChanged();

		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Marks the selected page's dot and clears the rest. With three dots and page 1
				// selected, dot 1 gets dot_selected1 and dots 0 and 2 get dot_none1.
				for (int i = 0; i < mImageCircleViews.length; i++) {
					mImageCircleViews[arg0]
							.setBackgroundResource(R.drawable.dot_selected1);

					if (arg0 != i) {
						mImageCircleViews[i]
								.setBackgroundResource(R.drawable.dot_none1);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		indicator.notifyDataSetChanged();
	}
  /**
   * Sends one vote as a GET to vote.jspx. It returns SUCCESS when the reply's ret is 1, and NONEWS
   * after saving the reply's msg otherwise. Any exception gives LOADERROR, including a network
   * failure, a non-JSON reply, or a reply missing ret or msg.
   */
  public int putVote(String name,String votesubtopicids,String voteitermids,String votetopicid,String phone,String idcard)
    {
    	String url = address + "/vote.jspx";
		try {
			String datareq = "name="+encodeParam(name)+"&votesubtopicids="+encodeParam(votesubtopicids)+"&voteitermids="+encodeParam(voteitermids)+"&votetopicid="+encodeParam(votetopicid)+"&phone="+encodeParam(phone)+"&idcard="+encodeParam(idcard);
			SyncHttp syncHttp = new SyncHttp();
			String retStr = syncHttp.httpGet(url, datareq);
			JSONObject jsonObject = new JSONObject(retStr);

			int ret = jsonObject.getInt("ret");
			if (1 == ret) {
				return SUCCESS;
			}
			else
			{ msg_for_vote = jsonObject.getString("msg");
			
				return NONEWS;}
		} catch (Exception e) {
			return LOADERROR;
		}
    	
    	
    }
	/**
	 * String.valueOf turns a null argument into the text "null" before UTF-8 percent-encoding, and
	 * URLEncoder writes a space as "+".
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	public void goBack(View v){
		finish();
	}
	
	/**
	 * Parses each element of the data array with Gson and skips null results. For example, three
	 * entries where one parses to null give a list of two and SUCCESS. ret 1 with nothing parsed
	 * gives NONEWS, and any other ret or a thrown exception gives LOADERROR.
	 */
	public int getVoteList() {
		String url = address + "/get_all_votes";

		try {

			
			String retStr = new SyncHttp().httpGet(url, null);

			JSONObject jsonObject = new JSONObject(retStr);

			int ret = jsonObject.getInt("ret");
			if (1 == ret) {
				JSONArray json_array = jsonObject.getJSONArray("data");
				list_boj = new ArrayList<VoteTopic>();

				for (int index = 0; index < json_array.length(); index++) {
					Gson gson = new Gson();
					VoteTopic obj = gson.fromJson(
							json_array.getString(index), VoteTopic.class);

					if (obj != null) {
						list_boj.add(obj);
					}
				}
				if (list_boj.size() > 0)
					return SUCCESS;
				return NONEWS;

			}
		} catch (Exception e) {
		}
		return LOADERROR;
	}
	    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

			public TabPageIndicatorAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				// Each page gets a new fragment carrying its VoteTopic under the "vote" key.
				// voteList.get throws if voteList has shrunk below the count the pager last saw.
				Fragment fragment = new VoteItemFragment_bak();
				Bundle bundle = new Bundle();

				bundle.putSerializable("vote", voteList.get(position));
                
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {

				return "ok";
			}

			@Override
			public int getCount() {
				return voteList.size();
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
		super.onPostExecute(result);

		try {
				// The result code is not checked here. If list_boj was never assigned, addAll
				// throws, and the catch tells the user to check the network; voteList is left
				// empty with the pager unchanged.
				voteList.clear();
				voteList.addAll(list_boj);
				initSliding();
				return;

		} catch (Exception e) {
			Toast.makeText(VoteActivity_bak.this, "请检查相应网络环境", Toast.LENGTH_SHORT).show();
		}

	}

}  
	private class UpLoadNewsAsyncTask_vote extends
	AsyncTask<Object, Integer, Integer> {
@Override
protected void onPreExecute() {
    // The loading dialog opens before the request, and onPostExecute dismisses it whichever code
    // putVote returns.
    proDialog = DialogForPro.createLoadingDialog(VoteActivity_bak.this,"投票提交中。。。");
	proDialog.show();

}

@Override
protected Integer doInBackground(Object... params) {

	// Expects six String params in this order: name, votesubtopicids, voteitermids, votetopicid,
	// phone, idcard.
	return putVote((String)params[0],(String)params[1],(String)params[2],(String)params[3],(String)params[4],(String)params[5]);
}

@Override
protected void onPostExecute(Integer result) {
	super.onPostExecute(result);
	proDialog.dismiss();
switch(result)
{
case SUCCESS:
	
	ToastUtils.getToast(VoteActivity_bak.this, "提交成功，谢谢你的参与").show();
	CheckisVote = true;
	break;
case NONEWS:
	// msg_for_vote stays empty unless a rejection reply carried a msg, so empty falls back to a
	// generic retry text.
	if(msg_for_vote.equals(""))
	{
		Toast.makeText(VoteActivity_bak.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
	}
	else
	{
		Toast.makeText(VoteActivity_bak.this, msg_for_vote, Toast.LENGTH_SHORT).show();
	}
	break;
case LOADERROR:
	
	Toast.makeText(VoteActivity_bak.this, "请检查相应网络环境", Toast.LENGTH_SHORT).show();
	break;
}

}

}	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				break;
			case LOADERROR:
				break;
			case NONEWS:
				break;

			default:
				break;
			}
		}
	};
}
