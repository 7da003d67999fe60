/*
 * Shows search suggestions (SEARCHITEM) as RecyclerView rows, each with the item's name and a
 * bracketed category label chosen from its flag. onBindViewHolder reads the element at the bound
 * position, wires the row tap to the listener given to setOnItemClickLitener, and sets both texts.
 * The click handler calls that listener directly, so it must be set before any row is tapped.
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
import cn.belvazo.www.fww.protocol.SEARCHITEM;

import java.util.List;

public class SearchAdapter extends  RecyclerView.Adapter<SearchAdapter.MyViewHoler> {

    private Context mContext;
    public List<SEARCHITEM> mDate;
    private LayoutInflater inflater;
    private OnItemClickLitener mOnItemClickLitener;

    public SearchAdapter(Context context, List<SEARCHITEM> date){
        mDate=date;
        this.mContext=context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHoler holer = new MyViewHoler(inflater.inflate(R.layout.item_search, parent,
                false));
        return holer;
    }

    @Override
    public void onBindViewHolder(final MyViewHoler holder, final int position) {
        // This is the item for this row; the click handler below reads mDate.get(position) again
        // at tap time rather than using this local.
        SEARCHITEM search=mDate.get(position);
        //点解事件
        holder.item_search_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reports the layout position at tap time together with the item at
                // the position captured at bind time.
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(holder.item_search_page, pos, mDate.get(position));
            }
        });
        holder.item_search_text.setText(search.name);
        // The flag picks the label: buildings, shangquan, bus, subway and street map to the
        // bracketed labels for estate, business district, bus, metro and street. The flag must not
        // be null, since equals is called on it. Any other value sets no label, so a recycled row
        // keeps the label it showed before.
        if(search.flag.equals("buildings")){
            holder.item_search_text_flag.setText("（小区）");
        }else if(search.flag.equals("shangquan")) {
            holder.item_search_text_flag.setText("（商圈）");
        }else if (search.flag.equals("bus")) {
            holder.item_search_text_flag.setText("（公交）");
        }else if (search.flag.equals("subway")) {
            holder.item_search_text_flag.setText("（地铁）");
        }else if (search.flag.equals("street")) {
            holder.item_search_text_flag.setText("（街道）");
        }
    }

    @Override
    public int getItemCount() {
        // One row per suggestion.
        return mDate.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position, SEARCHITEM searchitem);
    }

    /**
     * Holds the row container, name text and category label, each found once per inflated view.
     */
    class MyViewHoler extends RecyclerView.ViewHolder {
        TextView item_search_text;
        TextView item_search_text_flag;
        LinearLayout item_search_page;
        public MyViewHoler(View v) {
            super(v);
            item_search_page=(LinearLayout)v.findViewById(R.id.item_search_page);
            item_search_text=(TextView)v.findViewById(R.id.item_search_text);
            item_search_text_flag=(TextView)v.findViewById(R.id.item_search_text_flag);
        }
    }
}
