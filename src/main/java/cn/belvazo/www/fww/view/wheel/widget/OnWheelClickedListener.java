package cn.belvazo.www.fww.view.wheel.widget;

/**
 * 滑轮点击监听.
 * <p>
 *  当项目在首选项（例如, 当前值和任何偏移量，滑轮中心）.
 */
public interface OnWheelClickedListener {
	/**
	 * 当项目单击回调方法
	 * @param wheel 滑轮
	 * @param itemIndex 项指数
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
