package com.luojilab.component.basiclib.utils.util;

/**
 * CacheMemoryUtils 的静态实现类
 *
 */
public final class CacheMemoryStaticUtils {

    /**
     * Stays null until a default is set; while null, every call falls back to
     * CacheMemoryUtils.getInstance().
     */
    private static CacheMemoryUtils sDefaultCacheMemoryUtils;

    /**
     * 设置默认的 CacheMemoryUtils 缓存工具类实例
     */
    public static void setDefaultCacheMemoryUtils(CacheMemoryUtils cacheMemoryUtils) {
        // Passing null restores the fallback to the shared CacheMemoryUtils.getInstance() cache.
        CacheMemoryStaticUtils.sDefaultCacheMemoryUtils = cacheMemoryUtils;
    }

    /**
     * Put value in memory cache.
     *
     * @param key The key of cache.
     */
    public static void put(String key, Object value) {
        put(key, value, getDefaultCacheMemoryUtils());
    }

    /**
     * Put value in memory cache.
     *
     * @param key      The key of cache.
     * @param saveTime The save time of cache.
     */
    public static void put(String key, Object value, int saveTime) {
        put(key, value, saveTime, getDefaultCacheMemoryUtils());
    }

    /**
     * Return the value in memory cache.
     *
     * @param key The key of cache.
     */
    public static <T> T get(String key) {
        return get(key, getDefaultCacheMemoryUtils());
    }

    /**
     * Return the value in memory cache.
     *
     * @param key      The key of cache.
     * @param defValue The default value if the cache doesn't exist or expires.
     */
    public static <T> T get(String key, T defValue) {
        return get(key, defValue, getDefaultCacheMemoryUtils());
    }

    /**
     * Return the count of memory cache.
     */
    public static int getCacheCount() {
        return getCacheCount(getDefaultCacheMemoryUtils());
    }

    /**
     * Remove value in memory cache.
     *
     * @param key The key of cache.
     */
    public static Object remove(String key) {
        return remove(key, getDefaultCacheMemoryUtils());
    }

    /**
     * Clear all memory cache.
     */
    public static void clear() {
        clear(getDefaultCacheMemoryUtils());
    }

    /**
     * These overloads ignore the default and act on the given instance, so a null instance throws
     * NullPointerException.
     */
    public static void put(String key, Object value, CacheMemoryUtils cacheMemoryUtils) {
        cacheMemoryUtils.put(key, value);
    }

    public static void put(String key,
                           Object value,
                           int saveTime,
                           CacheMemoryUtils cacheMemoryUtils) {
        cacheMemoryUtils.put(key, value, saveTime);
    }

    public static <T> T get(String key, CacheMemoryUtils cacheMemoryUtils) {
        return cacheMemoryUtils.get(key);
    }

    public static <T> T get(String key, T defValue, CacheMemoryUtils cacheMemoryUtils) {
        return cacheMemoryUtils.get(key, defValue);
    }

    public static int getCacheCount(CacheMemoryUtils cacheMemoryUtils) {
        return cacheMemoryUtils.getCacheCount();
    }

    public static Object remove(String key, CacheMemoryUtils cacheMemoryUtils) {
        return cacheMemoryUtils.remove(key);
    }

    public static void clear(CacheMemoryUtils cacheMemoryUtils) {
        cacheMemoryUtils.clear();
    }

    /**
     * 获取内部默认的 CacheMemoryUtils 类实例
     *
     * @return 返回 CacheMemoryUtils 实例
     */
    private static CacheMemoryUtils getDefaultCacheMemoryUtils() {
        // Read on every call rather than cached, so a later setDefaultCacheMemoryUtils takes
        // effect at once.
        if (sDefaultCacheMemoryUtils == null) {
            return CacheMemoryUtils.getInstance();
        }
        return sDefaultCacheMemoryUtils;
    }

}
