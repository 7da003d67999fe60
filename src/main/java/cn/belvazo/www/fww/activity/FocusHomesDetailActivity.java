/*
 * Shows one followed house listing and lets the user follow it, share it, phone about it, and open
 * the building and surroundings screens. onCreate reads the house id and type from the launch
 * intent, builds the views and, when both are present, asks SecondHouseDetailModel for the detail.
 * A notification click seen in onStart can replace both values and ask again. Replies come back
 * through OnMessageResponse, matched by request URL. It fills the views and stores the phone
 * number, building id, coordinates and share text that the click handlers read later. Every
 * request carries tag, so onStop can cancel pending ones.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import cn.belvazo.www.fww.adapter.FocusHouseDetailAdapter;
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
 * 关注房源详情Activity
 */

public class FocusHomesDetailActivity extends AppCompatActivity implements BusinessResponse, View.OnClickListener {

    /**
     * Picture carousel. It is sized in initView, filled and shown only when the detail reply has
     * pictures, and auto-cycles between onStart and onStop.
     */
    private SliderLayout mDemoSlider;
    private CircleImageView focus_home_detail_back;
    private TextView focus_home_detail_xiaoqu_name_title;//中间楼盘名称
    private TextView focus_home_detail_xiaoqu_name;//楼盘名称
    private TextView focus_home_detail_street_name;//地点
    private TextView focus_home_detail_price;//价格
    private TextView focus_home_detail_type;//户型
    private TextView focus_home_detail_area;//面积
    private TextView focus_home_detail_age;  //房龄
    private TextView focus_home_detail_hometype;//房屋类型
    private TextView focus_home_detail_houseforward;//朝向
    private TextView focus_home_detail_livingfloor;//楼层
    private TextView focus_home_detail_little_xiaoqu;//小区名称
    private RelativeLayout focus_home_detail_layout_title;
    private LinearLayout focus_home_detail_houseno_layout;
    private TextView focus_home_detail_houseno;
    private TextView focus_home_detail_position_xiaoqu_name; //地图位置的小区名称
    private TextView focus_home_detail_price_unit; //销售/月租
    private LinearLayout focus_home_detail_fucus_layout_homes;
    private ImageView focus_home_detail_bottom_focus_img;
    private TextView focus_home_detail_bottom_focus_text;
    private WholeListView focus_home_detail_list;
    private ImageView focus_home_detail_bottom_consultation;
    private MyScrollView focus_home_detail_scroll;
    private FrameLayout focus_title_layout;
    private RelativeLayout focus_home_detail_detail_layout;
    private ImageView focus_home_detail_position_img;
    private LinearLayout focus_home_detail_forward_layout_homes;
    /**
     * Placeholder picture, shown instead of the carousel when the reply's pic field is "false". It
     * has the same height as the carousel, so swapping one for the other keeps the layout below in
     * place.
     */
    private ImageView focus_home_detail_custom_img;

    /**
     * Sends the detail and follow requests. Its replies reach this activity through
     * OnMessageResponse once the listener is registered in onCreate.
     */
    private SecondHouseDetailModel houseDetailModel;
    private String TAG = "HomesDetailActivity-->";
    /**
     * Tag passed with every request and used as the log tag. VolleyUtil.removeRequest(tag) in
     * onStop drops whatever is still pending under it.
     */
    private String tag = "HomesDetailActivity";
    /**
     * Set from the intent extra "houseid" or from a notification's custom content. While it is
     * null, onCreate sends no request.
     */
    private String houseid;
    /**
     * Listing kind from the intent or a notification. Only "1" selects the sale price, the house
     * number row and the chanbie query field; any other value, including "", takes the rent
     * branch.
     */
    private String mFocusType;
    /**
     * Null until a detail reply arrives. A tap on the title or detail block before then starts the
     * building screen with a null "buildingid" extra.
     */
    private String buildingId = null;
    /**
     * Cleared on every detail reply before the error code is checked, then refilled from
     * tuijianlist when the reply succeeds.
     */
    private List<RECOMMEND> recommendList = new ArrayList<>();
    private FocusHouseDetailAdapter mAdapter;
    /**
     * Null until a detail reply arrives. The call button checks it with isMobileNO before
     * dialling.
     */
    private String mobile_number = null;
    /**
     * Created while the activity is built, so it posts to the main thread. It delays opening the
     * login screen by 1000 ms, so the "please log in" toast appears first.
     */
    private Handler mHandler = new Handler();
    private XGPushClickedResult xgPushClickedResult;
    /**
     * Both stay 0.0 until a detail reply sets them from the listing. They are handed to the
     * surroundings screen.
     */
    private double lat;
    private double lng;
    private String share_url;
    /**
     * Five feature icon slots used as a queue. Each icon placed takes the first remaining slot and
     * removes it, so icons fill the slots in the order they were added. Once the list is empty,
     * further icons are dropped without error.
     */
    private List<ImageView> image_feature_list = new ArrayList<>();
    /**
     * Null until a detail reply builds it. Sharing before that passes null to wxShareUrl.
     */
    private String share_content = null;

