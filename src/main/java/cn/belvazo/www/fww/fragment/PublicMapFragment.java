/*
 * Shows house listings on a Baidu map in three drill-down levels: district markers up to zoom 14,
 * street markers at 15–16 and building markers from 17 up. Map gestures, marker taps, the filter
 * popups and the search screen each build a query string, append search_jsonString (the filter
 * suffix rebuilt by setSearchData) and send it through MapModel. OnMessageResponse then matches
 * the reply by its URL, clears the overlays, moves the camera and draws the new markers. temp_zoom
 * and the temp_zoom_big/mid/small flags are shared by the gesture listener and the reply handlers
 * to tell a level change from a pan. A building tap opens a paged house-list popup with a follow
 * toggle.
 */
package cn.belvazo.www.fww.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.LoginActivity;
import cn.belvazo.www.fww.activity.SearchActivity;
import cn.belvazo.www.fww.adapter.PopMainPriceListAdapter;
import cn.belvazo.www.fww.adapter.PopMapHouseAdapter;
import cn.belvazo.www.fww.adapter.PopMapHouseTypeListAdapter;
import cn.belvazo.www.fww.model.MapModel;
import cn.belvazo.www.fww.protocol.MAPHOUSE;
import cn.belvazo.www.fww.protocol.MAPHOUSEINFO;
import cn.belvazo.www.fww.protocol.MAPHOUSE_DETAIL;
import cn.belvazo.www.fww.protocol.MAPINFO;
import cn.belvazo.www.fww.protocol.REGION_LISTING;
import cn.belvazo.www.fww.utils.DividerItemDecoration;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.ScreenUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.RangeSeekBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own tab bar and as the BusinessResponse that MapModel calls
 * back. onCreateView registers it with the model, so every reply from every request made here
 * arrives in OnMessageResponse.
 */
public class PublicMapFragment extends Fragment implements View.OnClickListener, BusinessResponse {

    public final String TAG = PublicMapFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Used both as the log tag and as the request tag passed to every MapModel call. onDestroyView
     * hands the same tag to VolleyUtil.removeRequest, so it must stay identical in all calls for
     * that cleanup to reach them.
     */
    private String tag_volley = "PublicMapFragment";
    private MapModel mModel;
    private ImageView id_public_map_fab, float_search;
    private LinearLayout id_public_map_layout_search, id_public_map_layout_price, id_public_map_layout_sort,
            id_public_map_layout_srceen;
    private ImageView id_public_map_price_img, id_public_map_sort_img, id_public_map_srceen_img;
    private TextView id_public_map_price_text, id_public_map_sort_text, id_public_map_srceen_text;

    private LinearLayout id_public_map_title_layout;


    //百度地图
    private MapView id_public_map_map;
    private BaiduMap baiduMap;
    /**
     * Written only by the first-level reply handler and the district-level search handler. The
     * other map reply branches parse into local variables of their own and leave this field
     * untouched.
     */
    private MAPINFO mapinfo;//地图模型类
    /**
     * Half the span of the visible map in degrees, recomputed on every finished gesture and sent
     * as &offset= with street, house and slide queries. The filter popups also append it, so they
     * reuse the value from the last gesture rather than measuring the map again.
     */
    private double offset;//获得偏移量
    /**
     * Minimum offset for a same-level pan to trigger a slide request. With the formula in
     * onMapStatusChangeFinish, a view whose larger half-span is 0.004 degrees sends nothing, and
     * one at 0.03 degrees sends a slide query.
     */
    private final double OFFSET_CONSTANTS = 0.005;//偏移量常量
    /**
     * The integer zoom the fragment last acted on, not the live map zoom. It starts at 13, inside
     * the district band. Reply handlers overwrite it before moving the camera, and getZoomLevel
     * derives levels 1, 2 and 3 from it.
     */
    private int temp_zoom = 13;
    private Handler mHandler = new Handler();//Handler处理对象
    /**
     * Set by the first-level and search replies once district-style markers are drawn. While it is
     * true, zooming out into the ≤14 band fetches nothing. A marker tap and the street gesture and
     * slide replies clear it.
     */
    private boolean temp_zoom_big = false;
    /**
     * Set by the street gesture and slide replies. While it is true, a zoom change inside the
     * 15–16 band matches no branch of the status listener, so nothing is fetched until the zoom
     * returns to the stored temp_zoom or leaves the band.
     */
    private boolean temp_zoom_mid = false;
    /**
     * Set by the house-level gesture, slide and search replies. It blocks a second house fetch on
     * a zoom change above 16; the district branch of the status listener clears it together with
     * temp_zoom_mid.
     */
    private boolean temp_zoom_small = false;
    private LatLngBounds.Builder lngBounds;
    /**
     * buildingid comes from the tapped marker or from the search result and feeds the detail
     * query, paging and follow requests. buildingDisAndStreet is the address line of the house
     * popup and is replaced by the detail reply's discname and streetname.
     */
    private String buildingid, buildingDisAndStreet;
    private String buildingName;
    /**
     * The building cluster whose detail was last requested from a normal marker tap. The detail
     * reply uses its coordinates to find and remove that marker, then redraws it in gray in the
     * same place.
     */
    private MAPHOUSE mClick_mapHouse;
    /**
     * Bitmap of the gray "visited" marker. It is kept apart from bitmap so that redrawing one kind
     * does not recycle the other, and it is recycled before the next gray marker is made.
     */
    private Bitmap mClick_bitmap;


    /**
     * These two views belong to the host activity, not to this fragment's layout. initView looks
     * them up through getActivity(), so the activity layout must contain both ids.
     */
    private ImageView main_tab_main, main_tab_focus;

    /**
     * 数据---------------------------------------------------------------------
     */
    private double result_lat, result_lng;
    /**
     * Holds only the bitmap of the most recently drawn marker, because every drawing loop
     * overwrites it. Reply handlers and onDestroyView recycle whatever it holds before the
     * overlays are cleared.
     */
    private Bitmap bitmap;
    /**
     * Page count from the detail reply. Paging stops when the next page number exceeds it, and no
     * paging request is sent at all when it is 1 or less.
     */
    private int maxpage;

    /**
     * 户型筛选--------------------------------------------------------------------
     */

    private Button area_but, area_but2;
    /**
     * Both seek bars are looked up again each time popLayoutSrceen runs, so these references
     * always point at the most recently opened screen popup.
     */
    private RangeSeekBar<Integer> area_rb, price_rb;//可以自定义范围的拖动seekbar
    /**
     * Price chosen in the price popup or confirmed in the screen popup. apricemin 666 flags
     * "unlimited" until the price popup's dismiss listener resets it to 0/0. apricemax 0 means no
     * upper bound; for example, "1000万以上" stores 1000/0.
     */
    private int apricemin,apricemax;
    private Button price_but, price_but2;

    /**
     * Cache written only by getZoomLevel. Callers use the return value, so the field itself is
     * just the last computed level.
     */
    int temp_zoomLevel;

    /**
     * Rows shown in the house popup. A first-page detail reply clears and refills it; each later
     * page reply appends to it and then hands the same list back to the adapter.
     */
    public List<MAPHOUSE_DETAIL> maphouse_details = new ArrayList<>();

    //筛选(默认值)-----
    private int huxing = 0;
    private int main2 = 0;
    private int main5 = 0;
    private int school = 0;
    private int pricemin = 0;
    private int pricemax = 1000;
    private int houseagemin = 0;
    private int houseagemax = 0;
    private int areamin = 0;
    private int areamax = 200;


    /**
     * Lets the house-type popup tell a real choice from a plain dismissal. The dismiss listener
     * queries only when this is true, and then resets it either way.
     */
    private boolean houseTypeClick = false;//户型是否选择

    /**
     * Created in popHouseDetail. The next-page reply writes into its mDate, so that reply depends
     * on a house popup having been opened first.
     */
    private PopMapHouseAdapter adapter;
    /**
     * Records that the map content was scrolled up to keep a tapped marker visible. The house
     * popup's dismiss listener scrolls back by the same amount and clears the flag, so the two
     * scrolls stay paired.
     */
    private boolean mIsScroll = false;//是否整体滚动
    private int ScreenHeight;
    /**
     * Chooses between the two marker paths in the detail reply. When true the reply places a new
     * search marker; when false it grays the tapped cluster marker found in markerList.
     */
    private boolean mIsSearch = false;//是否是点击搜索出来的

    /**
     * Handles to the house-level markers drawn by the latest house reply. The detail reply
     * searches it by exact coordinates to remove the tapped one. It is cleared before each refill
     * because baiduMap.clear() has already removed the markers.
     */
    private List<Marker> markerList = new ArrayList<>();


    //---------------------------------------------------------------------------------保留上一次的筛选条件
    private String search_jsonString = "";
    /**
     * Last accepted value of each filter key as it is sent. setSearchData keeps some of these when
     * it gets an empty argument, which lets a popup that passes only its own field leave the other
     * filters intact.
     */
    private String temp_pricemin = "", temp_pricemax = "", temp_doorModel = "",
            temp_areaMin = "", temp_areaMax = "", temp_houseAgeMin = "", temp_houseAgeMax = "", temp_main2 = "",
            temp_main5 = "", temp_school = "";


