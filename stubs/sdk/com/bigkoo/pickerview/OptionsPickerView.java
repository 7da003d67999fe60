/*
 * Stand-in for the option picker of the Android-PickerView library (com.bigkoo.pickerview, 2.x
 * calls), which no registry serves. It keeps the calls the entrust screens make: a
 * dialog at the bottom of the screen with a title, 取消 and 确定, and three linked columns on the
 * app's own WheelView (the second column lists the sub-list of the first column's choice, the third
 * that of the first two). 确定 closes it and reports the three chosen indexes; 取消 only closes it.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.belvazo.www.fww.view.wheel.widget.OnWheelChangedListener;
import cn.belvazo.www.fww.view.wheel.widget.WheelView;
import cn.belvazo.www.fww.view.wheel.widget.adapters.ArrayWheelAdapter;

public class OptionsPickerView<T> {

    private final Context context;
    private final Dialog dialog;
    private final TextView title;
    private final WheelView wheel1, wheel2, wheel3;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(Color.LTGRAY);
        TextView cancel = button("取消", pad);
        TextView confirm = button("确定", pad);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        title.setPadding(pad, pad, pad, pad);
        bar.addView(cancel, rule(RelativeLayout.ALIGN_PARENT_LEFT));
        bar.addView(title, rule(RelativeLayout.CENTER_IN_PARENT));
        bar.addView(confirm, rule(RelativeLayout.ALIGN_PARENT_RIGHT));

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = wheel(wheels);
        wheel2 = wheel(wheels);
        wheel3 = wheel(wheels);
        wheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillSecond();
            }
        });
        wheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillThird();
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem());
                }
            }
        });
    }

    private TextView button(String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.BLUE);
        button.setTextSize(16);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private RelativeLayout.LayoutParams rule(int verb) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(verb);
        return params;
    }

    private WheelView wheel(LinearLayout parent) {
        WheelView wheel = new WheelView(context, null);
        wheel.setVisibleItems(5);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    /**
     * With linkage the second column shows options2.get(first choice) and the third
     * options3.get(first).get(second); without it they always show the first sub-lists.
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        fill(wheel1, options1);
        fillSecond();
    }

    private void fillSecond() {
        fill(wheel2, options2.get(linkage ? wheel1.getCurrentItem() : 0));
        fillThird();
    }

    private void fillThird() {
        fill(wheel3, options3.get(linkage ? wheel1.getCurrentItem() : 0).get(linkage ? wheel2.getCurrentItem() : 0));
    }

    // A new list keeps the column's index where the list is long enough, else takes its last item.
    // The third column is filled after the second, so it follows that index too.
    private void fill(WheelView wheel, ArrayList<T> items) {
        wheel.setViewAdapter(new ArrayWheelAdapter<Object>(context, items.toArray()));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setCyclic(cyclic1);
        wheel2.setCyclic(cyclic2);
        wheel3.setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        wheel2.setCurrentItem(option2);
        wheel3.setCurrentItem(option3);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
