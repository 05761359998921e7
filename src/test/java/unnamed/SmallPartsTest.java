/*
 * Checks several small classes under Robolectric, which supplies working Android pieces such as
 * ImageReader and the main Looper. It covers an LRU cache with hit statistics, the cache's
 * weighted-sample median mode, playlist duration and start-offset handling, a network-info value
 * type, a one-element iterator, an image-reader render target that feeds a texture entry, and a
 * timestamp JSON adapter. Each test builds its own objects, and only the render-target test needs
 * the main looper idled so that the posted image callback runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.Image;
import android.media.ImageReader;
import android.os.Looper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import io.flutter.view.TextureRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    @Test
    public void lruCacheCountsHitsAndEvictsEldest() {
        LruCache cache = new LruCache(2);
        cache.put("a", 1);
        cache.put("b", 2);
        assertEquals(1, cache.get("a"));
        assertNull(cache.get("x"));
        // Reading "a" made "b" the least recently used entry, so adding "c" to the full cache
        // evicts "b". The put returns null because "c" had no earlier value.
        assertNull(cache.put("c", 3));
        assertNull(cache.get("b"));
        assertEquals(3, cache.put("c", 4));
        assertEquals(1, cache.get("a"));
        // Only gets are counted: the two reads of "a" are hits, while "x" and the evicted "b" are
        // misses, giving 2 of 4, or 50%.
        assertEquals("LruCache[maxSize=2,hits=2,misses=2,hitRate=50%]", cache.toString());
        try {
            new LruCache(0);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("maxSize <= 0", expected.getMessage());
        }
    }

    @Test
    public void sampleModeGivesWeightedMedianOfRecentWeight() {
        LruCache samples = new LruCache();
        assertTrue(Float.isNaN(samples.percentile()));
        samples.addSample(9f, 2);
        samples.addSample(1f, 3);
        samples.addSample(4f, 5);
        // Sorted by value, the samples are 1 (weight 3), 4 (weight 5) and 9 (weight 2), with a
        // total weight of 10. The running weight first reaches half (5) at value 4.
        assertEquals(4f, samples.percentile(), 0f);
        samples.addSample(100f, 1995);
        // The weight now adds up to 2005, but hitCount reads 2000, so the oldest samples, 9 and 1
        // with weight 5 together, have been dropped to keep the recent weight at 2000.
        assertEquals(2000, samples.hitCount);
        assertEquals(100f, samples.percentile(), 0f);
        samples.addSample(2f, 1996);
        // Another 1996 weight trims the 4 and all but 4 weight of the 100, so value 2 holds 1996
        // of 2000 and is the median.
        assertEquals(2f, samples.percentile(), 0f);
    }

    @Test
    public void playlistDurationAndStartOffset() {
        List<Object> segments = Arrays.asList(new PlaylistSegment(0, 6_000_000), new PlaylistSegment(6_000_000, 6_000_000));
        assertEquals(12_000_000, playlist(-10_000_000L, segments, Collections.emptyList()).durationUs);
        PlaylistSnapshot withParts = playlist(40_000_000L, segments, Arrays.asList(new PlaylistPart(24_000_000, 6_000_000)));
        // The duration runs to the end of the last part (24 s + 6 s), past the segments' 12 s.
        assertEquals(30_000_000, withParts.durationUs);
        // A requested 40 s offset is clamped to the 30 s duration.
        assertEquals(30_000_000, withParts.startOffsetUs);
        assertTrue(withParts.hasStartOffset);
        PlaylistSnapshot fromEnd = playlist(-5_000_000L, segments, Collections.emptyList());
        // A negative offset counts back from the end, so 12 s − 5 s gives 7 s.
        assertEquals(7_000_000, fromEnd.startOffsetUs);
        assertFalse(fromEnd.hasStartOffset);
        // Counting back past the start of an empty playlist clamps to zero.
        assertEquals(0, playlist(-50_000_000L, Collections.emptyList(), Collections.emptyList()).startOffsetUs);
        assertEquals(-9223372036854775807L, playlist(-9223372036854775807L, segments, Collections.emptyList()).startOffsetUs);
    }

    /**
     * Only the start offset, segments and parts vary; every other constructor argument is fixed.
     */
    private static PlaylistSnapshot playlist(long startOffsetUs, List<Object> segments, List<Object> parts) {
        return new PlaylistSnapshot(0, "https://host/", Collections.emptyList(), startOffsetUs, false, 0, false, 0, 6_000_000, 7, 0, 0,
                false, true, false, new ServerControl(), segments, parts, null, Collections.emptyMap(), Collections.emptyList());
    }

    @Test
    public void networkInfoValueAndSingletonIterator() {
        NetworkConnectionInfo wifi = new NetworkConnectionInfo(NetworkType.WIFI, null);
        assertEquals(wifi, new NetworkConnectionInfo(NetworkType.WIFI, null));
        assertNotEquals(wifi, new NetworkConnectionInfo(NetworkType.WIFI, MobileSubtype.LTE));
        // Equality compares both fields, so a null network type differs from WIFI.
        assertNotEquals(wifi, new NetworkConnectionInfo(null, null));
        assertEquals(-721379959, new NetworkConnectionInfo(null, null).hashCode());
        assertEquals(wifi.hashCode(), new NetworkConnectionInfo(NetworkType.WIFI, null).hashCode());
        assertEquals("NetworkConnectionInfo{networkType=MOBILE, mobileSubtype=LTE}", new NetworkConnectionInfo(NetworkType.MOBILE, MobileSubtype.LTE).toString());

        // A null element still counts as the one element: it is returned once, and the next call
        // throws.
        SingletonIterator iterator = new SingletonIterator(null);
        assertTrue(iterator.hasNext());
        assertNull(iterator.next());
        assertFalse(iterator.hasNext());
        try {
            iterator.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void renderTargetFeedsTheTexture() {
        List<Image> pushed = new ArrayList<>();
        TextureRegistry.ImageTextureEntry texture = new TextureRegistry.ImageTextureEntry() {
            public long id() { return 7; }
            public void pushImage(Image image) { pushed.add(image); }
        };
        ImageReaderRenderTarget target = new ImageReaderRenderTarget(texture);
        assertEquals(7, target.getId());
        target.resize(64, 32);
        ImageReader reader = target.imageReader;
        assertNotNull(target.getSurface());
        // Resizing to the current size keeps the same reader.
        target.resize(64, 32);
        assertSame(reader, target.imageReader);
        assertTrue(pushed.isEmpty());

        target.getSurface().unlockCanvasAndPost(target.getSurface().lockCanvas(null));
        // The image arrives through a callback posted to the main looper, so nothing is pushed
        // until the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(pushed.get(0));
        target.resize(32, 32);
        assertEquals(32, target.getWidth());
        // A real size change clears the texture with a null image.
        assertNull(pushed.get(pushed.size() - 1));
        target.release();
        assertNull(target.imageReader);
        assertNull(target.textureEntry);
    }

    @Test
    public void timestampRoundTripsThroughDateAdapter() throws Exception {
        AdapterRegistry registry = new AdapterRegistry(new TimestampTypeAdapterFactory());
        // The factory declines types other than Timestamp.
        assertNull(new TimestampTypeAdapterFactory().create(registry, new TypeKey(String.class)));
        ValueAdapter adapter = registry.getAdapter(new TypeKey(Timestamp.class));
        Timestamp time = new Timestamp(1_700_000_000_123L);
        Object back = adapter.fromJson(adapter.toJson(time));
        assertEquals(Timestamp.class, back.getClass());
        assertEquals(1_700_000_000_123L, ((Timestamp) back).getTime());
    }
}
