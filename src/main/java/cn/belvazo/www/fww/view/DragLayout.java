/*
 * A LinearLayout that the user drags up and down with one finger, acting as its own touch
 * listener. A press records the view's bounds and the raw Y. Each move then shifts only the top
 * edge, within limits set by the screen height and the measured height. On release the top snaps
 * to two thirds or to four fifths of the screen.
 */
package cn.belvazo.www.fww.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.belvazo.www.fww.utils.ScreenUtils;

public class DragLayout extends LinearLayout implements View.OnTouchListener {
	private final String TAG = DragLayout.class.getSimpleName();
	private int tempY;
	private int oriLeft;
	private int oriTop;
	private int oriRight;
	private int oriBottom;
	private int viewHeight;
	private int mScrrenHeight;
	private Context mContext;
	private Scroller mScroller;

	private boolean isScroll;
	private int mTouchSlop;

	/**
	 * 这里记住要改下布局文件的高度，否则是填充高度
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		setOnTouchListener(this);

		mScrrenHeight = ScreenUtils.getScreenHeight(context);

		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
	}

	/**
	 * 这里记住要改下布局文件的高度，否则是填充高度
	 * 
	 * @param context
	 * @param attrs
	 */
	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec height is kept for the lower drag limit checked in onTouch.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.e(TAG, "onInterceptTouchEvent");
		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oriLeft = v.getLeft();
			oriTop = v.getTop();
			oriRight = v.getRight();
			oriBottom = v.getBottom();
			// Raw Y is relative to the screen, so the offset stays correct while the view itself
			// moves. tempY is not updated during moves, so every move is measured from the press.
			tempY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 拖拽的时候判断上滑还是下滑，超出范围时不移动
			int nowY = (int) event.getRawY();
			int moveY = nowY - tempY;
			int top = oriTop + moveY;
			// On a 1920 screen with a view 600 high, an upward move stops once the top would be
			// 960 or less, and a downward move once it would be 1620 or more. A rejected move
			// leaves the view where the last accepted move put it.
			if (top <= (mScrrenHeight / 2) && moveY < 0
					|| top >= (mScrrenHeight - viewHeight / 2) && moveY > 0) {
				break;
			} else {
				// Only the top changes and the bottom stays where it was at the press, so the view
				// grows or shrinks as it is dragged.
				v.layout(oriLeft, top, oriRight, oriBottom);
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// E.g. screen 1920: a top of 960..1280 snaps to two thirds of the screen (1280).
			if (v.getTop() >= mScrrenHeight / 2
					&& v.getTop() <= mScrrenHeight * 2 / 3) {
				v.layout(oriLeft, mScrrenHeight * 2 / 3, oriRight, oriBottom);
				postInvalidate();
			}
			// This runs after the first snap, which leaves the top at exactly two thirds and so
			// never triggers it. Tops below that line go to 1536 - 30 = 1506 on a 1920 screen. A
			// top above 960 is left as it is.
			if (v.getTop() > mScrrenHeight * 2 / 3) {
				v.layout(oriLeft, mScrrenHeight * 4 / 5 - 30, oriRight,
						oriBottom);
				postInvalidate();
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event that reaches this listener.
		return true;
	}

	/**
	 * Returns the spec size for AT_MOST and EXACTLY, and 500 for UNSPECIFIED.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 500;

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
}
