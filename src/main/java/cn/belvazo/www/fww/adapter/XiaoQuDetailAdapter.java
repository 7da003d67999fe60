/*
 * Feeds a list-style BaseAdapter with recommended listings (XIAOQU_TUIJIAN), one row each, and
 * reuses row views through a ViewHolder kept in the view tag. getView shows a cover image or a
 * bundled placeholder, a room and area summary, and either the selling or the rental price
 * depending on the global type from TypeManager. Tapping a row starts HomesDetailActivity with the
 * listing id from the constructor's context.
 */
package cn.belvazo.www.fww.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.protocol.XIAOQU_TUIJIAN;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;

import java.util.List;

public class XiaoQuDetailAdapter extends BaseAdapter {
    private Context mContext;
    public List<XIAOQU_TUIJIAN> mDate;
    private LayoutInflater inflater;
    public XiaoQuDetailAdapter(Context context, List<XIAOQU_TUIJIAN> date){
        mContext=context;
        mDate=date;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The row count is the list size.
        return mDate.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw list element for the position.
        return mDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final XIAOQU_TUIJIAN tuijian=mDate.get(position);
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the view is inflated, its children
        // are looked up once and the holder is stored in the tag. Otherwise the tag gives the
        // holder back.
        if(v==null){
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_xiaoqu_detail, parent,
                    false);
            holder.item_house_page=(RelativeLayout)v.findViewById(R.id.item_xiaoqu_page);
            holder.item_house_img=(ImageView)v.findViewById(R.id.item_xiaoqu_img);

            holder.item_house_name=(TextView)v.findViewById(R.id.item_xiaoqu_name);
            holder.item_house_address=(TextView)v.findViewById(R.id.item_xiaoqu_detail);
            holder.item_house_price=(TextView)v.findViewById(R.id.item_xiaoqu_price);
            holder.item_xiaoqu_price_unit=(TextView)v.findViewById(R.id.item_xiaoqu_price_unit);
            // The price font is applied only at inflation, so a reused view keeps it without
            // loading lcd.TTF again.
            holder.item_house_price.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"lcd.TTF"));
            holder.item_xiaoqu_feature=(TextView)v.findViewById(R.id.item_xiaoqu_feature);
            v.setTag(holder);
        }
        else {
            holder=(ViewHolder)v.getTag();
        }
        // The literal string false marks a listing without a cover picture, which then gets the
        // custom_house_small drawable. appcoverpic must not be null, since equals is called on it.
        if(!tuijian.appcoverpic.equals("false")){
            IImageLoder.getInstance().displayImage(holder.item_house_img, tuijian.appcoverpic);
        }else {
            holder.item_house_img.setImageBitmap(BitmapUtils.readBitMap(mContext,R.drawable.custom_house_small));
        }
        holder.item_house_name.setText(tuijian.buildingname);
        // Room counts and area form one line: 2, 1, 1 and 65 read 2室1厅1卫  65㎡.
        holder.item_house_address.setText(tuijian.roomconfig+"室"+tuijian.parlorconfigid+"厅"+tuijian.bathroomconfigid+"卫"+"  "+tuijian.area+"㎡");
        // Type 1 shows the sale price followed by 万 (ten thousand); any other type shows the rent
        // followed by /月 (per month).
        if(TypeManager.getInstance().getType().equals("1")){
            holder.item_house_price.setText(tuijian.sellingprice+" ");
            holder.item_xiaoqu_price_unit.setText("万");
        }else {
            holder.item_house_price.setText(tuijian.rentprice+" ");
            holder.item_xiaoqu_price_unit.setText("/月");
        }
        // A new listener is set on every call, so a reused row opens the listing it currently
        // shows; tuijian is final so the inner class can capture it.
        holder.item_house_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, HomesDetailActivity.class);
                // The listing id goes under the extra key houseid.
                intent.putExtra("houseid",tuijian.id);
                mContext.startActivity(intent);
            }
        });
        return v;
    }

    /**
     * A plain holder stored in each row's tag, so lookups happen only when a row is first
     * inflated.
     */
    class ViewHolder{
        ImageView item_house_img;
        RelativeLayout item_house_page;
        TextView item_house_name;
        TextView item_house_address;
        TextView item_house_price;
        TextView item_xiaoqu_price_unit;
        TextView item_xiaoqu_feature;
    }
}
