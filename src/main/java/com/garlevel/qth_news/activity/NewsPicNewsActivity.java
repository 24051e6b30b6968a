package com.garlevel.qth_news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.garlevel.sg_news.fragment.PicItemFragment;
import com.garlevel.sg_news.model.Article;

/**
 * 图片新闻详情：extra "data" 中文章的每张图片一页（PicItemFragment，带说明）
 */
public class NewsPicNewsActivity extends FragmentActivity {
	private Article data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_pic_news);
		data = (Article) getIntent().getSerializableExtra("data");
		ViewPager pager = (ViewPager) findViewById(R.id.news_pic_pager);
		pager.setAdapter(new PicPagerAdapter(getSupportFragmentManager()));
	}

	class PicPagerAdapter extends FragmentStatePagerAdapter {
		public PicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new PicItemFragment();
			Bundle args = new Bundle();
			args.putSerializable("obj", data);
			args.putInt("position", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return data.getPaperArticleImages().size();
		}
	}
}
