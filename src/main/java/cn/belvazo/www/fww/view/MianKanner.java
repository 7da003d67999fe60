/*
 * A frame holding a ViewPager of images, one image per URL. setImagesUrls rebuilds everything: it
 * clears the old views and inflates kanner_layout into this frame. It then creates an ImageView
 * per URL that shows custom_house until IImageLoder replaces it, and sets a new adapter at page 0.
 * The adapter hands out the prebuilt views from imageViews instead of creating pages.
 */
package cn.belvazo.www.fww.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;

import java.util.ArrayList;
import java.util.List;

public class MianKanner extends FrameLayout {

	private static final String TAG = MianKanner.class.getSimpleName();
	private Context context;
	private int count;// 广告条数量

	private ViewPager vp; // 广告条
	private List<ImageView> imageViews;// 广告的视图

	private boolean mDispatch = false;// 是否可以分发事件
	private int downX;
	private int downY;
	private int mTouchSlop;

	public MianKanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MianKanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MianKanner(Context context) {
		this(context, null);
	}

	private void initData() {
		imageViews = new ArrayList<ImageView>();
	}

	/**
	 * Each call replaces the pager with a new kanner_layout and rebuilds the image list.
	 */
	public void setImagesUrls(List<String> imagesUrl) {
		initLayout();
		initImgFromNetS(imagesUrl);
		showTime();
	}

	private void initLayout() {
		imageViews.clear();
		removeAllViews();
		vp = (ViewPager) LayoutInflater.from(context).inflate(
				R.layout.kanner_layout, this, true).findViewById(R.id.vp);
		// ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
		vp.setOffscreenPageLimit(0);
	}

	private void initImgFromNetS(List<String> imagesUrl) {
		// An empty list gives zero pages; a null entry throws at toString.
		count = imagesUrl.size();
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setFocusable(false);
			// The images take no focus, clicks or selection, so they do not consume taps.
			iv.setEnabled(false);
			iv.setSelected(false);
			iv.setClickable(false);
			iv.setImageBitmap(BitmapUtils.readBitMap(context,
					R.drawable.custom_house));
			IImageLoder.getInstance().displayImage(iv,
					imagesUrl.get(i).toString());
			imageViews.add(iv);
		}
	}

	private void showTime() {
		vp.setAdapter(new KannerPagerAdapter());
		vp.setFocusable(false);
		vp.setCurrentItem(0);
	}

	class KannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position maps to one fixed view, so destroyItem must remove that view before it
			// can be added again.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Skips positions beyond the current list, for example after imageViews was cleared
			// for a new set of URLs.
			if (imageViews.size() > position) {
				container.removeView(imageViews.get(position));
			}
		}
	}
}
