package cn.belvazo.www.fww.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.view.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel: shows its adapter's items around the current one (the middle row, between two
 * lines), scrolls by drag and fling and settles on an item. Every change of the current item, by
 * scrolling or by setCurrentItem, is reported to the OnWheelChangedListeners.
 * Constructed from XML; the project's option picker also builds it in code (attrs null).
 */
public class WheelView extends View {

    private static final int SETTLE_MILLIS = 300;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    // The rows drawn: visibleItems plus one above and one below, laid out off screen.
    private final List<View> rows = new ArrayList<>();
    private final FrameLayout rowParent;
    private int rowWidth = 0;
    private int firstShown = Integer.MIN_VALUE;
    private boolean itemsDirty = true;
    private int itemHeight = 0;

    // How far the rows are moved from their rest position, less than one row (down is positive).
    private float scrollingOffset = 0;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;
    private boolean settling = false;
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowParent = new FrameLayout(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                settling = false;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                animateScroll();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(getResources().getColor(R.color.color_gray));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** The current index stays, clamped to the new adapter's items (a clamp is not reported). */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        itemsDirty = true;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap on a cyclic wheel and are clamped on another. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrent(itemIndex(index, count));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    // Moves the rows by delta pixels, passing to the next or previous items by whole rows. A wheel
    // that is not cyclic stops at its first and last items.
    private void doScroll(float delta) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        int passed = (int) (scrollingOffset / itemHeight);
        int target = currentItem - passed;
        if (cyclic) {
            target = itemIndex(target, count);
        } else if (target <= 0) {
            passed = currentItem;
            target = 0;
        } else if (target >= count - 1) {
            passed = currentItem - count + 1;
            target = count - 1;
        }
        scrollingOffset -= passed * itemHeight;
        if (!cyclic && ((target == 0 && scrollingOffset > 0) || (target == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        changeCurrent(target);
        invalidate();
    }

    // Scrolls the rest of the way to the nearest item.
    private void settle() {
        float distance = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2f) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2f) {
            distance = -itemHeight - scrollingOffset;
        }
        if (Math.round(distance) == 0) {
            finishSettle();
            return;
        }
        lastScrollY = 0;
        settling = true;
        scroller.startScroll(0, 0, 0, Math.round(distance), SETTLE_MILLIS);
        animateScroll();
    }

    // Lands exactly on the nearest item (the scroll may stop a rounded pixel short of it).
    private void finishSettle() {
        settling = false;
        int step = scrollingOffset > itemHeight / 2f ? -1 : scrollingOffset < -itemHeight / 2f ? 1 : 0;
        scrollingOffset = 0;
        changeCurrent(itemIndex(currentItem + step, viewAdapter.getItemsCount()));
        invalidate();
    }

    // An index wrapped on a cyclic wheel, clamped on another.
    private int itemIndex(int index, int count) {
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    private void animateScroll() {
        removeCallbacks(animation);
        postOnAnimation(animation);
    }

    // One frame of a fling or a settle; a fling that ends settles next.
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (settling) {
                finishSettle();
            } else {
                settle();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event) && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            settle();
        }
        return true;
    }

    // Fills rows with the items around the current one (empty rows past the ends of a wheel that is
    // not cyclic) and lays each out at the given width and the height of the tallest.
    private void buildItems(int width, int widthMode) {
        int half = visibleItems / 2;
        int first = currentItem - half - 1;
        if (itemsDirty || first != firstShown) {
            rows.clear();
            int count = viewAdapter.getItemsCount();
            for (int i = first; i <= currentItem + half + 1; i++) {
                int index = cyclic ? ((i % count) + count) % count : i;
                View row = index >= 0 && index < count ? viewAdapter.getItem(index, null, rowParent)
                        : viewAdapter.getEmptyItem(null, rowParent);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                rows.add(row);
            }
            firstShown = first;
            itemsDirty = false;
        }
        itemHeight = 0;
        rowWidth = 0;
        for (View row : rows) {
            row.measure(MeasureSpec.makeMeasureSpec(width, widthMode),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = Math.max(itemHeight, row.getMeasuredHeight());
            rowWidth = Math.max(rowWidth, row.getMeasuredWidth());
        }
        for (View row : rows) {
            row.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            row.layout(0, 0, rowWidth, itemHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int padX = getPaddingLeft() + getPaddingRight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        buildItems(Math.max(MeasureSpec.getSize(widthMeasureSpec) - padX, 0),
                widthMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : widthMode == MeasureSpec.AT_MOST
                        ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(resolveSize(rowWidth + padX, widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        buildItems(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        float centreTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2f;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), centreTop - (visibleItems / 2 + 1) * itemHeight + scrollingOffset);
        for (View row : rows) {
            row.draw(canvas);
            canvas.translate(0, itemHeight);
        }
        canvas.restore();
        canvas.drawLine(0, centreTop, getWidth(), centreTop, linePaint);
        canvas.drawLine(0, centreTop + itemHeight, getWidth(), centreTop + itemHeight, linePaint);
    }
}
