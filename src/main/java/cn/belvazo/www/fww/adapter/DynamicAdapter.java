/*
 * Feeds a RecyclerView with one row per DYNAMIC entry, inflating item_dynamic for each holder and
 * filling its title and date from the entry's subject and indate. Row taps go to the single
 * listener given to setOnItemClickLitener, which has to be registered before any row is tapped
 * because onClick calls it with no check.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.protocol.DYNAMIC;

import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.MyViewHoler>{
	/**
	 * Holds the list passed to the constructor by reference; getItemCount and onBindViewHolder
	 * both read it, so after the caller changes it the RecyclerView must be notified before the
	 * rows match.
	 */
	public List<DYNAMIC> mDate;
	private LayoutInflater inflater;
	private Context mContext;

	public DynamicAdapter(Context mContext, List<DYNAMIC> dynamic) {
		this.mDate = dynamic;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dynamic,parent,false);
        MyViewHoler holer = new MyViewHoler(view);
        return holer;
	}

	@Override
	public void onBindViewHolder(final MyViewHoler holder,final int position) {
		// A new listener is attached on every bind, replacing the one a recycled holder still
		// carried from its previous position.
		holder.item_dynamic_page.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener gets the holder's layout position at click time, and the item there.
				int pos = holder.getLayoutPosition();
				mOnItemClickLitener.onItemClick(holder.item_dynamic_page, pos,mDate.get(pos));
			}
		});
        holder.item_dynamic_title.setText(mDate.get(position).subject);
        holder.item_dynamic_date.setText(mDate.get(position).indate);
		
	}

	@Override
	public int getItemCount() {
		return mDate.size();
	}
	
	/**
	 * Looks each child view up once, when the holder is created, so binding only sets text on the
	 * stored references.
	 */
	class MyViewHoler extends RecyclerView.ViewHolder{

		TextView item_dynamic_title,item_dynamic_content,item_dynamic_date,item_dynamic_detail;
		LinearLayout item_dynamic_page;
		public MyViewHoler(View v) {
			super(v);
			item_dynamic_title=(TextView) v.findViewById(R.id.item_dynamic_title);
			item_dynamic_content=(TextView) v.findViewById(R.id.item_dynamic_content);
			item_dynamic_date=(TextView) v.findViewById(R.id.item_dynamic_date);
			item_dynamic_detail=(TextView) v.findViewById(R.id.item_dynamic_detail);
			item_dynamic_page=(LinearLayout)v.findViewById(R.id.item_dynamic_page);
			
		}
	}
	  
	   public interface OnItemClickLitener  
	   {  
	       void onItemClick(View view, int position,DYNAMIC dynamic);
	  }  
	   
	   private OnItemClickLitener mOnItemClickLitener;  
	     
	    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)  
	    {  
	        this.mOnItemClickLitener = mOnItemClickLitener;  
	    }  
	
	 
}
