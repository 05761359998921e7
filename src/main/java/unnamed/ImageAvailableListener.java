/*
 * Pushes the newest image of the target's reader to its texture.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final ImageReaderRenderTarget target;

    public ImageAvailableListener(ImageReaderRenderTarget target) {
        this.target = target;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // acquireLatestImage skips older queued images and returns null when none is ready.
        Image image = reader.acquireLatestImage();
        // Nothing is pushed until the target has a texture entry.
        if (image != null && target.textureEntry != null) target.textureEntry.pushImage(image);
    }
}
