/*
 * Shows one newspaper page as a scaled bitmap, lays an invisible polygon over it for each article,
 * and opens the detail screen for the article that is tapped. setData supplies the page and date.
 * onCreateView then builds the views and working state, and Loading starts LoadData. LoadData
 * reads or downloads the page image off the main thread; on success it lays the shapes over the
 * image and installs the touch listener. The touch listener hit-tests the shapes in shapesCache,
 * keyed by article id, and the handler later returns a highlighted shape to alpha 0. The bitmap
 * scale min is shared by the layout, touch and handler code.
 */
package com.garlevel.sg_news.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garlevel.imageloader.tools.FileUtils;
import com.garlevel.news.picshow.utils.BitmapUtil;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_news.model.Article;
import com.garlevel.sg_news.model.PaperPage;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.ArticlesTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lanvetix.imagemap.ImageMap;
import net.lanvetix.imagemap.core.PolyShape;
import net.lanvetix.imagemap.core.Shape;

/**
 * 电子版版面图片显示控件
 * 
 */
public class DZBPicFragment extends Fragment {
	/**
	 * Press point (x1, y1) and release point (x2, y2) of the latest gesture; ACTION_UP compares
	 * them to tell a tap from a drag.
	 */
	float x1 = 0, x2 = 0;
	float y1 = 0, y2 = 0;
	/**
	 * Screen size in pixels, filled by initData and used to fit the page bitmap.
	 */
	int screenWidth;
	int screenHeight;

	private PaperPage picArt;
	/**
	 * Pixel size of the loaded page bitmap, passed to ArticlesTools.getNums with each article's
	 * coordinates.
	 */
	private int with_b;
	private int hight_b;

	private Bitmap bitmap;
	private List<Article> mList = null;

	/**
	 * Scale applied to the bitmap by initImagView; its inverse is passed to onScale before each
	 * shape is re-added to map.
	 */
	private float min;
	private View contextView = null;
	private ImageMap map;
	private String address = SystemData.picaddress;// 图片地址

	String publishdate = "";
	/**
	 * Shapes keyed by shape.tag. A later shape with the same tag replaces the earlier one here,
	 * although both were added to map.
	 */
	private Map<Object, Shape> shapesCache;
	private String paperName;

	private FileUtils utils;
	ImageLoader loader;
	DisplayImageOptions options;
	ImageLoaderConfiguration configuration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the page and date passed to setData, because Loading() reads picArt straight
		// away after a recreation.
		if(savedInstanceState!=null){// fragment 重建时恢复保存的数据
			// getSerializable returns a Serializable that is cast back here, so PaperPage must
			// implement Serializable for onSaveInstanceState to store it.
			picArt = (PaperPage) savedInstanceState.getSerializable("data");
			paperName = savedInstanceState.getString("paperName");
			publishdate = savedInstanceState.getString("publishdate");
		}
		
		contextView = inflater.inflate(R.layout.fragment_pic, container, false);
		initView();
		initData();
		// Runs last because it needs picArt, from setData or the saved state, and the views and
		// fields set up by initView and initData.
		Loading();
		return contextView;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("data", picArt);
		outState.putString("paperName", paperName);
		outState.putString("publishdate", publishdate);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Must be called before the view is created, because onCreateView passes straight into
	 * Loading, which dereferences picArt.
	 */
	public void setData(PaperPage article,String pubdate){
		 picArt = article;
			publishdate = pubdate;
	}
	
