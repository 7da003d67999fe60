/*
 * Shows a list of NOTICE entries in item_message rows, filling the subject, date and contents text
 * from each notice. The list passed to the constructor is kept by reference, and its size is the
 * item count. A click on a row's outer LinearLayout calls the registered OnItemClickLitener with
 * the layout position and the notice bound there.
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
import cn.belvazo.www.fww.protocol.NOTICE;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHoler>{
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The same list object the caller passed in, so changes to it are seen on the next bind or
	 * count.
	 */
	public List<NOTICE> mDate;

	
	public MessageAdapter(Context context , List<NOTICE> date) {
		mDate=date;
		mContext=context;
		inflater = LayoutInflater.from(context);
	}

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
    	MyViewHoler holder = new MyViewHoler(inflater.inflate(R.layout.item_message, parent, false));
        return holder;
    }
    
    @Override
    public void onBindViewHolder(final MyViewHoler holder, final int position) {
    	// Set anew on every bind, replacing the listener left from the row's earlier position when
    	// the holder is recycled.
    	holder.item_mess_paye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getLayoutPosition();
				// The listener is called without a check, so setOnItemClickLitener has to come
				// before any click.
				mOnItemClickLitener.onItemClick(holder.item_mess_paye, pos, mDate.get(position));
			}
		});
    	holder.item_mess_title.setText(mDate.get(position).subject);
    	// indate is shown as it is, with no formatting here.
    	holder.item_mess_date.setText(mDate.get(position).indate);
    	holder.item_mess_content.setText(mDate.get(position).contents);
    }

    @Override
    public int getItemCount() {
        return mDate.size();
    }


    /**
     * Caches the row's views once, when the layout is inflated.
     */
    class MyViewHoler extends RecyclerView.ViewHolder{

    	TextView item_mess_title;			//标题
		TextView item_mess_content; 		//内容
		TextView item_mess_date;			//日期
		TextView item_mess_detail;			//详情
		LinearLayout item_mess_paye;		//条目
		
        public MyViewHoler(View v) {
            super(v);
            item_mess_title = (TextView) v.findViewById(R.id.item_mess_title);
            item_mess_content = (TextView) v.findViewById(R.id.item_mess_content);
            item_mess_date = (TextView) v.findViewById(R.id.item_mess_date);
            item_mess_detail = (TextView) v.findViewById(R.id.item_mess_detail);
            item_mess_paye = (LinearLayout) v.findViewById(R.id.item_mess_paye);
        }

    }
    /**
     * 建立监听器接口
     */
    public interface OnItemClickLitener{
    	/**
    	 * Receives the clicked row view, its layout position and the notice object itself.
    	 */
    	void onItemClick(View view , int position,NOTICE notice);
    }
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
    	this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
