/*
 * Render target that feeds a Flutter image texture from an ImageReader surface. Only resize
 * creates the reader, so getSurface needs a prior resize, and the width and height stay 0 until
 * then. Both resize and release push a null image to the texture before closing the reader, so the
 * texture never holds an image from a closed reader. Image-available callbacks go to imageListener
 * on handler.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

public final class ImageReaderRenderTarget implements RenderTarget {
    public ImageReader imageReader;
    public TextureRegistry.ImageTextureEntry textureEntry;
    public int width = 0;
    public int height = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * the reader's callbacks run there.
     */
    public final Handler handler = new Handler();

    public ImageReaderRenderTarget(TextureRegistry.ImageTextureEntry textureEntry) {
        if (Build.VERSION.SDK_INT < 29) {
            throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
        }
        this.textureEntry = textureEntry;
    }

    public final ImageAvailableListener imageListener = new ImageAvailableListener(this);

    @Override
    public long getId() {
        return textureEntry.id();
    }

    @Override
    public Surface getSurface() {
        return this.imageReader.getSurface();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void resize(int width, int height) {
        // The reader is kept only when one exists and both dimensions match. The first call
        // therefore always builds a reader, even at an unchanged size.
        if (imageReader != null && this.width == width && this.height == height) {
            // Size unchanged; do nothing.
            return;
        }
        if (imageReader != null) {
            // Otherwise, tear down first. Close any currently held image,
            // close and prepare to recreate the image reader.
            textureEntry.pushImage(null);
            imageReader.close();
            imageReader = null;
        }

        this.width = width;
        this.height = height;

        // API 33 and later use ImageReader.Builder, and API 29 to 32 use the newInstance overload
        // that takes a usage flag. Both build a reader of at most 4 private-format images for GPU
        // sampling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ImageReader.Builder builder = new ImageReader.Builder(this.width, this.height);
            imageReader = builder
                    .setMaxImages(4)
                    .setImageFormat(ImageFormat.PRIVATE)
                    .setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE)
                    .build();
            imageReader.setOnImageAvailableListener(imageListener, handler);
        } else if (Build.VERSION.SDK_INT >= 29) {
            imageReader = ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
            imageReader.setOnImageAvailableListener(imageListener, handler);
        } else {
            throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
        }
    }

    @Override
    public void release() {
        if (imageReader != null) {
            textureEntry.pushImage(null);
            imageReader.close();
            imageReader = null;
        }
        // getId reads textureEntry, so it cannot be used after release.
        textureEntry = null;
    }
}
