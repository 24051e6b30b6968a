/*
 * Builds a swipeable set of picture pages, one per PicArticles entry passed in the fragment
 * arguments. A row of dots shows which page is selected. onCreateView reads the server address,
 * the paper id and the serialized array, then creates one dot per entry and a JazzyViewPager fed
 * by a FragmentStatePagerAdapter. A TabPageIndicator bound to the pager moves the dots on page
 * changes. LoadNewsAsyncTask can also fetch the entries from the server through
 * getPicNewsByPapaerid, which replaces the data array that the adapter reads.
 */
package com.garlevel.sg_news.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hsx.test.jazzy.JazzyViewPager;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.PicArticle;
import com.garlevel.sg_news.model.PicArticles;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.ArticlesTools;
import com.garlevel.sg_news.tools.DialogForPro;
import com.garlevel.sg_news.tools.SlideImageFooterLayout;
import com.viewpagerindicator.TabPageIndicator;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewsPicNewsFragment extends Fragment {

	private View contextView;
	FinalBitmap fb;
	/**
	 * Backing array for the adapter: its length is the page count and each element becomes one
	 * page's argument.
	 */
	private PicArticles[] data;
	private ImageView[] mImageCircleViews;
	private SlideImageFooterLayout mSlideLayout;
	private JazzyViewPager pager;
	private Dialog proDialog;
	private LoadNewsAsyncTask loadTask;
	private RelativeLayout categorybar_layout,date_re;
	int screenWidth, screenHeight;
	private TabPageIndicator indicator;
	private String time_choose; 
	private String papaerid;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private String address = SystemData.address;
	private ViewGroup mImageCircleView = null;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.dzb_pic_new, container, false);
		// Build.VERSION.SDK is the API level as a string, parsed to compare against
		// ICE_CREAM_SANDWICH.
		String sdk = android.os.Build.VERSION.SDK;// 设备SDK版本号
		int sdk_num = Integer.parseInt(sdk);
		if (sdk_num >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// permitAll lifts every StrictMode thread check for the calling thread, so disk or
			// network work on the UI thread is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		
		//获取sp存储的ip端口号
 		SharedPreferences sp = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
 		String address_temp = sp.getString("sys_ip_port", "");
 		
 		if(!"".equals(address_temp)){
 			address = "http://" +address_temp+ "/sgapp";
		}
 		
		this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharedPreferences postion = this.getActivity().getSharedPreferences("postion", Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = postion.edit();
	    edit.putString("fragment", "newspic");
	    edit.commit();
	    
		fb = new FinalBitmap(getActivity()).init(); 
		Bundle mBundle = this.getArguments(); 
		papaerid = mBundle.getString("papaerid");
		
		// If "data" is absent, nothing below runs: no dots, adapter or indicator are set up and
		// the inflated layout is returned bare.
		PicArticles[] data_new = (PicArticles[]) mBundle.getSerializable("data");
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if(data_new != null){
			data = data_new;
			int len = data.length;
			mSlideLayout = new SlideImageFooterLayout(getActivity());
			mSlideLayout.setCircleImageLayout(len);
			mImageCircleViews = new ImageView[len];
			
			mImageCircleView = (ViewGroup) contextView.findViewById(R.id.layout_circle_images_dzb);
			// Adds one dot per entry to the circle container; mImageCircleViews keeps them in page
			// order so onPageSelected can index them by position.
			for (int i = 0; i < len; i++) {
				mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
				mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
			}
			FragmentStatePagerAdapter adapter = new TabPageIndicatorAdapter(
					getChildFragmentManager());

            pager = (JazzyViewPager) contextView.findViewById(R.id.pager_dzb_new);

            pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
			pager.setPageMargin(30);

            // With two or more pages the offscreen limit equals the page count, so every page
            // fragment stays alive while swiping.
            if(data_new.length >= 2){
                pager.setOffscreenPageLimit(data_new.length);
            }
            pager.setAdapter(adapter);
		    pager.setCurrentItem(0);
		    adapter.notifyDataSetChanged();
		    
		    indicator = (TabPageIndicator) contextView.findViewById(R.id.indicator_dzb_new);
	        indicator
	                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
						@Override
						public void onPageSelected(int position) {
							
							// Marks the dot at position as selected and every other dot as none.
							// With three pages and position 1, dots 0 and 2 become dot_none1 and
							// dot 1 becomes dot_selected1.
							for (int i = 0; i < mImageCircleViews.length; i++) {
								mImageCircleViews[position]
										.setBackgroundResource(R.drawable.dot_selected1);
								if (position != i)
									mImageCircleViews[i]
											.setBackgroundResource(R.drawable.dot_none1);
							}
						}
	        });
		    indicator.setViewPager(pager);
	        indicator.notifyDataSetChanged();
		}
		return contextView;
	}
	
	/**
	 * Pages are created on demand from data. getCount reads data.length, so data must be non-null
	 * whenever the pager queries it.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { 
			// Registers each created page object with the pager under its position, after the base
			// class has added or restored the fragment.
			Object obj = super.instantiateItem(container, position);
			pager.setObjectForPosition(obj, position);
			return obj;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page is a new ItemPicFragment that receives its PicArticles entry under the
			// "obj" key.
			Fragment fragment = new ItemPicFragment();
			Bundle args = new Bundle();
			args.putSerializable("obj", data[position]);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every tab gets the same fixed title; page identity comes from the dots, not the
			// indicator text.
			return "ok";
		}

		@Override
		public int getCount() {
			return data.length;
		}

	}
	
		private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {
			protected void onPreExecute() {
				// Runs on the UI thread and shows a modal loading dialog, which onPostExecute
				// dismisses whatever the result.
				proDialog = DialogForPro.createLoadingDialog(NewsPicNewsFragment.this.getActivity(), "数据加载中。。。") ;
				proDialog.show();
			}
			protected Integer doInBackground(Object... params) {
       		 // Runs off the UI thread. The fetch assigns data directly, so the adapter sees the
       		 // new array on its next query.
       		 return getPicNewsByPapaerid(papaerid);
		}
		protected void onPostExecute(Integer result) {
				// Only SUCCESS re-binds the indicator to the pager; NONEWS and LOADERROR just
				// close the dialog.
				if(result == SUCCESS){
					categorybar_layout.setVisibility(View.GONE);
					indicator = (TabPageIndicator) contextView.findViewById(R.id.indicator_dzb_new);
					indicator.setViewPager(pager);
				}
				proDialog.dismiss();

		}

		}
		
	/**
	 * 获取电子版报 
	 * @param papaerid
	 */
	public int getPicNewsByPapaerid(String papaerid){
		// Defaults to NONEWS, which is kept when the server returns "ret" 1 with an empty
		// array. Other codes and any exception give LOADERROR.
		int ret = NONEWS ;
		// For papaerid "7" this requests address + "/getRMZXPapers.jspx" with "papaerid=7".
		String url = address + "/getRMZXPapers.jspx";
		String params = "papaerid=" + papaerid ;
		try {
			SyncHttp syncHttp = new SyncHttp();
			String retStr = syncHttp.httpGet(url, params);
			JSONObject jsonObject;
			jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			// When ret is 1, data is replaced even by an empty array, and the NONEWS default is
			// kept in that case.
			if (1 == retCode) {
				PicArticles[] anns = getPicArticles(jsonObject);
				data = anns;
				if (anns.length > 0)
					ret = SUCCESS;
			} else {
				ret = LOADERROR;
			}
		} catch (Exception e) {
			Log.e("error", e.getMessage());
			ret = LOADERROR;
		}
		return ret;
	}

	/**
	 * Each record must have string fields vername, verorder and picurl, or the JSONException
	 * leaves this method. picurl is stored as the big picture URL.
	 */
	private static PicArticles[] getPicArticles(JSONObject jsonObject) throws JSONException {
		JSONArray recordList=jsonObject.getJSONArray("data");
		PicArticles[] picArticlesInfo = new PicArticles[recordList.length()];
		for(int i=0;i<recordList.length();i++) {
			JSONObject obj_list = (JSONObject) recordList.get(i);
			PicArticles textInfo = new PicArticles();
			textInfo.setVername(obj_list.getString("vername"));
			textInfo.setVerorder(obj_list.getString("verorder"));
			textInfo.setPicurl_big(obj_list.getString("picurl"));
			try {
				// The width and height values are discarded. If either is missing or not an int,
				// the exception skips setting the articles, but the record is still added without
				// them.
				obj_list.getInt("width");
				obj_list.getInt("height");
				PicArticle[] articles = ArticlesTools.getPicArticles(obj_list.getString("articles"));
				textInfo.setPicArticles(articles);
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
			picArticlesInfo[i] = textInfo;
		}
		return picArticlesInfo;
	}
}
