/*
 * Shows FOCUS_HOME entries in a RecyclerView using the item_focus layout. Each new holder sizes
 * its cover image from the screen width and shows a placeholder bitmap, then binding fills the
 * name, price, street and district text and hands the cover URL to IImageLoder. Taps on a row's
 * outer layout go to the listener given to setOnItemClickLitener, which must be set before the
 * first tap since onClick calls it with no check.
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
import cn.belvazo.www.fww.protocol.FOCUS_HOME;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.ScreenUtils;

import java.util.List;

public class Focus2Adapter extends RecyclerView.Adapter<Focus2Adapter.MyViewHoler> {
	public List<FOCUS_HOME> list2;
	private LayoutInflater inflater;
	private Context mContext;
	private int type;

	public Focus2Adapter(Context mContext, List<FOCUS_HOME> list2) {
		this.list2 = list2;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_focus, parent, false);
		MyViewHoler holer = new MyViewHoler(view);
		return holer;
	}

	@Override
	public void onBindViewHolder(final MyViewHoler holder, final int position) {
		holder.item_home_layout_page.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int pos = holder.getLayoutPosition();
				// The callback gets the layout position read at tap time, while the item comes
				// from the position captured when this row was bound.
				mOnItemClickLitener.onItemClick(holder.item_home_layout_page,pos, list2.get(position));
			}
		});
		holder.item_focus_name.setText(list2.get(position).buildingname);
		// The lcd.TTF font is loaded from assets on every bind, before the price text is set.
		holder.item_focus_sellingprice.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"lcd.TTF"));
		// Prefixing with "" turns the argument into a String, so setText always receives text; for
		// a numeric field, a bare int would instead be taken as a string resource id.
		holder.item_focus_sellingprice.setText(""+list2.get(position).sellingprice);
		holder.item_focus_sellingprice_unit.setText("");
		holder.item_focus_streetname.setText(list2.get(position).streetname);
		holder.item_focus_discname.setText(list2.get(position).discname);
		IImageLoder.getInstance().displayImage(holder.item_focus_img,list2.get(position).appcoverpic);
	}

	@Override
	public int getItemCount() {
		return list2.size();
	}

	/**
	 * A non-static inner class, so its constructor can read the enclosing adapter's mContext.
	 */
	class MyViewHoler extends RecyclerView.ViewHolder{
		ImageView item_focus_img;
		TextView item_focus_name;
		TextView item_focus_sellingprice;
		TextView item_focus_sellingprice_unit;
		TextView item_focus_streetname;
		TextView item_focus_discname;
		RelativeLayout item_home_layout_page;
		public MyViewHoler(View v) {
			super(v);
			item_focus_img = (ImageView) v.findViewById(R.id.item_focus_img);
			// image height is 3/4 of the screen width
			ViewGroup.LayoutParams params = item_focus_img.getLayoutParams();
			// Multiplying before dividing keeps integer precision: a width of 1082 gives 3246 / 4
			// = 811, where 3 * (1082 / 4) would give 810.
			params.height = 3 * ScreenUtils.getScreenWidth(mContext) / 4;
			item_focus_img.setLayoutParams(params);
			item_focus_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.custom_house));
			item_focus_name = (TextView) v.findViewById(R.id.item_focus_name);
			item_focus_streetname = (TextView) v.findViewById(R.id.item_focus_streetname);
			item_focus_discname = (TextView) v.findViewById(R.id.item_focus_discname);
			item_focus_sellingprice = (TextView) v.findViewById(R.id.item_focus_sellingprice);
			item_home_layout_page=(RelativeLayout)v.findViewById(R.id.item_home_layout_page);
			item_focus_sellingprice_unit=(TextView)v.findViewById(R.id.item_focus_sellingprice_unit);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position,FOCUS_HOME focus);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

}
