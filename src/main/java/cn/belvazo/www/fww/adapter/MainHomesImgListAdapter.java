/*
 * Pages through one house's picture URLs, one screen-wide ImageView per item_main_homes_img_list
 * row, loading each URL through the IImageLoder singleton. Image height is fixed at three quarters
 * of the screen width when a holder is created, and the width is set to the screen width on each
 * bind. Clicks report the holder's layout position to a registered OnItemClickLitener. Every bind
 * also records that position in the static mPosition.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.ScreenUtils;

import java.util.List;

public class MainHomesImgListAdapter extends RecyclerView.Adapter<MainHomesImgListAdapter.MyViewHoler> {

	private Context mContext;
	private LayoutInflater inflater;
	public List<String> mDate;
	/**
	 * Static, so one value is shared by every instance of this adapter; it holds the layout
	 * position of whichever row was bound last.
	 */
	public static int mPosition;

	public MainHomesImgListAdapter(Context context, List<String> date) {
		mDate = date;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHoler holder = new MyViewHoler(
				inflater.inflate(R.layout.item_main_homes_img_list, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHoler holder, final int position) {
		mPosition = holder.getLayoutPosition();
		
		holder.item_subitem_home_img_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getLayoutPosition();
				mOnItemClickLitener.onItemClick(holder.item_subitem_home_img_list, pos);
			}
		});
		
		// The cast requires the ImageView's parent in item_main_homes_img_list to be a
		// LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.item_subitem_home_img_list.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenWidth(mContext);
		holder.item_subitem_home_img_list.setLayoutParams(layoutParams);
		if (mDate.size()!=0){
			// getItemCount equals mDate.size(), so any bound position indexes an existing URL.
			IImageLoder.getInstance().displayImage(holder.item_subitem_home_img_list,mDate.get(position));
		}else {
			holder.item_subitem_home_img_list.setImageBitmap(BitmapUtils.readBitMap(mContext,R.drawable.custom_house));
		}
	}

	@Override
	public int getItemCount() {
		return mDate.size();
	}

	/**
	 * An inner class rather than a static one, because its constructor reads the adapter's
	 * mContext to size the image.
	 */
	class MyViewHoler extends RecyclerView.ViewHolder {

		ImageView item_subitem_home_img_list;

		public MyViewHoler(View v) {
			super(v);
			item_subitem_home_img_list = (ImageView) v.findViewById(R.id.item_subitem_home_img_list);
			
			ViewGroup.LayoutParams img_params = item_subitem_home_img_list.getLayoutParams();
			// A 720 wide screen gives 720 * 3 / 4 = 540 pixels. It is set once here because it
			// does not depend on the row.
			img_params.height = ScreenUtils.getScreenWidth(mContext) * 3 / 4;
			item_subitem_home_img_list.setLayoutParams(img_params);
		}

	}

	/**
	 * 建立一个监听器接口
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;

	/**
	 * The listener must be set before a click, since onClick calls it without a check.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

}
