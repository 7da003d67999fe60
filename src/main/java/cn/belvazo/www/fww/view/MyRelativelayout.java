package cn.belvazo.www.fww.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The clickable card root of a house row in the main list.
 */
public class MyRelativelayout extends RelativeLayout {

    public MyRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
