/*
 * Lists past searches (SEARCH_HISTORY) in a RecyclerView, with one row showing each entry's name.
 * Rows are inflated from item_search_history, and their views are cached in MyViewHolder. Binding
 * sets the name and a click handler that forwards the row view, its layout position and the bound
 * entry to the listener from setOnItemClickLitener. That listener must be set before any row is
 * tapped.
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
import cn.belvazo.www.fww.protocol.SEARCH_HISTORY;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The list is held by reference from the constructor, so changes to the caller's list show up
     * on the next bind or count.
     */
    private List<SEARCH_HISTORY> mData;

    public SearchHistoryAdapter(Context context,List<SEARCH_HISTORY> date){
        mContext=context;
        mData=date;
    }
    private OnItemClickLitener mOnItemClickLitener;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater gets the parent for layout params but attachToRoot is false, because
        // RecyclerView attaches the row itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.item_search_history, parent,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //点解事件
        holder.item_history_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = holder.getLayoutPosition();
                // pos is read when the tap happens, while mData.get(position) uses the position
                // captured when the row was bound.
                mOnItemClickLitener.onItemClick(holder.item_history_page, pos, mData.get(position));
            }
        });
        holder.item_history.setText(mData.get(position).name);
    }

    @Override
    public int getItemCount() {
        // One row per history entry; an empty list shows nothing.
        return mData.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position, SEARCH_HISTORY history);
    }

    /**
     * Caches the name text and the clickable row container for each inflated view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView item_history;
         LinearLayout item_history_page;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_history=(TextView)itemView.findViewById(R.id.item_history);
            item_history_page=(LinearLayout)itemView.findViewById(R.id.item_history_page);
        }
    }
}
