/*
 * Shows the detail page of one sale or rental listing, fetched by its house id. onCreate finds the
 * views, creates the detail model and registers this page as its listener. When the launching
 * intent carries an id, it then sends the request that initData builds, and onStart can send it
 * again with an id read from a push notification's custom content. Replies come back through
 * OnMessageResponse, which tells them apart by URL. It fills the views and stores the building id,
 * coordinates, phone number, share text and share link that the click handlers read later. Every
 * model request and the onStop cleanup use the same tag string, and onDestroy unregisters the
 * listener.
 */
package cn.belvazo.www.fww.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.HouseDetailAdapter;
import cn.belvazo.www.fww.model.SecondHouseDetailModel;
import cn.belvazo.www.fww.protocol.HOUSEDETAIL;
import cn.belvazo.www.fww.protocol.ProtocolConst;
import cn.belvazo.www.fww.protocol.RECOMMEND;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.NetWorkUtils;
import cn.belvazo.www.fww.utils.ScreenUtils;
import cn.belvazo.www.fww.utils.ShareUtils;
import cn.belvazo.www.fww.utils.VerificationUtil;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.CircleImageView;
import cn.belvazo.www.fww.view.MyScrollView;
import cn.belvazo.www.fww.view.WholeListView;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:房源详情
 */
public class HomesDetailActivity extends AppCompatActivity implements BusinessResponse,View.OnClickListener {
    private static final int REFRESH_COMPLETE = 272;
    private String TAG = "HomesDetailActivity-->";
    /**
     * Passed with every model request and to VolleyUtil.removeRequest in onStop, so both sides
     * name the same requests; TAG above is only used in log lines.
     */
    private String tag = "HomesDetailActivity";
    private SliderLayout mDemoSlider;                           //顶部房源图片轮播图
    private MyScrollView home_detail_scroll;
    private WholeListView home_detail_list;                     //相似房源
    private LinearLayout home_detail_houseno_layout;            //房源编号布局
    private TextView home_detail_houseno;                       //房源编号
    private CircleImageView home_detail_back;                   //返回
    private TextView home_detail_xiaoqu_name_title;             //顶部标题
    private FrameLayout home_detail_title_layout;               //标题背景
    private RelativeLayout title_layout;
    private HouseDetailAdapter mAdapter;
    private ImageView home_detail_custom_img;                   //房源默认图
    private ImageView home_detail_position_img;                 //房源位置-图
    /**
     * Header height set in onCreate to three quarters of the screen width; it also sets the bands
     * of the title fade, for example 720 px wide gives 540 and a band every 54 px.
     */
    private  int  imgHeight;
    /**
     * Query fragment rebuilt by every initData call; it starts with "&", so it is appended to a
     * URL that already holds its own parameters.
     */
    private String  jsonString=null;



    /**
     * Stays null until a detail reply arrives; both community rows pass it as the "buildingid"
     * extra.
     */
    private String buildingId=null;

    /**
     * Emptied at the start of every detail reply and refilled from its recommendation array; the
     * adapter is rebuilt over this same list object.
     */
    private List<RECOMMEND> recommendList=new ArrayList<>();    //相似房源
    /**
     * Both coordinates keep their default 0.0 until a detail reply stores them, and onClick sends
     * them to the surroundings page as they are.
     */
    private double lat;                                         //纬度
    private double lng;                                         //经度
    private String xiaoqu_name;                                 //小区名

    private TextView home_detail_price;                         //房源价格
    private TextView home_detail_price_unit;                    //价格单位
    private TextView home_detail_xiaoqu_name_down;              //底部布局小区名称
    private TextView home_detail_xiaoqu_name;                   //房源所在小区名称
    private TextView home_detail_street_name;                   //房源街道
    private TextView home_detail_type;                          //房源类型
    private TextView home_detail_area;                          //房源面积
    private TextView home_detail_hometype;                      //房源通用类型
    private TextView home_detail_houseforward;                  //房源朝向
    private TextView home_detail_livingfloor;                   //楼层
    private TextView home_detail_age;                               //建筑年龄