    private String xiaoqu_name;
    /**
     * Three quarters of the screen width, the same height given to the carousel and the
     * placeholder. For example, 1080 px gives 810.
     */
    private int imgHeight;
    /**
     * Read once from the TypeManager singleton when the activity object is built, so later changes
     * there are not seen here. initData, by contrast, reads getType() again on each call.
     */
    private String mChanBieType = TypeManager.getInstance().getChanBie();//产别;
    private String mRootType = TypeManager.getInstance().getType();

    /**
     * Order matters here: the views must exist before a reply can write to them, and the listener
     * is registered before the request so the reply is not missed. When either extra is missing,
     * no request goes out, and the page stays unfilled unless a notification in onStart supplies
     * the values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homes_detail_focus);
        imgHeight = ScreenUtils.getScreenWidth(this) * 3 / 4;
        Intent intent = getIntent();
        houseid = intent.getStringExtra("houseid");
        mFocusType = intent.getStringExtra("type");
        initView();
        houseDetailModel = new SecondHouseDetailModel(this);
        houseDetailModel.addResponseListener(this);
        if (houseid != null && mFocusType != null) {
            initData();
        }
    }

    /**
     * Builds the query fragment passed to the model. The type field always comes from TypeManager,
     * not from mFocusType; mFocusType only decides whether chanbie is added. Example: member id
     * 57, type "1", mChanBieType "12", houseid 1001 and TypeManager type "2" give
     * "&houseid=1001&type=2&memberid=57&chanbie=12".
     */
    private void initData() {
        String result = null;
        // "ADC" is both the default passed in and the value compared against, so getting it back
        // means no stored member id, and the memberid field is left out.
        String userid = LocalShareUtils.ReadStringFromPre(this, "id", "ADC");
        if (userid.equals("ADC")) {
            Log.e("那某艾迪", "未登录状态下看详情");
            if (mFocusType.equals("1")) {
                // Only "12" is sent as itself. Every other mChanBieType value is sent as "13".
                if (mChanBieType.equals("12")) {
                    result = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&chanbie=12";
                } else {
                    result = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&chanbie=13";
                }
            } else {
                result = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType();
            }
        } else {
            Log.e("那某艾迪", "我登录啦~~~");
            if (mFocusType.equals("1")) {
                if (mChanBieType.equals("12")) { //公房
                    result = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&memberid=" + userid + "&chanbie=12";
                } else {
                    result = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&memberid=" + userid + "&chanbie=13";
                }
            } else {
                result = "&houseid=" + houseid + "&type=" + TypeManager.getInstance().getType() + "&memberid=" + userid;
            }
        }
        // The request is tagged, so onStop can cancel it if the page leaves the screen before the
        // reply.
        houseDetailModel.getSecondHouseDetail(tag, result);
    }

