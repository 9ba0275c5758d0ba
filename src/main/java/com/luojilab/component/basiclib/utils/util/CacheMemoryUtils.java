/*
 * A process-wide memory cache behind a lazily created singleton. It is backed by an LruCache that
 * evicts the least recently used entry once 256 are held. Each value is stored with an absolute
 * due time on the elapsed-realtime clock, or -1 for no expiry. Expired entries are only dropped
 * when get finds them.
 */
package com.luojilab.component.basiclib.utils.util;

import android.os.SystemClock;
import android.util.LruCache;

/**
 * In-memory cache of at most 256 entries; an entry put with a save time (seconds) expires after
 * it.
 */
public final class CacheMemoryUtils {

    private static final int DEFAULT_MAX_COUNT = 256;
    private static CacheMemoryUtils instance;

    private final LruCache<String, CacheValue> cache = new LruCache<>(DEFAULT_MAX_COUNT);

    public static synchronized CacheMemoryUtils getInstance() {
        if (instance == null) {
            instance = new CacheMemoryUtils();
        }
        return instance;
    }

    public void put(String key, Object value) {
        put(key, value, -1);
    }

    /**
     * A negative saveTime keeps the value until it is removed or evicted.
     */
    public void put(String key, Object value, int saveTime) {
        if (value == null) {
            return;
        }
        // Seconds become a due time in elapsed milliseconds, which ignores wall-clock changes. For
        // example, saveTime 60 at uptime 10,000 ms gives 70,000.
        long dueTime = saveTime < 0 ? -1 : SystemClock.elapsedRealtime() + saveTime * 1000L;
        cache.put(key, new CacheValue(dueTime, value));
    }

    public <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        CacheValue value = cache.get(key);
        if (value == null) {
            return defaultValue;
        }
        // Expired entries still count toward getCacheCount until they are read or evicted.
        if (value.dueTime != -1 && value.dueTime < SystemClock.elapsedRealtime()) {
            cache.remove(key);
            return defaultValue;
        }
        return (T) value.value;
    }

    public int getCacheCount() {
        return cache.size();
    }

    public Object remove(String key) {
        CacheValue value = cache.remove(key);
        return value == null ? null : value.value;
    }

    public void clear() {
        cache.evictAll();
    }

    private static final class CacheValue {
        final long dueTime;
        final Object value;

        CacheValue(long dueTime, Object value) {
            this.dueTime = dueTime;
            this.value = value;
        }
    }
}
