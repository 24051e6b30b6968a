// Stand-in for org.kymjs.aframe.bitmap.KJBitmap (KJFrameForAndroid, not served by any registry):
// the app only creates it.
package org.kymjs.aframe.bitmap;

public class KJBitmap {
	public static KJBitmap create() {
		return new KJBitmap();
	}
}
