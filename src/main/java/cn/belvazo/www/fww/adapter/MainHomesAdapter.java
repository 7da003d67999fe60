/*
 * Binds each SECONDHOUSELIST entry to one item_main_homes row. A row shows the name, district plus
 * street, area and room count, and a price whose field and unit depend on the TypeManager type. It
 * also shows either a MianKanner picture strip or a single placeholder image. The caller passes
 * the list to the constructor and registers an OnItemClickLitener, and each row's outer layout
 * reports the clicked position and item to it. Both picture areas are sized on every bind to a box
 * as wide as the screen and three quarters as tall.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.protocol.SECONDHOUSELIST;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.ScreenUtils;
import cn.belvazo.www.fww.view.MianKanner;
import cn.belvazo.www.fww.view.MyRelativelayout;

import java.util.List;

public class MainHomesAdapter extends RecyclerView.Adapter<MainHomesAdapter.MyViewHoler>{
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied, so getItemCount and every bind read the caller's current
	 * list.
	 */
	public List<SECONDHOUSELIST> mDate;

	
	public MainHomesAdapter(Context context , List<SECONDHOUSELIST> date) {
		mContext=context;
		mDate=date;
		inflater = LayoutInflater.from(context);
	}

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
    	MyViewHoler holder = new MyViewHoler(inflater.inflate(R.layout.item_main_homes, parent, false));
        return holder;
    }
    
    @Override
    public void onBindViewHolder(final MyViewHoler holder, final int position) {
    	holder.item_home_layout_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pos is read when the click happens, while the item passed along is looked up
				// with the position captured at bind time.
				int pos = holder.getLayoutPosition();
				// The listener is called without a check, so setOnItemClickLitener has to be
				// called before any row can be clicked.
				mOnItemClickLitener.onItemClick(holder.item_home_layout_page, pos ,mDate.get(position));
			}
		});
    	// Read on every bind, so a type change shows up as rows are rebound.
    	String type = TypeManager.getInstance().getType();
    	holder.item_home_name.setText(mDate.get(position).buildingname);
		holder.item_home_streetname.setText(mDate.get(position).discname + "  " + mDate.get(position).streetname);
		holder.item_home_detail.setText(mDate.get(position).area + "㎡  "
				+ mDate.get(position).roomconfig + "室");
		holder.item_home_img.setImageBitmap(BitmapUtils.readBitMap(mContext,R.drawable.custom_house));
		ViewGroup.LayoutParams layoutParams = holder.item_home_img_list.getLayoutParams();
		// Height is three quarters of the screen width in pixels; a 1080 wide screen gives 1080 *
		// 3 / 4 = 810, and integer division drops any fraction.
		layoutParams.height = ScreenUtils.getScreenWidth(mContext) * 3 / 4;
		holder.item_home_img_list.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams img_params = holder.item_home_img.getLayoutParams();
		img_params.height = ScreenUtils.getScreenWidth(mContext) * 3 / 4;
		holder.item_home_img.setLayoutParams(img_params);
		// The font is loaded from the app's assets on each bind and is applied only to the price
		// text.
		Typeface type_f = Typeface.createFromAsset(mContext.getAssets(),
				"lcd.TTF");
		holder.item_home_sellingprice.setTypeface(type_f);
		// Type "1" shows sellingprice with the 万 unit and "2" shows rentprice with /月. For any
		// other type neither text is set, so a recycled row keeps its earlier price.
		if (type.equals("1")){
			holder.item_home_sellingprice_unit.setText("万");
			holder.item_home_sellingprice.setText(mDate.get(position).sellingprice + " "); 
		}else if(type.equals("2")){
			holder.item_home_sellingprice_unit.setText("/月");
			holder.item_home_sellingprice.setText(mDate.get(position).rentprice + " "); 
		}
		// With no pictures the strip is hidden and the placeholder set above shows; otherwise the
		// strip gets the URLs and the placeholder is hidden. Both branches set both visibilities,
		// which a recycled holder needs.
		if (mDate.get(position).piclist.size() == 0) {
			holder.item_home_img_list.setVisibility(View.GONE);
			holder.item_home_img.setVisibility(View.VISIBLE);
		} else {
			holder.item_home_img_list.setVisibility(View.VISIBLE);
			holder.item_home_img.setVisibility(View.GONE);
			holder.item_home_img_list.setImagesUrls(mDate.get(position).piclist);
		}
    }

    @Override
    public int getItemCount() {
        return mDate.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that later binds reuse them.
     */
    class MyViewHoler extends RecyclerView.ViewHolder{

		MyRelativelayout item_home_layout_page;
		TextView item_home_name; 				//名称
		TextView item_home_streetname;			//区域
		TextView item_home_sellingprice;		//价格
		MianKanner item_home_img_list;			//图片列表
		TextView item_home_detail;				//房型
		ImageView item_home_img;
		TextView item_home_sellingprice_unit;
		
        public MyViewHoler(View v) {
            super(v);
			item_home_layout_page = (MyRelativelayout) v.findViewById(R.id.item_home_layout_page1);
			item_home_name = (TextView) v.findViewById(R.id.item_home_name);
			item_home_streetname = (TextView) v
					.findViewById(R.id.item_home_streetname);
			item_home_sellingprice = (TextView) v
					.findViewById(R.id.item_home_sellingprice);
			item_home_img_list = (MianKanner) v.findViewById(R.id.item_home_img_list);
			item_home_detail = (TextView) v.findViewById(R.id.item_home_detail);
			item_home_img = (ImageView) v.findViewById(R.id.item_home_img);
			item_home_sellingprice_unit = (TextView) v.findViewById(R.id.item_home_sellingprice_unit);
        }

    }
    /**
     * 建立一个监听器接口
     */
    public interface OnItemClickLitener{
    	void onItemClick(View view , int position ,SECONDHOUSELIST item);
    }
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Replaces any earlier listener, since only one is kept per adapter.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
    	this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
