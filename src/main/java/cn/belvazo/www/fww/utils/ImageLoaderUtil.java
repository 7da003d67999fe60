/*
 * Loads images into ImageView widgets with Volley's ImageLoader, backed by one in-memory LRU
 * bitmap cache held by a lazily created singleton. Each displayImg call builds a fresh ImageLoader
 * on the shared request queue and that same cache, so an image loaded once is answered from memory
 * until it is evicted or clearMermory empties the cache. The request queue here is its own and is
 * separate from the one in VolleyUtil.
 */
package cn.belvazo.www.fww.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 基于 Volley ImageLoader 的图片加载工具，使用 LruCache 缓存图片，
 * 缓存大小：应用可用内存的1/8（Runtime.getRuntime().maxMemory()获得可用内存）
 */
public class ImageLoaderUtil
{
    /**
     * Created by the first getQueue call from the application context and then kept for the life
     * of the process.
     */
    private static RequestQueue newRequestQueue = null;
    private static ImageLoaderUtil util;
    private BitmapCache cache;

    public static ImageLoaderUtil getInstance()
    {
        if (util == null)
        {
            synchronized (ImageLoaderUtil.class)
            {
                if (util == null)
                {
                    util = new ImageLoaderUtil();
                }
            }
        }
        return util;
    }

    private ImageLoaderUtil()
    {
        cache = new BitmapCache();
    }

    private static RequestQueue getQueue()
    {
        if (newRequestQueue == null)
        {
            synchronized (VolleyUtil.class)
            {
                newRequestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
            }
        }
        return newRequestQueue;
    }

    /**
     * 
     * @param view
     *            图片显示视图
     * @param url
     *            图片的URL
     * @param maxWidth
     *            指定图片最大宽度
     * @param maxHeight
     *            指定图片最大高度
     */
    public void displayImg(ImageView view, String url, int maxWidth, int maxHeight)
    {
        ImageLoader imageLoader = new ImageLoader(getQueue(), cache);
        // Volley shows custom_house while the request runs and again if it fails, because the
        // default and the error resource are the same drawable.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, R.drawable.custom_house, R.drawable.custom_house);
        // Volley scales the decoded bitmap down to fit within maxWidth by maxHeight, and its cache
        // key includes these sizes, so the same URL at different sizes is cached separately.
        imageLoader.get(url, listener, maxWidth, maxHeight);
    }

    public void displayImg(ImageView view, String url)
    {
        ImageLoader imageLoader = new ImageLoader(getQueue(), cache);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, R.drawable.custom_house, R.drawable.custom_house);
        imageLoader.get(url, listener);
    }

    public void clearMermory()
    {
        cache.clear();
    }

    public class BitmapCache implements ImageLoader.ImageCache
    {
        // support v4 包下的 LruCache
        private LruCache<String, Bitmap> cache;

        private BitmapCache()
        {
            // All sizes are in kilobytes: with a 256 MB heap, maxMemory is 262144 and cacheSize is
            // 32768, which is 32 MB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            cache = new LruCache<String, Bitmap>(cacheSize)
            {
                // Must use the same unit as cacheSize: a 1080x1920 ARGB_8888 bitmap counts as
                // 8294400 / 1024 = 8100. A bitmap under 1024 bytes counts as 0.
                @Override
                protected int sizeOf(String key, Bitmap bitmap)
                {
                    // 换算成kb
                    return bitmap.getByteCount() / 1024;
                }
            };
        }

        /**
         * Evicts every entry, but bitmaps already set on views stay shown.
         */
        public void clear()
        {
            cache.evictAll();
        }

        @Override
        public Bitmap getBitmap(String url)
        {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap)
        {
            cache.put(url, bitmap);
        }

    }
}
