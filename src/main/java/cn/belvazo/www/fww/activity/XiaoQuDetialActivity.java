/*
 * Shows one residential complex: its details, a cover image, a static map and a paged list of
 * recommended listings. The building id comes from the launching intent or from a push
 * notification's custom content. initData then sends a detail request and a first-page listing
 * request through the model. Every response comes back to OnMessageResponse, which picks a branch
 * by URL and fills the views. Load-more reuses the query built in initData with a page number
 * appended, while the scroll listener fades in the title bar. Requests share one Volley tag, are
 * removed in onStop, and the model listener is dropped in onDestroy.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.XiaoQuDetailAdapter;
import cn.belvazo.www.fww.model.XiaoQuDetailModel;
import cn.belvazo.www.fww.protocol.XIAOQUDETAIL;
import cn.belvazo.www.fww.protocol.XIAOQU_TUIJIAN;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.ScreenUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.MyScrollView;
import cn.ink.www.maxmin.view.XListView;

import com.baidu.mobstat.StatService;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoQuDetialActivity extends BaseActivity implements View.OnClickListener, BusinessResponse, XListView.IXListViewListener {

    /**
     * One tag serves every model request from this screen and the removeRequest call in onStop, so
     * a new request must use this tag to be cancelled with the rest.
     */
    private String  tag_volley = "XiaoQuDetialActivity";
    /**
     * Stays null until the intent or a clicked push supplies an id; initData is skipped while it
     * is null.
     */
    private String  buildingId  = null;
    private ImageView back;
    private TextView xiaoqu_title_name;  //小区名称
    private TextView xiaoqu_address;     //小区地址
    private MyScrollView scroll;
    private FrameLayout xiaoqu_detail_title_layout;
    private ImageView xiaoqu_focus;
    private XListView xiaoqu_detail_list;
    private TextView  xiaoqu_detail_type;      //户型
    private TextView   xiaoqu_detail_subway;   //小区地铁
    private TextView  xiaoqu_detail_bus;       //小区公交
    private TextView  xiaoqu_detail_developer;   //开发商
    private TextView  xiaoqu_detail_age;         //年代
    private TextView  xiaoqu_detail_count_house;   //总户数
    private TextView  xiaoqu_detail_property;      //物业公司
    private ImageView xiaoqu_detail_position_img;     //地图
    private ImageView xiaoqu_img;      //小区封面图
    private LinearLayout xiaoqu_detail_all_house_layout;
    private XiaoQuDetailModel model;
    private XiaoQuDetailAdapter mAdapter;

    /**
     * Filled only by the detail response; until then both are 0.0, and a map tap would pass those
     * zeros on.
     */
    private double lat,lng;
    private String xiaoqu_name;

    private Handler mHandler  = new Handler();
    /**
     * The first listing request carries no p parameter, so load-more starts at p=2; this holds the
     * next page to request and is bumped right after each request is sent.
     */
    private int temp_page = 2;  //翻页的变量标识

    /**
     * The adapter is built on this list, so it must be changed in place: it is cleared for a
     * first-page response and appended to for later pages.
     */
    private List<XIAOQU_TUIJIAN> tuijianList = new ArrayList<XIAOQU_TUIJIAN>(); //小区列表推荐的房源集合
    /**
     * Set only by the first-page listing response, even when its errorcode is not "0"; load-more
     * responses do not update it.
     */
    private int maxpage;
    /**
     * Screen width times 3/4, e.g. 1080 px gives 810; it sizes the cover image and sets the fade
     * thresholds.
     */
    private int imgHeight;

    /**
     * Both type values are read once, when the activity is constructed, and initData builds its
     * query from them.
     */
    private String mRootChanBieType = TypeManager.getInstance().getChanBie();
    private String mRootType = TypeManager.getInstance().getType();
    /**
     * Query fragment built by initData and reused by onLoadMore, which appends "&p=" and a page
     * number.
     */
    private String jsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_qu_detial);


        // Uses the same 3:4 ratio that initView applies to the cover image, so the fade thresholds
        // follow the image's height.
        imgHeight = ScreenUtils.getScreenWidth(this)*3/4;


        initView();

        buildingId = getIntent().getStringExtra("buildingid");//小区id



        Log.e(tag_volley, String.valueOf(buildingId));
        // The model must exist and have this activity as its listener before initData runs, or the
        // responses would have nowhere to go.
        model = new XiaoQuDetailModel(this);
        model.addResponseListener(this);
        // With no intent id, nothing loads here, but onStart can still load a building from a
        // clicked push.
        if(buildingId != null){
            initData();
        }

    }

    /**
     * Set in onStart when the activity was opened from a push notification click.
     */
    private XGPushClickedResult xgPushClickedResult;
    /**
     * 网络请求
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        // "ADC" is the default returned when no member id is stored, and onClick treats that value
        // as not logged in.
        map.put("memberid", LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT, "id", "ADC"));
        map.put("buildingid", buildingId);
        model.XiaoQuInfo(tag_volley, map);

        // When the root type is "1", the chanbie value is added to the query; any other type sends
        // only type and buildingid.
        if (mRootType.equals("1")) {
            if (mRootChanBieType.equals("12")) {
                jsonString = "&type=" + TypeManager.getInstance().getType() + "&buildingid=" + buildingId+"&chanbie="+mRootChanBieType;
            } else {
                jsonString = "&type=" + TypeManager.getInstance().getType() + "&buildingid=" + buildingId+"&chanbie="+mRootChanBieType;
            }
        } else {
            jsonString = "&type=" + TypeManager.getInstance().getType() + "&buildingid=" + buildingId;
        }

        // The response arrives in the getsecondhouselist branch, which fills tuijianList and
        // decides whether load-more stays enabled.
        model.getSecondHouseList(tag_volley, jsonString);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Non-null when a push click started this activity. Its buildingid replaces the intent's,
        // and initData runs again, so an intent load and a push load can both be sent.
        xgPushClickedResult = XGPushManager.onActivityStarted(this);
        if (xgPushClickedResult != null) {

            try {
                JSONObject mJsonObject = new JSONObject(xgPushClickedResult.getCustomContent());

                buildingId = mJsonObject.optString("buildingid");
                initData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        xiaoqu_title_name = (TextView) findViewById(R.id.xiaoqu_title_name);
        xiaoqu_address = (TextView) findViewById(R.id.xiaoqu_address);


        scroll = (MyScrollView) findViewById(R.id.xiaoqu_detail_scroll);
        xiaoqu_focus = (ImageView)findViewById(R.id.xiaoqu_focus);
        xiaoqu_focus.setOnClickListener(this);
        xiaoqu_detail_title_layout = (FrameLayout)findViewById(R.id.xiaoqu_detail_title_layout);
        xiaoqu_detail_list = (XListView) findViewById(R.id.xiaoqu_detail_list);
        // Only load-more is used, so pull-refresh is off and onRefresh stays empty.
        xiaoqu_detail_list.setPullRefreshEnable(false);
        xiaoqu_detail_list.setPullLoadEnable(true);
        xiaoqu_detail_list.setXListViewListener(this, 1);


        //小区的基本信息
        xiaoqu_detail_type = (TextView)findViewById(R.id.xiaoqu_detail_type);
        xiaoqu_detail_subway = (TextView)findViewById(R.id.xiaoqu_detail_subway);
        xiaoqu_detail_bus = (TextView)findViewById(R.id.xiaoqu_detail_bus);
        xiaoqu_detail_developer = (TextView)findViewById(R.id.xiaoqu_detail_developer);
        xiaoqu_detail_age = (TextView)findViewById(R.id.xiaoqu_detail_age);
        xiaoqu_detail_count_house = (TextView)findViewById(R.id.xiaoqu_detail_count_house);
        xiaoqu_img = (ImageView) findViewById(R.id.xiaoqu_img);
        // A bundled placeholder fills the cover until the detail response loads the real picture
        // into the same view.
        Bitmap bitmap = BitmapUtils.readBitMap(this, R.drawable.custom_house);
        xiaoqu_img.setImageBitmap(bitmap);

        // Forces the cover to width*3/4, matching imgHeight, so the fade ends roughly when the
        // image has scrolled away.
        ViewGroup.LayoutParams params = xiaoqu_img.getLayoutParams();
        params.height = ScreenUtils.getScreenWidth(this)*3/4;
        xiaoqu_img.setLayoutParams(params);

        xiaoqu_detail_property = (TextView)findViewById(R.id.xiaoqu_detail_property);
        xiaoqu_detail_position_img = (ImageView)findViewById(R.id.xiaoqu_detail_position_img);
        xiaoqu_detail_position_img.setOnClickListener(this);

        // The listings section, shown or hidden by the listing response.
        xiaoqu_detail_all_house_layout = (LinearLayout) findViewById(R.id.xiaoqu_detail_all_house_layout);


        // The title bar starts fully transparent over the cover and only shows once the scroll
        // listener raises its alpha.
        xiaoqu_detail_title_layout.setAlpha(0);
        // Alpha goes up in tenths of imgHeight. With 810, scrollY up to 81 gives 0, 100 gives 0.2,
        // and 700 gives 0.9. There is no 0.1 step. Past 9/10 of imgHeight it is 1.
        scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY <= imgHeight/10) {
                    xiaoqu_detail_title_layout.setAlpha(0);

                } else if(scrollY>imgHeight/10 && scrollY<=imgHeight*2/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.2);
                }
                else if(scrollY>imgHeight*2/10 && scrollY<=imgHeight*3/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.3);
                }
                else if(scrollY>imgHeight*3/10 && scrollY<=imgHeight*4/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.4);
                }
                else if(scrollY>imgHeight*4/10 && scrollY<=imgHeight*5/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.5);
                }
                else if(scrollY>imgHeight*5/10 && scrollY<=imgHeight*6/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.6);
                }
                else if(scrollY>imgHeight*6/10 && scrollY<=imgHeight*7/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.7);
                }
                else if(scrollY>imgHeight*7/10 && scrollY<=imgHeight*8/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.8);
                }
                else if(scrollY>imgHeight*8/10 && scrollY<=imgHeight*9/10){
                    xiaoqu_detail_title_layout.setAlpha((float) 0.9);
                }
                else if(scrollY>imgHeight*9/10){
                    xiaoqu_detail_title_layout.setAlpha(1);
                }


            }
        });
    }


    /**
     * Posted by onClick one second after the "please log in" toast, so the toast is seen before
     * LoginActivity opens.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(XiaoQuDetialActivity.this,LoginActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        xiaoqu_detail_list.setFocusable(false);
        // Paired with StatService.onPause in onPause so the stats service can time this page.
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiaoqu_focus:    //关注(取消或者确认)
                // A stored id of "ADC" means nobody is logged in, so a tap sends the user to log
                // in instead of changing the follow state.
                if (LocalShareUtils.ReadStringFromPre(this, "id", "ADC").equals("ADC")) {

                    mHandler.postDelayed(updateThread, 1 * 1000);  // 延迟1秒跳转到登录页面
                    Toast.makeText(this, "请先登录!!!", Toast.LENGTH_SHORT).show();


                } else {

                    // The server toggles the follow state; the followplot response then reports
                    // the new state in iscollect, and the icon is set from that.
                    Map<String, String> focus_map = new HashMap<>();
                    focus_map.put("buildingid", buildingId);
                    String u_id = LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT, "id", "ADC");
                    focus_map.put("memberid", u_id);
                    focus_map.put("chanbie", mRootChanBieType);

                    model.confirmOrCancelFous(tag_volley, focus_map);
                }
                break;

            case R.id.xiaoqu_detail_position_img: //查看地图
                // Coordinates and name come from the last detail response; tapping before it
                // arrives sends 0.0 and null.
                Intent intent_peripheral = new Intent(this, PeripheralMatchingActivity.class);
                intent_peripheral.putExtra("lat", lat);
                intent_peripheral.putExtra("lng", lng);
                intent_peripheral.putExtra("xiaoqu_name", xiaoqu_name);
                startActivity(intent_peripheral);

        break;
            case  R.id.back:
                finish();
                break;
                default:
                    break;
        }
    }


    @Override
    public void OnMessageResponse(String url, Object jo) {
        // Branches are chosen by exact URL string match, and each one parses jo.toString() as a
        // JSON object; an errorcode of "0" means success.
        if (url.equals("http://www.house-api.example/api.php?m=Index&a=followplot")) {  //关注（取消或者确认）小区

            Log.e(tag_volley, jo.toString());
            try {
                JSONObject object = new JSONObject(jo.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // errormsg is shown whatever the errorcode, so a failure message reaches the user
                // too.
                Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
                if (errorcode.equals("0")) {
                    String iscollect = object.optString("iscollect");
                    // The server sends iscollect as the string "true", not a boolean, so a string
                    // compare is needed.
                    if (iscollect.equals("true")) {
                        xiaoqu_focus.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);

                        StatService.onEvent(this, "is_focus_xiaoqu", "关注小区");
                    } else {
                        xiaoqu_focus.setImageResource(R.drawable.home_detail_bottom_focus_shadow_icon);
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getbuildingdetail")) {   //获取小区详情
            // The detail branch fills every text field, the cover image, the follow icon and the
            // map coordinates.
            Log.e("小区详情数据", jo.toString());
            try {
                JSONObject object = new JSONObject(jo.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");


                if (errorcode.equals("0")) {
                    JSONObject json_info = object.optJSONObject("info");

                    XIAOQUDETAIL xiaoqudetail = XIAOQUDETAIL.fromJson(json_info);

                    // 标题名称
                    xiaoqu_title_name.setText(xiaoqudetail.name);
                    // 地址
                    xiaoqu_address.setText(xiaoqudetail.discname + "  " + xiaoqudetail.streetname);
                    // 户型
                    xiaoqu_detail_type.setText(xiaoqudetail.housetype);
                    // 地铁
                    xiaoqu_detail_subway.setText(xiaoqudetail.issubway);
                    // 公交
                    xiaoqu_detail_bus.setText(xiaoqudetail.buslines);
                    // 物业公司
                    xiaoqu_detail_property.setText(xiaoqudetail.property);
                    // 开发商
                    xiaoqu_detail_developer.setText(xiaoqudetail.developers);
                    // 年代
                    xiaoqu_detail_age.setText(xiaoqudetail.age);

                    // 加载小区楼盘的信息
                    IImageLoder.getInstance().displayImage(xiaoqu_img, xiaoqudetail.appcoverpic);
                    // 总户数
                    xiaoqu_detail_count_house.setText(xiaoqudetail.totalhousing);
                    // 是否收藏
                    if (xiaoqudetail.iscollect.equals("true")) {
                        // Only the followed icon is set here; otherwise the icon the layout gives
                        // stays in place.
                        xiaoqu_focus.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
                    }

                    // 地图的经纬度
                    lat = xiaoqudetail.lat; //纬度
                    lng = xiaoqudetail.lng; //经度
                    xiaoqu_name = xiaoqudetail.name;


                    // Static map request of 540x240 at zoom 17, with a red marker; the markers
                    // value is longitude first, then latitude.
                    String url_img = "http://api.map.baidu.com/staticimage?width=540&height=240&zoom=17&markers=" + xiaoqudetail.lng +"," + xiaoqudetail.lat + "&markerStyles=-1,http://api.map.baidu.com/images/marker_red.png,-1,23,25";
                    IImageLoder.getInstance().displayImage(xiaoqu_detail_position_img, url_img);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getsecondhouselist")) {  //获取  小区推荐位房源
            Log.e("小区房源列表数据", jo.toString());
            try {
                JSONObject object = new JSONObject(jo.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // maxpage is read before the errorcode check, so a failed response still
                // overwrites it, and a missing key gives 0.
                maxpage = object.optInt("maxpage");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");

                    // info is either a JSON array or the literal string "false"; the section is
                    // shown first and hidden again when there are no listings.
                    xiaoqu_detail_all_house_layout.setVisibility(View.VISIBLE);
                    if(info.equals("false")){
                        xiaoqu_detail_all_house_layout.setVisibility(View.GONE);
                    }else{
                        // Clearing first means a repeated first-page response, such as a
                        // push-driven reload, replaces the list instead of adding the same rows
                        // again.
                        tuijianList.clear();
                        JSONArray jsonArray = object.optJSONArray("info");

                        for (int i=0; i<jsonArray.length(); i++ ){
                            JSONObject object1 = jsonArray.optJSONObject(i);
                            XIAOQU_TUIJIAN tuijian = XIAOQU_TUIJIAN.fromJson(object1);
                            tuijianList.add(tuijian);
                        }

                        mAdapter = new XiaoQuDetailAdapter(this,tuijianList);
                        xiaoqu_detail_list.setAdapter(mAdapter);
                        // temp_page is still 2 here, so this disables load-more when maxpage is 1,
                        // where the first page is also the last.
                        if(temp_page-1 == maxpage){
                            xiaoqu_detail_list.setPullLoadEnable(false);
                        }

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(url.equals("http://www.house-api.example/api.php?m=Index&a=getsecondhouselistmore")){
            Log.e("小区房源列表数据--more", jo.toString());
            // Both indicators are stopped before parsing, so they stop even on an error code or
            // bad JSON.
            xiaoqu_detail_list.stopRefresh();
            xiaoqu_detail_list.stopLoadMore();
            try {
                JSONObject object = new JSONObject(jo.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");

                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if(!info.equals("false")){
                        JSONArray jsonArray = object.optJSONArray("info");

                        for (int i=0; i<jsonArray.length(); i++ ){
                            JSONObject object1 = jsonArray.optJSONObject(i);
                             XIAOQU_TUIJIAN tuijian = XIAOQU_TUIJIAN.fromJson(object1);
                            tuijianList.add(tuijian);
                        }

                     // The adapter is still null if the first page came back with info "false", so
                     // it is created here instead of notified.
                     if(mAdapter == null){
                             mAdapter = new XiaoQuDetailAdapter(this,tuijianList);
                          xiaoqu_detail_list.setAdapter(mAdapter);
                     } else {
                          mAdapter.notifyDataSetChanged();
                     }
                     // temp_page was already incremented when this page was requested, so the
                     // page that arrived is temp_page-1. With maxpage 3, load-more is disabled
                     // when p=3 arrives.
                     if(temp_page-1 == maxpage){
                           xiaoqu_detail_list.setPullLoadEnable(false);
                     }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes this screen's pending requests by tag once it is no longer visible; onStart can
        // start new ones when the user returns.
        VolleyUtil.removeRequest( tag_volley);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the model from calling back into this activity after it is destroyed.
        model.removeResponseListener(this);
    }

    /**
     * Empty because pull-refresh is turned off in initView.
     */
    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {
        // With maxpage 0 or 1 no further page exists, so nothing is requested.
        if(maxpage>1){
        // Trace with maxpage 3: p=2 is sent and temp_page becomes 3, then p=3 is sent and it
        // becomes 4, and the next call finds 4>3, turns load-more off and returns.
        if(temp_page>maxpage){
            xiaoqu_detail_list.setPullLoadEnable(false);
            return;
        }else{
            model.getSecondHouseListMore(tag_volley,jsonString+"&p="+temp_page);
            temp_page++;
        }
        }
    }
}
