/*
 * A RecyclerView that asks a listener for the next page when scrolling stops with the last item in
 * view. onScrolled tracks the last visible position through the LinearLayoutManager, and
 * onScrollStateChanged decides whether to request a page. The owner drives paging through
 * setTotalPageNumber, stopLoadMore and setCurrentPage.
 */
package cn.belvazo.www.fww.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadMoreRecyclerView extends RecyclerView {
	/**
	 * The next page to request; it starts at 2 and setTotalPageNumber resets it to 2.
	 */
	private int mCurrentPage = 2;
	private boolean mPullLoading;
	private LoadMoreRecyclerViewLinstener mLoadMoreRecyclerViewLinstener;
	private LinearLayoutManager mLinearLayoutManager;
	private int lastVisibleItem;
	private int firstVisibleItem;
	private Context mContext;
	private String TAG = LoadMoreRecyclerView.class.getSimpleName();
	private int mTotalPageNuber;

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreRecyclerView(Context context) {
		super(context);
		mContext = getContext();
		init(context);
	}

	public LoadMoreRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 需要什么请在这里设置
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		// The cast means any manager that is not a LinearLayoutManager throws ClassCastException
		// here.
		mLinearLayoutManager = (LinearLayoutManager) layout;
		super.setLayoutManager(layout);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// 在滑动停止的时候判断，是否执行加载更多
		if (state == RecyclerView.SCROLL_STATE_IDLE && getAdapter() != null
				&& lastVisibleItem + 1 == getAdapter().getItemCount()) {
			// With three pages, reaching the end requests page 2, then page 3 after stopLoadMore,
			// then mCurrentPage is 4 and the toast shows. A total of 0, the value before
			// setTotalPageNumber is called, never loads and never shows a toast.
			if (mTotalPageNuber == 1) {
				Toast.makeText(getContext(), "已加载全部房源!!!", Toast.LENGTH_SHORT)
						.show();
			}
			if (mTotalPageNuber > 1) {
				if (mCurrentPage > mTotalPageNuber) {
					Toast.makeText(getContext(), "已加载全部房源!!!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// One page at a time: the next is asked for once stopLoadMore reports this one.
				if (mPullLoading) {
					return;
				}
				mPullLoading = true;
				// The listener must be set before there is more than one page.
				mLoadMoreRecyclerViewLinstener.LoadMore(mCurrentPage);
				mCurrentPage++;
			}
		}
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// Recorded on every scroll so that the idle check can compare it with the item count; it
		// is 0 before any scroll.
		lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
		firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 格式化后的时间字符串
	 */
	public String date() {
		// Uses the device's default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return format.format(date);
	}

	/**
	 * Restarts paging from page 2 and clears any pending load, so that a new total takes effect at
	 * once.
	 */
	public void setTotalPageNumber(int totalPageNumber) {
		mTotalPageNuber = totalPageNumber;
		mCurrentPage = 2;
		mPullLoading = false;
	}

	/**
	 * Overrides the next page that LoadMore will receive; a later setTotalPageNumber resets it to
	 * 2.
	 */
	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public void setmLoadMoreRecyclerViewLinstener(
			LoadMoreRecyclerViewLinstener loadMoreRecyclerViewLinstener) {
		this.mLoadMoreRecyclerViewLinstener = loadMoreRecyclerViewLinstener;
	}

	public interface LoadMoreRecyclerViewLinstener {
		public void LoadMore(int page);
	}
}