    /**
     * Looks up every view, so it must run after setContentView. It wires the click targets to
     * onClick, makes the title bar fade with scrolling, sizes the carousel and placeholder to
     * imgHeight, and queues the five feature slots.
     */
    private void initView() {
        focus_home_detail_back = (CircleImageView) findViewById(R.id.focus_home_detail_back);
        focus_home_detail_back.setOnClickListener(this);
        focus_home_detail_xiaoqu_name_title = (TextView) findViewById(R.id.focus_home_detail_xiaoqu_name_title);
        focus_home_detail_xiaoqu_name = (TextView) findViewById(R.id.focus_home_detail_xiaoqu_name);
        focus_home_detail_street_name = (TextView) findViewById(R.id.focus_home_detail_street_name);
        focus_home_detail_price = (TextView) findViewById(R.id.focus_home_detail_price);
        // The font is loaded from the app's assets and applied to the price only. createFromAsset
        // throws if the asset is missing.
        Typeface type = Typeface.createFromAsset(getAssets(), "lcd.TTF");
        focus_home_detail_price.setTypeface(type);
        focus_home_detail_type = (TextView) findViewById(R.id.focus_home_detail_type);
        focus_home_detail_area = (TextView) findViewById(R.id.focus_home_detail_area);
        focus_home_detail_hometype = (TextView) findViewById(R.id.focus_home_detail_hometype);
        focus_home_detail_houseforward = (TextView) findViewById(R.id.focus_home_detail_houseforward);
        focus_home_detail_livingfloor = (TextView) findViewById(R.id.focus_home_detail_livingfloor);
        focus_home_detail_layout_title = (RelativeLayout) findViewById(R.id.focus_home_detail_layout_title);
        focus_home_detail_layout_title.setOnClickListener(this);
        focus_home_detail_houseno_layout = (LinearLayout) findViewById(R.id.focus_home_detail_houseno_layout);
        focus_home_detail_houseno = (TextView) findViewById(R.id.focus_home_detail_houseno);
        focus_home_detail_position_xiaoqu_name = (TextView) findViewById(R.id.focus_home_detail_position_xiaoqu_name);
        focus_home_detail_price_unit = (TextView) findViewById(R.id.focus_home_detail_price_unit);
        focus_home_detail_fucus_layout_homes = (LinearLayout) findViewById(R.id.focus_home_detail_fucus_layout_homes);
        focus_home_detail_fucus_layout_homes.setOnClickListener(this);
        focus_home_detail_bottom_focus_img = (ImageView) findViewById(R.id.focus_home_detail_bottom_focus_img);
        focus_home_detail_list = (WholeListView) findViewById(R.id.focus_home_detail_list);
        focus_home_detail_bottom_consultation = (ImageView) findViewById(R.id.focus_home_detail_bottom_consultation);
        focus_home_detail_bottom_consultation.setOnClickListener(this);
        focus_home_detail_scroll = (MyScrollView) findViewById(R.id.focus_home_detail_scroll);
        focus_home_detail_little_xiaoqu = (TextView) findViewById(R.id.focus_home_detail_little_xiaoqu);
        focus_home_detail_detail_layout = (RelativeLayout) findViewById(R.id.focus_home_detail_detail_layout);
        focus_home_detail_detail_layout.setOnClickListener(this);
        focus_home_detail_position_img = (ImageView) findViewById(R.id.focus_home_detail_position_img);
        focus_home_detail_position_img.setOnClickListener(this);
        focus_home_detail_bottom_focus_text = (TextView) findViewById(R.id.focus_home_detail_bottom_focus_text);
        focus_title_layout = (FrameLayout) findViewById(R.id.focus_title_layout);
        focus_home_detail_forward_layout_homes = (LinearLayout) findViewById(R.id.focus_home_detail_forward_layout_homes);
        focus_home_detail_forward_layout_homes.setOnClickListener(this);
        focus_home_detail_age = (TextView) findViewById(R.id.focus_home_detail_age);
        //初始化设置背景透明
        focus_title_layout.setAlpha(0f);
        // Called on every scroll. It maps the offset to the title bar's alpha, so the bar is fully
        // opaque once the page has scrolled past nine tenths of the carousel height.
        focus_home_detail_scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Alpha steps in tenths of imgHeight; the product is taken before dividing, so
                // integer rounding stays small. With imgHeight 810 (1080 px wide), up to 81 gives
                // 0, 82 to 162 gives 0.2, and from 730 on gives 1.0. There is no 0.1 step.
                if (scrollY <= imgHeight / 10) {
                    focus_title_layout.setAlpha(0f);
                } else if (scrollY > imgHeight / 10 && scrollY <= imgHeight * 2 / 10) {
                    focus_title_layout.setAlpha(0.2f);
                } else if (scrollY > imgHeight * 2 / 10 && scrollY <= imgHeight * 3 / 10) {
                    focus_title_layout.setAlpha(0.3f);
                } else if (scrollY > imgHeight * 3 / 10 && scrollY <= imgHeight * 4 / 10) {
                    focus_title_layout.setAlpha(0.4f);
                } else if (scrollY > imgHeight * 4 / 10 && scrollY <= imgHeight * 5 / 10) {
                    focus_title_layout.setAlpha(0.5f);
                } else if (scrollY > imgHeight * 5 / 10 && scrollY <= imgHeight * 6 / 10) {
                    focus_title_layout.setAlpha(0.6f);
                } else if (scrollY > imgHeight * 6 / 10 && scrollY <= imgHeight * 7 / 10) {
                    focus_title_layout.setAlpha(0.7f);
                } else if (scrollY > imgHeight * 7 / 10 && scrollY <= imgHeight * 8 / 10) {
                    focus_title_layout.setAlpha(0.8f);
                } else if (scrollY > imgHeight * 8 / 10 && scrollY <= imgHeight * 9 / 10) {
                    focus_title_layout.setAlpha(0.9f);
                } else if (scrollY > imgHeight * 9 / 10) {
                    focus_title_layout.setAlpha(1.0f);
                }
            }
        });

        // The carousel gets the same 3/4-width height as imgHeight, so the fade in onScroll
        // completes near the carousel's bottom edge.
        mDemoSlider = (SliderLayout) findViewById(R.id.focus_slider);
        ViewGroup.LayoutParams lp1 = mDemoSlider.getLayoutParams();
        lp1.height = ScreenUtils.getScreenWidth(this) * 3 / 4;
        mDemoSlider.setLayoutParams(lp1);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // 2000 ms between automatic slide changes while cycling is on.
        mDemoSlider.setDuration(2000);
        focus_home_detail_custom_img = (ImageView) findViewById(R.id.focus_home_detail_custom_img);
        Bitmap bitmap = BitmapUtils.readBitMap(this, R.drawable.custom_house);
        focus_home_detail_custom_img.setImageBitmap(bitmap);
        ViewGroup.LayoutParams lp2 = focus_home_detail_custom_img.getLayoutParams();
        lp2.height = ScreenUtils.getScreenWidth(this) * 3 / 4;
        focus_home_detail_custom_img.setLayoutParams(lp2);
        // The order of these adds is the order in which feature icons are placed.
        image_feature_list.add((ImageView) findViewById(R.id.focus_home_Detail_feature_01));
        image_feature_list.add((ImageView) findViewById(R.id.focus_home_Detail_feature_02));
        image_feature_list.add((ImageView) findViewById(R.id.focus_home_Detail_feature_03));
        image_feature_list.add((ImageView) findViewById(R.id.focus_home_Detail_feature_04));
        image_feature_list.add((ImageView) findViewById(R.id.focus_home_Detail_feature_05));
        //公房添加

        if (mChanBieType.equals("12")) {
            // The public_house icon takes the first slot before any reply arrives, so listing
            // features start in the second slot, and at most four of them fit.
            if (image_feature_list != null && image_feature_list.size() != 0) {
                image_feature_list.get(0).setImageResource(R.drawable.public_house);
                image_feature_list.remove(0);
            }
        }
        //设置转发图标大小和指定位置
        TextView focus_home_detail_bottom_forward_text = (TextView) findViewById(R.id.focus_home_detail_bottom_forward_text);
        // setCompoundDrawables draws with the bounds as given, so they are set here to two thirds
        // of the intrinsic size. For example, a 60×60 icon is drawn at 40×40.
        Drawable drawable = getResources().getDrawable(R.drawable.home_detail_bottom_forward_icon);
        drawable.setBounds(0, 0, ((drawable.getIntrinsicWidth()) * 2 / 3), ((drawable.getIntrinsicHeight()) * 2 / 3));
        focus_home_detail_bottom_forward_text.setCompoundDrawables(drawable, null, null, null);
        focus_home_detail_bottom_forward_text.setCompoundDrawablePadding(10);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cycling stopped in onStop starts again when the page is shown again.
        mDemoSlider.startAutoCycle();
        // A non-null result means the page was opened from a notification. Its custom content JSON
        // overrides houseid and type and triggers a fresh request, even if onCreate already sent
        // one.
        xgPushClickedResult = XGPushManager.onActivityStarted(this);
        if (xgPushClickedResult != null) {
            try {
                JSONObject jsonObject = new JSONObject(xgPushClickedResult.getCustomContent());
                // optString gives "" for a missing key, so a notification without "type" falls
                // into the rent branch.
                houseid = jsonObject.optString("houseid");
                mFocusType = jsonObject.optString("type");
                initData();
            } catch (JSONException e) {
                // If the custom content is not valid JSON, the trace is printed, and the earlier
                // houseid, type and loaded data stay as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the recommendation list from taking focus inside the scroll view.
        // StatService.onResume here pairs with StatService.onPause in onPause.
        focus_home_detail_list.setFocusable(false);
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Actions that need the network first compare checkNetWork()'s result with a fixed message
        // text. When they match, only a toast is shown. The title block and the detail block open
        // the same building screen.
        switch (v.getId()) {
            case R.id.focus_home_detail_back:
                finish();
                break;
            case R.id.focus_home_detail_layout_title://小区详情
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_xiaoqu = new Intent(this, XiaoQuDetialActivity.class);
                    intent_xiaoqu.putExtra("buildingid", buildingId);
                    startActivity(intent_xiaoqu);
                }
                break;
            case R.id.focus_home_detail_detail_layout://小区详情
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, XiaoQuDetialActivity.class);
                    intent.putExtra("buildingid", buildingId);
                    startActivity(intent);
                }
                break;
            case R.id.focus_home_detail_forward_layout_homes://转发
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    chooseWXshareType();
                }
                break;

            case R.id.focus_home_detail_bottom_consultation://电话咨询
                // Not logged in: the toast shows at once, and updateThread opens the login screen
                // 1000 ms later.
                if (LocalShareUtils.ReadStringFromPre(MyApplication.APP_CONTEXT, "id", "ADC").equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    boolean is_phone = VerificationUtil.isMobileNO(mobile_number);
                    if (is_phone) {
                        Intent intent_call = new Intent();
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which needs the CALL_PHONE permission.
                        intent_call.setAction(Intent.ACTION_CALL);
                        intent_call.setData(Uri.parse("tel:" + mobile_number));
                        startActivity(intent_call);
                    } else {
                        Toast.makeText(this, "暂无联系方式!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.focus_home_detail_position_img://跳转周边配套
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_peripheral = new Intent(this, PeripheralMatchingActivity.class);
                    // Before a detail reply, lat and lng are 0.0 and xiaoqu_name is null.
                    intent_peripheral.putExtra("lat", lat);
                    intent_peripheral.putExtra("lng", lng);
                    intent_peripheral.putExtra("xiaoqu_name", xiaoqu_name);
                    startActivity(intent_peripheral);
                }
                break;
            case R.id.focus_home_detail_fucus_layout_homes:
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (LocalShareUtils.ReadStringFromPre(this, "id", "ADC").equals("ADC")) {
                        mHandler.postDelayed(updateThread, 1000);
                        Toast.makeText(this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request does not say whether to follow or unfollow. The reply's
                        // iscollect value decides which state OnMessageResponse shows.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("memberid", LocalShareUtils.ReadStringFromPre(this, "id", "ADC"));
                        params.put("houseid", houseid);
                        // mFocusType + "" turns a null type into the text "null".
                        params.put("type", mFocusType + "");
                        params.put("chanbie", mChanBieType);
                        houseDetailModel.focusHomes(tag, params);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a bottom popup with two share targets that pass 1 or 2 to wxShareUrl along with
     * share_url and share_content. The window is dimmed to half alpha while the popup is open.
     * Either button dismisses it, and the dismiss listener restores full alpha, so every way of
     * closing the popup undoes the dimming.
     */
    private void chooseWXshareType() {
        View share = LayoutInflater.from(this).inflate(R.layout.wx_share_type, null, false);
        final PopupWindow popupWindow = new PopupWindow(share, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        ImageView wx_share_quan = (ImageView) share.findViewById(R.id.wx_share_quan);
        ImageView wx_share_friend = (ImageView) share.findViewById(R.id.wx_share_friend);
        //添加半透明效果
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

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
        //关闭弹窗，取消透明效果
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 1f;
                getWindow().setAttributes(lp1);
            }
        });
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_homes_detail_focus, null);
        //显示位置
        popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dispatches on the exact request URL: one branch handles the detail reply, the other the
     * follow reply, and any other URL is ignored. In both branches, nothing is shown unless
     * errorcode is "0".
     */
    @Override
    public void OnMessageResponse(String url, Object jo) {
        if (url.equals("http://www.house-api.example/api.php?m=Index&a=getsecondhousedetail")) {
            try {
                Log.e(tag, jo.toString());
                JSONObject jsonObject = new JSONObject(jo.toString());
                String ErrorCode = jsonObject.optString("errorcode");
                String ErrorMsg = jsonObject.optString("errormsg");
                recommendList.clear();
                if (ErrorCode.equals("0")) {
                    String tuijian_list = jsonObject.optString("tuijianlist");
                    // tuijianlist arrives either as the literal "false" or as an array. A fresh
                    // adapter is built for each reply rather than updating the old one.
                    if (!tuijian_list.equals("false")) {//判断List是否为空
                        JSONArray jsonArray = jsonObject.optJSONArray("tuijianlist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectlist = jsonArray.optJSONObject(i);
                            RECOMMEND recommendEntity = RECOMMEND.fromJson(jsonObjectlist);
                            recommendList.add(recommendEntity);
                        }
                        mAdapter = new FocusHouseDetailAdapter(this, recommendList, mFocusType);
                        focus_home_detail_list.setAdapter(mAdapter);
                    }

                    // These values are kept in fields because the click handlers and the share
                    // popup read them after the reply: phone, building id, coordinates, building
                    // name and share link.
                    JSONObject info = jsonObject.optJSONObject("info");
                    HOUSEDETAIL houseDetailEntity = HOUSEDETAIL.fromJson(info);
                    mobile_number = houseDetailEntity.mobile;
                    buildingId = houseDetailEntity.buildingid;
                    lat = houseDetailEntity.lat;
                    lng = houseDetailEntity.lng;
                    xiaoqu_name = houseDetailEntity.buildingname;
                    // The share link is the ProtocolConst.share_url prefix followed by the
                    // listing's UUID.
                    share_url = ProtocolConst.share_url + houseDetailEntity.UUID;
                    focus_home_detail_houseno.setText(houseDetailEntity.houseno);
                    //设置特色标签
                    String feature = houseDetailEntity.FEATURE_HIER;
                    if (feature != null) {
                        // Codes are comma separated and placed in order. For example, "0509,0502"
                        // puts the subway icon in the first free slot and the new-house icon in
                        // the next. Codes without an icon branch, "04" among them, take no slot.
                        String[] feature_result = feature.split(",");
                        for (int i = 0; i < feature_result.length; i++) {
                            if (feature_result[i].equals("0509")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_subwayarroud);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("04")) {
                            } else if (feature_result[i].equals("0502")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_newhouse);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("0503")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_urgentsale);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("0504")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_sole);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("0506")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_fiveyears);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("0507")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_taxcuts);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("0508")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_anytime);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("0510")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_jiangjia);
                                    image_feature_list.remove(0);
                                }
                            } else if (feature_result[i].equals("0511")) {
                                if (image_feature_list != null && image_feature_list.size() != 0) {
                                    image_feature_list.get(0).setImageResource(R.drawable.color_feature_school);
                                    image_feature_list.remove(0);
                                }
                            }

                        }
                    }

                    //根据房源类型显示价格和分享内容
                    // The house number row is shown only for type "1". It is set here, as a push
                    // launch gives the type only in onStart.
                    focus_home_detail_houseno_layout.setVisibility(mFocusType.equals("1") ? View.VISIBLE : View.GONE);
                    // For example, a sale price of 150 shows as "150 " with the unit "万", and the
                    // share text carries "150万元". A rent of 3000 shows as "3000 " with "/月", and
                    // the share text carries "3000元".
                    if (mFocusType.equals("1")) {
                        focus_home_detail_price.setText((houseDetailEntity.sellingprice) + " ");
                        focus_home_detail_price_unit.setText("万");
                        share_content = "" + houseDetailEntity.discname + houseDetailEntity.streetname + "," + houseDetailEntity.buildingname + "," + houseDetailEntity.sellingprice + "万元," + houseDetailEntity.room + "室" + houseDetailEntity.parlor + "厅"
                                + houseDetailEntity.bathroom + "卫," + houseDetailEntity.area + "㎡" + houseDetailEntity.houseforward;
                    } else {
                        focus_home_detail_price.setText((houseDetailEntity.rentprice) + " ");
                        focus_home_detail_price_unit.setText("/月");
                        share_content = "" + houseDetailEntity.discname + houseDetailEntity.streetname + "," + houseDetailEntity.buildingname + "," + houseDetailEntity.rentprice + "元," + houseDetailEntity.room + "室" + houseDetailEntity.parlor + "厅"
                                + houseDetailEntity.bathroom + "卫," + houseDetailEntity.area + "㎡" + houseDetailEntity.houseforward;
                    }
                    focus_home_detail_xiaoqu_name.setText(houseDetailEntity.buildingname);
                    focus_home_detail_position_xiaoqu_name.setText(houseDetailEntity.buildingname);
                    focus_home_detail_xiaoqu_name_title.setText(houseDetailEntity.buildingname);
                    focus_home_detail_street_name.setText(houseDetailEntity.discname + "  " + houseDetailEntity.streetname);
                    focus_home_detail_type.setText(houseDetailEntity.room + "室" + houseDetailEntity.parlor + "厅" + houseDetailEntity.bathroom + "卫");
                    focus_home_detail_area.setText(houseDetailEntity.area + "平");
                    focus_home_detail_age.setText(houseDetailEntity.age);
                    focus_home_detail_hometype.setText(houseDetailEntity.housetype);
                    focus_home_detail_houseforward.setText(houseDetailEntity.houseforward);
                    // Shown as current floor over total floors, for example "5/18".
                    focus_home_detail_livingfloor.setText(houseDetailEntity.livingfloor + "/" + houseDetailEntity.countfloor);
                    focus_home_detail_little_xiaoqu.setText(houseDetailEntity.buildingname);
                    // This only switches to the followed look. Any other value leaves the icon and
                    // text as the layout defines them.
                    if (houseDetailEntity.iscollect.equals("true")) {
                        focus_home_detail_bottom_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
                        focus_home_detail_bottom_focus_text.setText("已关注");
                    }
                    // pic is "false" when there are no pictures. Otherwise every piclistss entry
                    // becomes a slide, with descriptions numbered from 0. removeAllSliders runs
                    // first, so a repeated reply does not stack duplicate slides.
                    if (!houseDetailEntity.pic.equals("false")) {//判断List是否为空
                        focus_home_detail_custom_img.setVisibility(View.GONE);
                        mDemoSlider.setVisibility(View.VISIBLE);
                        mDemoSlider.removeAllSliders();
                        for (int i = 0; i < houseDetailEntity.piclistss.size(); i++) {
                            TextSliderView textSliderView = new TextSliderView(this);
                            textSliderView.description("房源图片" + i).image(houseDetailEntity.piclistss.get(i)).setScaleType(BaseSliderView.ScaleType.Fit);
                            mDemoSlider.addSlider(textSliderView);
                        }
                    } else {
                        focus_home_detail_custom_img.setVisibility(View.VISIBLE);
                        mDemoSlider.setVisibility(View.GONE);
                    }
                    /*百度地图*/
                    String url_img = "http://api.map.baidu.com/staticimage?width=540&height=240&zoom=17&markers=" + houseDetailEntity.lng + "," + houseDetailEntity.lat + "&markerStyles=-1,http://api.map.baidu.com/images/marker_red.png,-1,23,25";
                    IImageLoder.getInstance().displayImage(focus_home_detail_position_img, url_img);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=followlistings")) {//关注房源
            // The follow reply toasts the server's message on success. An iscollect value of
            // "true" shows the followed state and records a statistics event; any other value
            // shows the unfollowed state.
            Log.e(tag, jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String ErrorCode = jsonObject.optString("errorcode");
                String ErrorMsg = jsonObject.optString("errormsg");
                String isfocus = jsonObject.optString("iscollect");
                if (ErrorCode.equals("0")) {
                    Toast.makeText(this, ErrorMsg, Toast.LENGTH_SHORT).show();
                    if (isfocus.equals("true")) {
                        focus_home_detail_bottom_focus_text.setText("已关注");
                        focus_home_detail_bottom_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
                        StatService.onEvent(this, "is_focus_home", "关注房源");
                    } else {
                        focus_home_detail_bottom_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_icon);
                        focus_home_detail_bottom_focus_text.setText("关注");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the login screen. It is posted with a 1000 ms delay from both login checks in onClick.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            Intent intent = new Intent();
            intent.setClass(FocusHomesDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops pending requests under tag and stops the carousel. onStart sends a new detail request
     * only when a notification result is present.
     */
    @Override
    protected void onStop() {
        super.onStop();
        VolleyUtil.removeRequest(tag);
        mDemoSlider.stopAutoCycle();
    }

    /**
     * Pairs with StatService.onResume in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Undoes the addResponseListener call made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        houseDetailModel.removeResponseListener(this);
    }
}
