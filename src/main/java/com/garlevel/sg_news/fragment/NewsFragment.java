/*
 * Builds a tabbed pager with one NewsListFragment page per category in SystemData.CATEGORYS. The
 * PagerSlidingTabStrip is bound to the ViewPager and shows each page's title. Each page learns its
 * category ID, its type and the paper's publish date through its argument Bundle.
 */
package com.garlevel.sg_news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.Category;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.PagerSlidingTabStrip;

import java.util.List;

public class NewsFragment extends Fragment {
	PagerSlidingTabStrip indicator;
	ViewPager pager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_fragment, null);
		indicator=(PagerSlidingTabStrip) view.findViewById(R.id.indicator);
		pager=(ViewPager) view.findViewById(R.id.pager);
		
		// The child fragment manager keeps the page fragments owned by this fragment.
		ViewPagerAdapter vp=new ViewPagerAdapter(getChildFragmentManager(),SystemData.CATEGORYS);
		pager.setAdapter(vp);
		indicator.setViewPager(pager);
		return view;
	}
	/**
	 * Creates pages on demand from the category list; FragmentStatePagerAdapter may destroy pages
	 * that are off screen and save their state.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {

		List<Category> list;
		
		public ViewPagerAdapter(FragmentManager fm,List<Category> list) {
			super(fm);
			this.list=list;
				
		}

		@Override
		public Fragment getItem(int position) {
			NewsListFragment fragment=new NewsListFragment();
			Bundle b=new Bundle();
			// The category ID is passed as a string under the key "papaerid".
			b.putString("papaerid",
					String.valueOf(list.get(position).getId()));
			// Categories with a page name get type 0 plus that name as "vername"; all others get
			// type 1.
			if(list.get(position).getPageName()!=null){
				b.putString("vername", list.get(position).getPageName());
				b.putInt("type", 0);
			}else{
				b.putInt("type", 1);
			}
			// The publish date is added only when SystemData.paperInfo has one.
			if(SystemData.paperInfo.getPublishdate()!=null){
				b.putString("publishdate", SystemData.paperInfo.getPublishdate());
			}
			fragment.setArguments(b);
			return fragment;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			// The page name is used as the tab title when present, otherwise the category name;
			// the modulo keeps the index within the list.
			if(list.get(position % list.size()).getPageName()!=null){
				title=list.get(position % list.size()).getPageName();
			}else{
				title=list.get(position % list.size()).getName();
			}
			return title;
		}
	}

}
