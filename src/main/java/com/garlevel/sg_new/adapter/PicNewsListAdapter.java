/*
 * Supplies list rows for articles, each row holding a title and one image loaded asynchronously
 * through Universal Image Loader. getView inflates piclist_item only when no recycled view is
 * given, stores a Holder_text as the view's tag, and on every call rebinds the title and requests
 * the image for that position. The image URL is built from SystemData.picaddress and the article's
 * first image entry. When a load finishes, the static nested listener rescales the bitmap to fit
 * inside the screen width and a 240-based height, and fades it in only the first time its URI is
 * seen. The listener reads the static context, so an adapter must be constructed before any load
 * completes.
 */
package com.garlevel.sg_new.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.imageloader.tools.FileUtils;
import com.garlevel.news.utils.Tools;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.Article;
import com.garlevel.sg_news.systemData.SystemData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;

public class PicNewsListAdapter extends BaseAdapter {
	/**
	 * Static so the static nested listener below can read it; every new adapter overwrites it, and
	 * the listener measures against the last context set. The application context is kept, so no
	 * activity is held here after it is destroyed.
	 */
	private static Context mContext;
	private List<Article> mLists;
	private LayoutInflater mLayoutInflater;
	private FileUtils utils;
	ImageLoader loader;
	private KJBitmap fb;
	/**
	 * Each adapter has its own listener, but the set of already shown URIs is static, so all
	 * instances share it.
	 */
	AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	/**
	 * With a single view type, getView always takes case 0, so every recycled view carries a
	 * Holder_text tag.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public PicNewsListAdapter(Context pContext, List<Article> pLists) {
		mContext = pContext.getApplicationContext();
		mLists = pLists;
		mLayoutInflater = LayoutInflater.from(pContext);
		// One drawable covers loading, an empty URI and a failed load, so a row never stays blank.
		// RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory at the cost
		// of alpha.
		options = new DisplayImageOptions.Builder()
				// 下载图片过程中显示的图片
				.showImageOnLoading(R.drawable.loading)
				// 设置图片URL为空时显示的图片
				.showImageForEmptyUri(R.drawable.loading)
				// 设置图片加载失败显示的图片
				.showImageOnFail(R.drawable.loading)
				// 是否缓存图片到内存
				.cacheInMemory(true)
				// 是否缓存图片到sd卡
				.cacheOnDisc(true)
				// 对图片解码的设置
				.considerExifParams(true)
				// 图片的编码格式
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 圆角图像
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// The singleton must have been configured with init before displayImage is called.
		loader = ImageLoader.getInstance();
		utils = new FileUtils(pContext);
		fb = KJBitmap.create();
	}

	@Override
	public int getCount() {
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads mLists without a null check, so it needs a non-null list.
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class Holder_text {
		ImageView img;
		TextView title;
	}

	class Holder_pic {
		ImageView img1;
		ImageView img2;
		TextView title;
		ImageView img;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			Holder_text pic = null;

			if (convertView == null) {
				pic = new Holder_text();
				convertView = mLayoutInflater.inflate(R.layout.piclist_item,
						parent, false);
				pic.title = (TextView) convertView
						.findViewById(R.id.picnewlist_title_1);
				pic.img = (ImageView) convertView.findViewById(R.id.one_img);
				convertView.setTag(pic);

				pic.title.setText(mLists.get(position).getTitle());
				// Each article needs at least one entry in getPaperArticleImages; otherwise get(0)
				// throws. The URL is picaddress + imgPath + "/" + imgName.
				String url = SystemData.picaddress
						+ mLists.get(position).getPaperArticleImages().get(0)
								.getImgPath()
						+ "/"
						+ mLists.get(position).getPaperArticleImages().get(0)
								.getImgName();
				 loader.displayImage(url, pic.img,
				  options, listener);


			} else
				pic = (Holder_text) convertView.getTag();

			// This runs for new and recycled rows alike, because a recycled row still shows the
			// previous article until it is rebound here.
			if (pic.title != null) {

				pic.title.setText(mLists.get(position).getTitle());
				String url = SystemData.picaddress
						+ mLists.get(position).getPaperArticleImages().get(0)
								.getImgPath()
						+ "/"
						+ mLists.get(position).getPaperArticleImages().get(0)
								.getImgName();
				
				 loader.displayImage(url, pic.img,
				 options, listener);
 
			}
			break;

		default:
			break;
		}
		return convertView;
	}

 

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Entries are never removed, so the list keeps each URI displayed in the process and
		 * contains() scans all of them.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// On a null bitmap the view keeps whatever the image loader already placed in it.
			if (loadedImage != null) {
				int x = 0, y = 0;
				int screenWidth = Tools.getScreenWidth(mContext);
				int sh = loadedImage.getHeight();
				int sw = loadedImage.getWidth();
				// pixl, the value Tools.dip2px returns for 240, is the target height that
				// scaleHeight is measured against.
				int pixl=Tools.dip2px(mContext, 240);
				// 设置想要的大小
				// 计算缩放比例
				float scaleWidth = (float) (1.0 * screenWidth / sw);
				float scaleHeight = (float) (1.0 * pixl / sh);
				float scale;
				// The smaller ratio fits the image inside the target. Example with screenWidth
				// 1080, pixl 720 and a 540x360 image: both ratios are 2, so scale = 2, giving
				// 1080x720. With a 2160x1440 image both ratios are 0.5, so scale = 0.5, giving 1080x720.
				if (scaleWidth > scaleHeight){
					scale = scaleHeight;
				}else{
					scale = scaleWidth;
				}
				// 取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				// 得到新的图片
				Bitmap bitmap = Bitmap.createBitmap(loadedImage, x, y, sw, sh,
						matrix, true);
				 

				// The view passed back here is the ImageView that getView gave to displayImage, so
				// the cast holds.
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(bitmap);
				// A fade runs only the first time a URI is shown, so scrolling back to a row
				// already seen sets the image without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
