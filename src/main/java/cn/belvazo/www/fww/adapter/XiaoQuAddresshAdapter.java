/*
 * Shows a list of SEARCHITEM entries as single-text rows naming each estate address. The row's
 * only view, a TextView, is both the label and the click target. Taps go to the listener set
 * through setOnItemClickLitener, with the layout position and the bound item. That setter must run
 * before the first tap, since the handler calls the listener directly.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.protocol.SEARCHITEM;

import java.util.List;

public class XiaoQuAddresshAdapter extends RecyclerView.Adapter<XiaoQuAddresshAdapter.MyViewHoler> {
    private Context mContext;
    public List<SEARCHITEM> mDate;
    private LayoutInflater inflater;
    private OnItemClickLitener mOnItemClickLitener;

    public XiaoQuAddresshAdapter(Context context, List<SEARCHITEM> date){
        mDate=date;
        this.mContext=context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHoler holer = new MyViewHoler(inflater.inflate(R.layout.item_xiaoqu_address, parent,
                false));
        return holer;
    }

    @Override
    public void onBindViewHolder(final MyViewHoler holder, final int position) {

        //点解事件
        holder.item_xiaoqu_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = holder.getLayoutPosition();
                // The TextView itself is passed as the tapped view because it covers the whole row
                // here.
                mOnItemClickLitener.onItemClick(holder.item_xiaoqu_address, pos, mDate.get(position));
            }
        });
        // Each row shows only the item's name.
        holder.item_xiaoqu_address.setText(mDate.get(position).name);

    }

    @Override
    public int getItemCount() {
        // The row count is the list size.
        return mDate.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position, SEARCHITEM item);
    }

    /**
     * Keeps the one TextView found in the inflated item_xiaoqu_address layout.
     */
    class MyViewHoler extends RecyclerView.ViewHolder {
        TextView item_xiaoqu_address;
        public MyViewHoler(View v) {
            super(v);
            item_xiaoqu_address=(TextView)v.findViewById(R.id.item_xiaoqu_address);
        }
    }
}
