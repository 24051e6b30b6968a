package com.garlevel.qth_news.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.garlevel.sg_new.net.service.loadPaperIdService;
import com.garlevel.sg_new.net.service.loadTitleByPaperIdService;
import com.garlevel.sg_news.fragment.LeftCategoryFragment;
import com.garlevel.sg_news.fragment.NewsFragment;
import com.garlevel.sg_news.fragment.PaperFragment;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.ExitApplication;

/**
 * 主界面：标题栏头像开关左侧菜单（LeftCategoryFragment），main_content 显示新闻（NewsFragment），
 * "isback" 为 "yes" 时改为显示最新一期的版面（PaperFragment）。
 */
public class MainActivity extends FragmentActivity {
	private ImageView titlebar_user_head_temp;
	private View left_menu;
	private LeftCategoryFragment leftCategory;
	private String address = SystemData.address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ExitApplication.getInstance().addActivity(this);
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		String address_temp = sp.getString("sys_ip_port", "");
		if (!"".equals(address_temp)) {
			address = "http://" + address_temp + "/sgapp";
		}
		left_menu = findViewById(R.id.left_menu);
		titlebar_user_head_temp = (ImageView) findViewById(R.id.titlebar_user_head_temp);
		// 开启或者关闭菜单
		titlebar_user_head_temp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				left_menu.setVisibility(left_menu.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
		leftCategory = new LeftCategoryFragment();
		Fragment content;
		if ("yes".equals(getIntent().getStringExtra("isback"))) {// 当期版面
			content = new PaperFragment();
			Bundle bundle = new Bundle();
			bundle.putString("papaerdate", SystemData.paperInfo.getPublishdate());
			content.setArguments(bundle);
		} else {
			content = new NewsFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_menu, leftCategory)
				.replace(R.id.main_content, content).commit();
		new LoadPaperIdTask().execute();
	}

	/**
	 * 取当期报纸 id 及版面名称，交给菜单
	 */
	class LoadPaperIdTask extends AsyncTask<Object, Integer, String[]> {
		private int paperid;

		@Override
		protected String[] doInBackground(Object... params) {
			try {
				paperid = loadPaperIdService.LoadPaperId(address, MainActivity.this);
				return loadTitleByPaperIdService.LoadTitleByPaperId(address, paperid + "",
						MainActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] titles) {
			// 最后一项是 paper_version
			if (titles != null) {
				leftCategory.setPaperid(paperid, titles[0], address, titles[titles.length - 1]);
			}
		}
	}
}
