/*
 * Lists Baidu map PoiInfo results in item_periperal rows, each showing a numbered name, the
 * address and one category icon. The icon comes from mType, which is fixed when the adapter is
 * built, so every row in one adapter shares the same icon. There is no click handling; the adapter
 * only displays the list it is given.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.www.fww.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PeriperalAdapter extends RecyclerView.Adapter<PeriperalAdapter.ViewHolder> {

	private Context mContext;
	private LayoutInflater inflater;
	public List<PoiInfo> mData;
	/**
	 * A category code from 1 to 8 that chooses the icon in onBindViewHolder. It is public, so
	 * changing it affects rows bound afterwards.
	 */
	public int mType;

	public PeriperalAdapter(Context context, List<PoiInfo> data, int type) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mData = data;
		mType = type;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.item_periperal, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Each code maps to one drawable: 1 bus, 2 subway, 3 school, 4 hospital, 5 bank, 6 market,
		// 7 food, 8 gas. Any other value sets no image, leaving whatever the layout or a recycled
		// row already shows.
		if (mType == 1) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_bus_icon);
		} else if (mType == 2) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_subway_icon);
		} else if (mType == 3) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_school_icon);
		} else if (mType == 4) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_hospital_icon);
		} else if (mType == 5) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_bank_icon);
		} else if (mType == 6) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_market_icon);
		} else if (mType == 7) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_food_icon);
		} else if (mType == 8) {
			holder.item_search_result_img.setImageResource(R.drawable.periperal_gas_icon);
		}
		// Java evaluates this left to right, so position + 1 is added as numbers before the
		// strings are joined; position 0 with name "A" gives "1.A".
		holder.item_search_result_text.setText(position + 1 + "." + mData.get(position).name);
		holder.item_search_result_text_detail.setText(mData.get(position).address);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * Caches the icon and the two text views of a row.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		ImageView item_search_result_img;
		TextView item_search_result_text;
		TextView item_search_result_text_detail;

		public ViewHolder(View itemView) {
			super(itemView);

			item_search_result_img = (ImageView) itemView.findViewById(R.id.item_search_result_img);
			item_search_result_text = (TextView) itemView.findViewById(R.id.item_search_result_text);
			item_search_result_text_detail = (TextView) itemView
					.findViewById(R.id.item_search_result_text_detail);
		}

	}
}
