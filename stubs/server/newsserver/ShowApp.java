/*
 * Builds the launcher activity from the manifest's launch intent, idles the main looper for five
 * seconds, then polls through Wait until the splash has started another activity, and fails with
 * an AssertionError if it has not; that intent builds the main screen, whose visible, non-empty
 * TextViews are gathered depth-first and joined with " | ".
 */
package newsserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevel.Wait;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (surefire does not pick up its name): started by RunApp. Launches the manifest's launcher
 * activity against the stand-in news server, follows it to the main screen, prints the screen's texts and
 * writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowApp {
	@Test
	public void show() throws Exception {
		System.out.println("news server: " + NewsServer.start());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("started " + launcher.getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		final Intent[] next = new Intent[1];
		if (!Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null)) {
			throw new AssertionError("the splash did not lead on");
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		final Activity main = Robolectric.buildActivity(mainClass, next[0]).setup().get();
		// the first tab's list has loaded when its rows show a date
		Wait.until(() -> texts(main.getWindow().getDecorView(), new StringBuilder()).indexOf(String.valueOf(next[0].getStringExtra("publishdate"))) >= 0);
		System.out.println(mainClass.getSimpleName() + " shows: " + texts(main.getWindow().getDecorView(), new StringBuilder()));
		View root = main.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
		return sb;
	}
}
