/*
 * A LinearLayoutManager whose measure step logs the incoming specs and then takes their sizes as
 * the RecyclerView's own size.
 */
package cn.belvazo.www.fww.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class DragLayoutManager extends LinearLayoutManager {
	public static final String TAG = DragLayout.class.getSimpleName();

	public DragLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
			int heightSpec) {
		int modeWidth = View.MeasureSpec.getMode(widthSpec);
		int sizeWidth = View.MeasureSpec.getSize(widthSpec);
		int modeHeight = View.MeasureSpec.getMode(heightSpec);
		int sizeHeight = View.MeasureSpec.getSize(heightSpec);
		Log.e(TAG, modeWidth + "---------------" + modeHeight + "             "
				+ sizeWidth + "              " + sizeHeight);
		// The modes are only logged and the children are not measured, so the spec size is used as
		// it is, whatever the mode.
		setMeasuredDimension(sizeWidth, sizeHeight);
	}
}
