/*
 * Binds a list of MAPHOUSE_DETAIL rental listings to RecyclerView rows for a map pop-up, one row
 * per list element. onCreateViewHolder inflates item_pop_map_house_rent, and MyViewHoler looks up
 * the row's child views once. onBindViewHolder then fills the cover image, price, layout summary
 * and floor text from the element at that position. Row taps go to the OnItemClickLitener
 * installed through setOnItemClickLitener, and the click handler calls it directly, so that setter
 * must run before the first tap.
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
import cn.belvazo.www.fww.protocol.MAPHOUSE_DETAIL;
import cn.belvazo.www.fww.utils.IImageLoder;

import java.util.List;

public class PopMapRentHouseAdapter extends RecyclerView.Adapter<PopMapRentHouseAdapter.MyViewHoler> {

    private Context mContext;
    /**
     * The list is shared with callers, and getItemCount and every bind read it directly, so the
     * owner must notify the adapter after changing it for RecyclerView to stay in step.
     */
    public List<MAPHOUSE_DETAIL> mDate;
    private LayoutInflater inflater;
    private OnItemClickLitener mOnItemClickLitener;
    private int type;
    public PopMapRentHouseAdapter(Context context, List<MAPHOUSE_DETAIL> date){
        mDate=date;
        this.mContext=context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHoler holer = new MyViewHoler(inflater.inflate(R.layout.item_pop_map_house_rent, parent,
                false));
        return holer;
    }

    @Override
    public void onBindViewHolder(final MyViewHoler holder, final int position) {

        //点解事件
        holder.item_pop_map_house_rent_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The layout position is the row's place when the tap happens; the item passed
                // alongside it is the one at the position captured when the row was bound.
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(holder.item_pop_map_house_rent_page, pos, mDate.get(position));
            }
        });
        // The cover picture URL is handed to the app's image loader singleton, which fills the
        // ImageView.
        IImageLoder.getInstance().displayImage(holder.item_pop_map_house_rent_img,mDate.get(position).appcoverpic);
        // The price digits use the font in the asset file lcd.TTF; the typeface is built from
        // assets on each bind.
        holder.item_pop_map_house_rent_price.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"lcd.TTF"));
        // A trailing space separates the number from the unit label beside it: a rentprice of 2500
        // shows "2500 " followed by 元/月.
        holder.item_pop_map_house_rent_price.setText(mDate.get(position).rentprice + " ");
        holder.item_pop_map_house_rent_price_unit.setText("元/月");
        // Rooms, halls, baths, area and orientation go on one line: roomconfig 3, parlorconfigid
        // 2, bathroomconfigid 1, area 89 and houseforward 南 read 3室2厅1卫   89㎡   南.
        holder.item_pop_map_house_rent_description.setText(mDate.get(position).roomconfig + "室" +mDate.get(position).parlorconfigid + "厅"+mDate.get(position).bathroomconfigid+"卫   "+ mDate.get(position).area + "㎡   "+mDate.get(position).houseforward);
        // Shows the unit's floor over the building's floor count, for example 5/18.
        holder.item_pop_map_house_rent_livingfloor.setText(mDate.get(position).livingfloor + "/" + mDate.get(position).countfloor);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return mDate.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position, MAPHOUSE_DETAIL mapHouseDetail);
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    class MyViewHoler extends RecyclerView.ViewHolder {
        ImageView item_pop_map_house_rent_img;
        TextView item_pop_map_house_rent_price;
        TextView item_pop_map_house_rent_price_unit;
        TextView item_pop_map_house_rent_description;
        TextView item_pop_map_house_rent_livingfloor;
        RelativeLayout item_pop_map_house_rent_page;
        public MyViewHoler(View v) {
            super(v);
            item_pop_map_house_rent_page = (RelativeLayout) v.findViewById(R.id.item_pop_map_house_rent_page);
            item_pop_map_house_rent_img = (ImageView) v.findViewById(R.id.item_pop_map_house_rent_img);
            item_pop_map_house_rent_price = (TextView) v.findViewById(R.id.item_pop_map_house_rent_price);
            item_pop_map_house_rent_description = (TextView) v.findViewById(R.id.item_pop_map_house_rent_description);
            item_pop_map_house_rent_livingfloor = (TextView) v.findViewById(R.id.item_pop_map_house_rent_livingfloor);
            item_pop_map_house_rent_price_unit = (TextView) v.findViewById(R.id.item_pop_map_house_rent_price_unit);
        }
    }
}
