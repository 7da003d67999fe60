/*
 * Offers six fixed room-count labels for a pop-up list, from one room up to more than five. It
 * reuses the item_pop_main_price row layout and its text view id, so its rows look like the price
 * list. A click passes the row view, its layout position and the label to the registered
 * OnItemClickLitener.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.www.fww.R;

import java.util.ArrayList;
import java.util.List;

public class PopMapHouseTypeListAdapter extends
		RecyclerView.Adapter<PopMapHouseTypeListAdapter.MyViewHoler> {

	private Context mContext;
	private LayoutInflater inflater;
	public List<String> mDate = new ArrayList<String>();

	/**
	 * The labels are added in ascending order, so position 0 is one room and position 5 is more
	 * than five. getItemCount is 6 unless a caller changes the public list.
	 */
	public PopMapHouseTypeListAdapter(Context context) {
			mDate.add("一室");
			mDate.add("两室");
			mDate.add("三室");
			mDate.add("四室");
			mDate.add("五室");
			mDate.add("五室以上");
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
		// Uses the price list's row layout, so the holder looks up item_pop_main_price_text.
		MyViewHoler holder = new MyViewHoler(inflater.inflate(
				R.layout.item_pop_main_price, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHoler holder, final int position) {
		holder.item_pop_main_price_text
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = holder.getLayoutPosition();
						// There is no check before the call, so setOnItemClickLitener must be
						// called before any click.
						mOnItemClickLitener.onItemClick(
								holder.item_pop_main_price_text, pos,
								mDate.get(position));
					}
				});
		holder.item_pop_main_price_text.setText(mDate.get(position).toString());
	}

	@Override
	public int getItemCount() {
		return mDate.size();
	}

	class MyViewHoler extends RecyclerView.ViewHolder {

		TextView item_pop_main_price_text;

		public MyViewHoler(View v) {
			super(v);
			item_pop_main_price_text = (TextView) v
					.findViewById(R.id.item_pop_main_price_text);
		}

	}

	/**
	 * 建立一个监听器接口
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position, String item);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

}