    /**
     * 用户没登陆
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            Intent intent = new Intent();
            intent.setClass(MyApplication.APP_CONTEXT, LoginActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Next page to request for the open house list. popHouseDetail resets it to 2 because the
     * detail reply already carried page 1. With maxpage 3, scrolls fetch p=2 and p=3, and a
     * further scroll shows "已加载全部房源".
     */
    private int temp_page = 2;
    /**
     * Follow icon and label of the most recently opened house popup. The follow reply updates
     * them, so they must be set by popHouseDetail before any follow request is made.
     */
    private ImageView pop_map_focus_img = null;
    private TextView pop_map_focus_text = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_public, container, false);
        mContext = getActivity();

        // Cached once and used by the marker tap to decide whether the marker sits in the lower
        // half of the screen, and by the scroll that moves it up.
        ScreenHeight = ScreenUtils.getScreenHeight(mContext);
        // Listeners attached here call mModel, which is only created below. That order holds
        // because those listeners fire only on later user or map events.
        initView(view);

        mModel = new MapModel(getActivity());
        // Registering here routes every reply from this model into OnMessageResponse.
        mModel.addResponseListener(this);
        // Seeds search_jsonString with all filter keys blank plus the current type. Gesture
        // queries then carry a complete suffix even before any filter has been chosen.
        setSearchData("", "", "", "", "", "", "", "", "", "");
        // Starts the first-level request; its reply centres the map at zoom 14 and draws the
        // district markers.
        initData();
        Log.e(tag_volley, "公产房");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle forwarded to it; onPause and onDestroyView below
        // forward the matching calls.
        id_public_map_map.onResume();
        StatService.onResume(this);
    }

    /**
     * 加载初始地图
     */
    private void initData() {
        // The initial district query puts the TypeManager type in both type and chanbie and
        // carries no filter suffix, unlike the gesture queries.
        String jsonString = "&type=" + TypeManager.getInstance().getType() + "&zoomLevel=1&chanbie=" + TypeManager.getInstance().getType();
        mModel.getCustomMap(tag_volley, jsonString);
    }

    private void initView(View view) {

        /**
         * MainActivity
         */
        main_tab_main = (ImageView) getActivity().findViewById(R.id.main_tab_main);
        // Marks the main tab as selected and the focus tab as not selected whenever this
        // fragment's view is created.
        main_tab_main.setImageResource(R.drawable.tab_main_ok_icon);
        main_tab_focus = (ImageView) getActivity().findViewById(R.id.main_tab_focus);
        main_tab_focus.setImageResource(R.drawable.tab_focus_icon);

        id_public_map_fab = (ImageView) view.findViewById(R.id.id_public_map_fab);
        id_public_map_fab.setOnClickListener(this);

        id_public_map_title_layout = (LinearLayout) view.findViewById(R.id.id_public_map_title_layout);
        // The search bar starts hidden; the floating search button reveals it, and any map gesture
        // hides it again.
        id_public_map_title_layout.setVisibility(View.GONE);


        //----------------------------------------------------------------------------
        id_public_map_layout_search = (LinearLayout) view.findViewById(R.id.id_public_map_layout_search);
        id_public_map_layout_search.setOnClickListener(this);
        id_public_map_layout_price = (LinearLayout) view.findViewById(R.id.id_public_map_layout_price);
        id_public_map_layout_price.setOnClickListener(this);
        id_public_map_layout_sort = (LinearLayout) view.findViewById(R.id.id_public_map_layout_sort);
        id_public_map_layout_sort.setOnClickListener(this);
        id_public_map_layout_srceen = (LinearLayout) view.findViewById(R.id.id_public_map_layout_srceen);
        id_public_map_layout_srceen.setOnClickListener(this);
        id_public_map_price_img = (ImageView) view.findViewById(R.id.id_public_map_price_img);
        id_public_map_price_text = (TextView) view.findViewById(R.id.id_public_map_price_text);
        id_public_map_sort_text = (TextView) view.findViewById(R.id.id_public_map_sort_text);
        id_public_map_sort_img = (ImageView) view.findViewById(R.id.id_public_map_sort_img);
        id_public_map_srceen_img = (ImageView) view.findViewById(R.id.id_public_map_srceen_img);
        id_public_map_srceen_text = (TextView) view.findViewById(R.id.id_public_map_srceen_text);
        float_search = (ImageView) view.findViewById(R.id.id_public_map_float_search);
        float_search.setOnClickListener(this);
        //----------------------------------------------------------------------------

        /**
         * 百度地图
         */
        id_public_map_map = (MapView) view.findViewById(R.id.id_public_map_map);
        // Zooming is left to gestures. Every zoom change reaches onMapStatusChangeFinish, which is
        // where level changes are detected.
        id_public_map_map.showZoomControls(false);
        baiduMap = id_public_map_map.getMap();
        // Created here but not read anywhere in the rest of this fragment.
        lngBounds = new LatLngBounds.Builder();

        BaiduMap.OnMapStatusChangeListener statusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

                /**
                 * For Search
                 */
                id_public_map_title_layout.setVisibility(View.GONE);
                // Any start of a map move swaps the full search bar back to the floating button.
                float_search.setVisibility(View.VISIBLE);//浮动搜索按钮

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // Any finished map move ends search mode; a tap on the search marker enters it
                // again.
                mIsSearch = false;

                // Truncates the float zoom, so 16.7 counts as 16 and stays in the street band. All
                // band checks below compare this integer with temp_zoom.
                int zoom = (int) mapStatus.zoom;
                Log.e("change_over", zoom + "");

                //获得offset
                double offset_x = 0, offset_y = 0;
                if (mapStatus.bound.getCenter().longitude > mapStatus.bound.southwest.longitude) {
                    offset_x = mapStatus.bound.getCenter().longitude - mapStatus.bound.southwest.longitude;
                } else {
                    offset_x = mapStatus.bound.southwest.longitude - mapStatus.bound.getCenter().longitude;
                }
                if (mapStatus.bound.getCenter().latitude > mapStatus.bound.southwest.latitude) {
                    offset_y = mapStatus.bound.getCenter().latitude - mapStatus.bound.southwest.latitude;
                } else {
                    offset_y = mapStatus.bound.southwest.latitude - mapStatus.bound.getCenter().latitude;
                }
                offset = offset_x > offset_y ? offset_x : offset_y;


                /**
                 * 区县
                 */
                if (zoom <= 14 && (temp_zoom != zoom) && !temp_zoom_big) {

                    // Clearing the street and house flags lets a later zoom back in fetch those
                    // levels again. temp_zoom_big is not set here but by the reply.
                    temp_zoom = zoom;
                    temp_zoom_mid = false;
                    temp_zoom_small = false;
                    String jsonString = "&zoomLevel=1";
                    mModel.getCustomMap(tag_volley, jsonString + search_jsonString);
                }

                /**
                 * 街道
                 */
                else if (zoom > 14 && zoom <= 16 && (temp_zoom != zoom) && !temp_zoom_mid) {

                    Log.e(TAG, "-----街道-----");

                    temp_zoom = zoom;
                    String jsonString = "&lng=" + mapStatus.bound.getCenter().longitude +
                            "&lat=" + mapStatus.bound.getCenter().latitude +
                            "&offset=" + offset +
                            "&zoomLevel=2";
                    mModel.getGestureMap5(tag_volley, jsonString + search_jsonString);
                }

                /**
                 * 房源
                 */
                else if (zoom > 16 && (temp_zoom != zoom) && !temp_zoom_small) {

                    Log.e(TAG, "-----房源-----");

                    temp_zoom = zoom;
                    String jsonString = "&lng=" + mapStatus.bound.getCenter().longitude +
                            "&lat=" + mapStatus.bound.getCenter().latitude +
                            "&offset=" + offset +
                            "&zoomLevel=3";
                    mModel.getGestureMap6(tag_volley, jsonString + search_jsonString);
                }

                /**
                 * 第二级滑动
                 */
                else if (zoom > 14 && zoom <= 16 && (temp_zoom == zoom)) {

                    if (offset >= OFFSET_CONSTANTS) {
                        String jsonString_slide = "&lat=" + mapStatus.bound.getCenter().latitude +
                                "&lng=" + mapStatus.bound.getCenter().longitude +
                                "&offset=" + offset +
                                "&zoomLevel=2";
                        mModel.getSlideMap2(tag_volley, jsonString_slide + search_jsonString);
                    }

                }
                /**
                 * 房源滑动
                 */
                else if (zoom >= 17 && (temp_zoom == zoom)) {

                    if (offset >= OFFSET_CONSTANTS) {
                        String jsonString_slide = "&lat=" + mapStatus.bound.getCenter().latitude +
                                "&lng=" + mapStatus.bound.getCenter().longitude +
                                "&offset=" + offset +
                                "&zoomLevel=3";
                        mModel.getSlideMap3(tag_volley, jsonString_slide + search_jsonString);
                    }
                }

            }
        };

        baiduMap.setOnMapStatusChangeListener(statusChangeListener);

        BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Clearing this lets the next zoom out into the district band fetch districts
                // again after the user has drilled in by tapping.
                temp_zoom_big = false;

                /**
                 * 房源详情
                 */
                if (getZoomLevel() == 3) {

                    //搜索后的房源标记只带楼盘id
                    mIsSearch = marker.getExtraInfo().get("info") instanceof String;
                    if (mIsSearch) {

                        Bundle bundle = marker.getExtraInfo();
                        buildingid = (String) bundle.get("info");

                    } else {

                        buildingName = "";
                        buildingDisAndStreet = "";
                        buildingid = "";

                        Bundle bundle = marker.getExtraInfo();
                        mClick_mapHouse = (MAPHOUSE) bundle.get("info");
                        buildingName = mClick_mapHouse.buildingName;
                        // This address line is shown only until the detail reply arrives, which
                        // overwrites it from the reply's own discname and streetname.
                        buildingDisAndStreet = mClick_mapHouse.discname + "" + "  " + mClick_mapHouse.streetname;
                        Log.e("result-->", buildingName + "      " + buildingDisAndStreet);
                        buildingid = mClick_mapHouse.buildingid;

                    }

                    //添加标记的在整个屏幕上显示全，这里是在屏幕的上半部分显示全
                    Point point = baiduMap.getProjection().toScreenLocation(marker.getPosition());
                    if (point.y >= (ScreenHeight) / 2) {
                        mIsScroll = true;
                        id_public_map_map.scrollBy(0, (ScreenHeight / 2 - 200));
                    }
                    //查询房源信息
                    String result_jsonString = null;
                    // Falls back to "ADC" when no user id is stored. The follow button treats the
                    // same value as "not logged in", so the two defaults must stay the same.
                    String u_id = LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC");
                    if (search_jsonString == null) {
                        result_jsonString = "&buildingid=" + buildingid +
                                "&memberid=" + u_id;
                    } else {
                        result_jsonString = search_jsonString + "&buildingid=" + buildingid +
                                "&memberid=" + u_id;
                    }

                    // The reply is handled by the detail branch of OnMessageResponse, which
                    // redraws the marker and opens the house popup.
                    mModel.getHouseDetail(tag_volley, result_jsonString);

                }
                /**
                 * 区域详情
                 */
                else {

                    // Picks the next level from the length of the region id. Ids of 7 characters
                    // or fewer request street markers (zoomLevel=2); ids of exactly 9 request
                    // building markers (zoomLevel=3). Any other length, for example 8, sends
                    // nothing.
                    Bundle bundle = marker.getExtraInfo();
                    REGION_LISTING region_listing = (REGION_LISTING) bundle.get("info");
                    if (region_listing.id.length() <= 7) {
                        //查询街道
                        String r_jsonString = "&region=" + region_listing.id
                                + "&zoomLevel=2";
                        mModel.getCustomMap2(tag_volley, r_jsonString + search_jsonString);
                    } else if (region_listing.id.length() == 9) {//街道

                        String r_jsonString = "&region=" + region_listing.id
                                + "&zoomLevel=3";
                        mModel.getStreetMap(tag_volley, r_jsonString + search_jsonString);

                    }
                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        };

        baiduMap.setOnMarkerClickListener(markerClickListener);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swaps this whole fragment out of main_content for MainFragment. onDestroyView then
            // runs and drops this fragment's pending requests.
            case R.id.id_public_map_fab:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.main_content, new MainFragment());
                transaction.commit();
                break;
            case R.id.id_public_map_layout_search:
                // Request code 2 and a RESULT_OK result are what onActivityResult checks before it
                // reads the chosen building.
                Intent intent_search = new Intent(mContext, SearchActivity.class);
                intent_search.putExtra("type", 2);
                startActivityForResult(intent_search, 2);
                break;
            case R.id.id_public_map_layout_price:
                popLayoutPrice();
                break;
            case R.id.id_public_map_layout_sort:
                popSelectHouseType();
                break;
            case R.id.id_public_map_layout_srceen:
                popLayoutSrceen();
                break;
            case R.id.id_public_map_float_search:
                // Hides the floating button and shows the full bar at once; the animation below
                // only decorates that change.
                float_search.setVisibility(View.GONE);
                id_public_map_title_layout.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // On API 21 and newer, the bar is revealed as a circle that grows from radius
                    // 0 to 360 around the floating button's position over 150 ms.
                    Animator animator =
                            ViewAnimationUtils.createCircularReveal(id_public_map_title_layout,
                                    (int) float_search.getX(),
                                    (int) float_search.getY(),
                                    0,
                                    360);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(150);
                    animator.start();

                }else{

                    // Older devices get a 150 ms linear scale from 0 to 1 instead of the circular
                    // reveal.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0.3f, 0.3f);
                    scaleAnimation.setDuration(150);
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    id_public_map_title_layout.setAnimation(scaleAnimation);

                }
                break;
        }
    }

    /**
     * Shows the room-count list as a dropdown under the sort tab, reusing the price popup layout
     * with a room-type adapter. A choice sets huxing and houseTypeClick. On dismissal the filter
     * is rebuilt and the level reported by getZoomLevel is queried again.
     */
    private void popSelectHouseType() {
        // The tab stays red while the popup is open; the dismiss listener restores the gray style.
        id_public_map_sort_text.setTextColor(getResources().getColor(R.color.color_red));
        id_public_map_sort_img.setImageResource(R.drawable.house_type_ok_icon);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_price, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Full screen width and two fifths of the height, for example 768 pixels on a 1920-pixel
        // screen.
        final PopupWindow popupWindow = new PopupWindow(view, width, height * 2 / 5);

        //设置外部布局的点击事件---->popouwindow点击外部的时候，dismiss popouwindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        //不限
        TextView pop_main_price_text_all = (TextView) view.findViewById(R.id.pop_main_price_text_all);
        pop_main_price_text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "不限" sets room count 0, which setSearchData sends as doormodel=0 because that
                // key has no rule turning "0" into an empty value.
                huxing = 0;
                id_public_map_sort_text.setText("户型");
                houseTypeClick = true;
                popupWindow.dismiss();
            }
        });

        RecyclerView pop_main_price_list = (RecyclerView) view.findViewById(R.id.pop_main_price_list);
        pop_main_price_list.setLayoutManager(new LinearLayoutManager(mContext));
        pop_main_price_list.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        PopMapHouseTypeListAdapter popMapHouseTypeListAdapter = new PopMapHouseTypeListAdapter(mContext);
        popMapHouseTypeListAdapter.setOnItemClickLitener(new PopMapHouseTypeListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String s) {
                // Row n maps to room count n+1, so row 5 gives 6, "more than five".
                switch (position) {
                    case 0:
                        huxing = 1;
                        id_public_map_sort_text.setText("一室");
                        break;
                    case 1:
                        huxing = 2;
                        id_public_map_sort_text.setText("两室");
                        break;
                    case 2:
                        huxing = 3;
                        id_public_map_sort_text.setText("三室");
                        break;
                    case 3:
                        huxing = 4;
                        id_public_map_sort_text.setText("四室");
                        break;
                    case 4:
                        huxing = 5;
                        id_public_map_sort_text.setText("五室");
                        break;
                    case 5:
                        huxing = 6;
                        id_public_map_sort_text.setText("五室以上");
                        break;
                }

                houseTypeClick = true;
                popupWindow.dismiss();

            }
        });
        pop_main_price_list.setAdapter(popMapHouseTypeListAdapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_public_map_sort_text.setTextColor(getResources().getColor(R.color.color_gray));
                id_public_map_sort_img.setImageResource(R.drawable.house_type_icon);

                if (houseTypeClick) {
                    // Passing empty strings keeps the stored price and extra-feature filters but
                    // clears area and house age. Those keys have no keep-on-empty rule in
                    // setSearchData, so "" ends up as an empty value for them.
                    setSearchData("", "", huxing + "", "", "", "", "", "", "", "");

                    // Chooses the query from the stored level. Level 3 uses get3SearchData and
                    // level 2 uses getSearchData, both with centre and last offset; level 1 uses
                    // getSearchData1 with the zoom level only.
                    int zoom = getZoomLevel();
                    double lat = baiduMap.getMapStatus().bound.getCenter().latitude;
                    double lng = baiduMap.getMapStatus().bound.getCenter().longitude;

                    if (zoom == 3) {
                        mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                    } else if (zoom == 2) {
                        mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                    } else {
                        mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                    }
                }

                // Reset even when nothing was chosen, so the next popup starts clean.
                houseTypeClick = false;
            }
        });


        // Anchored under the sort tab at zero offset.
        popupWindow.showAsDropDown(id_public_map_layout_sort, 0, 0);
    }

    /**
     * Opens the full filter sheet from the bottom. Sliders, toggles and the room stepper write
     * straight into the filter fields as the user moves them. Only the confirm button rebuilds
     * search_jsonString and queries; cancel just closes the sheet and leaves those fields as
     * edited.
     */
    private void popLayoutSrceen() {

        id_public_map_srceen_img.setImageResource(R.drawable.srceen_ok_icon);
        id_public_map_srceen_text.setTextColor(getResources().getColor(R.color.color_red));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_srceen, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Full width and four fifths of the screen height.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, height * 4 / 5);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        RadioGroup srceen_radio_group = (RadioGroup) view.findViewById(R.id.srceen_radio_group);
        RadioButton srceen_radio_1 = (RadioButton) view.findViewById(R.id.srceen_radio_1);
        RadioButton srceen_radio_2 = (RadioButton) view.findViewById(R.id.srceen_radio_2);
        RadioButton srceen_radio_3 = (RadioButton) view.findViewById(R.id.srceen_radio_3);
        RadioButton srceen_radio_4 = (RadioButton) view.findViewById(R.id.srceen_radio_4);

        ImageView srceen_minus = (ImageView) view.findViewById(R.id.srceen_minus);
        ImageView srceen_plus = (ImageView) view.findViewById(R.id.srceen_plus);
        TextView srceen_huxing_text = (TextView) view.findViewById(R.id.srceen_huxing_text);
        TextView srceen_cancel = (TextView) view.findViewById(R.id.srceen_cancel);
        TextView srceen_ok = (TextView) view.findViewById(R.id.srceen_ok);
        TextView srceen_empty = (TextView) view.findViewById(R.id.srceen_empty);
        TextView srceen_house_age_text = (TextView) view.findViewById(R.id.srceen_house_age_text);

        area_rb = (RangeSeekBar) view.findViewById(R.id.srceen_rangebar_area);
        price_rb = (RangeSeekBar) view.findViewById(R.id.srceen_rangebar_price);
        price_but = (Button) view.findViewById(R.id.price_but);
        price_but2 = (Button) view.findViewById(R.id.price_but2);
        area_but = (Button) view.findViewById(R.id.area_but);
        area_but2 = (Button) view.findViewById(R.id.area_but2);

        TextView srceen_feature_1 = (TextView) view.findViewById(R.id.srceen_feature_1);
        TextView srceen_feature_2 = (TextView) view.findViewById(R.id.srceen_feature_2);
        TextView srceen_feature_3 = (TextView) view.findViewById(R.id.srceen_feature_3);
        TextView srceen_feature_text = (TextView) view.findViewById(R.id.srceen_feature_text);


        //------------------------价格
        if(apricemax  == 0){
            pricemin = apricemin;
            pricemax = 1000;
        }else if(apricemin == 666){
            pricemin = 0;
            pricemax = 1000;
        }else{
            pricemin = apricemin;
            pricemax = apricemax;
        }


        price_rb.setSelectedMaxValue(pricemax);
        price_rb.setSelectedMinValue(pricemin);

        // Sets the room stepper to the current huxing. At 0 the minus button is disabled and at 6
        // the plus button is disabled, which keeps the stepper within 0–6.
        if (huxing == 0) {//全部
            srceen_huxing_text.setText("全部");
            srceen_plus.setEnabled(true);
            srceen_minus.setEnabled(false);
            srceen_minus.setImageResource(R.drawable.minus_gray_icon);
            srceen_plus.setImageResource(R.drawable.plus_icon);
        } else if (huxing == 6) {//五室以上

            srceen_plus.setEnabled(false);
            srceen_minus.setEnabled(true);
            srceen_huxing_text.setText("五室以上");
            srceen_minus.setImageResource(R.drawable.minus_icon);
            srceen_plus.setImageResource(R.drawable.plus_gray_icon);
        } else {//一室 - 五室
            srceen_huxing_text.setText(huxing + "室");
            srceen_plus.setEnabled(true);
            srceen_minus.setEnabled(true);
            srceen_minus.setImageResource(R.drawable.minus_icon);
            srceen_plus.setImageResource(R.drawable.plus_icon);
            switch (huxing) {
                case 1:
                    srceen_huxing_text.setText("一室");
                    break;
                case 2:
                    srceen_huxing_text.setText("二室");
                    break;
                case 3:
                    srceen_huxing_text.setText("三室");
                    break;
                case 4:
                    srceen_huxing_text.setText("四室");
                    break;
                case 5:
                    srceen_huxing_text.setText("五室");
                    break;
            }
        }

        // While a thumb is pressed, its value bubble follows it. The min bubble is centred on x
        // and drawn 20 pixels above the thumb. The max bubble is shifted left by one and a half
        // bubble widths. Releasing hides both bubbles.
        area_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMinThumbmove(int index, float x, float y,
                                       boolean isPress, String max_value, String min_value) {
                if (isPress) {
                    area_but.setVisibility(View.VISIBLE);
                    area_but2.setVisibility(View.INVISIBLE);
                } else {
                    area_but.setVisibility(View.INVISIBLE);
                    area_but2.setVisibility(View.INVISIBLE);
                }
                area_but.setTranslationX(x - area_but.getWidth() / 2);
                area_but.setTranslationY(y - 20);
                area_but.setText(min_value);
                Log.i("main------", "move---------" + index);
            }

            @Override
            public void onMaxThumbmove(int index, float x, float y,
                                       boolean isPress, String max_value, String min_value) {
                // Max-thumb moves are drawn only when the reported index is 1; any other index
                // just logs.
                if (index == 1) {
                    if (isPress) {
                        area_but.setVisibility(View.INVISIBLE);
                        area_but2.setVisibility(View.VISIBLE);
                    } else {
                        area_but.setVisibility(View.INVISIBLE);
                        area_but2.setVisibility(View.INVISIBLE);
                    }
                    area_but2.setTranslationX(x - area_but.getWidth() * 1.5f);
                    area_but2.setTranslationY(y - 20);
                    area_but2.setText(max_value);
                }
                Log.i("main------", "move2--------" + index);

            }
        });

        // Writes the new range into areamin and areamax at once, so the values persist even if the
        // sheet is cancelled, and reopening shows them.
        area_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
                                                    Integer minValue, Integer maxValue) {
                area_but.setText(minValue + "");
                area_but2.setText(maxValue + "");
                areamin = minValue;
                areamax = maxValue;
            }
        });
        price_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMinThumbmove(int index, float x, float y,
                                       boolean isPress, String max_value, String min_value) {
                if (isPress) {
                    price_but.setVisibility(View.VISIBLE);
                    price_but2.setVisibility(View.INVISIBLE);
                } else {
                    price_but.setVisibility(View.INVISIBLE);
                    price_but2.setVisibility(View.INVISIBLE);
                }

                price_but.setTranslationX(x - price_but.getWidth() / 2);
                price_but.setTranslationY(y - 20);
                price_but.setText(min_value);
                Log.i("main------", "move---------" + index);
            }

            @Override
            public void onMaxThumbmove(int index, float x, float y,
                                       boolean isPress, String max_value, String min_value) {
                if (index == 1) {
                    if (isPress) {
                        price_but.setVisibility(View.INVISIBLE);
                        price_but2.setVisibility(View.VISIBLE);
                    } else {
                        price_but.setVisibility(View.INVISIBLE);
                        price_but2.setVisibility(View.INVISIBLE);
                    }
                    price_but2.setTranslationX(x - price_but.getWidth() * 1.5f);
                    price_but2.setTranslationY(y - 20);
                    price_but2.setText(max_value);
                }
                Log.i("main------", "move2--------" + index);

            }
        });
        // Same immediate write for price. The confirm button later compares these values with the
        // full range 0–1000.
        price_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
                                                    Integer minValue, Integer maxValue) {
                price_but.setText(minValue + "");
                price_but2.setText(maxValue + "");
                pricemin = minValue;
                pricemax = maxValue;
            }
        });


        //设置默认面积的位置
        area_rb.setSelectedMaxValue(areamax);
        area_rb.setSelectedMinValue(areamin);

        //------------------------房屋年代默认位置
        if (houseagemin == 0 && houseagemax == 0) {//默认从不限开始
        } else {
            switch (houseagemin) {
                case 0:
                    srceen_radio_1.setBackgroundResource(R.drawable.house_age_ok_icon);
                    break;
                case 2:
                    srceen_radio_2.setBackgroundResource(R.drawable.house_age_ok_icon);
                    break;
                case 5:
                    srceen_radio_3.setBackgroundResource(R.drawable.house_age_ok_icon);
                    break;
                case 10:
                    srceen_radio_4.setBackgroundResource(R.drawable.house_age_ok_icon);
                    break;
            }
        }

        //------------------------房屋看点默认位置
        if (main2 == 1) {
            srceen_feature_1.setBackgroundResource(R.drawable.feature_bg_ok_icon);
        }
        if (main5 == 1) {
            srceen_feature_2.setBackgroundResource(R.drawable.feature_bg_ok_icon);
        }
        if (school == 1) {
            srceen_feature_3.setBackgroundResource(R.drawable.feature_bg_ok_icon);
        }

        //------------------------默认公产房，没有房屋看点
        LinearLayout srceen_feature_layout = (LinearLayout) view.findViewById(R.id.srceen_feature_layout);
        // When the TypeManager type is "2", the feature row, the house-age buttons and their
        // labels are hidden, so those filters cannot be changed for that type.
        if (TypeManager.getInstance().getType().equals("2")) {
            srceen_feature_text.setVisibility(View.GONE);
            srceen_feature_layout.setVisibility(View.GONE);
            srceen_radio_group.setVisibility(View.GONE);
            srceen_house_age_text.setVisibility(View.GONE);
        } else {
            srceen_feature_text.setVisibility(View.VISIBLE);
            srceen_feature_layout.setVisibility(View.VISIBLE);
            srceen_radio_group.setVisibility(View.VISIBLE);
            srceen_house_age_text.setVisibility(View.VISIBLE);
        }

        /**
         * 初始属性设置----- pop 按钮点击事件
         */

        srceen_feature_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (main2 == 0) {
                    srceen_feature_1.setBackgroundResource(R.drawable.feature_bg_ok_icon);
                    main2 = 1;
                } else if (main2 == 1) {
                    srceen_feature_1.setBackgroundResource(R.drawable.feature_bg_icon);
                    main2 = 0;
                }
            }
        });
        srceen_feature_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (main5 == 0) {
                    srceen_feature_2.setBackgroundResource(R.drawable.feature_bg_ok_icon);
                    main5 = 1;
                } else if (main5 == 1) {
                    srceen_feature_2.setBackgroundResource(R.drawable.feature_bg_icon);
                    main5 = 0;
                }
            }
        });
        srceen_feature_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (school == 0) {
                    srceen_feature_3.setBackgroundResource(R.drawable.feature_bg_ok_icon);
                    school = 1;
                } else if (school == 1) {
                    srceen_feature_3.setBackgroundResource(R.drawable.feature_bg_icon);
                    school = 0;
                }
            }
        });


        // Resets every field and control to its default. It neither queries nor changes the top
        // tab labels, so confirm is still needed to apply the reset.
        srceen_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                huxing = 0;
                srceen_huxing_text.setText("全部");
                srceen_radio_1.setBackgroundResource(R.drawable.house_age_icon);
                srceen_radio_3.setBackgroundResource(R.drawable.house_age_icon);
                srceen_radio_4.setBackgroundResource(R.drawable.house_age_icon);
                srceen_radio_2.setBackgroundResource(R.drawable.house_age_icon);
                houseagemin = 0;
                houseagemax = 0;
                areamin = 0;
                areamax = 200;
                area_rb.setSelectedMaxValue(200);
                area_rb.setSelectedMinValue(0);
                pricemin = 0;
                pricemax = 1000;
                price_rb.setSelectedMaxValue(1000);
                price_rb.setSelectedMinValue(0);
                areamin = 0;
                areamax = 200;
                srceen_feature_1.setBackgroundResource(R.drawable.feature_bg_icon);
                srceen_feature_2.setBackgroundResource(R.drawable.feature_bg_icon);
                srceen_feature_3.setBackgroundResource(R.drawable.feature_bg_icon);
                main2 = 0;
                main5 = 0;
                school = 0;
            }
        });
        srceen_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        srceen_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //价格如果经过拖动，重新赋值给顶部价格
                if (pricemin == 0 && pricemax == 1000) {
                } else {
                    apricemin = pricemin;
                    apricemax = pricemax;
                    id_public_map_price_text.setText(pricemin + "-" + pricemax + "万");
                }

                // Re-labels the sort tab from huxing. The tab uses "两室" for two rooms while the
                // stepper shows "二室".
                switch (huxing) {
                    case 0:
                        huxing = 0;
                        id_public_map_sort_text.setText("户型");
                        break;
                    case 1:
                        huxing = 1;
                        id_public_map_sort_text.setText("一室");
                        break;
                    case 2:
                        huxing = 2;
                        id_public_map_sort_text.setText("两室");
                        break;
                    case 3:
                        huxing = 3;
                        id_public_map_sort_text.setText("三室");
                        break;
                    case 4:
                        huxing = 4;
                        id_public_map_sort_text.setText("四室");
                        break;
                    case 5:
                        huxing = 5;
                        id_public_map_sort_text.setText("五室");
                        break;
                    case 6:
                        huxing = 6;
                        id_public_map_sort_text.setText("五室以上");
                        break;
                }
                //筛选条件设置
                if (houseagemin == 0 && houseagemax == 0
                        && pricemin == 0 && pricemax == 1000
                        && huxing == 0
                        && houseagemin == 0 && houseagemax == 0
                        && main2 == 0 && main5 == 0 && school == 0
                        && areamin == 0&&areamax == 200){
                    Toast.makeText(getActivity(), "您还什么都没选呢!!!", Toast.LENGTH_SHORT).show();
                }else{
                    double lat = baiduMap.getMapStatus().bound.getCenter().latitude;
                    double lng = baiduMap.getMapStatus().bound.getCenter().longitude;

                    // A maximum of 1000 is passed as "0", which setSearchData turns into an empty
                    // pricemax, meaning no upper bound. Example: 300–1000 gives
                    // &pricemin=300&pricemax=.
                    if (pricemax == 1000) {
                        setSearchData(pricemin + "", "0", huxing + "",
                                areamin + "", areamax + "", houseagemin + "", houseagemax + "",
                                main2 + "", main5 + "", school + "");
                    } else {
                        setSearchData(pricemin + "", pricemax + "", huxing + "",
                                areamin + "", areamax + "", houseagemin + "", houseagemax + "",
                                main2 + "", main5 + "", school + "");
                    }

                    // Same level-based choice of query as the house-type popup, using the map
                    // centre read just above.
                    int zoom = getZoomLevel();
                    if (zoom == 3) {
                        mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                    } else if (zoom == 2) {
                        mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                    } else {
                        mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                    }

                    // The sheet closes only after a query has been sent.
                    popupWindow.dismiss();
                }
            }
        });
        srceen_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                srceen_plus.setEnabled(true);
                srceen_plus.setImageResource(R.drawable.plus_icon);
                // The minus button is disabled when huxing reaches 0, which keeps the value from
                // going negative.
                huxing = huxing - 1;
                if (huxing == 0) {
                    srceen_huxing_text.setText("全部");
                    srceen_minus.setEnabled(false);
                    srceen_minus.setImageResource(R.drawable.minus_gray_icon);
                } else {
                    switch (huxing) {
                        case 1:
                            srceen_huxing_text.setText("一室");
                            break;
                        case 2:
                            srceen_huxing_text.setText("二室");
                            break;
                        case 3:
                            srceen_huxing_text.setText("三室");
                            break;
                        case 4:
                            srceen_huxing_text.setText("四室");
                            break;
                        case 5:
                            srceen_huxing_text.setText("五室");
                            break;
                    }
                }
            }
        });
        srceen_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                srceen_minus.setEnabled(true);
                srceen_minus.setImageResource(R.drawable.minus_icon);
                // Plus is disabled once huxing reaches 6, so it cannot go past "more than five".
                huxing = huxing + 1;

                switch (huxing) {
                    case 1:
                        srceen_huxing_text.setText("一室");
                        break;
                    case 2:
                        srceen_huxing_text.setText("二室");
                        break;
                    case 3:
                        srceen_huxing_text.setText("三室");
                        break;
                    case 4:
                        srceen_huxing_text.setText("四室");
                        break;
                    case 5:
                        srceen_huxing_text.setText("五室");
                        break;
                    case 6:
                        srceen_huxing_text.setText("五室以上");
                        break;
                }

                if (huxing == 6) {
                    srceen_plus.setEnabled(false);
                    srceen_huxing_text.setText("五室以上");
                    srceen_plus.setImageResource(R.drawable.plus_gray_icon);
                    Toast.makeText(getActivity(), "已经最多了!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //RadioGroup控件的单选取消实现
        srceen_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.srceen_radio_1:
                        if (houseagemax == 2) {//已选中的，取消掉
                            srceen_radio_1.setBackgroundResource(R.drawable.house_age_icon);
                            houseagemin = 0;
                            houseagemax = 0;
                        } else {
                            houseagemin = 0;
                            houseagemax = 2;
                            srceen_radio_1.setBackgroundResource(R.drawable.house_age_ok_icon);
                            srceen_radio_3.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_4.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_2.setBackgroundResource(R.drawable.house_age_icon);
                        }
                        srceen_radio_group.clearCheck();
                        break;
                    case R.id.srceen_radio_2:
                        if (houseagemax == 5) {//已选中的，取消掉
                            srceen_radio_2.setBackgroundResource(R.drawable.house_age_icon);
                            houseagemin = 0;
                            houseagemax = 0;
                        } else {
                            houseagemin = 2;
                            houseagemax = 5;
                            srceen_radio_2.setBackgroundResource(R.drawable.house_age_ok_icon);
                            srceen_radio_1.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_3.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_4.setBackgroundResource(R.drawable.house_age_icon);
                        }
                        srceen_radio_group.clearCheck();
                        break;
                    case R.id.srceen_radio_3:
                        if (houseagemax == 10) {//已选中的，取消掉
                            srceen_radio_3.setBackgroundResource(R.drawable.house_age_icon);
                            houseagemin = 0;
                            houseagemax = 0;
                        } else {
                            houseagemin = 5;
                            houseagemax = 10;
                            srceen_radio_3.setBackgroundResource(R.drawable.house_age_ok_icon);
                            srceen_radio_1.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_2.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_4.setBackgroundResource(R.drawable.house_age_icon);
                        }
                        srceen_radio_group.clearCheck();
                        break;
                    case R.id.srceen_radio_4:
                        if (houseagemin == 10) {//已选中的，取消掉
                            srceen_radio_4.setBackgroundResource(R.drawable.house_age_icon);
                            houseagemin = 0;
                            houseagemax = 0;
                        } else {
                            houseagemin = 10;
                            houseagemax = 0;
                            srceen_radio_4.setBackgroundResource(R.drawable.house_age_ok_icon);
                            srceen_radio_3.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_2.setBackgroundResource(R.drawable.house_age_icon);
                            srceen_radio_1.setBackgroundResource(R.drawable.house_age_icon);
                        }
                        srceen_radio_group.clearCheck();
                        break;
                }
            }
        });

        // Only restores the tab's gray look; queries come from the confirm button alone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                id_public_map_srceen_img.setImageResource(R.drawable.srceen_icon);
                id_public_map_srceen_text.setTextColor(getResources().getColor(R.color.color_gray));


            }
        });

        popupWindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shows the price ranges as a half-height dropdown under the price tab. A row click sets
     * apricemin and apricemax and updates the label; "不限" sets the 666 flag. The dismiss listener
     * rebuilds the filter and queries whenever a price is set.
     */
    private void popLayoutPrice() {

        id_public_map_price_img.setImageResource(R.drawable.money_ok_icon);
        id_public_map_price_text.setTextColor(getResources().getColor(R.color.color_red));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_price, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        final PopupWindow popupWindow = new PopupWindow(view, width, height / 2);

        //设置外部布局的点击事件---->popouwindow点击外部的时候，dismiss popouwindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        //不限
        TextView pop_main_price_text_all = (TextView) view.findViewById(R.id.pop_main_price_text_all);
        pop_main_price_text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 666 marks "unlimited" until the dismiss listener turns it back into 0/0.
                apricemin = 666;//特殊数字标志不限
                id_public_map_price_text.setText("售价");
                popupWindow.dismiss();
            }
        });

        RecyclerView pop_main_price_list = (RecyclerView) view.findViewById(R.id.pop_main_price_list);
        pop_main_price_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        pop_main_price_list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        PopMainPriceListAdapter popMainPriceListAdapter = new PopMainPriceListAdapter(getActivity());
        popMainPriceListAdapter.setOnItemClickLitener(new PopMainPriceListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String s) {
                // Row-to-range table in units of 万. Rows 0–6 set a closed range, for example row 3
                // gives 200–300. Row 7 gives 1000/0, open upward.
                switch (position) {
                    case 0:
                        apricemin = 0;
                        apricemax = 100;
                        id_public_map_price_text.setText("100万以下");
                        break;
                    case 1:
                        apricemin = 100;
                        apricemax = 150;
                        id_public_map_price_text.setText("100-150万");
                        break;
                    case 2:
                        id_public_map_price_text.setText("150-200万");
                        apricemin = 150;
                        apricemax = 200;
                        break;
                    case 3:
                        id_public_map_price_text.setText("200-300万");
                        apricemin = 200;
                        apricemax = 300;
                        break;
                    case 4:
                        id_public_map_price_text.setText("300-500万");
                        apricemin = 300;
                        apricemax = 500;
                        break;
                    case 5:
                        id_public_map_price_text.setText("500-700万");
                        apricemin = 500;
                        apricemax = 700;
                        break;
                    case 6:
                        id_public_map_price_text.setText("700-1000万");
                        apricemin = 700;
                        apricemax = 1000;
                        break;
                    case 7:
                        id_public_map_price_text.setText("1000万以上");
                        apricemin = 1000;
                        apricemax = 0;
                        break;
                }

                // Rebuilds the filter at once. Empty strings keep the stored room and feature
                // filters but clear area and house age.
                setSearchData(apricemin + "", apricemax + "", "", "", "", "", "", "", "", "");

                popupWindow.dismiss();
            }
        });
        pop_main_price_list.setAdapter(popMainPriceListAdapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                id_public_map_price_img.setImageResource(R.drawable.money_icon);
                id_public_map_price_text.setTextColor(getResources().getColor(R.color.color_gray));

                // Runs on every dismissal, including a back press with no choice. If both values
                // are 0, as on a first opening with nothing picked, no query is sent. Otherwise
                // the stored range is queried again.
                setSearchData(apricemin + "", apricemax + "", "", "", "", "", "", "", "", "");
                int zoom = getZoomLevel();

                double lat = baiduMap.getMapStatus().bound.getCenter().latitude;
                double lng = baiduMap.getMapStatus().bound.getCenter().longitude;

                if (apricemin != 0 || apricemax != 0) {

                    //不限的情况
                    if (apricemin == 666) {

                        apricemin = 0;
                        apricemax = 0;
                        setSearchData(apricemin + "", apricemax + "", "", "", "", "", "", "", "", "");

                        if (zoom == 3) {
                            mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else if (zoom == 2) {
                            mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else {
                            mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                        }

                    } else {

                        // Level 3 and level 2 queries carry the map centre and the last offset;
                        // level 1 sends the zoom level only.
                        if (zoom == 3) {
                            mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else if (zoom == 2) {
                            mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else {
                            mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                        }

                    }

                }

            }
        });

        // Anchored under the price tab at zero offset.
        popupWindow.showAsDropDown(id_public_map_layout_price, 0, 0);

    }

    /**
     * Rebuilds search_jsonString from ten strings. For price and the three features, "" keeps the
     * stored value, "0" clears it and anything else replaces it. Door model keeps on "" and stores
     * "0" as is. House age and area are overwritten on every call: "0", "200" for areamax, and ""
     * all end up empty. Example: ("200","300","","","",...) keeps the room and feature keys and
     * sends empty area and house-age keys.
     */
    private void setSearchData(String pmin, String pmax, String doormodel, String areamin, String areamax, String houseagemin, String houseagemax, String main2, String main5, String school) {

        //价格防止不选叠加
        if (!pmin.equals("")) {
            if (pmin.equals("0")) {
                temp_pricemin = "";
            } else {
                temp_pricemin = pmin;
            }
        }
        if (!pmax.equals("")) {
            if (pmax.equals("0")) {
                temp_pricemax = "";
            } else {
                temp_pricemax = pmax;
            }
        }

        //户型
        if (!doormodel.equals("")) {
            temp_doorModel = doormodel;
        }

        //房屋年代--
        if (houseagemin.equals("0")) {
            temp_houseAgeMin = "";
        } else {
            temp_houseAgeMin = houseagemin;
        }
        if (houseagemax.equals("0")) {
            temp_houseAgeMax = "";
        } else {
            temp_houseAgeMax = houseagemax;
        }

        //面积
        if(areamin.equals("0")){
            temp_areaMin = "";
        }else{
            temp_areaMin = areamin;
        }
        if(areamax.equals("200")){
            temp_areaMax = "";
        }else{
            temp_areaMax = areamax;
        }

        //附加条件--
        if (!main2.equals("")) {
            if (main2.equals("0")) {
                temp_main2 = "";
            } else {
                temp_main2 = main2;
            }
        }
        if (!main5.equals("")) {
            if (main5.equals("0")) {
                temp_main5 = "";
            } else {
                temp_main5 = main5;
            }
        }
        if (!school.equals("")) {
            if (school.equals("0")) {
                temp_school = "";
            } else {
                temp_school = school;
            }
        }

        // Keys are always emitted in this order, even when empty. type comes from TypeManager,
        // while chanbie is left empty in this suffix.
        search_jsonString =
                "&pricemin=" + temp_pricemin +
                        "&pricemax=" + temp_pricemax +
                        "&doormodel=" + temp_doorModel +
                        "&areamin=" + temp_areaMin +
                        "&areamax=" + temp_areaMax +
                        "&houseagemin=" + temp_houseAgeMin +
                        "&houseagemax=" + temp_houseAgeMax +
                        "&main2=" + temp_main2 +
                        "&main5=" + temp_main5 +
                        "&school=" + temp_school +
                        "&type=" + TypeManager.getInstance().getType() +
                        "&chanbie=";

    }

    /**
     * Maps the stored zoom to a level: up to 14 is 1, 15–16 is 2, and 17 or more is 3. Example:
     * temp_zoom 16 returns 2. It uses the last zoom acted on, not the live map zoom.
     */
    private int getZoomLevel() {
        if (temp_zoom <= 14) {
            temp_zoomLevel = 1;
        } else if (temp_zoom > 14 && temp_zoom <= 16) {
            temp_zoomLevel = 2;
        } else if (temp_zoom > 16) {
            temp_zoomLevel = 3;
        }
        return temp_zoomLevel;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume; the map view and the stats service both need the pause.
        id_public_map_map.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending requests tagged with this fragment's tag, so their replies are not drawn
        // into a destroyed view.
        VolleyUtil.removeRequest(tag_volley);
        // A login page still waiting to open would be started from a detached fragment.
        mHandler.removeCallbacks(updateThread);
        // Destroys the map view last, after the requests and the delayed login post are removed.
        id_public_map_map.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Dispatches on the exact request URL. Each branch parses errorcode, errormsg and info.
     * errorcode "0" with info other than "false" is drawn; any other errorcode is shown as a
     * toast; a JSON error is only printed. Map branches recycle the last marker bitmap, clear all
     * overlays, set temp_zoom to the target zoom before moving the camera, then add one marker per
     * item with the item under "info".
     */
    @Override
    public void OnMessageResponse(String url, Object response) {

        if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat")) {
            Log.e(tag_volley, response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // First-level reply. The result is kept in mapinfo, the camera is centred at zoom
                // 14, and temp_zoom_big is set. A later finish callback at zoom 14 then finds
                // temp_zoom equal and the flag set, and fetches nothing.
                if (errorcode.equals("0")) {//-----------------------------------------------第一级地图
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        mapinfo = MAPINFO.fromJson(object1);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                        temp_zoom_big = true;
                        LatLng latlng = new LatLng(mapinfo.lat, mapinfo.lng);
                        MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(14f).build();
                        temp_zoom = 14;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);

                        // Each district becomes a marker rendered from the baidu_marker layout
                        // with its name and listing count. The REGION_LISTING object is kept so a
                        // tap can read its id.
                        for (int i = 0; i < mapinfo.regionListings.size(); i++) {
                            LatLng poin = new LatLng(mapinfo.regionListings.get(i).lat, mapinfo.regionListings.get(i).lng);
                            View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker, null);
                            TextView marker_name = (TextView) v.findViewById(R.id.marker_name);
                            TextView marker_number = (TextView) v.findViewById(R.id.marker_number);
                            marker_name.setText(mapinfo.regionListings.get(i).name);
                            marker_number.setText(mapinfo.regionListings.get(i).listing_count + "套");
                            // Overwrites bitmap on every pass, so after the loop the field holds
                            // only the last marker's bitmap.
                            bitmap = getViewBitmap(v);
                            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", mapinfo.regionListings.get(i));
                            OverlayOptions option = new MarkerOptions()
                                    .extraInfo(bundle)
                                    .position(poin)
                                    .icon(bitmaps);
                            baiduMap.addOverlay(option);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat2")) {
            Log.e("第二次的数据", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {//-----------------------------------------------第二级地图
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        object1.optInt("item_count");
                        MAPINFO mapinfo = MAPINFO.fromJson(object1);
                        //关闭上一张地图
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }

                        //获得第二次滑动偏移地点
                        LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                        int x = (int) mapinfo.lat;
                        int y = (int) mapinfo.lng;
                        Point point_screen = new Point();
                        point_screen.x = x;
                        point_screen.y = y;

                        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15f).build();
                        // Recorded before setMapStatus, so the finish callback for this camera
                        // move sees an unchanged zoom.
                        temp_zoom = 15;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        //设置地图
                        baiduMap.setMapStatus(mMapStatusUpdate);

                        // Street markers use the baidu_marker2 layout, so a tap on them takes the
                        // REGION_LISTING path of the tap handler.
                        for (int i = 0; i < mapinfo.regionListings.size(); i++) {
                            LatLng poin = new LatLng(mapinfo.regionListings.get(i).lat, mapinfo.regionListings.get(i).lng);
                            View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker2, null);
                            TextView marker_name = (TextView) v.findViewById(R.id.marker_name2);
                            TextView marker_number = (TextView) v.findViewById(R.id.marker_number2);
                            marker_name.setText(mapinfo.regionListings.get(i).name);
                            marker_number.setText(mapinfo.regionListings.get(i).listing_count + "套");
                            bitmap = getViewBitmap(v);
                            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", mapinfo.regionListings.get(i));
                            OverlayOptions option = new MarkerOptions()
                                    .extraInfo(bundle)
                                    .position(poin)
                                    .icon(bitmaps);
                            if (option != null) {
                                baiduMap.addOverlay(option);
                            }
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmap")) {
            Log.e("点击街道级别", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // Building-level reply to a region tap: centres on the returned point at zoom 17,
                // clears temp_zoom_mid, and rebuilds markerList from the building clusters.
                if (errorcode.equals("0")) {//-----------------------------------------------第三级别地图

                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(object1);

                        //关闭上一张地图
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }

                        //放大到街道级别17
                        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(maphouseinfo.lat, maphouseinfo.lng)).zoom(17f).build();
                        temp_zoom = 17;
                        temp_zoom_mid = false;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);

                        if (markerList != null && markerList.size() != 0) {
                            markerList.clear();
                        }
                        for (int i = 0; i < maphouseinfo.maphouses.size(); i++) {
                            LatLng poin = new LatLng(maphouseinfo.maphouses.get(i).latitude, maphouseinfo.maphouses.get(i).longitude);
                            View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
                            TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);
                            marker_number.setText(maphouseinfo.maphouses.get(i).houseCount + "套");
                            bitmap = getViewBitmap(v);
                            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", maphouseinfo.maphouses.get(i));
                            OverlayOptions option = new MarkerOptions()
                                    .extraInfo(bundle)
                                    .position(poin)
                                    .icon(bitmaps);
                            // The returned overlay is cast to Marker and kept, so the detail reply
                            // can later remove this exact marker.
                            Marker marker = (Marker) baiduMap.addOverlay(option);
                            markerList.add(marker);
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat5")) {//-----------------------------------------------第二级地图 --- 手势
            Log.e("手势数据", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // Street reply to a zoom gesture. It sets the mid flag and clears the others, so
                // further zoom changes inside 15–16 do not fetch again until the band is left.
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        MAPINFO mapinfo = MAPINFO.fromJson(object1);
                        object1.optInt("item_count");
                        //关闭上一张地图
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                        //获得手势地点
                        LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);

                        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15f).build();
                        temp_zoom_big = false;
                        temp_zoom_mid = true;
                        temp_zoom_small = false;
                        temp_zoom = 15;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);

                        for (int i = 0; i < mapinfo.regionListings.size(); i++) {


                            LatLng poin = new LatLng(mapinfo.regionListings.get(i).lat, mapinfo.regionListings.get(i).lng);
                            View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker2, null);
                            TextView marker_name = (TextView) v.findViewById(R.id.marker_name2);
                            TextView marker_number = (TextView) v.findViewById(R.id.marker_number2);
                            marker_name.setText(mapinfo.regionListings.get(i).name);
                            marker_number.setText(mapinfo.regionListings.get(i).listing_count + "套");
                            bitmap = getViewBitmap(v);
                            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", mapinfo.regionListings.get(i));
                            OverlayOptions option = new MarkerOptions()
                                    .extraInfo(bundle)
                                    .position(poin)
                                    .icon(bitmaps);
                            baiduMap.addOverlay(option);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmap6")) {
            Log.e("放大街道级别", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // Building reply to a zoom gesture. The map is cleared before the item count is
                // checked, so with item_count 0 the map is left with no markers.
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {

                        JSONObject object1 = new JSONObject(info.toString());
                        MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(object1);
                        int items = object1.optInt("item_count");
                        //关闭上一张地图----------------
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }


                        temp_zoom = 17;
                        temp_zoom_small = true;
                        temp_zoom_mid = false;
                        //放大到街道级别17
                        if (items != 0) {
                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17f).build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }
                            for (int i = 0; i < maphouseinfo.maphouses.size(); i++) {
                                LatLng poin = new LatLng(maphouseinfo.maphouses.get(i).latitude, maphouseinfo.maphouses.get(i).longitude);
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
                                TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);
                                marker_number.setText(maphouseinfo.maphouses.get(i).houseCount + "套");
                                bitmap = getViewBitmap(v);
                                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", maphouseinfo.maphouses.get(i));
                                OverlayOptions option = new MarkerOptions()
                                        .extraInfo(bundle)
                                        .position(poin)
                                        .icon(bitmaps);
                                Marker marker = (Marker) baiduMap.addOverlay(option);
                                markerList.add(marker);
                            }

                        }

                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlatslide2")) {
            Log.e("slide_第二级", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // Street-level pan reply. The flags are set before the items check, while the map
                // is cleared only in the else branch. An "items" value of "false" therefore shows
                // a toast and leaves the current markers on screen.
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        MAPINFO mapinfo = MAPINFO.fromJson(object1);

                        temp_zoom_big = false;
                        temp_zoom_mid = true;
                        temp_zoom_small = false;
                        temp_zoom = 15;

                        String items = object1.optString("items");

                        if (items.equals("false")) {
                            Toast.makeText(getActivity(), "暂无更多房源", Toast.LENGTH_SHORT).show();
                        } else {

                            //----------------------关闭上一张地图
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }

                            //放大到街道级别
                            MapStatus mMapStatus = new MapStatus.Builder().zoom(15f).build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            for (int i = 0; i < mapinfo.regionListings.size(); i++) {
                                LatLng poin = new LatLng(mapinfo.regionListings.get(i).lat, mapinfo.regionListings.get(i).lng);
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker2, null);
                                TextView marker_name = (TextView) v.findViewById(R.id.marker_name2);
                                TextView marker_number = (TextView) v.findViewById(R.id.marker_number2);
                                marker_name.setText(mapinfo.regionListings.get(i).name);
                                marker_number.setText(mapinfo.regionListings.get(i).listing_count + "套");
                                bitmap = getViewBitmap(v);
                                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", mapinfo.regionListings.get(i));
                                OverlayOptions option = new MarkerOptions()
                                        .extraInfo(bundle)
                                        .position(poin)
                                        .icon(bitmaps);
                                baiduMap.addOverlay(option);
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmapslide3")) {
            Log.e("slide_data街道", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // Building-level pan reply. As with the street pan, "items" equal to "false" keeps
                // the existing markers; otherwise the markers are rebuilt at zoom 17 and the house
                // flag is set.
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        String items = object1.optString("items");

                        if (items.equals("false")) {
                            Toast.makeText(getActivity(), "暂无更多房源", Toast.LENGTH_SHORT).show();
                        } else {
                            MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(object1);

                            //----------------------关闭上一张地图
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }

                            //放大到街道级别17
                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17f).build();
                            temp_zoom = 17;
                            temp_zoom_small = true;
                            temp_zoom_mid = false;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);


                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }


                            for (int i = 0; i < maphouseinfo.maphouses.size(); i++) {
                                LatLng poin = new LatLng(maphouseinfo.maphouses.get(i).latitude, maphouseinfo.maphouses.get(i).longitude);
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
                                TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);
                                marker_number.setText(maphouseinfo.maphouses.get(i).houseCount + "套");
                                bitmap = getViewBitmap(v);
                                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", maphouseinfo.maphouses.get(i));
                                OverlayOptions option = new MarkerOptions()
                                        .extraInfo(bundle)
                                        .position(poin)
                                        .icon(bitmaps);
                                Marker marker = (Marker) baiduMap.addOverlay(option);
                                markerList.add(marker);
                            }


                        }

                    }

                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat1search")) {
            // District-level filter reply. The map is cleared before parsing, so an error code or
            // an empty result leaves it blank.
            Log.e("search_Data区", response.toString());

            //关闭上一张地图----------------
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();
            }

            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {

                        JSONObject object1 = new JSONObject(info.toString());
                        mapinfo = MAPINFO.fromJson(object1);

                        // item_count "0" shows a toast and leaves the map empty. Otherwise the
                        // camera is centred at zoom 14 with temp_zoom_big set, as in the
                        // first-level reply.
                        if (mapinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            temp_zoom_big = true;
                            LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14f).build();
                            temp_zoom = 14;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            for (int i = 0; i < mapinfo.regionListings.size(); i++) {
                                LatLng poin = new LatLng(mapinfo.regionListings.get(i).lat, mapinfo.regionListings.get(i).lng);
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker, null);
                                TextView marker_name = (TextView) v.findViewById(R.id.marker_name);
                                TextView marker_number = (TextView) v.findViewById(R.id.marker_number);
                                marker_name.setText(mapinfo.regionListings.get(i).name);
                                marker_number.setText(mapinfo.regionListings.get(i).listing_count + "套");
                                bitmap = getViewBitmap(v);
                                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", mapinfo.regionListings.get(i));
                                OverlayOptions option = new MarkerOptions()
                                        .extraInfo(bundle)
                                        .position(poin)
                                        .icon(bitmaps);
                                baiduMap.addOverlay(option);
                            }

                        }


                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlatsearch")) {
            Log.e("search_Data区和县市", response.toString());

            //关闭上一张地图----------------
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();
            }

            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {

                        JSONObject object1 = new JSONObject(info.toString());
                        // Street-level filter reply. It keeps the result in mapinfo and zooms to
                        // 15, but it sets temp_zoom_big rather than temp_zoom_mid.
                        mapinfo = MAPINFO.fromJson(object1);

                        if (mapinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {

                            temp_zoom_big = true;

                            LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15f).build();
                            temp_zoom = 15;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            for (int i = 0; i < mapinfo.regionListings.size(); i++) {
                                LatLng poin = new LatLng(mapinfo.regionListings.get(i).lat, mapinfo.regionListings.get(i).lng);
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker2, null);
                                TextView marker_name = (TextView) v.findViewById(R.id.marker_name2);
                                TextView marker_number = (TextView) v.findViewById(R.id.marker_number2);
                                marker_name.setText(mapinfo.regionListings.get(i).name);
                                marker_number.setText(mapinfo.regionListings.get(i).listing_count + "套");
                                bitmap = getViewBitmap(v);
                                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", mapinfo.regionListings.get(i));
                                OverlayOptions option = new MarkerOptions()
                                        .extraInfo(bundle)
                                        .position(poin)
                                        .icon(bitmaps);
                                baiduMap.addOverlay(option);
                            }

                        }


                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmap3search")) {
            Log.e("搜索街道级别", response.toString());

            //关闭上一张地图----------------
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();
            }

            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {

                        JSONObject object1 = new JSONObject(info.toString());
                        MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(object1);

                        // Building-level filter reply. A zero item count leaves the map empty
                        // after a toast. Otherwise it zooms to 17 around the current centre, sets
                        // the house flag and refills markerList.
                        if (maphouseinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {

                            //放大到街道级别17
                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17f).build();
                            temp_zoom = 17;
                            temp_zoom_small = true;
                            temp_zoom_mid = false;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }


                            for (int i = 0; i < maphouseinfo.maphouses.size(); i++) {
                                LatLng poin = new LatLng(maphouseinfo.maphouses.get(i).latitude, maphouseinfo.maphouses.get(i).longitude);
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
                                TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);
                                marker_number.setText(maphouseinfo.maphouses.get(i).houseCount + "套");
                                bitmap = getViewBitmap(v);
                                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", maphouseinfo.maphouses.get(i));
                                OverlayOptions option = new MarkerOptions()
                                        .extraInfo(bundle)
                                        .position(poin)
                                        .icon(bitmaps);
                                Marker marker = (Marker) baiduMap.addOverlay(option);
                                markerList.add(marker);
                            }

                        }


                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        /**
         * 最后的房源详情
         */
        else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getmaphouse")) {
            Log.e("最后的房源详情", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");

                // Read before errorcode is checked, so even an error reply replaces the address
                // line shown in the next popup.
                buildingDisAndStreet = object.optString("discname") + " " + object.optString("streetname");


                if (errorcode.equals("0")) {
                    // Page count and building total. count labels the search marker; maxpage
                    // limits paging in the popup.
                    maxpage = object.optInt("maxpage");
                    String count = object.optString("count");
                    String info = object.optString("info");

                    if (!info.equals("false")) {

                        // The previous gray marker's bitmap is recycled before a new one is made.
                        if (mClick_bitmap != null) {
                            mClick_bitmap.recycle();
                        }

                        if (!mIsSearch) {
                            // Finds the tapped cluster by exact equality of latitude and longitude
                            // and removes only the first match. It then redraws it with the gray
                            // background in the same place, carrying the same MAPHOUSE so a second
                            // tap still works. The gray marker is not added to markerList.
                            for (int a = 0; a < markerList.size(); a++) {
                                if (mClick_mapHouse.latitude == markerList.get(a).getPosition().latitude
                                        && mClick_mapHouse.longitude == markerList.get(a).getPosition().longitude) {
                                    markerList.get(a).remove();
                                    break;

                                }
                            }

                            LatLng poin = new LatLng(mClick_mapHouse.latitude, mClick_mapHouse.longitude);
                            View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
                            LinearLayout marker_bg3 = (LinearLayout) v.findViewById(R.id.marker_bg3);
                            marker_bg3.setBackgroundResource(R.drawable.baidu_marker_gray);
                            TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);
                            marker_number.setText(mClick_mapHouse.houseCount + "套");
                            mClick_bitmap = getViewBitmap(v);
                            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(mClick_bitmap);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", mClick_mapHouse);
                            OverlayOptions option = new MarkerOptions()
                                    .extraInfo(bundle)
                                    .position(poin)
                                    .icon(bitmaps);
                            baiduMap.addOverlay(option);
                        } else {
                            // Search path: draws a single gray marker at the search coordinates
                            // showing count.
                            isSearchMarke(count);
                        }


                        //通用数据形式
                        String iscollect = object.optString("iscollect");
                        // info is a JSON array of house rows forming page 1. The shared list is
                        // cleared first so rows from a previous building do not carry over.
                        JSONArray jsonArray = new JSONArray(info);

                        maphouse_details.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            MAPHOUSE_DETAIL maphouse_detail = MAPHOUSE_DETAIL.fromJson(jsonArray.optJSONObject(i));

                            maphouse_details.add(maphouse_detail);
                        }

                        popHouseDetail(maphouse_details, iscollect);

                    }

                } else {
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        /**
         * 最后的房源详情
         */
        else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getmaphousemore")) {
            Log.e("最后的房源详情", "----more" + response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");

                // Next-page reply: appends rows to the shared list and points the adapter at it.
                // It relies on adapter having been created by popHouseDetail.
                if (errorcode.equals("0")) {
                    String info = object.optString("info");

                    if (!info.equals("false")) {


                        JSONArray jsonArray = new JSONArray(info);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            MAPHOUSE_DETAIL maphouse_detail = MAPHOUSE_DETAIL.fromJson(jsonArray.optJSONObject(i));
                            maphouse_details.add(maphouse_detail);
                        }

                        //视图更新数据
                        adapter.mDate = maphouse_details;
                        adapter.notifyDataSetChanged();

                    }

                } else {
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        /**
         * 楼盘关注
         */
        else if (url.equals("http://api.house-service.example/api.php?m=Index&a=followplot")) {
            Log.e("关注--》", response.toString());
            try {

                JSONObject object = new JSONObject(response.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");

                // errormsg is shown before errorcode is checked, so the server's message appears
                // for success and failure alike.
                Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();

                if (errorcode.equals("0")) {
                    String iscollect = object.optString("iscollect");

                    // Only iscollect "true" shows the followed state; any other value shows the
                    // plain icon and "关注".
                    if (iscollect.equals("true")) {
                        pop_map_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
                        pop_map_focus_text.setText("已关注");
                    } else {
                        pop_map_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_icon);
                        pop_map_focus_text.setText("关注");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 楼盘信息pop
     */
    private void popHouseDetail(List<MAPHOUSE_DETAIL> list, String iscollect) {

        // The reply that opened this popup already delivered page 1.
        temp_page = 2;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_map_house, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        final PopupWindow popupWindow = new PopupWindow(view, width, height / 2);

        //设置外部布局的点击事件---->popouwindow点击外部的时候，dismiss popouwindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        pop_map_focus_img = (ImageView) view.findViewById(R.id.pop_map_focus_img);
        pop_map_focus_text = (TextView) view.findViewById(R.id.pop_map_focus_text);
        LinearLayout pop_map_focus_layout = (LinearLayout) view.findViewById(R.id.pop_map_focus_layout);
        TextView pop_map_name = (TextView) view.findViewById(R.id.pop_map_name);
        ImageView pop_map_cancel = (ImageView) view.findViewById(R.id.pop_map_cancel);
        TextView pop_map_address = (TextView) view.findViewById(R.id.pop_map_address);
        RecyclerView pop_map_recycler = (RecyclerView) view.findViewById(R.id.pop_map_recycler);
        // Kept final so the scroll listener can read the last visible position in onScrolled.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        pop_map_recycler.setLayoutManager(mLayoutManager);
        pop_map_recycler.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        adapter = new PopMapHouseAdapter(mContext, list);

        // buildingName comes from the tapped cluster or from the search result; for search it may
        // be whatever the search screen returned.
        pop_map_name.setText(buildingName);
        pop_map_address.setText(buildingDisAndStreet);

        /**
         * 关注
         */
        pop_map_focus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ADC" is the default returned when no id is stored, so it is read as "not logged
                // in". In that case the login screen opens after one second.
                if (LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC").equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(mContext, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // The follow reply flips the icon and label of this popup through
                    // pop_map_focus_img and pop_map_focus_text.
                    Map<String, String> focus_map = new HashMap<>();
                    focus_map.put("buildingid", buildingid);
                    String u_id = LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC");
                    focus_map.put("memberid", u_id);
                    mModel.confirmOrCancelFous(tag_volley, focus_map);
                }
            }
        });

        /**
         * 滑动监听 --- 加载分页数据
         */
        pop_map_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the last row in view.
                // lastVisibleItem is updated in onScrolled below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {

                    if (maxpage <= 1) {
                        return;
                    } else {

                        if (temp_page > maxpage) {
                            Toast.makeText(mContext, "已加载全部房源!!!", Toast.LENGTH_SHORT).show();
                        } else {


                            // Page queries carry the filter suffix, the building id and the page
                            // number, but no memberid.
                            String result_jsonString = null;
                            if (search_jsonString == null) {
                                result_jsonString = "&buildingid=" + buildingid +
                                        "&p=" + temp_page;
                            } else {
                                result_jsonString = search_jsonString + "&buildingid=" + buildingid +
                                        "&p=" + temp_page;
                            }
                            mModel.getHouseDetailMore(tag_volley, result_jsonString);

                            // Advanced as soon as the request is sent, without waiting for its
                            // reply.
                            temp_page = temp_page + 1;
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept in a field for onScrollStateChanged, which fires separately from scrolling.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });


        /**
         * 房源详情点击事件
         */
        adapter.setOnItemClickLitener(new PopMapHouseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, MAPHOUSE_DETAIL data) {

                StatService.onEvent(mContext,"homesdetail", "房源详情");
                Intent intent = new Intent(mContext, HomesDetailActivity.class);
                intent.putExtra("houseid", data.id);
                startActivity(intent);
            }
        });

        pop_map_recycler.setAdapter(adapter);

        // Only iscollect "false" shows the plain icon; any other value shows the followed icon.
        // The label is not set here.
        if (iscollect.equals("false")) {
            pop_map_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_icon);
        } else {
            pop_map_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
        }

        pop_map_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Undoes the scroll made when the marker was tapped, so the map content returns to where
        // it was.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mIsScroll) {
                    id_public_map_map.scrollBy(0, -(ScreenHeight / 2 - 200));
                    mIsScroll = false;
                }
            }
        });


        // Anchored to the bottom of the screen through a view that is inflated just for this call.
        popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.fragment_map, null), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Position of the last row seen in the house list, written in onScrolled and read in
     * onScrollStateChanged.
     */
    private int lastVisibleItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs only for the search request code with RESULT_OK and a non-null intent. A missing
        // lat or lng reads as 0.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                result_lat = data.getDoubleExtra("lat", 0);
                result_lng = data.getDoubleExtra("lng", 0);
                Log.e(tag_volley, result_lat + "-------------" + result_lng);
                buildingid = data.getStringExtra("buildingid");
                buildingName = data.getStringExtra("buildingname");

                // Built without memberid, unlike the query made from a marker tap.
                String result_jsonString = "&buildingid=" + buildingid + search_jsonString;
                mModel.getHouseDetail(tag_volley, result_jsonString);

                // Set after the request is issued and read by the detail reply, which then draws
                // the search marker.
                mIsSearch = true;

            }
        }
    }

    /**
     * Zooms to 17 on the search result and adds one gray marker that shows count. Its extra "info"
     * is the building id String, by which the marker-click handler knows a tap on it. temp_zoom
     * is set to 17 to match the new zoom.
     */
    private void isSearchMarke(String count) {
        //放大到街道级别17
        LatLng point = new LatLng(result_lat, result_lng);
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(17f).build();
        temp_zoom = 17;
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
        LinearLayout marker_bg3 = (LinearLayout) v.findViewById(R.id.marker_bg3);
        marker_bg3.setBackgroundResource(R.drawable.baidu_marker_gray);
        TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);
        marker_number.setText(count + "套");
        // Overwrites the shared bitmap field, so the next map redraw recycles this marker's
        // bitmap.
        bitmap = getViewBitmap(v);
        BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", buildingid);
        OverlayOptions option = new MarkerOptions()
                .extraInfo(bundle)
                .position(point)
                .icon(bitmaps);
        // The marker is not put into markerList, so the coordinate-matching removal in the detail
        // reply never touches it.
        baiduMap.addOverlay(option);
    }

    /**
     * Renders an inflated, unattached view into a bitmap for use as a marker icon. Measuring with
     * UNSPECIFIED lets the view take its content size, and layout at the origin gives it that
     * size. Without these two steps a view never attached to a window would have no size to draw.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // The result is built from the drawing cache with createBitmap, and that returned bitmap
        // is what each caller stores and later recycles.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }
}
