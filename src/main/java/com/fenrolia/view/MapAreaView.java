/*
 * Draws a picture with tappable polygon hot zones built from one page of PicArticles and reports
 * which zone a touch lands in. Construction picks data[postion], and initMapArea turns each
 * article's coordinate string into a closed Path keyed by the article id. On touch, checkAreas
 * finds the zone hit, onDraw fills it in translucent green, and its key goes to the handler given
 * to setHandler.
 */
package com.fenrolia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.garlevel.news.utils.Tools;
import com.garlevel.sg_news.model.PicArticle;
import com.garlevel.sg_news.model.PicArticles;
import com.garlevel.sg_news.tools.String2int;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapAreaView extends ImageView {
	protected Paint paint = new Paint();// 画笔
	protected RectF mPathRectF = new RectF();
	private PicArticles[] data;
	private Map<String, MapArea> mMapArea;// 热区坐标
	private Set<String> mFocus;// 焦点
	private Handler mHandler;// 消息传送
	private int postion;// 标记当前页面下标
	private Context mContext;

	public MapAreaView(Context context, AttributeSet attr,
			PicArticles[] data, int postion) {
		super(context, attr);
		mContext = context;
		this.data = data;
		this.postion = postion;
		initDatas();

	}

	public MapAreaView(Context context,  PicArticles[] data,
			int postion) {
		super(context);
		mContext = context;
		this.data = data;
		this.postion = postion;
		initDatas();
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	/**
	 * 用于确定ImageMap的热区域坐标
	 * */
	private void initDatas() {
		mMapArea = new HashMap<String, MapAreaView.MapArea>();
		mFocus = new HashSet<String>();
		paint.setStyle(Paint.Style.FILL);
		// Alpha 170 of 255 keeps the fill about two-thirds opaque, so the picture shows through
		// the highlighted zone.
		paint.setARGB(170, 0, 205, 0);
		initMapArea();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (String key : mFocus) {
			Path path = mMapArea.get(key).getPath();
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until setHandler is called the hit test is skipped, so touches neither change mFocus nor
		// trigger a redraw.
		if (mHandler != null) {
			checkAreas(event);
			if (!mFocus.isEmpty()) { // 如果获取焦点的集合不为空
				// For the touched zone, requests a redraw so onDraw fills it, then sends a message
				// with what 0 and the zone key, the article id as text, as obj.
				for (String key : mFocus) {
					MapArea area = mMapArea.get(key);
					invalidate();
					mHandler.obtainMessage(0, area.getPtKeys())
							.sendToTarget();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 用于确定ImageMap是那个区域被点击
	 * */
	private void checkAreas(MotionEvent event) {
		mFocus.clear();
		for (String key : mMapArea.keySet()) {
			mPathRectF.setEmpty();
			Path path = mMapArea.get(key).getPath();
			// The hit test uses the path's bounding rectangle, so a point inside that rectangle
			// but outside a slanted outline still counts as a hit.
			path.computeBounds(mPathRectF, true);
			// 点击坐标处于该区域内
			if (mPathRectF.contains(event.getX(), event.getY())) {
				mFocus.add(key);
				// Stops at the first hit, so mFocus holds at most one key; with overlapping zones
				// the winner depends on HashMap iteration order.
				break;
			}
		}
	}

	/**
	 * 生成ImageMap热区域坐标,并不显示
	 * */
	public void initMapArea() {
		mMapArea.clear();
		mFocus.clear();
		// postion must be a valid index into data; only that page's articles become zones.
		PicArticles picData = data[postion];
		PicArticle[] picdatas = picData.getPicArticles();
		if (picdatas != null) {
			for (PicArticle data_one : picdatas) {
				int[] paths = String2int.ToInt(data_one.getCoordinate());
				String ptKeys = "" + data_one.getId();
				MapArea bodyArea = new MapArea(ptKeys, paths);
				mMapArea.put(ptKeys, bodyArea);
			}
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;

	}

	class MapArea {
		private Path mPath;
		private String mPtKeys;

		/**
		 * paths holds x,y pairs and needs an even length, or paths[i + 1] runs past the end; e.g.
		 * {10,20,30,20,30,40} gives moveTo(10,20), lineTo(30,20), lineTo(30,40), then close back
		 * to the start, each value first passed through Tools.dip2px.
		 */
		public MapArea(String ptKeys, int[] paths) {
			mPtKeys = ptKeys;
			mPath = new Path();
			int len = paths.length;
			for (int i = 0; i < len; i += 2) {// 注意乘2
				if (i == 0) {
					mPath.moveTo(Tools.dip2px(mContext, paths[i]),
							Tools.dip2px(mContext, paths[i + 1]));
				} else {
					mPath.lineTo(Tools.dip2px(mContext, paths[i]),
							Tools.dip2px(mContext, paths[i + 1]));
				}
			}
			mPath.close();
		}

		public String getPtKeys() {
			return mPtKeys;
		}

		public void setPtKeys(String ptKeys) {
			mPtKeys = ptKeys;
		}

		public Path getPath() {
			return mPath;
		}

	}

}
