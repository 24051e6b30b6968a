/*
 * Loads the pages of one paper issue for the date passed in the "papaerdate" argument and shows
 * each page in a vertical pager, one DZBPicFragment per page. onCreateView locks portrait,
 * attaches the adapter to the shared pages list, and starts LoadNewsAsyncTask. The task shows a
 * loading dialog and fetches JSON in the background into temp and publishdate. On the UI thread it
 * copies temp into pages and notifies the adapter, which reads pages and publishdate when it
 * builds each item.
 */
package com.garlevel.sg_news.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garlevel.android.view.verticalviewpager.VerticalViewPager;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.PaperPage;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.DialogForPro;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PaperFragment extends Fragment {
	private String address = SystemData.address;
	/* 日报pager */
	private VerticalViewPager pager = null;
	/**
	 * Backing list for the adapter; it is changed only in onPostExecute on the UI thread, so
	 * getCount and getItem see the same size.
	 */
	private List<PaperPage> pages = new ArrayList<PaperPage>();
	private View contextView;
	FinalBitmap fb;
	FragmentStatePagerAdapter adapter;
	private RelativeLayout categorybar_layout;
	private String papaerdate;
	/* 报刊日期控件 */
	private RelativeLayout date_re;
	private Dialog proDialog;
	int screenWidth;
	int screenHeight;
	/**
	 * Filled from the response and handed to every page fragment; it stays "" until a successful
	 * load sets it.
	 */
	String publishdate = "";
	/**
	 * Background result buffer: filled in doInBackground, copied into pages on success, then
	 * cleared and nulled.
	 */
	List<PaperPage> temp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.dzb_pic_new, container, false);

		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Needs arguments carrying "papaerdate", because getArguments() is null when none were
		// set.
		papaerdate = getArguments().getString("papaerdate");
		adapter = new TabPageIndicatorAdapter(
				getChildFragmentManager());
		pager = (VerticalViewPager) contextView.findViewById(R.id.pager_dzb_new);
		// The adapter is attached before any data arrives, so the pager shows 0 pages until the
		// task succeeds.
		pager.setAdapter(adapter);
		LoadNewsAsyncTask task = new LoadNewsAsyncTask();
		task.execute();
		return contextView;
	}
	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			proDialog = DialogForPro.createLoadingDialog(getActivity(),
					"数据加载中。。。");
			proDialog.show();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Result codes: 1 means at least one page parsed; 0 means ret was 1 but no pages; -1
			// covers a null body, a server ret other than 1, or any exception.
			int ret = -1;
			String url = address + "/get_all_papers";
			String params1 = "paperName=" + SystemData.PAPERNAME + "&date="
					+ papaerdate;
			SyncHttp syncHttp = new SyncHttp();

			try {
				String result = syncHttp.httpGet(url, params1);
				if (result != null) {
					JSONObject json = new JSONObject(result);
					Gson gson = new Gson();
					temp=new ArrayList<PaperPage>();
					if (json.getInt("ret") == 1) {

						JSONArray array = json.getJSONObject("data")
								.getJSONArray("paperPages");
						for (int i = 0; i < array.length(); i++) {
							PaperPage page = gson.fromJson(array.getString(i),
									PaperPage.class);
							// Null results from Gson, such as a JSON null entry, are skipped so
							// the adapter never receives a null page.
							if(page!=null){
								temp.add(page);
							}
						}
						publishdate = json.getJSONObject("data").getString(
								"publishdate");
						if(temp.size()==0){
							ret=0;
						}
						if (temp.size() > 0) {
							ret = 1;
						}
					}
				} else {
					ret = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		protected void onPostExecute(Integer result) {
			// Only result 1 replaces pages; 0 or -1 leave the previously shown pages in place.
			switch (result) {
			case 1:
				pages.clear();
				pages.addAll(temp);
				adapter.notifyDataSetChanged();
				// Safe to clear because addAll already copied the element references into pages.
				temp.clear();
				temp=null;
				break;
			default:
				break;
			}
			// Runs for every result, so the dialog from onPreExecute is always closed.
			proDialog.dismiss();
		}

	}

	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			DZBPicFragment fragment = new DZBPicFragment();
			// The position is within range because getCount reports pages.size().
			fragment.setData(pages.get(position),publishdate);
			return fragment;
		}

		@Override
		public int getCount() {
			return pages == null ? 0 : pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "ok";
		}
	}

}
