/*
 * A lazily created single instance that forwards image display and cache clearing to the shared
 * MyApplication.imageLoader, always with MyApplication.options, so every caller works on that
 * loader's caches.
 */
package cn.belvazo.www.fww.utils;

import android.widget.ImageView;

import cn.belvazo.www.fww.MyApplication;

// ImageLoder 图片加载器，只用来加载图片，所以，就不用担心重新建立了
public class IImageLoder
{
	private static IImageLoder instance = null;

	/**
	 * The lock is taken on every call, not only the first, so concurrent first calls still end up
	 * with one instance.
	 */
	public static IImageLoder getInstance()
	{
		synchronized (IImageLoder.class)
		{
			if (null == instance)
			{
				instance = new IImageLoder();
			}
		}
		return instance;
	}

	public void displayImage(ImageView imageView, String imgUrl)
	{
		// 下载并显示指定URL的图像。
		MyApplication.imageLoader.displayImage(imgUrl, imageView, MyApplication.options);
	}

	// 清除内存缓存和磁盘缓存的图像加载器。
	public void clearMemoryCache()
	{
		MyApplication.imageLoader.clearMemoryCache();
		MyApplication.imageLoader.clearDiskCache();
	}

}
