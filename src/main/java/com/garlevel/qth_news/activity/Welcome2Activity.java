/*
 * Shows a welcome image sliding off to the left, then chains loads before opening MainActivity.
 * When the slide ends, or at once if the image step throws, LoadPaperInfo stores the latest paper
 * in SystemData.paperInfo and posts message 1. MyHandler then starts GetCatogaryList, whose
 * message 2 fills SystemData.CATEGORYS and starts MainActivity with the paper's publish date
 * before finishing. A failed step posts nothing, so the activity stays on this screen.
 */
package com.garlevel.qth_news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garlevel.imageloader.tools.FileUtilsForWel2;
import com.garlevel.news.picshow.utils.BitmapUtil;
import com.garlevel.qth_news.R;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.Category;
import com.garlevel.sg_news.model.PaperInfo;
import com.garlevel.sg_news.systemData.SystemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Welcome2Activity
 * @Description: 欢迎页，平移展示图片后加载最新报纸信息并进入主页
 * 
 */
public class Welcome2Activity extends Activity {
	private ImageView imageView = null;
	TranslateAnimation anim_out = null;
	// 图片地址
	private String url = "";
	private String address = SystemData.address;
	List<Category> tempList = new ArrayList<Category>();
	private FileUtilsForWel2 utils;
	Bitmap bitmap;
	// The one paper-info load: initView starts it when it fails, as with no url; else the slide's end does.
	LoadPaperInfo task;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome2);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The handler is created before initView because initView may start LoadPaperInfo, and
		// each step posts to this handler.
		handler = new MyHandler();
		String SDK_VERSION = Build.VERSION.SDK;
		if (Integer.parseInt(SDK_VERSION) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.ThreadPolicy policy = new ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		utils = new FileUtilsForWel2(this);
		url = getIntent().getStringExtra("url");
		initView();
		
		// Slides the welcome image 900 px to the left over 5 seconds, then fetches the latest
		// paper when the animation ends, unless initView has already started that.
		TranslateAnimation anim = new TranslateAnimation(0, -900, 0, 0);
		anim.setDuration(5000);
		anim.setRepeatCount(0);
		
		WindowManager wm = getWindowManager();
		float width = wm.getDefaultDisplay().getWidth();
		float height = wm.getDefaultDisplay().getHeight();
		float img_height;
		// bitmap is null if initView threw before loading or if the download failed. getHeight
		// then throws and the screen height is used, giving a scale of 1.
		try {
			img_height = bitmap.getHeight();
		} catch (Exception e) {
			img_height = height;
		}
		// 按屏幕高度等比缩放图片
		float scale = height / img_height;
		// For example, a 1920 px tall screen and a 960 px image give a scale of 2 on both axes.
		imageView.setScaleX(scale);
		imageView.setScaleY(scale);
		imageView.setAnimation(anim);
		anim.startNow();
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The null check stops a second load when initView already started one after a
				// failure.
				if (task == null) {
					task = new LoadPaperInfo();
					task.execute();
				}

			}

		});

	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.welcome_image_view1);
		try {

			// The cache name joins the url's last two path segments, so ".../a/b.jpg" is stored as
			// "ab.jpg". A null url, or one with fewer than two segments, throws here, and the
			// catch starts loading the paper without an image.
			String[] time = url.split("/");
			String date = time[time.length - 2];
			String net_temp = time[time.length - 1];
			String newName = date + net_temp;
			bitmap = utils.getBitmap(newName);
			if (bitmap == null) {
				try {
					bitmap = BitmapUtil.returnBitMap(url);
					utils.savaBitmap(newName, bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			task = new LoadPaperInfo();
			task.execute();
		}
	}

	/**
	 * Reads SystemData.paperInfo, so it runs only after LoadPaperInfo returned 1. tempList is
	 * written on this thread and read by MyHandler after message 2, which is posted only when at
	 * least one category was parsed.
	 */
	class GetCatogaryList extends Thread {

		@Override
		public void run() {

			String url = address + "/get_page_name";
			String params = "paperDateId=" + SystemData.paperInfo.getId();

			try {
				SyncHttp syncHttp = new SyncHttp();
				String resultString = syncHttp.httpGet(url, params);
				if (resultString != null) {
					JSONObject json = new JSONObject(resultString);
					Gson gson = new Gson();
					if (json.getInt("ret") == 1) {
						tempList.clear();
						JSONArray catogary_list = json.getJSONArray("data");
						for (int i = 0; i < catogary_list.length(); i++) {

							Category category = gson.fromJson(catogary_list
									.getString(i), Category.class);
							if (category != null) {
								tempList.add(category);
							}
						}
					}
					if (tempList.size() > 0) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	MyHandler handler;

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				new GetCatogaryList().start();
				break;
			case 2:
				// The shared list is cleared before refilling, so MainActivity sees only this
				// paper's categories.
				SystemData.CATEGORYS.clear();
				SystemData.CATEGORYS.addAll(tempList);
				Intent intent = new Intent(Welcome2Activity.this,
						MainActivity.class);
				intent.putExtra("publishdate", SystemData.paperInfo
						.getPublishdate());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
				finish();

				break;
			}
		}

	}

	class LoadPaperInfo extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			// The result is 1 when paperInfo was parsed, and 0 when ret is not 1 or data parsed to
			// null. It is -1 for a null reply or any exception, because the catch leaves this
			// initial value.
			int result = -1;
			String url = address + "/get_latest_page_date";
			String params1 = "paperName=" + SystemData.PAPERNAME;
			try {
				SyncHttp syncHttp = new SyncHttp();
				String resstr = syncHttp.httpGet(url, params1);

				if (resstr != null) {
					JSONObject json = new JSONObject(resstr);
					Gson gson = new Gson();
					if (json.getInt("ret") == 1) {
						SystemData.paperInfo = gson.fromJson(json
								.getString("data"), PaperInfo.class);
						if (SystemData.paperInfo != null)

							result = 1;
						else
							result = 0;
					} else {
						result = 0;
					}

				} else {
					result = -1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {

			case 1: {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
				break;

			}

		}

		@Override
		protected void onCancelled() {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both branches return false without calling super, so Activity's own key handling is
		// skipped for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return false;
		}
	}
}
