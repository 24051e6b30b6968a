// Stand-in for net.tsz.afinal.FinalBitmap (afinal library, not served by any registry):
// the members the app calls, displaying through Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	public FinalBitmap(Context context) {
	}

	public FinalBitmap init() {
		return this;
	}

	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
