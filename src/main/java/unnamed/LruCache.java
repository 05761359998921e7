/*
 * One class with two modes chosen by the constructor and recorded in kind, each reusing the same
 * fields for different things. The no-argument form keeps weighted float samples capped at a total
 * weight of 2000 and answers a weighted median through addSample and percentile. The int form
 * guards a size-bounded map with a SyncLock, used through get, put and toString. Calling a
 * method of the other mode fails on its casts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Kind 0 keeps weighted samples for a sliding percentile; kind 1 is an LRU cache.
public class LruCache {
   public int hitCount;
   public final Object lock;
   public int maxSize;
   public int sequenceNumber;
   public final Object samples;
   public final int kind;
   public int missCount;
   public static final KindComparator sequenceComparator = new KindComparator(13);
   public static final KindComparator weightComparator = new KindComparator(14);

   /**
    * Cache mode: sequenceNumber counts the entries in the HeaderBuilder's map, and hitCount and
    * missCount count lookups. A maxSize of zero or less is rejected.
    */
   public LruCache(int maxSize) {
      this.kind = 1;
      this.samples = new HeaderBuilder(17);
      this.lock = new SyncLock();

      this.maxSize = maxSize;
      if (maxSize <= 0) {
         Failures.illegalArgument("maxSize <= 0");
         throw null;
      }
   }
   public void addSample(float value, int weight) {
      Sample[] samplePool = (Sample[]) this.lock;
      ArrayList samples = (ArrayList) this.samples;

      // percentile leaves the list sorted with weightComparator, so the list is re-sorted with
      // sequenceComparator before a sample is appended and the front is trimmed.
      if (this.maxSize != 1) {
         Collections.sort(samples, sequenceComparator);
         this.maxSize = 1;
      }
      Sample sample;
      int recycled = this.missCount;
      if (recycled > 0) {
         int poolIndex = recycled - 1;
         this.missCount = poolIndex;
         sample = samplePool[poolIndex];
      } else {
         sample = new Sample();
      }
      int nextIndex = this.sequenceNumber++;
      sample.index = nextIndex;
      sample.weight = weight;
      sample.value = value;
      samples.add(sample);
      this.hitCount += weight;
      // Trim the oldest samples until the total weight fits.
      while (true) {
         int totalWeight = this.hitCount;
         if (totalWeight <= 2000) {
            break;
         }
         // Example: a total of 2020 gives an excess of 20. An oldest sample of weight 50 shrinks
         // to 30. One of weight 15 is removed instead, leaving 2005 and another pass with an
         // excess of 5. Removed samples refill the pool while it holds fewer than 5.
         int excess = totalWeight - 2000;
         Sample oldest = (Sample) samples.get(0);
         int oldestWeight = oldest.weight;
         if (oldestWeight > excess) {
            oldest.weight -= excess;
            this.hitCount -= excess;
         } else {
            this.hitCount -= oldestWeight;
            samples.remove(0);
            int pooled = this.missCount;
            if (pooled < 5) {
               this.missCount = pooled + 1;
               samplePool[pooled] = oldest;
            }
         }
      }
   }

   public float percentile() {
      ArrayList sampleList = (ArrayList) this.samples;
      int sortOrder = this.maxSize;
      if (sortOrder != 0) {
         Collections.sort(sampleList, weightComparator);
         this.maxSize = 0;
      }
      // Adds weights in weightComparator order until at least half the total is reached. Weights
      // 3, 5, 2 with values 1.0, 4.0, 9.0 give a target of 5; the running sums 3 and then 8 stop
      // at 4.0. An empty list gives NaN.
      float desiredWeight = 0.5f * this.hitCount;
      int accumulatedWeight = 0;
      for (int i = 0; i < sampleList.size(); ++i) {
         Sample sample = (Sample) sampleList.get(i);
         accumulatedWeight += sample.weight;
         if (accumulatedWeight >= desiredWeight) {
            return sample.value;
         }
      }

      return sampleList.isEmpty() ? Float.NaN : ((Sample) sampleList.get(sampleList.size() - 1)).value;
   }

   /**
    * Sample mode: lock is a pool of up to 5 recycled samples with missCount as its fill level.
    * sequenceNumber is the next index and hitCount is the total weight. maxSize records the sort
    * order: -1 for none yet, 1 for sequence order, 0 for weight order.
    */
   public LruCache() {
      this.kind = 0;
      this.lock = new Sample[5];
      this.samples = new ArrayList<>();
      this.maxSize = -1;
   }
   public Object get(Object key) {
      synchronized((SyncLock) this.lock) {
         Object value = ((LinkedHashMap) ((HeaderBuilder) this.samples).map).get(key);
         // A stored null value looks the same as an absent key and counts as a miss.
         if (value == null) {
            ++this.missCount;
            return null;
         } else {
            ++this.hitCount;
            return value;
         }
      }
   }
   public Object put(Object key, Object value) {
      int limit;
      Object previous;
      synchronized((SyncLock) this.lock) {
         // The entry is counted before the put and uncounted when the key already existed, so
         // sequenceNumber tracks the number of keys.
         ++this.sequenceNumber;
         previous = ((LinkedHashMap) ((HeaderBuilder) this.samples).map).put(key, value);
         if (previous != null) {
            --this.sequenceNumber;
         }
      }
      limit = this.maxSize;
      // Evict the eldest entries until the size fits.
      while(true) {
         synchronized((SyncLock) this.lock) {
            if((this.sequenceNumber < 0 || ((LinkedHashMap) ((HeaderBuilder) this.samples).map).isEmpty() && this.sequenceNumber != 0)) {
               throw new IllegalStateException("LruCache.sizeOf() is reporting inconsistent results!");
            }

            Iterable entries = ((LinkedHashMap) ((HeaderBuilder) this.samples).map).entrySet();
            // Removes the first entry in the map's iteration order, one per pass, until the count
            // fits maxSize. With maxSize 2 holding A and B, putting C removes A. Returns the key's
            // previous value, or null.
            if(this.sequenceNumber <= limit || ((LinkedHashMap) ((HeaderBuilder) this.samples).map).isEmpty()) {
               return previous;
            }
            Object mapEntry = null;
            if (entries instanceof List) {
               List list = (List) entries;
               if (!list.isEmpty()) {
                  mapEntry = list.get(0);
               }
            } else {
               Iterator iterator = entries.iterator();
               if (iterator.hasNext()) {
                  mapEntry = iterator.next();
               }
            }

            Map.Entry eldest = (Map.Entry) mapEntry;
            if(eldest == null) {
               return previous;
            }
            Object eldestKey = eldest.getKey();
            ((LinkedHashMap) ((HeaderBuilder) this.samples).map).remove(eldestKey);
            --this.sequenceNumber;
            continue;
         }
      }
   }
   @Override
   public String toString() {
      switch(this.kind) {

         case 1: {
            synchronized((SyncLock) this.lock) {
                int hits = this.hitCount;
                int accesses = this.missCount + hits;
                // Integer percentage of hits over all lookups, or 0 when there were none. For
                // example, 3 hits and 1 miss give 75.
                int hitRate = accesses != 0 ? hits * 100 / accesses : 0;
                return "LruCache[maxSize=" + this.maxSize + ",hits=" + this.hitCount + ",misses=" + this.missCount + ",hitRate=" + hitRate + "%]";
            }
         }
         default: {
            return super.toString();
         }
      }
   }
}
