package com.garlevel.sg_news.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_new.adapter.VideoNewsListAdapter;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.Video;
import com.garlevel.sg_news.systemData.SystemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频新闻列表：参数 "papaerid" 那一期的视频，点击用系统播放器打开视频地址
 */
public class VideoNewsListFragment extends Fragment {
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int LOADERROR = 3;
	private String address = SystemData.address;
	private String papaerid;
	private List<Video> pLists;
	private List<Video> data;
	private VideoNewsListAdapter videoListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.videonewslist, container, false);
		// 记下当前页面，菜单的“首页”据此换回新闻列表
		getActivity().getSharedPreferences("postion", Context.MODE_PRIVATE).edit().putString("fragment", "videonews").commit();
		// 从preference中拿ip地址
		String address_temp = getActivity().getSharedPreferences("data",
				Context.MODE_PRIVATE).getString("sys_ip_port", "");
		if (!"".equals(address_temp)) {
			address = "http://" + address_temp + "/sgapp";
		}
		papaerid = getArguments().getString("papaerid");
		pLists = new ArrayList<Video>();
		data = new ArrayList<Video>();
		ListView listView = (ListView) mView.findViewById(R.id.videolistnews);
		videoListAdapter = new VideoNewsListAdapter(getActivity(), pLists);
		listView.setAdapter(videoListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(pLists.get(position).getVideoPath()));
				startActivity(intent);
			}
		});
		new LoadNewsAsyncTask().execute();
		return mView;
	}

	/**
	 * 获取视频列表，存入 data；返回 SUCCESS、NONEWS 或 LOADERROR
	 */
	private int getVideosByPapaerid(String papaerid) {
		data.clear();
		try {
			String retStr = new SyncHttp().httpGet(address + "/find_video_list",
					"paperDateId=" + papaerid);
			JSONObject jsonObject = new JSONObject(retStr);
			if (1 != jsonObject.getInt("ret")) {
				return LOADERROR;
			}
			JSONArray recordList = jsonObject.getJSONArray("data");
			Gson gson = new Gson();
			for (int i = 0; i < recordList.length(); i++) {
				data.add(gson.fromJson(recordList.getString(i), Video.class));
			}
			return data.size() > 0 ? SUCCESS : NONEWS;
		} catch (Exception e) {
			return LOADERROR;
		}
	}

	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			return getVideosByPapaerid(papaerid);
		}

		@Override
		protected void onPostExecute(Integer result) {
			pLists.clear();
			pLists.addAll(data);
			videoListAdapter.notifyDataSetChanged();
			if (result == NONEWS) {
				Toast.makeText(getActivity(), R.string.no_news, Toast.LENGTH_LONG).show();
			} else if (result == LOADERROR) {
				Toast.makeText(getActivity(), R.string.load_news_failure,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
