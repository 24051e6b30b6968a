// Stand-in for net.tsz.afinal.FinalActivity (afinal library, not served by any registry):
// a plain Activity base class, as the app's screens only extend it.
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
