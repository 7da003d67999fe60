/*
 * Supplies the fixed price-range choices for a pop-up list, one item_pop_main_price row per label.
 * The labels depend on the TypeManager type at construction: "1" gives eight ranges in 万 and "2"
 * gives seven ranges in 元. Clicking a row passes its view, layout position and label to the
 * registered OnItemClickLitener.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;

import java.util.ArrayList;
import java.util.List;

public class PopMainPriceListAdapter extends RecyclerView.Adapter<PopMainPriceListAdapter.MyViewHoler> {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Filled once in the constructor, so a later type change does not rebuild it and a new adapter
	 * is needed to switch ranges.
	 */
	public List<String> mDate = new ArrayList<String>();

	public PopMainPriceListAdapter(Context context) {
		// Any type other than "1" or "2" leaves the list empty, and getItemCount then returns 0.
		if (TypeManager.getInstance().getType().equals("1")) {
			mDate.add("100万以下");
			mDate.add("100-150万");
			mDate.add("150-200万");
			mDate.add("200-300万");
			mDate.add("300-500万");
			mDate.add("500-700万");
			mDate.add("700-1000万");
			mDate.add("1000万以上");
		} else if (TypeManager.getInstance().getType().equals("2")) {
			mDate.add("2000元以下");
			mDate.add("2000-3000元");
			mDate.add("3000-4000元");
			mDate.add("4000-5000元");
			mDate.add("5000-7000元");
			mDate.add("7000-10000元");
			mDate.add("10000元以上");
		}
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHoler holder = new MyViewHoler(inflater.inflate(R.layout.item_pop_main_price, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHoler holder, final int position) {
		holder.item_pop_main_price_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getLayoutPosition();
				// The listener is called without a check, so setOnItemClickLitener must be called
				// first.
				mOnItemClickLitener.onItemClick(holder.item_pop_main_price_text, pos, mDate.get(position));
			}
		});
		// The label passed on click is the same string shown here.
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
			item_pop_main_price_text = (TextView) v.findViewById(R.id.item_pop_main_price_text);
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
