/*
 * Supplies list rows for videos, each row holding a title and a cover image. The cover URL is
 * SystemData.picaddress plus the video's face image path, percent-escaped with
 * commons-httpclient's URI and loaded through afinal's FinalBitmap. If escaping fails, the raw URL
 * is used; if display throws, the loading drawable is set as the background. As in the other
 * adapters, the view is inflated once per recycled row and rebound on every call.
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
import com.garlevel.sg_news.model.Video;
import com.garlevel.sg_news.systemData.SystemData;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

public class VideoNewsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Video> mLists;
	private LayoutInflater mLayoutInflater;
 
	private FileUtils utils;
  
 	private FinalBitmap fb;
	public VideoNewsListAdapter(Context pContext, List<Video> pLists) {
		mContext = pContext;
		mLists = pLists;
		mLayoutInflater = LayoutInflater.from(mContext);
		utils = new FileUtils(pContext);
		// A single FinalBitmap per adapter serves every display call made in getView.
		fb = new FinalBitmap(mContext).init();
  	}

	@Override
	public int getCount() {
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	class Holder_pic {
		ImageView  pic; 
		TextView title;
		 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
  
			Holder_pic pic = null;

			if (convertView == null) {
				pic = new Holder_pic();
				convertView = mLayoutInflater.inflate(R.layout.videonewslist_item,
						parent, false);
				pic.title = (TextView) convertView
						.findViewById(R.id.video_title);
				pic.pic = (ImageView) convertView.findViewById(R.id.video_img);
		 
				convertView.setTag(pic);

				String url_new;
				String url = SystemData.picaddress
						+ mLists.get(position).getFaceImgPath();
				 URI uri;
				try {
					// Passing false marks the string as not yet escaped, so characters are
					// percent-encoded from their UTF-8 bytes, for example "a b.jpg" becomes
					// "a%20b.jpg".
					uri = new URI(url, false, "UTF-8");
				 
					url_new = uri.toString();
				} catch (URIException e) {
					url_new=url;
				} catch (NullPointerException e) {
					url_new=url;
				}
				try {
					fb.display(pic.pic, url_new);
				} catch (Exception e) {
					pic.pic.setBackgroundResource(R.drawable.loading);

				}
				pic.title.setText(mLists.get(position).getTitle());
			} else
				pic = (Holder_pic) convertView.getTag();

			// This runs for new and recycled rows alike, so a reused row gets this position's
			// title and cover instead of the previous video's.
			if (pic.title != null) {

				pic.title.setText(mLists.get(position).getTitle());
				String url_new;

				String url = SystemData.picaddress
						+ mLists.get(position).getFaceImgPath();
				 URI uri;
				try {
					uri = new URI(url, false, "UTF-8");
				 
					url_new = uri.toString();
				} catch (URIException e) {
					url_new=url;
				} catch (NullPointerException e) {
					url_new=url;
				}
			 
				try {
					fb.display(pic.pic, url_new);
				} catch (Exception e) {
					pic.pic.setBackgroundResource(R.drawable.loading);

				}
			}
	 
		return convertView;
	}

 

 
}
