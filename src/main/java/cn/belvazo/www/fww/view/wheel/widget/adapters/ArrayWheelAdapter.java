/*
 * Supplies a wheel widget with one view per array item. getItem and getEmptyItem both go through
 * textView, which reuses a cached TextView or builds a centred single-line one, and then only set
 * its text. Data-set observers are held in a DataSetObservable through the register and unregister
 * calls.
 */
package cn.belvazo.www.fww.view.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: one centred line of text (the item's toString) per item.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final DataSetObservable observers = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView view = textView(cachedView);
        // A negative index, or one at or past items.length, shows an empty line instead of reading
        // the array.
        view.setText(index >= 0 && index < items.length ? items[index].toString() : "");
        return view;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = textView(cachedView);
        view.setText("");
        return view;
    }

    private TextView textView(View cachedView) {
        // Any TextView handed back is reused as it is, with whatever styling it already has; a
        // cached view of another type is ignored and a new one is built.
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setTextColor(Color.DKGRAY);
        view.setLines(1);
        // Eight density-independent pixels turned into pixels: at density 2.0 the padding is 16 px
        // on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }
}
