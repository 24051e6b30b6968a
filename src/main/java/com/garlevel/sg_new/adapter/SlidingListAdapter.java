/*
 * Builds the rows of a fixed side menu with eight entries, each row being an icon and a label read
 * from two parallel arrays at the same index. getView inflates left_category_item only for a new
 * row, keeps a holder as the view's tag, and rebinds the icon and label on every call.
 */
package com.garlevel.sg_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.qth_news.activity.R;

public class SlidingListAdapter extends BaseAdapter {

	private Context mContext;
 
	private LayoutInflater mLayoutInflater;
	/**
	 * mainNames and pic_id are matched by index. getCount uses mainNames.length, so a shorter
	 * pic_id would make pic_id[position] throw for the last rows.
	 */
	private String[] mainNames = { "首页", "当期", "往期", "收藏", "图片", "视频", "投票",
			"设置" };
	private int[] pic_id = { R.drawable.home, R.drawable.subject,
			R.drawable.mblog, R.drawable.favor, R.drawable.piclogo,
			R.drawable.videologo,R.drawable.user_toupiao, R.drawable.setlogo };

	public SlidingListAdapter(Context pContext) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return mainNames.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, boxed as an Integer, so callers pick the action from
		// the index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder_pic pic = null;

		if (convertView == null) {
			pic = new Holder_pic();

			convertView = mLayoutInflater.inflate(
					R.layout.left_category_item, parent, false);
			pic.pic = (ImageView) convertView
					.findViewById(R.id.left_category_item_img);
			pic.title = (TextView) convertView
					.findViewById(R.id.left_category_item_name);
			convertView.setTag(pic);
			// The icon is set as the background, not as the image content.
			pic.pic
					.setBackgroundResource(pic_id[position]);
			pic.title.setText(mainNames[position]);
		} else {
			pic = (Holder_pic) convertView.getTag();
		}
		// A recycled row still shows another entry's icon and label, so both are set again here
		// for this position.
		if (pic.pic != null) {

 pic.pic.setBackgroundResource(pic_id[position]);
pic.title.setText(mainNames[position]);

		}
		return convertView;
	}

	class Holder_pic {
		TextView title;
		ImageView pic;

	}

}