    private LinearLayout home_detail_fucus_layout_homes;        //关注房源
    private ImageView home_detail_bottom_focus_img;             //底部关注图标
    private TextView home_detail_bottom_focus_text;             //底部关注文字


    private ImageView home_detail_bottom_consultation;          //咨询经理点击
    private TextView home_detail_bottom_forward_text;           //分享房源

    private RelativeLayout home_detail_xiaoqu_layout;           //房源详情-小区布局
    /**
     * Number from the last detail reply; the consultation button checks it with
     * VerificationUtil.isMobileNO before dialing.
     */
    private String mobile_number = null;

    private RelativeLayout home_detail_layout_xiaoqu;           //小区详情-周边配套布局
    private TextView home_detail_position_xiaoqu_name;          //小区关联楼盘

    /**
     * Result of XGPushManager.onActivityStarted in onStart; when it is non-null, its custom
     * content JSON supplies a new house id.
     */
    private XGPushClickedResult xgPushClickedResult;
    private LinearLayout home_Detail_feature_layout;            //房源特色布局
    /**
     * Five badge slots filled left to right; each used slot is removed, so index 0 is always the
     * next free one, and initView and the detail reply draw from the same list.
     */
    private List<ImageView> feature_img_list=new ArrayList<>(); //房源关联特色
    /**
     * Both type values are read once, when the activity object is constructed, so later
     * TypeManager changes do not reach them, while the "type" parameter is read fresh from
     * TypeManager at each use.
     */
    private String mChanBieType = TypeManager.getInstance().getChanBie();
    private String mRootType = TypeManager.getInstance().getType();
    private SecondHouseDetailModel houseDetailModel;
    /**
     * Comes from the intent extra "houseid" in onCreate or from push content in onStart; null in
     * onCreate means no request is sent there.
     */
    private String houseid;

