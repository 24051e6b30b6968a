/*
 * Shows one vote topic (title, summary, cover image) with a list of options the user toggles, then
 * sends the chosen option ids to the server on a background thread. onCreateView binds the views
 * and reads the "vote" argument, then initView fills selectList with one false per option and
 * gives that same list to the adapter, so toggles made in initListener appear after
 * notifyDataSetChanged. The button joins the checked option ids into selectStr, and UpVote sends
 * them and posts result code 1 or 2 to MyHandler, which shows a toast on the UI thread.
 */
package com.garlevel.sg_news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_new.adapter.VoteItemListAdapter;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.VoteTopic;
import com.garlevel.sg_news.systemData.SystemData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class VoteItemFragment_bak extends Fragment {

	VoteItemListAdapter adapter;

	TextView title;
	TextView digest;
	ImageView img;
	Button btn;
	ListView listView;

	// 各选项的选中状态
	ArrayList<Boolean> selectList = new ArrayList<Boolean>();
	/**
	 * Comma-terminated ids of the checked options, e.g. "3,7,"; rebuilt on each button tap.
	 */
	String selectStr = "";

	/**
	 * Created on the UI thread in onCreateView, so handleMessage runs on that thread even when
	 * UpVote posts from its worker.
	 */
	MyHandler handler;

	DisplayImageOptions options;
	ImageLoader loader;

	VoteTopic vote;
	String ids;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.list_item_vote, container,
				false);

		// The loading drawable is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disc, and the rounded displayer uses radius 0.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		loader = ImageLoader.getInstance();
		title = (TextView) contextView.findViewById(R.id.Title);
		digest = (TextView) contextView.findViewById(R.id.newsDigest);
		img = (ImageView) contextView.findViewById(R.id.Pic);
		btn = (Button) contextView.findViewById(R.id.up_btn);
		listView = (ListView) contextView.findViewById(R.id.listview_item);

		// The fragment must be given an arguments Bundle with a Serializable VoteTopic under
		// "vote", or getArguments() returns null here.
		vote = (VoteTopic) getArguments().getSerializable("vote");

		ids = vote.getId() + "";

		// initView needs vote and all the views, so it runs only after they are assigned.
		initView();
		initListener();

		handler = new MyHandler();
		return contextView;
	}

	public void initView() {
		title.setText(vote.getTitle());
		digest.setText(vote.getSummary());
		loader.displayImage(SystemData.picaddress + vote.getFaceImg(), img,
				options);

		for (int i = 0; i < vote.getItems().size(); i++) {
			selectList.add(false);
		}
		adapter = new VoteItemListAdapter(getActivity(), vote, selectList);
		listView.setAdapter(adapter);
	}

	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as the selectList index, which relies on the list rows
				// lining up with vote.getItems().
				if (selectList.get(position)) {
					selectList.set(position, false);
				} else {
					selectList.set(position, true);
				}
				adapter.notifyDataSetChanged();
			}

		});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择结果
				selectStr = "";
				// For options with ids 3, 5, 7 and flags true, false, true this builds "3,7,".
				for (int i = 0; i < selectList.size(); i++) {
					if (selectList.get(i)) {
						selectStr += vote.getItems().get(i).getId() + ",";
					}
				}

				// An empty string means nothing is checked, so the user is prompted instead of a
				// request being sent.
				if (selectStr.equals("")) {
					Toast.makeText(getActivity(), "请选择选项", Toast.LENGTH_SHORT)
							.show();
				} else {
					UpVote thread = new UpVote();
					thread.start();
				}
			}
		});
	}

	class UpVote extends Thread {
		// Taken on the UI thread when the vote is sent, before another tap can reset selectStr.
		String select = selectStr;

		@Override
		public void run() {
			SyncHttp syncHttp = new SyncHttp();
			String url = SystemData.address + "/vote";
			// The trailing comma is cut, so "3,7," becomes "voteItemIds=3,7"; select is never
			// empty here because onClick only starts the thread when something is checked.
			String params = "voteItemIds="
					+ select.substring(0, select.length() - 1)
					+ "&voteId=" + vote.getId();
			try {
				String result = syncHttp.httpGet(url, params);
				Message msg = new Message();
				// A null result is reported as failure.
				if (result != null) {
					JSONObject js = new JSONObject(result);
					// The response must hold an integer "ret"; 1 means success, any other value
					// failure, and a missing key throws and is caught below.
					int ret = js.getInt("ret");
					if (ret == 1) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
				} else {
					msg.what = 2;
				}
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only codes 1 and 2 show a toast; other codes are ignored.
			switch (msg.what) {
			case 1:
				Toast.makeText(getActivity(), "投票成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "投票失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
}
