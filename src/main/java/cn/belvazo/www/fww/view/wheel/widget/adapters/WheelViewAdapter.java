package cn.belvazo.www.fww.view.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel 视图接口.
 */
public interface WheelViewAdapter {
    /**
     * 指定索引和组件返回项目视图.
     *
     * @param index       项目索引
     * @param cachedView  可用于重用的隐藏视图项，如果没有—— null
     * @param parent      父view
     * @return item视图
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取项目数量
     *
     * @return 计数
     */
    int getItemsCount();

    /**
     * 回调方法
     * @param cachedView 用于空项的视图，若没有——null
     * @param parent  父view
     * @return 空项目of无效项目的文本（如从滑轮中空的间距）
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 登记一个 DataSetObserver observer
     *
     * @param observer DataSetObserver 实例
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个  DataSetObserver observer
     * @param observer DataSetObserver 实例
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
