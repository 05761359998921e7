/*
 * Keeps the typeface once it has loaded; also holds the argument and state checks.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontHolder {
    public Typeface typeface;

    public void onTypefaceLoaded(Typeface typeface) {
        this.typeface = typeface;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
