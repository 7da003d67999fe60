/*
 * Shows RENTHOUSE entries in a RecyclerView with item_look_house rows, each listing the building
 * name, price, building, unit, room number and layout. house_type, set in the constructor and
 * public, picks the price: 1 appends 万 to sellingprice, and 2 appends /月 to rentprice.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.protocol.RENTHOUSE;

import java.util.List;

public class LookMyHouseAdapter extends RecyclerView.Adapter<LookMyHouseAdapter.ViewHolder>{
	public List<RENTHOUSE> mData;
	private LayoutInflater inflater;
	private Context mContext;
	public int house_type;//1:二手房 2：租房
	
	public LookMyHouseAdapter(Context mContext,List<RENTHOUSE> data,int house_type ) {
		this.mContext=mContext;
		this.mData=data;
		this.house_type=house_type;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = inflater.inflate(R.layout.item_look_house, parent, false);
		ViewHolder holder=new ViewHolder(rootView);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		RENTHOUSE house = mData.get(position);
		// Any other house_type sets no price, so a recycled holder keeps the price text from the
		// row it showed before.
		if (house_type==1) {
			holder.item_look_price.setText(house.sellingprice+"万");
		}else if(house_type==2){
			holder.item_look_price.setText(house.rentprice+"/月");
		}
		holder.item_look_name.setText(house.buildingname);
		// For floor 3 and unitnumber 2 the rows read "3号楼" and "2单元"; the layout line below, for
		// 2, 1 and 1, reads "2室1厅1卫".
		holder.item_look_loudong.setText(house.floor+"号楼");
		holder.item_look_danyuan.setText(house.unitnumber+"单元");
		holder.item_look_shihao.setText(house.roomno);
		holder.item_look_huxing.setText(house.roomconfig+"室"+house.parlorconfigid+"厅"+house.bathroomconfigid+"卫");
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
	
	/**
	 * Finds all six TextViews once per created holder, so onBindViewHolder only sets their text.
	 */
	class ViewHolder extends RecyclerView.ViewHolder{

		public TextView  item_look_name,item_look_price,item_look_loudong,item_look_danyuan,item_look_shihao,item_look_huxing;
		public ViewHolder(View view) {
			super(view);
			item_look_name=(TextView) view.findViewById(R.id.item_look_name);
			item_look_price=(TextView) view.findViewById(R.id.item_look_price);
			item_look_loudong=(TextView) view.findViewById(R.id.item_look_loudong);
			item_look_danyuan=(TextView) view.findViewById(R.id.item_look_danyuan);
			item_look_shihao=(TextView) view.findViewById(R.id.item_look_shihao);
			item_look_huxing=(TextView) view.findViewById(R.id.item_look_huxing);
		}
		
	}
	
}
