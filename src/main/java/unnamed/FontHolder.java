/*
 * Keeps the typeface once it has loaded.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontHolder {
    public Typeface typeface;

    public void onTypefaceLoaded(Typeface typeface) {
        this.typeface = typeface;
    }
}