	/**
	 * 数据变量初始化
	 */
	private void initData(){
		shapesCache = new HashMap<Object, Shape>();
		utils=new FileUtils(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth =dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Placeholder only; Loading replaces it with the page's own article list.
		mList = new ArrayList<Article>();
	}
	
	/**
	 * 控件初始化
	 */
	private void initView() {
		map = (ImageMap) contextView.findViewById(R.id.imagemap);
		loader = ImageLoader.getInstance();

		// Shows the loading drawable while loading, for an empty URI and on failure, and caches
		// images in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		configuration = ImageLoaderConfiguration
				.createDefault(getActivity());
	}

	private void initValidata() {
		try {
			// For example, page image path "x" and name "y.jpg" give address + "/x/Ly.jpg"; the
			// same string serves as both the stored-file key and the download source.
			String newName = address + "/" + picArt.getPageImagePath() + "/L"
					+ picArt.getPageImageName();
			// The stored copy is tried first, and only on null is the image fetched and saved. Any
			// exception is dropped, so a failure shows up only as a null bitmap, which LoadData
			// checks.
			bitmap = utils.getBitmap(newName);
			if (bitmap == null) {
				bitmap = BitmapUtil.returnBitMap(newName);
				utils.savaBitmap(newName, bitmap);
			}
		} catch (Exception e) {
		}
	}

	private void initImagView() {
		with_b = bitmap.getWidth();
		hight_b = bitmap.getHeight();
		// Fits the page within the screen minus margins. For example, on a 1080x1920 screen a
		// 2000x3000 bitmap gives num_1 = 1060/2000 = 0.53 and num_2 = 1860/3000 = 0.62. The
		// smaller value, 0.53, is taken and then reduced to 0.98 * 0.53 = 0.5194.
		float num_1 = ((float) (screenWidth - 20) / (float) with_b);
		float num_2 = ((float) (screenHeight - 60) / (float) hight_b);
		if (num_1 > num_2) {
			min = num_2;
		} else {
			min = num_1;
		}
		min = 0.98f * min;
		/** 加载图片 **/
		map.setMapBitmap(bitmap, min);
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				Article articles = mList.get(i);
				Shape shape = new PolyShape(articles.getId(),
						R.color.transparent);
				String coordinate = articles.getCoordinate();
				coordinate = coordinate.replaceAll("\\|", ",");// 格式"10|11|32"->"10,11,32"
				String num = ArticlesTools.getNums(coordinate, with_b, hight_b);
				// An article whose coordinates give an empty string from getNums gets no shape and
				// so cannot be tapped.
				if (!num.equals("")) {
					shape.setValues(num);
					shape.setAlaph(0);
					map.addShape(shape);
					// 把所有形状放入缓存
					shapesCache.put(shape.tag, shape);
				}
			}
		} else {
			// With no articles, one shape with tag 0 and eight zero values is registered, so
			// neither the cache nor the map is left empty.
			Shape shape = new PolyShape(0, R.color.transparent);
			shape.setValues("0,0,0,0,0,0,0,0");
			shape.setAlaph(0);
			map.addShape(shape);
			// 把所有形状放入缓存
			shapesCache.put(shape.tag, shape);
		}
	}

	private void Loading() {
		// The page's article list is taken here on the main thread before the task starts, and
		// initImagView reads it after the task finishes.
		mList = picArt.getArticles();
		new LoadData().execute();
	}

	private void initListener() {
		map.getHighlightImageView().setOnTouchListener(
				new android.view.View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Each branch hit-tests the cached shapes in HashMap order and acts only
						// on the first one containing the point. It raises that shape's alpha (80
						// on press, 100 on move or tap), rescales it by 1/min, re-adds it to map
						// and posts a delayed reset.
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
									handler.sendMessageDelayed(msg, 300);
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
							// A tap means the release lies within 3 px of the press on both axes.
							// For example, down at (100,200) and up at (102,198) counts as a tap;
							// up at (105,200) does not.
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
										// The tag is the article id given to PolyShape, read back
										// here as an Integer; the placeholder shape carries tag 0.
										int id = (Integer) shape.tag;
										Intent intent = new Intent(
												getActivity(),
												SGNewsDetailsActivity.class);
										intent.putExtra("newsid", id);
										intent.putExtra("vername",picArt.getPageName());
										intent.putExtra("publishdate",publishdate);
										// Opens the detail screen with request code 12, passing
										// the id, the page name and publishdate as extras.
										startActivityForResult(intent, 12);

										Message msg = new Message();
										msg.what = 11;
										msg.obj = newShape;
										handler.sendMessageDelayed(msg, 300);
										break;
									}
								}
							}
							
						}
						// Returning true claims every event, so the view's own touch handling does
						// not run and the MOVE and UP events keep arriving here.
						return true;
					}
				});
	}

	class LoadData extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected Integer doInBackground(Object... arg0) {
			// 0 when the page image was read or downloaded; otherwise 1, and nothing is shown.
			initValidata();
			return bitmap != null ? 0 : 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				// The listener is installed only after the shapes exist and min is set, since
				// touch handling needs both.
				initImagView();
				initListener();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs on the main thread. The touch listener sends each message delayed, which keeps the
	 * highlight it drew on screen for that long before alpha returns to 0, while the UI goes on.
	 * 300 ms follows a tap or press, 100 ms a move.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// All three codes do the same thing: set alpha back to 0, rescale by 1/min and re-add
			// the shape to map.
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
