/*
 * Stand-in for cn.jpush.android.api.InstrumentedActivity of the JPush push/statistics SDK, which no
 * registry serves: the push service is not rebuilt, so this is a plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
