/*
 * Fills a BaseAdapter list of RECOMMEND entries using item_house_detail rows, whose views are
 * found once and cached in a ViewHolder tag. The price shown depends on TypeManager's shared type
 * at bind time: "1" gives sellingprice with 万, "2" gives rentprice with /月. Covers come from
 * IImageLoder, or from the bundled custom_house_small bitmap when appcoverpic is "false". Tapping
 * a row starts HomesDetailActivity with the house id when the network check passes, and shows a
 * toast otherwise.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.protocol.RECOMMEND;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.NetWorkUtils;

import java.util.List;

public class HouseDetailAdapter extends BaseAdapter {
	public List<RECOMMEND> mDate;
	LayoutInflater inflater;
	private Context mContext;


	public HouseDetailAdapter(Context mContext, List<RECOMMEND> recommend) {
		this.mContext = mContext;
		this.mDate = recommend;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDate.size();
	}

	@Override
	public Object getItem(int i) {
		return mDate.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so that the click listener below opens this bind's entry; each bind
		// installs a new listener, so a recycled row always navigates to the entry it currently
		// shows.
		final RECOMMEND focushome=mDate.get(position);
		ViewHolder holder;
		// A new row is inflated only when none is offered for reuse; the holder is attached with
		// setTag so that later calls recover the same views from getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_house_detail, parent, false);
			holder.item_house_page=(RelativeLayout)convertView.findViewById(R.id.item_house_page);
			holder.item_house_img=(ImageView)convertView.findViewById(R.id.item_house_img);
			holder.item_house_name=(TextView)convertView.findViewById(R.id.item_house_name);
			holder.item_house_address=(TextView)convertView.findViewById(R.id.item_house_address);
			holder.item_house_price=(TextView)convertView.findViewById(R.id.item_house_price);
			holder.item_house_livingfloor=(TextView)convertView.findViewById(R.id.item_house_livingfloor);
			holder.item_house_price_unit=(TextView)convertView.findViewById(R.id.item_house_price_unit);
			holder.item_house_price.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"lcd.TTF"));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "false" means the house has no cover picture
		if(!focushome.appcoverpic.equals("false")) {
			IImageLoder.getInstance().displayImage(holder.item_house_img,focushome.appcoverpic);
		}else{
			holder.item_house_img.setImageBitmap(BitmapUtils.readBitMap(mContext,R.drawable.custom_house_small));
		}
		holder.item_house_name.setText(focushome.buildingname);
		// For room 3, parlor 2, bathroom 1 and area 89 this starts "3室2厅1卫  89㎡", followed by two
		// spaces and houseforward.
		holder.item_house_address.setText(focushome.room + "室" + focushome.parlor + "厅" + focushome.bathroom + "卫  " + focushome.area + "㎡  "+ focushome.houseforward);
		// A livingfloor of 5 and a countfloor of 18 show as "5/18".
		holder.item_house_livingfloor.setText(focushome.livingfloor + "/" + focushome.countfloor);
		// TypeManager is read on every bind, so changing its type and then notifying the adapter
		// switches the visible prices; values other than "1" and "2" leave the price fields
		// untouched.
		if (TypeManager.getInstance().getType().equals("1")) {
			holder.item_house_price_unit.setText("万");
			holder.item_house_price.setText(focushome.sellingprice + " ");
		} else if (TypeManager.getInstance().getType().equals("2")) {
			holder.item_house_price.setText(focushome.rentprice + " ");
			holder.item_house_price_unit.setText("/月");
		}
		holder.item_house_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( "无网络连接!!!".equals(NetWorkUtils.checkNetWork())){
					Toast.makeText(mContext, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(mContext,HomesDetailActivity.class);
					intent.putExtra("houseid",focushome.id);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		public TextView item_house_name,item_house_address,item_house_price,item_house_livingfloor,item_house_price_unit;
		public ImageView item_house_img;
		public RelativeLayout item_house_page;
	}
}
