/*
 * Stacks an image view and a transparent highlight view of the same scaled size in a frame.
 * setMapBitmap records the scale and sizes both views; addShape multiplies a shape's coordinates
 * by that scale and stores it by tag; the highlight view then paints every stored shape over the
 * image. Shapes should be added after setMapBitmap, because addShape uses whatever scale is
 * current.
 */
package net.lanvetix.imagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import net.lanvetix.imagemap.core.Shape;

/**
 * 带热区的图片：setMapBitmap 按比例显示图片，addShape 把形状按同一比例缩放后画在图片上层的
 * 高亮视图上，触摸坐标即该视图的坐标。
 */
public class ImageMap extends FrameLayout {
	private ImageView mapView;
	private HighlightImageView highlightView;
	private float scale = 1;
	/**
	 * LinkedHashMap keeps insertion order, so shapes are painted in the order first added; putting
	 * a shape with an existing tag replaces it but keeps its place.
	 */
	private Map<Object, Shape> shapes = new LinkedHashMap<Object, Shape>();

	public ImageMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapView = new ImageView(context);
		mapView.setScaleType(ImageView.ScaleType.FIT_XY);
		highlightView = new HighlightImageView(context);
		// Both views start at 0 × 0 and get real sizes in setMapBitmap.
		addView(mapView, new LayoutParams(0, 0));
		addView(highlightView, new LayoutParams(0, 0));
	}

	public void setMapBitmap(Bitmap bitmap, float scale) {
		this.scale = scale;
		// e.g. an 800 × 1200 bitmap at scale 0.5 gives 400 × 600 views.
		int width = (int) (bitmap.getWidth() * scale);
		int height = (int) (bitmap.getHeight() * scale);
		mapView.setImageBitmap(bitmap);
		mapView.setLayoutParams(new LayoutParams(width, height));
		highlightView.setLayoutParams(new LayoutParams(width, height));
	}

	/**
	 * 形状坐标乘以图片比例后画出，替换同 tag 的形状
	 */
	public void addShape(Shape shape) {
		// Each addShape multiplies the coordinates again, so passing the same Shape object twice
		// scales it twice.
		shape.onScale(scale);
		shapes.put(shape.tag, shape);
		highlightView.invalidate();
	}

	public View getHighlightImageView() {
		return highlightView;
	}

	class HighlightImageView extends ImageView {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public HighlightImageView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (Shape shape : shapes.values()) {
				// colorRes is a resource id resolved on each draw; setAlpha afterwards replaces
				// the colour's own alpha with the shape's value.
				paint.setColor(getResources().getColor(shape.colorRes));
				paint.setAlpha(shape.alaph);
				shape.draw(canvas, paint);
			}
		}
	}
}
