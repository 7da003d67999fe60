/*
 * Lists FOCUS entries in a RecyclerView with the item_focus layout, binding only the building
 * name, the street name and the cover image, which IImageLoder loads from the entry's appcoverpic.
 * Each new holder first sizes the image to three quarters of the screen width and shows the
 * custom_house bitmap until binding replaces it. Row taps on the outer layout go to the listener
 * from setOnItemClickLitener, which onClick calls with no check, so it must be set before any tap.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.protocol.FOCUS;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.ScreenUtils;

import java.util.List;

public class FocusAdapter extends RecyclerView.Adapter<FocusAdapter.MyViewHoler> {
	public List<FOCUS> mDate;
	private LayoutInflater inflater;
	private Context mContext;
	private int type;

	public FocusAdapter(Context mContext, List<FOCUS> focus) {
		this.mDate = focus;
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
				// As in binding, the entry is taken by the position captured at bind time, and the
				// layout position read at tap time is passed alongside it.
				mOnItemClickLitener.onItemClick(holder.item_home_layout_page,pos, mDate.get(position));
			}
		});
		holder.item_focus_name.setText(mDate.get(position).buildingname);
		holder.item_focus_streetname.setText(mDate.get(position).streetname);
		IImageLoder.getInstance().displayImage(holder.item_focus_img,mDate.get(position).appcoverpic);

	}

	@Override
	public int getItemCount() {
		return mDate.size();
	}

	class MyViewHoler extends RecyclerView.ViewHolder{
		ImageView item_focus_img;
		TextView item_focus_name,item_focus_sellingprice,item_focus_streetname,item_focus_discname;
		RelativeLayout item_home_layout_page;
		/**
		 * Runs once per created holder, so the image height and placeholder set here persist
		 * across rebinds; only the loaded cover changes from row to row.
		 */
		public MyViewHoler(View v) {
			super(v);
			item_focus_img = (ImageView) v.findViewById(R.id.item_focus_img);
			// image height is 3/4 of the screen width
			ViewGroup.LayoutParams params = item_focus_img.getLayoutParams();
			// On a screen 1080 wide this gives 3 * 1080 / 4 = 810 for the image height.
			params.height = 3 * ScreenUtils.getScreenWidth(mContext) / 4;
			item_focus_img.setLayoutParams(params);
			item_focus_img.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.custom_house));
			item_focus_name = (TextView) v.findViewById(R.id.item_focus_name);
			item_focus_streetname = (TextView) v.findViewById(R.id.item_focus_streetname);
			item_focus_discname = (TextView) v.findViewById(R.id.item_focus_discname);
			item_focus_sellingprice = (TextView) v.findViewById(R.id.item_focus_sellingprice);
			item_home_layout_page=(RelativeLayout)v.findViewById(R.id.item_home_layout_page);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position,FOCUS focus);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

}
