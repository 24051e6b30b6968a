/*
 * Shows one picture page as a scaled bitmap with a tappable polygon for each picture article, and
 * opens the detail screen for the one tapped. onCreateView reads a PicArticles from the arguments
 * under "obj", measures the screen and starts LoadNewsAsyncTask. That task gets the big picture in
 * the background, then on the main thread lays the shapes over it and installs the touch listener.
 * The touch listener and the handler work as a pair through shapesCache and min: a shape that is
 * hit is drawn with higher alpha, and a delayed message later resets it.
 */
package com.garlevel.sg_news.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlevel.imageloader.tools.FileUtils;
import com.garlevel.imageloader.tools.ImageDownLoader;
import com.garlevel.news.picshow.utils.BitmapUtil;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_news.model.PicArticle;
import com.garlevel.sg_news.model.PicArticles;
import com.garlevel.sg_news.tools.ArticlesTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.lanvetix.imagemap.ImageMap;
import net.lanvetix.imagemap.core.PolyShape;
import net.lanvetix.imagemap.core.Shape;

/**
 * 电子版版面图片显示控件
 * 
 */
@SuppressLint("NewApi")
public class ItemPicFragment extends Fragment {
	/**
	 * Press and release points of the latest gesture, compared on ACTION_UP to detect a tap.
	 */
	float x1 = 0, x2 = 0;
	float y1 = 0, y2 = 0;
	int screenWidth;
	int screenHeight;

	private PicArticles picArt;
	private int with_b;
	private int hight_b;

	private Bitmap bitmap;
	/**
	 * Bitmap scale set by initImagView; its inverse is passed to onScale whenever a shape is
	 * re-added.
	 */
	private float min;

	private ImageMap map;

	private RelativeLayout categorybar_layout;
	/**
	 * Shapes keyed by shape.tag; an article id that repeats keeps only its last shape here.
	 */
	private Map<Object, Shape> shapesCache;

	private FileUtils utils;
	private ImageDownLoader mImageDownLoader;
	private boolean isExis;

