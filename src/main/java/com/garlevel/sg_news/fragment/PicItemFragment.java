package com.garlevel.sg_news.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.imageloader.tools.FileUtils;
import com.garlevel.news.picshow.utils.BitmapUtil;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.Article;
import com.garlevel.sg_news.model.PicDetail;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.DialogForPro;

import java.io.IOException;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * Shows image "position" and the caption of one article, passed in as "obj".
 */
public class PicItemFragment extends Fragment {
	private TextView img_shuoming;
	private ImageView img;
	private Article data;
	private int num;
	private FileUtils utils;
	private Dialog proDialog;
	private boolean isExis;
	private String url;
	private LoadNewsAsyncTask task;
	private Bitmap bitmap;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contextView = inflater.inflate(R.layout.fragment_item_pic,
				container, false);
		img = (ImageView) contextView.findViewById(R.id.img);
		img_shuoming = (TextView) contextView.findViewById(R.id.img_shuoming);
		img_shuoming.setMovementMethod(ScrollingMovementMethod.getInstance());
		utils = new FileUtils(getActivity());
		Bundle mBundle = getArguments();
		data = (Article) mBundle.getSerializable("obj");
		num = mBundle.getInt("position");
		// Image num of the article. An article with no images throws here.
		String url_temp = SystemData.picaddress
				+ data.getPaperArticleImages().get(num).getImgPath() + "/"
				+ data.getPaperArticleImages().get(num).getImgName();

		String shuoming = data.getBody();
		String shuoming1 = data.getHtmlbody();
		// The plain body is used when it is non-empty; otherwise the HTML body is used, even if it
		// is null.
		if (shuoming != null && !"".equals(shuoming)) {
			try {
				img_shuoming.setText(shuoming);
			} catch (Exception e) {
				img_shuoming.setText("");
			}
		} else {
			img_shuoming.setText(shuoming1);
		}
		// Cache file name: last path segment prefixed with its parent (date) segment
		String[] time = url_temp.split("/");
		// At least two path segments are needed. For example, ".../20150101/p1.jpg" gives the name
		// "20150101p1.jpg".
		String date = time[time.length - 2];
		String newName = date + time[time.length - 1];
		// Decides whether a loading dialog is shown, so it must be set before the task starts.
		isExis = utils.isFileExists(newName);
		String url = null;
		URI uri = null;
		try {
			// Falls back to the raw unencoded string when encoding fails.
			uri = new URI(url_temp, false, "UTF-8");
		} catch (URIException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (uri != null) {
			url = uri.toString();
		} else {
			url = SystemData.picaddress
					+ data.getPaperArticleImages().get(num).getImgPath() + "/"
					+ data.getPaperArticleImages().get(num).getImgName();
		}
		this.url=url;
		task=new LoadNewsAsyncTask();
		task.execute();
		return contextView;
	}

	/**
	 * Must build the same cache name as onCreateView, or isExis would describe a different file
	 * from the one read here. Runs in the task's background; on a cache miss, the image is
	 * downloaded and saved. onPostExecute shows it; on IOException it stays blank.
	 */
	private void initValidata() {
		String[] time = (SystemData.picaddress
				+ data.getPaperArticleImages().get(num).getImgPath() + "/" + data
				.getPaperArticleImages().get(num).getImgName())
				.split("/");
		String date = time[time.length - 2];
		String newName = date + time[time.length - 1];
		bitmap = utils.getBitmap(newName);
		if (bitmap == null) {
			try {
				bitmap = BitmapUtil.returnBitMap(url);
				utils.savaBitmap(newName, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			if (!isExis) {
				proDialog = DialogForPro.createLoadingDialog(getActivity(),
						"数据加载中。。。");
				proDialog.show();
			}
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// The dialog is shown before initValidata reads or downloads the image here.
			initValidata();
			return null;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			img.setImageBitmap(bitmap);
			// The dialog exists only when isExis was false, so the dismiss is guarded by the same
			// flag.
			if (!isExis) {
				proDialog.dismiss();
			}

		}
	}

}
