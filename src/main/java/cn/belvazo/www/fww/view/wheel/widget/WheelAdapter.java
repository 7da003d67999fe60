package cn.belvazo.www.fww.view.wheel.widget;

/**
 * 滑轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 在适配器中获取字符项
     *
     * @param index 项目索引
     * @return 字符串项目
     */
    String getItem(int index);

    /**
     * 返回字符类数量
     *
     * @return 计数
     */
    int getItemsCount();

    /**
     * 获取最大值长度
     */
    int getMaximumLength();
}
