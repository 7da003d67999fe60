/*
 * Shows MAPHOUSE_DETAIL entries in item_pop_map_house rows. Each row has a cover picture loaded
 * through the IImageLoder singleton, the selling price in a font from assets, and a line with
 * room, hall and bath counts, area and houseforward. It also shows the average price and the
 * floor. The constructor keeps the caller's list, whose size is the item count. Clicking a row's
 * RelativeLayout sends its view, layout position and entry to the registered OnItemClickLitener.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.protocol.MAPHOUSE_DETAIL;
import cn.belvazo.www.fww.utils.IImageLoder;

import java.util.List;

public class PopMapHouseAdapter extends RecyclerView.Adapter<PopMapHouseAdapter.MyViewHoler> {

	private Context mContext;
	private LayoutInflater inflater;
	public List<MAPHOUSE_DETAIL> mDate;

	public PopMapHouseAdapter(Context context, List<MAPHOUSE_DETAIL> date) {
		mDate = date;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHoler holder = new MyViewHoler(inflater.inflate(R.layout.item_pop_map_house, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHoler holder, final int position) {
		holder.item_pop_map_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getLayoutPosition();
				// Calls the listener directly, so it must be set before a click. pos is read at
				// click time, while the entry comes from the bind-time position.
				mOnItemClickLitener.onItemClick(holder.item_pop_map_page, pos, mDate.get(position));
			}
		});
		// appcoverpic is handed to the loader as it is.
		IImageLoder.getInstance().displayImage(holder.item_pop_map_img, mDate.get(position).appcoverpic);
		// Created from the asset on every bind and applied only to the price text.
		Typeface type_f = Typeface.createFromAsset(mContext.getAssets(), "lcd.TTF");
		holder.item_pop_map_price.setTypeface(type_f);
		// The trailing space separates the number from the unit, which has its own view.
		holder.item_pop_map_price.setText(mDate.get(position).sellingprice + " ");
		// The unit here is always 万, whatever the TypeManager type, since only sellingprice is
		// shown.
		holder.item_pop_map_price_unit.setText("万");
		// With roomconfig 3, parlorconfigid 2, bathroomconfigid 1 and area 89 this reads "3室2厅1卫
		// 89㎡   " followed by houseforward.
		holder.item_pop_map_detail.setText(mDate.get(position).roomconfig + "室"
				+ mDate.get(position).parlorconfigid + "厅"
				+ mDate.get(position).bathroomconfigid + "卫   "
				+ mDate.get(position).area + "㎡   " + mDate.get(position).houseforward);
		// avprice gets the fixed suffix 万/平.
		holder.item_pop_map_avprice.setText(mDate.get(position).avprice + "万/平");
		// A livingfloor of 5 and a countfloor of 18 give "5/18".
		holder.item_pop_map_livingfloor.setText(mDate.get(position).livingfloor + "/" + mDate.get(position).countfloor);
	}

	@Override
	public int getItemCount() {
		return mDate.size();
	}

	/**
	 * Caches the seven views of a row.
	 */
	class MyViewHoler extends RecyclerView.ViewHolder {

		RelativeLayout item_pop_map_page;
		ImageView item_pop_map_img;
		TextView item_pop_map_price;
		TextView item_pop_map_detail;
		TextView item_pop_map_avprice;
		TextView item_pop_map_livingfloor;
		TextView item_pop_map_price_unit;
		
		public MyViewHoler(View v) {
			super(v);
			item_pop_map_page = (RelativeLayout) v.findViewById(R.id.item_pop_map_page);
			item_pop_map_img = (ImageView) v.findViewById(R.id.item_pop_map_img);
			item_pop_map_price = (TextView) v.findViewById(R.id.item_pop_map_price);
			item_pop_map_detail = (TextView) v.findViewById(R.id.item_pop_map_detail);
			item_pop_map_avprice = (TextView) v.findViewById(R.id.item_pop_map_avprice);
			item_pop_map_price_unit = (TextView) v.findViewById(R.id.item_pop_map_price_unit);
			item_pop_map_livingfloor = (TextView) v.findViewById(R.id.item_pop_map_livingfloor);
		}

	}

	/**
	 * 建立一个监听器接口
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position, MAPHOUSE_DETAIL item);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

}
