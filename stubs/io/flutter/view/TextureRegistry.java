/*
 * Stand-in for the Flutter engine's texture registry: an image texture entry has an id and takes
 * the images to show (null clears it).
 */
package io.flutter.view;

import android.media.Image;

public interface TextureRegistry {
    interface ImageTextureEntry {
        long id();

        void pushImage(Image image);
    }
}