	private Dialog proDialog;
	private LoadNewsAsyncTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_pic, container,
				false);

		// Build.VERSION.SDK holds the API level as a string. From API 14 on, the thread policy is
		// set to permitAll, which lifts StrictMode's checks for this thread.
		String sdk = Build.VERSION.SDK; // SDK号
		int verson = Integer.parseInt(sdk);
		if (verson >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(tp);
		}
		shapesCache = new HashMap<Object, Shape>();

		map = (ImageMap) contextView.findViewById(R.id.imagemap);

		utils = new FileUtils(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The arguments must be present and hold a PicArticles under "obj", or the lines below
		// throw.
		Bundle bd = this.getArguments();
		picArt = (PicArticles) bd.getSerializable("obj");
		// For example, "a/b/c.jpg" gives the name "bc.jpg". A URL with no "/" makes time.length -
		// 2 negative and throws.
		String[] time = picArt.getPicurl_big().split("/");
		String date = time[time.length - 2];
		String newName = date + time[time.length - 1];
		isExis = utils.isFileExists(newName);
		task = new LoadNewsAsyncTask();
		task.execute();
		return contextView;
	}

	private void initValidata() {
		try {
			// Uses the same key as onCreateView. The stored copy is tried first, and on null the
			// full URL is fetched and then saved under that key.
			String[] time = picArt.getPicurl_big().split("/");
			String date = time[time.length - 2];
			String newName = date + time[time.length - 1];
			bitmap = utils.getBitmap(newName);
			if (bitmap == null) {
				bitmap = BitmapUtil.returnBitMap(picArt.getPicurl_big());
				utils.savaBitmap(newName, bitmap);
			}
		} catch (Exception e) {
			// On any exception, including a failed split, the loading drawable is read instead of
			// leaving bitmap unset.
			bitmap = BitmapUtil.ReadBitmapById(getActivity(),
					R.drawable.loading);
		}
	}

	private void initImagView() {
		with_b = bitmap.getWidth();
		hight_b = bitmap.getHeight();
		// For example, on a 1080x1920 screen a 2000x3000 bitmap gives num_1 = 1040/2000 = 0.52 and
		// num_2 = 1820/3000 ≈ 0.607. The smaller value, 0.52, is taken and then reduced to 0.97 *
		// 0.52 = 0.5044.
		float num_1 = ((float) (screenWidth - 40) / (float) with_b);
		float num_2 = ((float) (screenHeight - 100) / (float) hight_b);
		if (num_1 > num_2) {
			min = num_2;
		} else {
			min = num_1;
		}
		min = 0.97f * min;
		/** 加载图片 **/
		map.setMapBitmap(bitmap, min);
		// Every picture article gets a shape here, whatever string getNums returns for its
		// coordinates.
		for (int i = 0; i < picArt.getPicArticles().length; i++) {
			PicArticle picArticle = picArt.getPicArticles()[i];
			Shape shape = new PolyShape(picArticle.getId(),
					R.color.white_null);
			String num = ArticlesTools.getNums(picArt.getPicArticles()[i]
					.getCoordinate(), with_b, hight_b);
			shape.setValues(num);
			shape.setAlaph(0);
			map.addShape(shape);

			// 把所有形状放入缓存
			shapesCache.put(shape.tag, shape);
		}
	}

	private void initListener() {
		map.getHighlightImageView().setOnTouchListener(
				new android.view.View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							x1 = event.getX();
							y1 = event.getY();
							// 查找包含点(x1, y1)的形状
							Iterator<Shape> list = shapesCache.values()
									.iterator();
							while (list.hasNext()) {
								Shape shape = list.next();
								if (shape.inArea(x1, y1)) {
									Shape newShape = shapesCache
											.get(shape.tag);
									newShape.setAlaph(80);
									newShape.onScale(1 / min);
									map.addShape(newShape);
									Message msg = new Message();
									msg.what = 12;
									msg.obj = newShape;
									handler.sendMessageDelayed(msg, 500);
									break;
								}
							}
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							float x3 = event.getX();
							float y3 = event.getY();
							// 查找包含点(x3, y3)的形状
							Iterator<Shape> list = shapesCache.values()
									.iterator();
							while (list.hasNext()) {
								Shape shape = list.next();
								if (shape.inArea(x3, y3)) {
									Shape newShape = shapesCache
											.get(shape.tag);
									newShape.setAlaph(100);
									newShape.onScale(1 / min);
									map.addShape(newShape);
									Message msg = new Message();
									msg.what = 13;
									msg.obj = newShape;
									handler.sendMessageDelayed(msg, 100);
									break;
								}
							}
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// 获取相对坐标
							x2 = event.getX();
							y2 = event.getY();
							// Counts as a tap only when the release lies within 3 px of the press
							// on both axes, for example (100,200) to (103,197).
							if ((x1 - x2 <= 3 && x1 - x2 >= -3)
									&& (y1 - y2 <= 3 && y1 - y2 >= -3)) {
								// 查找包含点(x2, y2)的形状
								Iterator<Shape> list = shapesCache.values()
										.iterator();
								while (list.hasNext()) {
									Shape shape = list.next();
									if (shape.inArea(x2, y2)) {
										Shape newShape = shapesCache
												.get(shape.tag);
										newShape.setAlaph(100);
										newShape.onScale(1 / min);
										map.addShape(newShape);
										Intent intent = new Intent(
												getActivity(),
												SGNewsDetailsActivity.class);
										// The tag's text is parsed as an int, so it must read as
										// an integer or parseInt throws.
										int newsid = Integer.parseInt(shape.tag
												.toString());
										intent.putExtra("newsid", newsid);
										startActivityForResult(intent, 12);
										// Applies the push_left_in and push_right_out animations
										// to the switch into the detail screen.
										getActivity().overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_right_out);

										Message msg = new Message();
										msg.what = 11;
										msg.obj = newShape;
										handler.sendMessageDelayed(msg, 500);
										break;
									}
								}

							}
						}
						// Returning true claims every event, so MOVE and UP keep arriving here and
						// the view's own touch handling does not run.
						return true;
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			initValidata();
			// The result is null; onPostExecute ignores it and always lays out, relying on the
			// fallback bitmap from initValidata.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			initImagView();
			initListener();
		}

	}

	/**
	 * Waits 300 ms off the main thread and returns null; its onPostExecute adds nothing to the
	 * superclass call.
	 */
	private class LoadNewsAsyncTask_shape extends
			AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * The touch listener sends each message delayed, which keeps the highlight visible 500 ms
	 * after a tap or press and 100 ms after a move, then alpha returns to 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// All three codes reset the shape the same way: alpha back to 0, rescale by 1/min and
			// re-add it to map.
			switch (msg.what) {
			case 11:
				Shape shape_new = (Shape) msg.obj;
				shape_new.setAlaph(0);
				shape_new.onScale(1 / min);
				map.addShape(shape_new);
				break;
			case 12:
				Shape shape_new_test = (Shape) msg.obj;
				shape_new_test.setAlaph(0);
				shape_new_test.onScale(1 / min);
				map.addShape(shape_new_test);
				break;
			case 13:
				Shape shape_new_test1 = (Shape) msg.obj;
				shape_new_test1.setAlaph(0);
				shape_new_test1.onScale(1 / min);
				map.addShape(shape_new_test1);
				break;
			default:
				break;
			}
		}
	};

}
