/*
 * A surface a platform view renders into, identified by its texture id.
 */
package unnamed;

import android.view.Surface;

public interface RenderTarget {
    long getId();

    Surface getSurface();

    int getWidth();

    int getHeight();

    void resize(int width, int height);

    void release();
}
