/*
 * Backs a BaseAdapter with RECOMMEND entries, inflating item_house_detail only when no row is
 * offered for reuse and caching its views in a ViewHolder stored as the view's tag. mType, fixed
 * at construction, picks the price shown: "1" shows sellingprice with 万, "2" shows rentprice with
 * /月. Tapping a row opens HomesDetailActivity with the entry's id under "houseid", unless
 * NetWorkUtils reports no connection, in which case a short toast is shown instead.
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

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.protocol.RECOMMEND;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.NetWorkUtils;

import java.util.List;

public class FocusHouseDetailAdapter extends BaseAdapter {
	public List<RECOMMEND> mDate;
	LayoutInflater inflater;
	private Context mContext;
	private String mType;

	public FocusHouseDetailAdapter(Context mContext, List<RECOMMEND> recommend,String mType) {
		this.mContext = mContext;
		this.mType=mType;
		this.mDate = recommend;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDate.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the RECOMMEND at that index; getItemId below reuses the index itself as the row
		// id.
		return mDate.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RECOMMEND focushome=mDate.get(position);
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// holder attached with setTag; otherwise the holder stored by an earlier call is read back
		// from getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_house_detail, parent, false);
			holder.item_house_page=(RelativeLayout)convertView.findViewById(R.id.item_house_page);
			holder.item_house_img=(ImageView)convertView.findViewById(R.id.item_house_img);
			holder.item_house_price_unit=(TextView)convertView.findViewById(R.id.item_house_price_unit);
			holder.item_house_name=(TextView)convertView.findViewById(R.id.item_house_name);
			holder.item_house_address=(TextView)convertView.findViewById(R.id.item_house_address);
			holder.item_house_price=(TextView)convertView.findViewById(R.id.item_house_price);
			// The typeface is applied only when a row is created, and it stays on the TextView
			// when the row is recycled.
			holder.item_house_price.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"lcd.TTF"));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		IImageLoder.getInstance().displayImage(holder.item_house_img,focushome.appcoverpic);
		holder.item_house_name.setText(focushome.buildingname);
		// For room 3, parlor 2, bathroom 1 and area 89 this reads "3室2厅1卫  89㎡".
		holder.item_house_address.setText(focushome.room + "室" + focushome.parlor + "厅" + focushome.bathroom + "卫  " + focushome.area + "㎡");
		// Only "1" and "2" write the price fields; any other mType leaves them as inflated, or as
		// a recycled row last set them.
		if(mType.equals("1")){
			holder.item_house_price.setText(focushome.sellingprice +" ");
			holder.item_house_price_unit.setText("万");
		}else if(mType.equals("2")){
			holder.item_house_price.setText(focushome.rentprice + " ");
			holder.item_house_price_unit.setText("/月");
		}
		holder.item_house_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation is blocked only when the text returned by checkNetWork exactly equals
				// this message.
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
		public TextView item_house_name,item_house_address,item_house_price,item_house_price_unit;
		public ImageView item_house_img;
		public RelativeLayout item_house_page;
	}
}
