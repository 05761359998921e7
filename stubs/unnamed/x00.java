/*
 * Stand-in for the Flutter engine's activity base: a plain Activity.
 */
package unnamed;

import android.app.Activity;

public class x00 extends Activity {
}
