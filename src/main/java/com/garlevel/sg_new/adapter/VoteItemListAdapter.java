/*
 * Builds the rows for the items of one VoteTopic, each row showing the item's summary and a marker
 * that is visible only when the caller's selectList holds true at that index. The adapter keeps
 * the caller's list reference, so changes the caller makes to it show up on the next redraw. It
 * also resets a static isSelected map, which getView does not read, to false for every item index
 * and exposes that map through static accessors.
 */
package com.garlevel.sg_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.imageloader.tools.FileUtils;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.VoteTopic;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class VoteItemListAdapter extends BaseAdapter {
	private Context mContext;
	private VoteTopic vote;
	public String address = "";
	private LayoutInflater mLayoutInflater;
	private FileUtils utils;
	/**
	 * The constructor replaces this empty list with the caller's list. That list needs at least
	 * getCount entries, all non-null, because getView unboxes selectList.get(position).
	 */
	ArrayList<Boolean> selectList = new ArrayList<Boolean>();
	private FinalBitmap fb;

	public VoteItemListAdapter(Context pContext, VoteTopic vote,
			ArrayList<Boolean> selectList) {
		mContext = pContext;
		this.vote = vote;
		this.selectList = selectList;
		// isSelected is static, so building a new adapter replaces the map that every static
		// caller sees.
		isSelected = new HashMap<Integer, Boolean>();
		mLayoutInflater = LayoutInflater.from(mContext);
		utils = new FileUtils(pContext);
		fb = new FinalBitmap(mContext).init();
		init();
	}

	// 初始化isSelected的数据
	public void init() {
		// The keys are item indices 0 to n-1, for example three items give {0=false, 1=false,
		// 2=false}. Calling init again resets every entry, and vote must be non-null here even
		// though getCount checks for null.
		for (int i = 0; i < vote.getItems().size(); i++) {
			isSelected.put(i, false);
		}

	}

	@Override
	public int getCount() {
		return vote != null ? vote.getItems().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return vote.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static HashMap<Integer, Boolean> isSelected;

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		VoteItemListAdapter.isSelected = isSelected;
	}

	class Holder {
		ImageView select;// 选择
		TextView title;
		ImageView unSelect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.list_item_voteitem,
					null);
			holder.select = (ImageView) convertView.findViewById(R.id.selected);
			holder.unSelect = (ImageView) convertView
					.findViewById(R.id.unselected);
			holder.title = (TextView) convertView.findViewById(R.id.title);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Only the selected marker is toggled; GONE also frees its space in the layout.
		if (selectList.get(position)) {

			holder.select.setVisibility(View.VISIBLE);// 设置选中时样式
		} else {

			holder.select.setVisibility(View.GONE); // 设置未选中时样式
		}

		holder.title.setText(vote.getItems().get(position).getSummary());
		// The tag is set on every call, so a freshly inflated view gets its holder and a recycled
		// one keeps the same holder.
		convertView.setTag(holder);

		return convertView;
	}
}
