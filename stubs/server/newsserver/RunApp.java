package newsserver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (`mvn -q test-compile exec:java`): runs ShowApp, which starts the stand-in news server and
 * the app's launcher activity inside Robolectric, through JUnitCore.
 */
public class RunApp {
	public static void main(String[] args) {
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result r = JUnitCore.runClasses(ShowApp.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