    /**
     * Builds the query and asks the model for the listing. A stored id equal to the fallback "ADC"
     * counts as logged out, which leaves out memberid. For root type "1" a chanbie value is added:
     * "12" is sent as 12 and any other value as 13. For example houseid "88", type "1", chanbie
     * "12", logged out gives "&houseid=88&type=1&chanbie=12".
     */
    private void initData() {
         String member=LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT, "id", "ADC");
        if ( member.equals("ADC") ){
            Log.e("那某艾迪","未登录状态下看详情");
            if (mRootType.equals("1")) {
                if (mChanBieType.equals("12")) {
                    jsonString = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&chanbie=12";
                } else {
                    jsonString = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&chanbie=13";
                }
            }else{
                jsonString = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType();
            }
        } else {
            Log.e("那某艾迪","我登录啦~~~");
            if (mRootType.equals("1")) {
                if (mChanBieType.equals("12")) {
                    jsonString = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&memberid="+ member + "&chanbie=12";
                } else {
                    jsonString = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&memberid="+ member + "&chanbie=13";
                }
            } else {
                jsonString = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&memberid="+ member;
            }
        }
        // The reply reaches OnMessageResponse only because onCreate adds the listener before the
        // first call; houseDetailModel must already exist, which onCreate guarantees before
        // onStart.
        houseDetailModel.getSecondHouseDetail(tag,jsonString);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homes_detail);
        // Same 3:4 ratio used for the slider and the default image in initView, so the fade bands
        // follow the real header height.
        imgHeight = ScreenUtils.getScreenWidth(this) * 3 / 4;
        // Must run before any reply arrives, because OnMessageResponse writes into the views found
        // here.
        initView();
        houseid=getIntent().getStringExtra("houseid");
        houseDetailModel = new SecondHouseDetailModel(this);
        // Registered before initData so the first reply is delivered here; onDestroy removes it
        // again.
        houseDetailModel.addResponseListener(this);
        Log.e("耗子艾迪",""+ houseid);
        // Without an intent id nothing is requested here and the page keeps its layout defaults,
        // unless onStart later gets an id from a push.
        if (houseid != null) {
            initData();
        }
    }

    /**
     * Finds the views, wires the click listeners, sizes the header to 3:4 of the screen width,
     * sets the scroll-driven title fade and prepares the feature badge slots; it changes views
     * only and sends no request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        home_detail_back = (CircleImageView) findViewById(R.id.home_detail_back);
        home_detail_back.setOnClickListener(this);
        home_detail_xiaoqu_name_title = (TextView) findViewById(R.id.home_detail_xiaoqu_name_title);
        home_detail_title_layout = (FrameLayout) findViewById(R.id.home_detail_title_layout);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        home_detail_houseno_layout = (LinearLayout) findViewById(R.id.home_detail_houseno_layout);
        home_detail_houseno = (TextView) findViewById(R.id.home_detail_houseno);
        // Type "1" shows the house-number row and "2" hides it; any other value keeps the layout's
        // own visibility. The detail reply makes the same choice again.
        if (TypeManager.getInstance().getType().equals("1")){
            home_detail_houseno_layout.setVisibility(View.VISIBLE);
        }else if (TypeManager.getInstance().getType().equals("2")){
            home_detail_houseno_layout.setVisibility(View.GONE);
        }

        home_detail_custom_img = (ImageView) findViewById(R.id.home_detail_custom_img);
        // Placeholder image that stays visible when the reply reports no pictures.
        Bitmap bitmap = BitmapUtils.readBitMap(this, R.drawable.custom_house);
        home_detail_custom_img.setImageBitmap(bitmap);
        home_detail_position_xiaoqu_name = (TextView) findViewById(R.id.home_detail_position_xiaoqu_name);
        //房源详情-价格，房源编号，小区名称，街道，房源类型，面积，年龄，层次，关注，参考，编号
        home_detail_price_unit = (TextView) findViewById(R.id.home_detail_price_unit);
        home_detail_xiaoqu_name_down = (TextView) findViewById(R.id.home_detail_xiaoqu_name_down);
        home_detail_xiaoqu_name = (TextView) findViewById(R.id.home_detail_xiaoqu_name);
        home_detail_street_name = (TextView) findViewById(R.id.home_detail_street_name);
        home_detail_price = (TextView) findViewById(R.id.home_detail_price);
        // The price alone uses the asset font "lcd.TTF", which is loaded again on every creation
        // of the page.
        home_detail_price.setTypeface(Typeface.createFromAsset(this.getAssets(), "lcd.TTF"));//字体库
        home_detail_type = (TextView) findViewById(R.id.home_detail_type);
        home_detail_area = (TextView) findViewById(R.id.home_detail_area);
        home_detail_hometype = (TextView) findViewById(R.id.home_detail_hometype);
        home_detail_houseforward = (TextView) findViewById(R.id.home_detail_houseforward);
        home_detail_livingfloor = (TextView) findViewById(R.id.home_detail_livingfloor);
        home_detail_age = (TextView) findViewById(R.id.home_detail_age);

        //关注布局
        home_detail_fucus_layout_homes = (LinearLayout) findViewById(R.id.home_detail_fucus_layout_homes);
        home_detail_fucus_layout_homes.setOnClickListener(this);
        //房源详情-底部关注图标，文字
        home_detail_bottom_focus_img = (ImageView) findViewById(R.id.home_detail_bottom_focus_img);

        home_detail_list = (WholeListView)findViewById(R.id.home_detail_list);
        home_detail_bottom_focus_text = (TextView) findViewById(R.id.home_detail_bottom_focus_text);


        //房源详情-咨询布局
        home_detail_bottom_consultation = (ImageView) findViewById(R.id.home_detail_bottom_consultation);
        home_detail_bottom_consultation.setOnClickListener(this);

        //滑动处理
        home_detail_scroll = (MyScrollView) findViewById(R.id.home_detail_scroll);

        home_detail_xiaoqu_layout = (RelativeLayout) findViewById(R.id.home_detail_xiaoqu_layout);
        home_detail_xiaoqu_layout.setOnClickListener(this);

        //小区详情-周边配套
        home_detail_position_img = (ImageView) findViewById(R.id.home_detail_position_img);
        home_detail_position_img.setOnClickListener(this);
        //小区详情-周边配套布局
        home_detail_layout_xiaoqu = (RelativeLayout) findViewById(R.id.home_detail_layout_xiaoqu);
        home_detail_layout_xiaoqu.setOnClickListener(this);
        // The title bar starts fully transparent, so the listener below fades it in only as the
        // page scrolls.
        home_detail_title_layout.setAlpha(0);
        home_detail_scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The title bar fades in by scroll position in bands of a tenth of the image
                // height. With imgHeight 810, 0 to 81 px gives alpha 0, 82 to 162 gives 0.2, and
                // each further 81 px band adds 0.1 up to 1.0 at 810, which holds past imgHeight.
                if (scrollY <= imgHeight / 10) {
                    home_detail_title_layout.setAlpha(0);
                } else if ((scrollY > imgHeight / 10) && (scrollY <= imgHeight * 2 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.2);
                } else if ((scrollY > imgHeight * 2 / 10) && (scrollY <= imgHeight * 3 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.3);
                } else if ((scrollY > imgHeight * 3 / 10) && (scrollY <= imgHeight * 4 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.4);
                } else if ((scrollY > imgHeight * 4 / 10) && (scrollY <= imgHeight * 5 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.5);
                } else if ((scrollY > imgHeight * 5 / 10) && (scrollY <= imgHeight * 6 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.6);
                } else if ((scrollY > imgHeight * 6 / 10) && (scrollY <= imgHeight * 7 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.7);
                } else if ((scrollY > imgHeight * 7 / 10) && (scrollY <= imgHeight * 8 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.8);
                } else if ((scrollY > imgHeight * 8 / 10) && (scrollY <= imgHeight * 9 / 10)) {
                    home_detail_title_layout.setAlpha((float) 0.9);
                } else if (scrollY > imgHeight * 9 / 10) {
                    home_detail_title_layout.setAlpha((float) 1.0);
                }
            }
        });
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        ViewGroup.LayoutParams params1 = mDemoSlider.getLayoutParams();
        // Slider and default image get the same height, so swapping one for the other after a
        // reply leaves the rest of the page in place.
        params1.height = ScreenUtils.getScreenWidth(this) * 3 / 4;
        mDemoSlider.setLayoutParams(params1);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);                          // 特效
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);               // 圆点
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(2000);                                                                   //间隔
        ViewGroup.LayoutParams params2 = home_detail_custom_img.getLayoutParams();
        params2.height = ScreenUtils.getScreenWidth(this) * 3 / 4;
        home_detail_custom_img.setLayoutParams(params2);
        //房源特色
        home_Detail_feature_layout = (LinearLayout) findViewById(R.id.home_Detail_feature_layout);
        feature_img_list.add((ImageView) findViewById(R.id.home_Detail_feature_01));
        feature_img_list.add((ImageView) findViewById(R.id.home_Detail_feature_02));
        feature_img_list.add((ImageView) findViewById(R.id.home_Detail_feature_03));
        feature_img_list.add((ImageView) findViewById(R.id.home_Detail_feature_04));
        feature_img_list.add((ImageView) findViewById(R.id.home_Detail_feature_05));
        // With chanbie "12" the first slot shows the public_house mark and is taken out, leaving
        // four slots for feature codes from the reply.
        if (mChanBieType.equals("12")) {
            if (feature_img_list != null&&feature_img_list.size()!=0) {
                feature_img_list.get(0).setImageResource(R.drawable.public_house);
                feature_img_list.remove(0);
            }
        }
        home_detail_bottom_forward_text = (TextView) findViewById(R.id.home_detail_bottom_forward_text);
        home_detail_bottom_forward_text.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.home_detail_bottom_forward_icon);
        // Bounds are scaled to two thirds of the intrinsic size, for example 48x48 becomes 32x32;
        // setCompoundDrawables draws with exactly these bounds, with 10 px of padding next to the
        // text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable
                .getIntrinsicHeight() * 2 / 3);
        home_detail_bottom_forward_text.setCompoundDrawables(drawable, null, null, null);
        home_detail_bottom_forward_text.setCompoundDrawablePadding(10);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Cycling stopped in onStop starts again when the page is shown again.
        mDemoSlider.startAutoCycle();
        // Parses the push payload as JSON; optString gives "" when "houseid" is absent, and a
        // parse failure keeps the earlier houseid and sends no new request.
        xgPushClickedResult= XGPushManager.onActivityStarted(this);
        if(xgPushClickedResult!=null){
            try {
                JSONObject jsonObject=new JSONObject( xgPushClickedResult.getCustomContent());
                houseid=jsonObject.optString("houseid");
                initData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG,houseid+"-      ======= ");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        home_detail_list.setFocusable(false);

        // Paired with StatService.onPause in onPause so the statistics service sees each visible
        // span of the page.
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Every network check compares the text returned by NetWorkUtils.checkNetWork with one
        // fixed message; only an exact match counts as offline.
        switch (v.getId()) {
            // Both community rows run the same code and open the community page with buildingId,
            // which is null before a detail reply.
            case R.id.home_detail_xiaoqu_layout:
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    StatService.onEvent(this, "xiaoqudetail", "小区详情");
                    Intent intent = new Intent(this, XiaoQuDetialActivity.class);

                    intent.putExtra("buildingid", buildingId);
                    startActivity(intent);
                }
                break;
            case R.id.home_detail_layout_xiaoqu:
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    StatService.onEvent(this, "xiaoqudetail", "小区详情");
                    Intent intent = new Intent(this, XiaoQuDetialActivity.class);
                    intent.putExtra("buildingid", buildingId);
                    startActivity(intent);
                }
                break;
            case R.id.home_detail_position_img://房源图片进入周边配套
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_peripheral = new Intent(
                            HomesDetailActivity.this, PeripheralMatchingActivity.class);
                    // Coordinates and name come from the last detail reply; before one arrives
                    // they are 0.0, 0.0 and null.
                    intent_peripheral.putExtra("lat", lat);
                    intent_peripheral.putExtra("lng", lng);
                    intent_peripheral.putExtra("xiaoqu_name", xiaoqu_name);
                    startActivity(intent_peripheral);
                }
                break;
            case R.id.home_detail_back:
                this.finish();
                break;
            // Follow button: offline shows a toast. Logged out shows a toast and opens the login
            // page 1000 ms later through updateThread. Otherwise memberid, houseid, type and
            // chanbie go to focusHomes, and the follow icon changes only in OnMessageResponse.
            case R.id.home_detail_fucus_layout_homes:

                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())){
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                }else if(LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT,"id","ADC").equals("ADC")){
                    mHandler.postDelayed(updateThread,1000);
                    Toast.makeText(HomesDetailActivity.this, "请先登录!!!",
                            Toast.LENGTH_SHORT).show();
                }else {
                    Map<String,String> map = new HashMap<>();
                    map.put("memberid",LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT,"id","ADC"));
                    map.put("houseid", houseid);
                    map.put("type",""+TypeManager.getInstance().getType());
                    map.put("chanbie", mChanBieType);
                    houseDetailModel.focusHomes(tag,map);
                }
                break;
            case R.id.home_detail_bottom_forward_text:
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())){
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                }else {
                    chooseWXshareType();
                }
                break;
            case R.id.home_detail_bottom_consultation:
                // Unlike the other buttons there is no network check here, only the login check;
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the call permission granted.
                if(LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT,"id","ADC").equals("ADC")){
                    mHandler.postDelayed(updateThread,1000);
                    Toast.makeText(HomesDetailActivity.this, "请先登录!!!",
                            Toast.LENGTH_SHORT).show();
                }else{
                    boolean is_phone = VerificationUtil.isMobileNO(mobile_number);
                    if (is_phone) {
                        Intent intent = new Intent();
                        // 拨号：激活系统的拨号组件
                        intent.setAction(Intent.ACTION_CALL); // 设置动作
                        intent.setData(Uri.parse("tel:" + mobile_number)); // 设置数据
                        startActivity(intent); // 激活Activity组件
                    } else {
                        Toast.makeText(HomesDetailActivity.this, "暂无联系方式!!!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * Created on the main thread, so posted runnables run there; here it is only used to post
     * updateThread with a delay, and its handleMessage has no cases.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {

            }
        }
    };

    // 延时跳转到登录页
    Runnable updateThread = new Runnable() {
        // Runs 1000 ms after a logged-out click on the follow or consultation button, after the
        // toast is shown, and opens LoginActivity.
        public void run() {
            Intent intent = new Intent();
            intent.setClass(HomesDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Both share values stay null until a detail reply builds them, and the share buttons pass
     * them on unchanged.
     */
    private String share_content = null;
    private String share_url = null;

    /**
     * 选择分享到哪
     */
    private void chooseWXshareType() {
        // Builds a bottom popup with two share targets. While it is shown the window alpha drops
        // to 0.5, and the dismiss listener sets it back to 1.0 whichever way the popup closes.
        // Each button passes its own third argument, 1 or 2, to wxShareUrl and then closes the
        // popup.
        View view = LayoutInflater.from(this).inflate(R.layout.wx_share_type, null, false);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // Focusable, so the popup takes key events and the back key closes it, which also runs the
        // alpha restore below.
        popupWindow.setFocusable(true);

        ImageView wx_share_quan = (ImageView) view.findViewById(R.id.wx_share_quan);
        ImageView wx_share_friend = (ImageView) view.findViewById(R.id.wx_share_friend);

        // 设置背景颜色变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        wx_share_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.getInstance().wxShareUrl(share_url, share_content, 1);
                popupWindow.dismiss();
            }
        });
        wx_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.getInstance().wxShareUrl(share_url, share_content, 2);
                popupWindow.dismiss();
            }
        });
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);

            }
        });
        // 从底部弹出
        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.activity_homes_detail, null), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void OnMessageResponse(String url, Object jo) {
        if (url.equals("http://www.house-api.example/api.php?m=Index&a=getsecondhousedetail")){
            try {
                JSONObject object=new JSONObject(jo.toString());
                String errorcode=object.optString("errorcode");
                String errormsg=object.optString("errormsg");
                // Cleared before the error check, so even a reply with a non-zero errorcode
                // empties the list.
                recommendList.clear();
                if (errorcode.equals("0")){
                    //获取推荐列表
                    String tuijianlist = object.optString("tuijianlist");
                    // The server sends a literal false when there are no recommendations;
                    // optString turns it into the text "false", which skips the adapter.
                    if (!tuijianlist.equals("false")) {
                        JSONArray jsonArray = object.optJSONArray("tuijianlist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.optJSONObject(i);
                            RECOMMEND recommend = RECOMMEND.fromJson(object1);
                            recommendList.add(recommend);
                        }
                        mAdapter = new HouseDetailAdapter(this, recommendList);
                        home_detail_list.setAdapter(mAdapter);
                    }

                    //获取详情数据
                    HOUSEDETAIL housedetail = HOUSEDETAIL.fromJson(object.optJSONObject("info"));
                    // Type "1" shares the sale price with 万元, others the rent price with 元;
                    // district and street are joined with no separator. For example A, B, C, 120,
                    // 3/2/1, 89, 南 gives "AB,C,120万元,3室2厅1卫,89㎡南".
                    if (TypeManager.getInstance().getType().equals("1")) {
                        share_content = housedetail.discname + housedetail.streetname + "," + housedetail.buildingname + "," + housedetail.sellingprice+"万元,"+housedetail.room+"室"+housedetail.parlor+"厅"+housedetail.bathroom+"卫,"+housedetail.area+"㎡"+housedetail.houseforward;
                    }else {
                        share_content = housedetail.discname + housedetail.streetname + "," + housedetail.buildingname + "," + housedetail.rentprice+"元,"+housedetail.room+"室"+housedetail.parlor+"厅"+housedetail.bathroom+"卫,"+housedetail.area+"㎡"+housedetail.houseforward;
                    }
                    //获取特色
                    String  feature=housedetail.FEATURE_HIER;
                    if(feature!=null){
                        String[] feature_result;
                        feature_result = feature.split(",");
                        for (int i=0;i<feature_result.length;i++){
                            Log.e(TAG,feature_result[i].toString());
                            if (feature_result[i].equals("0509")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_subwayarroud);
                                    feature_img_list.remove(0);
                                }
                            }else if(feature_result[i].toString().equals("0502")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_newhouse);
                                    feature_img_list.remove(0);

                                }
                            }else if(feature_result[i].equals("0503")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_urgentsale);
                                    feature_img_list.remove(0);
                                }
                            }else if(feature_result[i].equals("0504")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_sole);
                                    feature_img_list.remove(0);
                                }
                            }else if(feature_result[i].equals("0506")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_fiveyears);
                                    feature_img_list.remove(0);
                                }
                            }else if(feature_result[i].equals("0507")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_taxcuts);
                                    feature_img_list.remove(0);
                                }
                            }else if(feature_result[i].equals("0508")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_anytime);
                                    feature_img_list.remove(0);
                                }
                            }else if(feature_result[i].equals("0510")) {
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_jiangjia);
                                    feature_img_list.remove(0);
                                }
                            }else if(feature_result[i].equals("0511")){
                                if (feature_img_list != null&&feature_img_list.size()!=0) {
                                    feature_img_list.get(0).setImageResource(R.drawable.color_feature_school);
                                    feature_img_list.remove(0);
                                }

                            }

                        }
                    }

                    //获取详情数据
                    buildingId=housedetail.buildingid;
                    lat = housedetail.lat;
                    lng = housedetail.lng;
                    xiaoqu_name = housedetail.buildingname;
                    mobile_number = housedetail.mobile;
                    // Share link is ProtocolConst.share_url with the listing UUID appended.
                    share_url = ProtocolConst.share_url + housedetail.UUID;

                    // Sale type shows the house number and the price per unit, rent type hides the
                    // number and shows the monthly price; other types leave both texts unchanged.
                    if (TypeManager.getInstance().getType().equals("1")){
                        home_detail_houseno_layout.setVisibility(View.VISIBLE);
                        home_detail_houseno.setText(housedetail.houseno);
                        home_detail_price.setText(housedetail.sellingprice + " ");
                        home_detail_price_unit.setText("万/套");
                    }else if (TypeManager.getInstance().getType().equals("2")){
                        home_detail_houseno_layout.setVisibility(View.GONE);
                        home_detail_price.setText(housedetail.rentprice + " ");
                        home_detail_price_unit.setText("/月");
                    }
                    home_detail_xiaoqu_name.setText(housedetail.buildingname);
                    home_detail_position_xiaoqu_name.setText(housedetail.buildingname);
                    home_detail_xiaoqu_name_title.setText(housedetail.buildingname);
                    home_detail_xiaoqu_name_down.setText(housedetail.buildingname);
                    home_detail_street_name.setText(housedetail.discname + "  " + housedetail.streetname);
                    home_detail_type.setText(housedetail.room + "室" + housedetail.parlor + "厅" + housedetail.bathroom + "卫");
                    home_detail_area.setText(housedetail.area + "㎡");
                    home_detail_age.setText(housedetail.age);
                    home_detail_hometype.setText(housedetail.housetype);
                    home_detail_houseforward.setText(housedetail.houseforward);
                    home_detail_livingfloor.setText(housedetail.livingfloor + "/" + housedetail.countfloor);
                    // Only "true" sets the followed look; any other value leaves whatever icon and
                    // text are currently shown.
                    if (housedetail.iscollect.equals("true")) {
                        home_detail_bottom_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
                        home_detail_bottom_focus_text.setText("已关注");
                    }
                    // A literal "false" means no pictures, so the placeholder is shown. Otherwise
                    // the slider is emptied first, so a repeated reply does not double the slides,
                    // and gets one slide per piclistss entry, labeled with its index.
                    if (!housedetail.pic.equals("false")){
                            home_detail_custom_img.setVisibility(View.GONE);
                            mDemoSlider.setVisibility(View.VISIBLE);
                            mDemoSlider.removeAllSliders();
                            for (int i = 0; i < housedetail.piclistss.size(); i++) {
                                final TextSliderView textSliderView = new TextSliderView(this);
                                textSliderView.description("房源图片" + i).image(housedetail.piclistss.get(i)).setScaleType(BaseSliderView.ScaleType.Fit);
                                mDemoSlider.addSlider(textSliderView);
                            }

                    }else {
                        home_detail_custom_img.setVisibility(View.VISIBLE);
                        mDemoSlider.setVisibility(View.GONE);
                    }
                    // Static map request, 540x240 at zoom 17, with the marker given as longitude
                    // before latitude; it is loaded into the surroundings image.
                    String url_img = "http://api.map.baidu.com/staticimage?width=540&height=240&zoom=17&markers=" +
                            housedetail.lng +
                            "," +
                            housedetail.lat +
                            "&markerStyles=-1,http://api.map.baidu.com/images/marker_red.png,-1,23,25";
                    IImageLoder.getInstance().displayImage(home_detail_position_img,url_img);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (url.equals("http://www.house-api.example/api.php?m=Index&a=followplot")){
            // Follow-community reply: errormsg is toasted whatever the errorcode, and no view
            // state changes.
            Log.e(tag,jo.toString());
            try {
                JSONObject object = new JSONObject(jo.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                String iscollect = object.optString("iscollect");
                if (errorcode.equals("0")){

                }
                Toast.makeText(this,errormsg,Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //房源-关注房源
        else if (url.equals("http://www.house-api.example/api.php?m=Index&a=followlistings")){
            // Listing-follow reply: only errorcode "0" acts. iscollect "true" sets the followed
            // look and logs a statistics event, and any other value restores the plain follow
            // look. A non-zero errorcode shows nothing.
            Log.e(tag,jo.toString());
            try {
                JSONObject object = new JSONObject(jo.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                String iscollect = object.optString("iscollect");
                if (errorcode.equals("0")){
                    Toast.makeText(this,errormsg,Toast.LENGTH_SHORT).show();
                    if (iscollect.equals("true")) {
                        home_detail_bottom_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
                        home_detail_bottom_focus_text.setText("已关注");
                        StatService.onEvent(this,"is_focus_home","关注房源");
                    }else {
                        home_detail_bottom_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_icon);
                        home_detail_bottom_focus_text.setText("关注");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Passes the same tag given with every model request to VolleyUtil.removeRequest, then
        // stops the slider cycling that onStart restarts.
        VolleyUtil.removeRequest(tag);
        mDemoSlider.stopAutoCycle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so the model no longer calls OnMessageResponse
        // on this page.
        houseDetailModel.removeResponseListener(this);
    }
}
