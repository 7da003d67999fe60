/*
 * Shows the current member's own listings in one scrolling list, switching between second-hand
 * sale listings (type 1) and rental listings (type 2). onCreate and the two tab buttons request
 * the first page of the chosen kind through the model, and the model answers through
 * OnMessageResponse, which dispatches on the request URL. A first-page response clears the shared
 * mData list, records the page count, and either shows an empty message or builds a new adapter. A
 * "more" response appends to mData and notifies the existing adapter, so it relies on a first-page
 * response having created mAdapter. adapter_house_type is both the adapter's display mode and how
 * LoadMore picks the endpoint to page.
 */
package cn.belvazo.www.fww.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.LookMyHouseAdapter;
import cn.belvazo.www.fww.model.LookMyHouseModel;
import cn.belvazo.www.fww.protocol.RENTHOUSE;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadMoreRecyclerView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我挂牌的房源页面
 */
public class LookMyHouseActivity extends AppCompatActivity implements View.OnClickListener, BusinessResponse
        , LoadMoreRecyclerView.LoadMoreRecyclerViewLinstener {

    /**
     * Sale tab button; its image is swapped between the selected and unselected drawables whenever
     * either tab is chosen.
     */
    private ImageView look_top_erhouse;
    private ImageView look_top_tenement;
    private LoadMoreRecyclerView look_recyclerView;
    private LookMyHouseModel mModel;
    /**
     * Tag attached to every request made through mModel, so onDestroy can cancel all of them at
     * once; it also serves as the log tag.
     */
    private String tag_volley = "LookMyHouseActivity";
    /**
     * Shared by all four response branches: first-page branches clear and refill it, load-more
     * branches append to it, and the adapter is built on this same list so a later
     * notifyDataSetChanged shows the appended rows.
     */
    private List<RENTHOUSE> mData = new ArrayList<RENTHOUSE>();
    private String houseType = null;
    private LookMyHouseAdapter mAdapter;
    private TextView look_message;
    /**
     * 1 means second-hand sale and 2 means rental; it is set before each first-page request so the
     * response builds the adapter in the right mode and LoadMore pages the matching endpoint.
     */
    private int adapter_house_type = 1;
    /**
     * Query fragment sent with every request; LoadMore appends the page, e.g. "&memberid=12"
     * becomes "&memberid=12&p=3".
     */
    private String jsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_my_house);
        initView();
        mModel = new LookMyHouseModel(this);
        mModel.addResponseListener(this);
        houseType = getIntent().getStringExtra("houseType");
        // Reads the stored "id" value, using the given fallback when none is stored.
        jsonString = "&memberid=" + LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT, "id", "ADC");
        // "4" opens on the rental tab and switches the icons to rental-selected; any other value
        // requests sale listings and leaves the layout's icons as they are.
        if (houseType.equals("4")) {
            adapter_house_type = 2;
            mModel.getEntrustMessage(tag_volley, jsonString);
            look_top_erhouse.setImageResource(R.drawable.sell_icon);
            look_top_tenement.setImageResource(R.drawable.rent_ok_icon);
        } else {
            adapter_house_type = 1;
            mModel.get2HouseMessage(tag_volley, jsonString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics session start, paired with the call in onPause.
        StatService.onResume(this);
    }

    private void initView() {
        look_top_erhouse = (ImageView) findViewById(R.id.look_top_erhouse);
        look_top_erhouse.setOnClickListener(this);
        look_top_tenement = (ImageView) findViewById(R.id.look_top_tenement);
        look_top_tenement.setOnClickListener(this);
        ImageView top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);
        look_message = (TextView) findViewById(R.id.look_message);
        look_recyclerView = (LoadMoreRecyclerView) findViewById(R.id.look_recyclerView);
        look_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Puts a 20-pixel gap above every row except the first.
        look_recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        // Registers this activity so the list calls LoadMore with the next page number.
        look_recyclerView.setmLoadMoreRecyclerViewLinstener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_img:
                finish();
                break;
            // The type is reset before the request so the coming response and later LoadMore calls
            // use sale mode.
            case R.id.look_top_erhouse:
                adapter_house_type = 1;
                mModel.get2HouseMessage(tag_volley, jsonString);
                look_top_erhouse.setImageResource(R.drawable.sell_ok_icon);
                look_top_tenement.setImageResource(R.drawable.rent_icon);
                break;
            case R.id.look_top_tenement:
                // Same as the sale tab but for rentals: type 2, rental endpoint, rental icon
                // selected.
                adapter_house_type = 2;
                mModel.getEntrustMessage(tag_volley, jsonString);
                look_top_erhouse.setImageResource(R.drawable.sell_icon);
                look_top_tenement.setImageResource(R.drawable.rent_ok_icon);
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        // First page of rental listings.
        if (url.equals("http://api.house-service.example/api.php?m=Index&a=getrenthouse")) {//获取租房房源---首页/
            Log.e(tag_volley, o.toString());
            JSONObject object = null;
            try {
                object = new JSONObject(o.toString());

                // optString yields "" for a missing key, so a response without errorcode falls
                // through to the toast branch.
                String errorcode = object.optString("errorcode");

                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    int maxpage = object.optInt("maxpage");
                    // Cleared before refilling so switching tabs never mixes sale and rental rows.
                    mData.clear();
                    // Gives the list the page count it uses when deciding on load-more.
                    look_recyclerView.setTotalPageNumber(maxpage);
                    // optInt yields 0 when "maxpage" is missing, so such a response is also
                    // treated as having no listings: the list is hidden and the message shown.
                    if (maxpage == 0) {
                        look_recyclerView.setVisibility(View.GONE);
                        look_message.setText("暂无委托租房房源");
                        look_message.setVisibility(View.VISIBLE);
                    } else {
                        look_recyclerView.setVisibility(View.VISIBLE);
                        look_message.setVisibility(View.GONE);
                        JSONArray jsonArray = object.optJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            RENTHOUSE renthouse = RENTHOUSE.fromJson(jsonObject);
                            mData.add(renthouse);
                        }
                        // A new adapter is built on every first page so it picks up the current
                        // adapter_house_type.
                        mAdapter = new LookMyHouseAdapter(LookMyHouseActivity.this, mData, adapter_house_type);
                        look_recyclerView.setAdapter(mAdapter);
                    }
                } else {
                    Toast.makeText(LookMyHouseActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Index&a=getrenthousemore")) {//获取更多租房房源
            Log.e(tag_volley, o.toString());
            // Stopped before parsing so the loading state ends even when the response carries an
            // error code or fails to parse.
            look_recyclerView.stopLoadMore();
            JSONObject object = null;
            try {
                object = new JSONObject(o.toString());

                String errorcode = object.optString("errorcode");

                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    JSONArray jsonArray = object.optJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        RENTHOUSE renthouse = RENTHOUSE.fromJson(jsonObject);
                        mData.add(renthouse);
                    }
                    // Reuses the adapter built by the last first-page response; since it wraps
                    // mData, the appended rows appear.
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(LookMyHouseActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Index&a=getsecondhouse")) {//获取二手房房源
            Log.e("二手房---》", o.toString());
            JSONObject object = null;
            try {
                object = new JSONObject(o.toString());

                String errorcode = object.optString("errorcode");

                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    int maxpage = object.optInt("maxpage");
                    // Here the page count is set before the clear; either order works since both
                    // happen before rows are added.
                    look_recyclerView.setTotalPageNumber(maxpage);
                    mData.clear();
                    if (maxpage == 0) {
                        look_recyclerView.setVisibility(View.GONE);
                        look_message.setText("暂无委托二手房房源");
                        look_message.setVisibility(View.VISIBLE);
                    } else {
                        look_recyclerView.setVisibility(View.VISIBLE);
                        look_message.setVisibility(View.GONE);
                        JSONArray jsonArray = object.optJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            RENTHOUSE renthouse = RENTHOUSE.fromJson(jsonObject);
                            mData.add(renthouse);
                        }
                        mAdapter = new LookMyHouseAdapter(LookMyHouseActivity.this, mData, adapter_house_type);
                        look_recyclerView.setAdapter(mAdapter);
                    }
                } else {
                    Toast.makeText(LookMyHouseActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Index&a=getsecondhousemore")) {
            Log.e("二手房---更多》", o.toString());
            look_recyclerView.stopLoadMore();
            JSONObject object = null;
            try {
                object = new JSONObject(o.toString());

                String errorcode = object.optString("errorcode");

                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    JSONArray jsonArray = object.optJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        RENTHOUSE renthouse = RENTHOUSE.fromJson(jsonObject);
                        mData.add(renthouse);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(LookMyHouseActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void LoadMore(int page) {
        // The endpoint follows the current tab, e.g. page 3 on the rental tab calls
        // getEntrustMessageMore with "&memberid=12&p=3".
        if (adapter_house_type == 1) {
            String p_jsonString = jsonString + "&p=" + page;
            mModel.get2HouseMessageMore(tag_volley, p_jsonString);
        } else if (adapter_house_type == 2) {
            String p_jsonString = jsonString + "&p=" + page;
            mModel.getEntrustMessageMore(tag_volley, p_jsonString);
        }
        // Shows the requested page number.
        Toast.makeText(LookMyHouseActivity.this, page + "----", Toast.LENGTH_SHORT).show();
    }

    //    间距工具类
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels written into the top offset of each row.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only position 0 gets no top offset, so gaps appear between rows and not above the
            // list.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the statistics session started in onResume.
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still queued under this activity's tag, and unregisters from the model
        // so it stops calling back into this activity.
        VolleyUtil.removeRequest(tag_volley);
        mModel.removeResponseListener(this);
    }
}
