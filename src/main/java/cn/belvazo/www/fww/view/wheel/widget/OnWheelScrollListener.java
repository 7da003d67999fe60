package cn.belvazo.www.fww.view.wheel.widget;

/**
 * 监听滑动的接口
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动回调
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 完成滚动回调
	 */
	void onScrollingFinished(WheelView wheel);
}
