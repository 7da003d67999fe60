/*
 * Shows house listings on a Baidu map at three levels of detail (district markers, street markers,
 * and per-building markers with house counts), lets the user filter them, and opens a building's
 * listings. Finished map gestures and marker taps send requests through MapModel, and each reply
 * comes back to OnMessageResponse, which picks its branch by URL, clears the map, resets the zoom
 * and draws that level's markers. The price, room and screen pop-ups write filter fields that
 * setSearchData folds into search_jsonString, which most requests append. temp_zoom and the
 * temp_zoom_big, temp_zoom_mid and temp_zoom_small flags record the level last drawn, so
 * getZoomLevel and the gesture listener can tell a level change from a pan and skip requests that
 * a reply's own re-zoom would trigger. Tapping a building fetches its listing pages into a bottom
 * pop-up and redraws that building gray, and latLngList keeps such buildings gray on later
 * redraws.
 */
package cn.belvazo.www.fww.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import cn.belvazo.www.fww.utils.NetWorkUtils;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BusinessResponse so MapModel can hand each reply to OnMessageResponse together with
 * the URL it came from, and OnClickListener for the fab, the search box, the three filter tabs and
 * the floating search button.
 */
public class MapFragment extends Fragment implements View.OnClickListener, BusinessResponse {
    /**
     * Log tag used by the gesture listener for the band it picked; tag_volley is both the request
     * tag cancelled in onDestroyView and a log tag.
     */
    public final String TAG = "关注Fragment-->";
    private Context mContext;
    private MapModel mModel;
    private String tag_volley = "MapFragment";
    /**
     * Smallest view half-span, in degrees, for which a pan that keeps the same zoom asks for new
     * markers: with offset 0.004 the pan sends nothing, with 0.006 it sends a slide request.
     */
    private final double OFFSET_CONSTANTS = 0.005;
    /**
     * Tab icons owned by the host activity's bottom bar, not by this fragment's layout; initView
     * sets them so the map tab shows as chosen.
     */
    private ImageView main_tab_main, main_tab_focus, main_tab_me, main_tab_message;
    /**
     * Follow icon and label of the detail pop-up last built; set in popHouseDetail and updated by
     * the follow reply.
     */
    private TextView pop_map_focus_text;
    private ImageView pop_map_focus_img;
    private MapView id_map_map;
    private LinearLayout id_map_layout_search, id_map_layout_price, id_map_layout_sort, id_map_layout_srceen;
    private ImageView id_map_price_img, id_map_sort_img, id_map_srceen_img, id_map_fab, float_search;
    private TextView id_map_price_text, id_map_sort_text, id_map_srceen_text;
    private BaiduMap baiduMap;
    /**
     * bitmap holds the last marker image rendered by any marker routine and is recycled before
     * each redraw and in onDestroyView; mClick_bitmap is the gray icon drawn for the last tapped
     * building and is recycled before the next one is made.
     */
    private Bitmap bitmap, mClick_bitmap;
    /**
     * Collects the selected feature codes, each followed by a comma, when the screen sheet is
     * confirmed; rebuilt from scratch each time.
     */
    private StringBuffer stringBuffer;
    private LatLngBounds.Builder lngBounds;
    /**
     * Last district-level or district-search reply; only its position, item count and region list
     * are read.
     */
    private MAPINFO mapinfo;
    /**
     * Building behind the last tapped ordinary marker; the detail reply uses its exact latitude
     * and longitude to find and replace its colored marker.
     */
    private MAPHOUSE mClick_mapHouse;
    /**
     * Reusable street marker view built once in makeMarkerWidget; each street marker refills the
     * two text views and renders the whole view to a bitmap.
     */
    private View view_2;
    private TextView marker_name2, marker_number2;
    /**
     * Whole-number zoom last seen by the gesture listener or forced by a reply. getZoomLevel maps
     * it to level 1, 2 or 3, and the gesture listener compares it with the new zoom to tell a
     * level change from a pan; the start value 13 means level 1.
     */
    private int temp_zoom = 13;
    /**
     * Main-thread handler used to delay updateThread.
     */
    private Handler mHandler = new Handler();
    // 未登录时跳转到登录页
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            // Posted one second after the follow button's login toast, when no member id is
            // stored; the screen is started from the application context.
            Intent intent = new Intent();
            intent.setClass(MyApplication.APP_CONTEXT, LoginActivity.class);
            startActivity(intent);
        }
    };
    private LinearLayout id_map_title_layout;
    /**
     * Filter state shared by all pop-ups. apricemin/apricemax are the chosen price range
     * (apricemax 0 means no upper bound; apricemin 666 marks the price list's all entry until its
     * dismiss handler clears it); pricemin/pricemax and areamin/areamax follow the sliders, with
     * 0–1000 and 0–200 as the unfiltered ends; huxing is 0 for any room count, 1–5 for that many
     * rooms and 6 for more than five; houseagemin/houseagemax hold the age range, both 0 for none.
     */
    private int apricemin, apricemax, huxing, pricemin = 0, pricemax = 1000, houseagemin, houseagemax, areamin, areamax = 200;
    private TextView view_3;
    /**
     * houseTypeClick tells the room pop-up's dismiss handler that a choice was made. The three
     * zoom flags are raised by replies that re-zoom the map themselves: while temp_zoom_big is set
     * the district branch of the gesture listener is skipped, and temp_zoom_mid or temp_zoom_small
     * skip the street or building branch for a changed zoom.
     */
    private boolean houseTypeClick = false, temp_zoom_big = false, temp_zoom_mid = false, temp_zoom_small = false;
    /**
     * Adapter of the open detail pop-up; the more-listings reply points it at the grown list and
     * refreshes it.
     */
    private PopMapHouseAdapter adapter;
    /**
     * Screen height in pixels; the detail reply shifts the map when the tapped marker sits in the
     * lower half, and the pop-up's dismiss shifts it back by the same amount.
     */
    private int ScreenHeight;
    /**
     * Sliders and their floating value labels of the screen sheet; reassigned each time the sheet
     * is built.
     */
    private RangeSeekBar<Integer> price_rb, area_rb;
    private Button price_but, price_but2, area_but, area_but2;
    /**
     * One per feature chip of the screen sheet: a fixed code string while the chip is selected and
     * null otherwise; the confirm button joins the non-null ones.
     */
    private String feature_01, feature_02, feature_03, feature_04, feature_05, feature_06, feature_07, feature_08, feature_09;
    /**
     * Rows of the detail pop-up: replaced by each detail reply and appended to by each
     * more-listings reply.
     */
    public List<MAPHOUSE_DETAIL> maphouse_details = new ArrayList<>();
    /**
     * Building whose listings are being viewed, set from the tapped marker or the search result
     * and sent with detail, paging and follow requests.
     */
    private String buildingid, buildingName, buildingDisAndStreet;
    /**
     * maxpage is the page count from the last detail reply; lastVisibleItem is the last visible
     * row of the detail list, updated on every scroll and compared with the item count to trigger
     * paging.
     */
    private int maxpage, lastVisibleItem;
    /**
     * mIsScroll records that the map was shifted up for the detail pop-up so its dismiss can undo
     * it. mIsSearch makes the detail reply draw the search marker instead of graying a tapped
     * building.
     */
    private boolean mIsScroll = false, mIsSearch = false;
    /**
     * Colored building markers drawn by make3levelMarker. Building-level replies that draw markers
     * empty it first, since map.clear has removed them, and the detail reply searches it by exact
     * position to remove the tapped building's marker.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Buildings whose details were opened, added once each by the detail reply and not removed in
     * this class. Building-level redraws drop reply entries at the same coordinates and draw these
     * gray instead, so opened buildings stay marked.
     */
    private List<MAPHOUSE> latLngList = new ArrayList<>();
    /**
     * result_lat/result_lng come from the search screen. offset is the larger of the longitude and
     * latitude distance from view centre to south-west corner at the last finished move; it is
     * sent as the request's offset and is 0 before any move.
     */
    private double result_lat, result_lng, offset;
    /**
     * Position of the marker whose details are shown, projected to screen pixels to decide whether
     * the map must shift up.
     */
    private LatLng changeMapTag;
    /**
     * search_jsonString is the filter query fragment appended to most requests; the temp_ strings
     * hold each filter's last stored value, so setSearchData can keep the price, room and feature
     * filters its caller leaves out.
     */
    private String search_jsonString = "", temp_pricemin = "", temp_pricemax = "", temp_doorModel = "", temp_houseAgeMin = "", temp_houseAgeMax = "", temp_areaMin = "", temp_areaMax = "", temp_feature = "";

    /**
     * Builds the view and sends the first request. The order matters: initView binds the views and
     * map listeners, makeMarkerWidget prepares the reusable marker views the marker routines draw
     * with, and MapModel must exist before initData sends anything.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // The host activity, used as context for toasts, preferences, adapters and the model.
        mContext = getActivity();

        ScreenHeight = ScreenUtils.getScreenHeight(mContext);

        initView(view);
        makeMarkerWidget(mContext);
        //网络相关
        mModel = new MapModel(getActivity());
        mModel.addResponseListener(this);
        // Fills search_jsonString with no filters (feature "*" keeps temp_feature, still empty
        // here), so later requests can append it.
        setSearchData("", "", "", "", "", "", "", "*");
        // First load: level-1 markers with no filters and no position.
        initData();


        /*选择产别*/
        TypeManager.getInstance().setOnChanBieTypeListener(new TypeManager.onChanBieTypeListener() {
            @Override
            public void onChanBieType(int chanBieType) {
                Log.e(tag_volley, "" + chanBieType);
                // Resets every filter field and both tab labels to the start-up defaults (price
                // 0–1000, area 0–200, no rooms, ages or features), so the newly chosen category is
                // not filtered by choices made under the old one.
                search_jsonString = "";
                temp_pricemin = "";
                temp_pricemax = "";
                temp_doorModel = "";
                temp_houseAgeMin = "";
                temp_houseAgeMax = "";
                temp_areaMin = "";
                temp_areaMax = "";
                temp_feature = "";
                feature_01 = null;
                feature_02 = null;
                feature_03 = null;
                feature_04 = null;
                feature_05 = null;
                feature_06 = null;
                feature_07 = null;
                feature_08 = null;
                feature_09 = null;
                apricemin = 0;
                apricemax = 0;
                huxing = 0;
                pricemin = 0;
                pricemax = 1000;
                houseagemin = 0;
                houseagemax = 0;
                areamin = 0;
                areamax = 200;
                id_map_price_text.setText("售价");
                id_map_sort_text.setText("户型");
                // All temp_ values were just emptied, so this rebuilds search_jsonString holding
                // only the new type and chanbie.
                setSearchData("", "", "", "", "", "", "", "*");
                // Off screen, with no activity for a reply, the map asks again in onCreateView.
                if (getActivity() != null) {
                    initData();
                }
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's resume, pause and destroy passed on; onPause and
        // onDestroyView do the rest. StatService records the page visit.
        id_map_map.onResume();
        StatService.onResume(this);
    }

    /**
     * Requests level-1 markers for the current type with no filters; chanbie is 12 when
     * TypeManager reports "12" and 13 for any other value.
     */
    private void initData() {
        String jsonString;
        if (TypeManager.getInstance().getChanBie().equals("12")) {
            jsonString = "&type=" + TypeManager.getInstance().getType() + "&zoomLevel=1" + "&chanbie=12";
        } else {
            jsonString = "&type=" + TypeManager.getInstance().getType() + "&zoomLevel=1" + "&chanbie=13";
        }
        mModel.getCustomMap(tag_volley, jsonString);
    }

    private void initView(View view) {
        // The tab views are found in the host activity, so the fragment must be attached when this
        // runs; the map tab gets its chosen icon and the other three their plain ones.
        main_tab_main = (ImageView) getActivity().findViewById(R.id.main_tab_main);
        main_tab_main.setImageResource(R.drawable.tab_main_ok_icon);
        main_tab_focus = (ImageView) getActivity().findViewById(R.id.main_tab_focus);
        main_tab_focus.setImageResource(R.drawable.tab_focus_icon);
        main_tab_me = (ImageView) getActivity().findViewById(R.id.main_tab_me);
        main_tab_me.setImageResource(R.drawable.tab_me_icon);
        main_tab_message = (ImageView) getActivity().findViewById(R.id.main_tab_message);
        main_tab_message.setImageResource(R.drawable.tab_message_icon);

        id_map_fab = (ImageView) view.findViewById(R.id.id_map_fab);
        id_map_fab.setOnClickListener(this);
        id_map_title_layout = (LinearLayout) view.findViewById(R.id.id_map_title_layout);
        // The filter bar starts hidden; the floating search button reveals it and the start of a
        // map move hides it again.
        id_map_title_layout.setVisibility(View.GONE);
        id_map_layout_search = (LinearLayout) view.findViewById(R.id.id_map_layout_search);
        id_map_layout_search.setOnClickListener(this);
        id_map_layout_price = (LinearLayout) view.findViewById(R.id.id_map_layout_price);
        id_map_layout_price.setOnClickListener(this);
        id_map_layout_sort = (LinearLayout) view.findViewById(R.id.id_map_layout_sort);
        id_map_layout_sort.setOnClickListener(this);
        id_map_layout_srceen = (LinearLayout) view.findViewById(R.id.id_map_layout_srceen);
        id_map_layout_srceen.setOnClickListener(this);

        id_map_price_img = (ImageView) view.findViewById(R.id.id_map_price_img);
        id_map_price_text = (TextView) view.findViewById(R.id.id_map_price_text);
        id_map_sort_text = (TextView) view.findViewById(R.id.id_map_sort_text);
        id_map_sort_img = (ImageView) view.findViewById(R.id.id_map_sort_img);
        id_map_srceen_img = (ImageView) view.findViewById(R.id.id_map_srceen_img);
        id_map_srceen_text = (TextView) view.findViewById(R.id.id_map_srceen_text);
        float_search = (ImageView) view.findViewById(R.id.id_map_float_search);
        float_search.setOnClickListener(this);

        id_map_map = (MapView) view.findViewById(R.id.id_map_map);
        // Zoom buttons are hidden; zoom changes by gesture or by replies setting the map status.
        id_map_map.showZoomControls(false);
        baiduMap = id_map_map.getMap();
        lngBounds = new LatLngBounds.Builder();

        /*地图状态变化回调*/
        BaiduMap.OnMapStatusChangeListener statusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                // The start of a move collapses the filter bar back to the floating button.
                id_map_title_layout.setVisibility(View.GONE);
                float_search.setVisibility(View.VISIBLE);
            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus status) {

            }

            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Any finished move leaves search mode; a tap on the search marker enters it again.
                mIsSearch = false; //不需要点击地图红色图标从搜索页面跳进所以此为FALSE
                // Zoom is truncated, so 16.9 counts as 16; the bands below use whole numbers.
                final int zoom = (int) status.zoom;
                Log.e("change_over", zoom + "");
                // offset is half the visible width or height in degrees, whichever is larger: with
                // the centre at longitude 116.40 and the south-west corner at 116.38 it is 0.02,
                // and if the latitude half-span is 0.015 the longitude value 0.02 is kept.
                offset = status.bound.getCenter().longitude > status.bound.southwest.longitude
                        ? (status.bound.getCenter().longitude - status.bound.southwest.longitude) :
                        (status.bound.southwest.longitude - status.bound.getCenter().longitude);
                double offset_latter = status.bound.getCenter().latitude > status.bound.southwest.latitude
                        ? (status.bound.getCenter().latitude - status.bound.southwest.latitude) :
                        (status.bound.southwest.latitude - status.bound.getCenter().latitude);
                offset = offset > offset_latter ? offset : offset_latter;


                // Level 1 band: a new zoom of 14 or less, unless a district reply has raised
                // temp_zoom_big. Only the level and filters are sent, no position, and a pan at an
                // unchanged district zoom sends nothing.
                if (zoom <= 14 && temp_zoom != zoom && !temp_zoom_big) {
                    Log.e(TAG, "-----区-----");
                    temp_zoom = zoom;
                    // Leaving the street and building levels lifts their suppression flags so a
                    // later zoom-in asks again.
                    temp_zoom_mid = false;
                    temp_zoom_small = false;
                    String jsonString = "&zoomLevel=1";
                    mModel.getCustomMap(tag_volley, jsonString + search_jsonString);
                }
                // Level 2 and 3 bands fire when the zoom changed and the matching flag is clear,
                // sending the view centre and offset. With temp_zoom_mid set, a pinch from 15 to
                // 16 matches no branch here, so temp_zoom stays 15 and nothing is requested.
                if (zoom > 14 && zoom <= 16 && temp_zoom != zoom && !temp_zoom_mid) {
                    Log.e(TAG, "-----街道-----");
                    temp_zoom = zoom;
                    String jsonString = "&lng=" + status.bound.getCenter().longitude
                            + "&lat=" + status.bound.getCenter().latitude
                            + "&offset=" + offset + "&zoomLevel=2";
                    mModel.getGestureMap5(tag_volley, jsonString + search_jsonString);
                } else if (zoom > 16 && temp_zoom != zoom && !temp_zoom_small) {
                    // Level 3 band: a zoom of 17 or more that differs from temp_zoom, unless
                    // temp_zoom_small is set.
                    Log.e(TAG, "-----房源-----");
                    temp_zoom = zoom;
                    String jsonString = "&lng=" + status.bound.getCenter().longitude
                            + "&lat=" + status.bound.getCenter().latitude
                            + "&offset=" + offset + "&zoomLevel=3";
                    mModel.getGestureMap6(tag_volley, jsonString + search_jsonString);
                } else if (zoom > 14 && zoom <= 16 && temp_zoom == zoom) {
                    // The same street-level zoom as before means a pan; a request goes out only
                    // when the view is at least OFFSET_CONSTANTS wide, and unlike the zoom
                    // branches it ignores the suppression flags.
                    if (offset >= OFFSET_CONSTANTS) {
                        String jsonString_slide = "&lat=" + status.bound.getCenter().latitude
                                + "&lng=" + status.bound.getCenter().longitude
                                + "&offset=" + offset + "&zoomLevel=2";
                        mModel.getSlideMap2(tag_volley, jsonString_slide + search_jsonString);
                    }

                } else if (zoom >= 17 && temp_zoom == zoom) {
                    // Same rule for a pan at building level, zoom 17 or above.
                    if (offset >= OFFSET_CONSTANTS) {
                        String jsonString_slide = "&lat=" + status.bound.getCenter().latitude
                                + "&lng=" + status.bound.getCenter().longitude
                                + "&offset=" + offset + "&zoomLevel=3";
                        mModel.getSlideMap3(tag_volley, jsonString_slide + search_jsonString);
                    }
                }

            }
        };
        baiduMap.setOnMapStatusChangeListener(statusChangeListener);
        /*地图上Marker点击*/
        BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Any tap lifts the district suppression, so a later zoom-out to district level
                // asks for districts again.
                temp_zoom_big = false;
                // The level comes from temp_zoom, not the live map: at level 3 a marker carries a
                // MAPHOUSE or the search marker's string, at levels 1 and 2 a REGION_LISTING.
                if (getZoomLevel() == 3) {
                    // The search marker from isSearchMarke stores the building id string as
                    // "info", not a MAPHOUSE; tapping it puts the reply back in search mode.
                    mIsSearch = marker.getExtraInfo().get("info") instanceof String;
                    if (mIsSearch) {
                        buildingid = (String) marker.getExtraInfo().get("info");
                    } else {
                        // Cleared first so fields from a previously tapped building can't leak
                        // into this request.
                        buildingName = "";
                        buildingDisAndStreet = "";
                        buildingid = "";
                        mClick_mapHouse = (MAPHOUSE) marker.getExtraInfo().get("info");
                        buildingName = mClick_mapHouse.buildingName;
                        buildingDisAndStreet = mClick_mapHouse.discname + "  " + mClick_mapHouse.streetname;
                        Log.e("result-->", buildingName + "      " + buildingDisAndStreet);

                        buildingid = mClick_mapHouse.buildingid;
                    }
                    // The stored member id, or "ADC" when none is stored, is sent so the reply can
                    // say whether this building is followed.
                    String u_id = LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC");
                    String detail_jsonString;
                    // Filters come first, then building and member, so the query ends with
                    // &chanbie=, &buildingid= and &memberid= in that order.
                    if (search_jsonString == null) {
                        detail_jsonString = "&buildingid=" + buildingid + "&memberid=" + u_id;
                    } else {
                        detail_jsonString = search_jsonString + "&buildingid=" + buildingid + "&memberid=" + u_id;
                    }

                    mModel.getHouseDetail(tag_volley, detail_jsonString);
                } else {
                    REGION_LISTING region_listing = (REGION_LISTING) marker.getExtraInfo().get("info");
                    // Region ids of up to 7 characters open as districts, showing their streets;
                    // 9-character ids open as streets, showing their buildings. An id of 8 or more
                    // than 9 characters sends nothing, yet the tap is still consumed.
                    if (region_listing.id.length() <= 7) {
                        String jsonString = "&region=" + region_listing.id + "&zoomLevel=2";
                        mModel.getCustomMap2(tag_volley, jsonString + search_jsonString);
                    } else if (region_listing.id.length() == 9) {
                        String jsonString = "&region=" + region_listing.id + "&zoomLevel=3";
                        mModel.getStreetMap(tag_volley, jsonString + search_jsonString);
                    }
                }
                // Returning true marks the tap handled.
                return true;
            }
        };
        baiduMap.setOnMarkerClickListener(markerClickListener);
    }


    /**
     * Routes clicks from the fab, the search box, the three filter tabs and the floating search
     * button.
     */
    @Override
    public void onClick(View v) {
        Intent intent_search;
        switch (v.getId()) {
            case R.id.id_map_fab:
                // Only the exact no-network text from NetWorkUtils blocks the switch with a toast;
                // any other result replaces this fragment with MainFragment in the activity's
                // main_content container, which destroys this fragment's view.
                String result = NetWorkUtils.checkNetWork();
                if ("无网络连接!!!".equals(result)) {
                    Toast.makeText(mContext, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.main_content, new MainFragment());
                    transaction.commit();
                }
                break;
            case R.id.id_map_layout_search:
                intent_search = new Intent(mContext, SearchActivity.class);
                intent_search.putExtra("type", 2);
                // Request code 2 is the one onActivityResult accepts; the extra type 2 is passed
                // to the search screen as is.
                startActivityForResult(intent_search, 2);
                break;
            case R.id.id_map_layout_price:
                popLayoutPrice();
                break;
            case R.id.id_map_layout_sort:
                popSelectHouseType();
                break;
            case R.id.id_map_layout_srceen:
                popLayoutSrceen();
                break;
            case R.id.id_map_float_search:
                float_search.setVisibility(View.GONE);
                id_map_title_layout.setVisibility(View.VISIBLE);
                // On Lollipop and later the bar is revealed by a circle growing from the button's
                // x and y, from radius 0 to 360 px in 150 ms; earlier versions attach a 150 ms
                // scale-up whose pivot floats are absolute pixels, so it grows from near the
                // top-left corner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator animator =
                            ViewAnimationUtils.createCircularReveal(
                                    id_map_title_layout,
                                    (int) float_search.getX(),
                                    (int) float_search.getY(),
                                    0,
                                    360);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(150);
                    animator.start();
                } else {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 0.3F, 0.3F);
                    scaleAnimation.setDuration(150L);
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    id_map_title_layout.setAnimation(scaleAnimation);
                }
                break;
        }
    }

    /**
     * Room-count list under the sort tab, reusing the price pop-up layout. A pick or the all entry
     * sets huxing and houseTypeClick and closes the list; the dismiss handler then rebuilds the
     * filter and asks for the current level, while a dismiss without a pick only restores the
     * tab's look.
     */
    private void popSelectHouseType() {
        id_map_sort_text.setTextColor(getResources().getColor(R.color.color_red));
        id_map_sort_img.setImageResource(R.drawable.house_type_ok_icon);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_price, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Full width and two fifths of the display height, e.g. 768 px on a 1920 px display.
        final PopupWindow popupWindow = new PopupWindow(view, width, height * 2 / 5);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        TextView pop_main_price_text_all = (TextView) view.findViewById(R.id.pop_main_price_text_all);
        pop_main_price_text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                huxing = 0;
                id_map_sort_text.setText("户型");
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
                // List positions 0–5 map to huxing 1–6, so position 2 gives 3 rooms. Any other
                // position leaves huxing unchanged but still counts as a pick.
                switch (position) {
                    case 0:
                        huxing = 1;
                        id_map_sort_text.setText("一室");
                        break;
                    case 1:
                        huxing = 2;
                        id_map_sort_text.setText("两室");
                        break;
                    case 2:
                        huxing = 3;
                        id_map_sort_text.setText("三室");
                        break;
                    case 3:
                        huxing = 4;
                        id_map_sort_text.setText("四室");
                        break;
                    case 4:
                        huxing = 5;
                        id_map_sort_text.setText("五室");
                        break;
                    case 5:
                        huxing = 6;
                        id_map_sort_text.setText("五室以上");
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
                id_map_sort_text.setTextColor(getResources().getColor(R.color.color_gray));
                id_map_sort_img.setImageResource(R.drawable.house_type_icon);
                if (houseTypeClick) {
                    // Passes only the room count: price and features are kept because their
                    // arguments are empty and "*", but area and age are rebuilt from empty strings
                    // and so are cleared. huxing 0 is stored as doormodel 0, not removed.
                    setSearchData("", "", huxing + "", "", "", "", "", "*");
                    // Level 3 and 2 requests carry the centre and the offset from the last
                    // finished move; level 1 carries neither.
                    int zoom = getZoomLevel();
                    double lat = baiduMap.getMapStatus().bound.getCenter().latitude;
                    double lng = baiduMap.getMapStatus().bound.getCenter().longitude;
                    if (zoom == 3) {
                        mModel.get3SearchData(tag_volley, search_jsonString
                                + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                    } else if (zoom == 2) {
                        mModel.getSearchData(tag_volley, search_jsonString
                                + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                    } else {
                        mModel.getSearchData1(tag_volley, search_jsonString
                                + "&zoomLevel=" + getZoomLevel());
                    }

                }
                // Cleared on every dismiss so the next dismiss without a pick sends nothing.
                houseTypeClick = false;
            }
        });
        popupWindow.showAsDropDown(id_map_layout_sort, 0, 0);
    }

    /**
     * Full filter sheet, four fifths of the display height, shown at the bottom. It opens seeded
     * from the filter fields; sliders, chips, the room stepper and the age buttons write those
     * fields at once, so cancelling leaves the edits in place for next time. Only the confirm
     * button rebuilds search_jsonString and requests markers.
     */
    private void popLayoutSrceen() {
        id_map_srceen_img.setImageResource(R.drawable.srceen_ok_icon);
        id_map_srceen_text.setTextColor(getResources().getColor(R.color.color_red));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_srceen, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getWidth();
        int height = display.getHeight();
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height * 4 / 5);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        final RadioGroup srceen_radio_group = (RadioGroup) view.findViewById(R.id.srceen_radio_group);
        final RadioButton srceen_radio_1 = (RadioButton) view.findViewById(R.id.srceen_radio_1);
        final RadioButton srceen_radio_2 = (RadioButton) view.findViewById(R.id.srceen_radio_2);
        final RadioButton srceen_radio_3 = (RadioButton) view.findViewById(R.id.srceen_radio_3);
        final RadioButton srceen_radio_4 = (RadioButton) view.findViewById(R.id.srceen_radio_4);
        final ImageView srceen_minus = (ImageView) view.findViewById(R.id.srceen_minus);
        final ImageView srceen_plus = (ImageView) view.findViewById(R.id.srceen_plus);
        final TextView srceen_huxing_text = (TextView) view.findViewById(R.id.srceen_huxing_text);
        TextView srceen_cancel = (TextView) view.findViewById(R.id.srceen_cancel);
        TextView srceen_ok = (TextView) view.findViewById(R.id.srceen_ok);
        TextView srceen_empty = (TextView) view.findViewById(R.id.srceen_empty);
        TextView srceen_house_age_text = (TextView) view.findViewById(R.id.srceen_house_age_text);
        area_rb = (RangeSeekBar<Integer>) view.findViewById(R.id.srceen_rangebar_area);
        price_rb = (RangeSeekBar<Integer>) view.findViewById(R.id.srceen_rangebar_price);
        price_but = (Button) view.findViewById(R.id.price_but);
        price_but2 = (Button) view.findViewById(R.id.price_but2);
        area_but = (Button) view.findViewById(R.id.area_but);
        area_but2 = (Button) view.findViewById(R.id.area_but2);
        final TextView srceen_feature_1 = (TextView) view.findViewById(R.id.srceen_feature_1);
        final TextView srceen_feature_2 = (TextView) view.findViewById(R.id.srceen_feature_2);
        final TextView srceen_feature_3 = (TextView) view.findViewById(R.id.srceen_feature_3);
        final TextView srceen_feature_4 = (TextView) view.findViewById(R.id.srceen_feature_4);
        final TextView srceen_feature_5 = (TextView) view.findViewById(R.id.srceen_feature_5);
        final TextView srceen_feature_6 = (TextView) view.findViewById(R.id.srceen_feature_6);
        final TextView srceen_feature_7 = (TextView) view.findViewById(R.id.srceen_feature_7);
        final TextView srceen_feature_8 = (TextView) view.findViewById(R.id.srceen_feature_8);
        final TextView srceen_feature_9 = (TextView) view.findViewById(R.id.srceen_feature_9);
        TextView srceen_feature_text = (TextView) view.findViewById(R.id.srceen_feature_text);

        // Seeds the price slider from the chosen range: apricemax 0 keeps apricemin with 1000 as
        // top, the all marker 666 gives 0–1000, and otherwise the range itself is used; e.g. the
        // 1000-and-over choice (1000, 0) gives 1000–1000.
        if (apricemax == 0) {
            pricemin = apricemin;
            pricemax = 1000;
        } else if (apricemin == 666) {
            pricemin = 0;
            pricemax = 1000;
        } else {
            pricemin = apricemin;
            pricemax = apricemax;
        }
        price_rb.setSelectedMaxValue(pricemax);
        price_rb.setSelectedMinValue(pricemin);

        // Seeds the room stepper: 0 shows all with minus disabled, 6 shows the top value with plus
        // disabled, and 1–5 enable both and show the count.
        if (huxing == 0) {
            srceen_huxing_text.setText("全部");
            srceen_plus.setEnabled(true);
            srceen_minus.setEnabled(false);
            srceen_minus.setImageResource(R.drawable.minus_gray_icon);
            srceen_plus.setImageResource(R.drawable.plus_icon);
        } else if (huxing == 6) {
            srceen_plus.setEnabled(false);
            srceen_minus.setEnabled(true);
            srceen_huxing_text.setText("五室以上");
            srceen_minus.setImageResource(R.drawable.minus_icon);
            srceen_plus.setImageResource(R.drawable.plus_gray_icon);
        } else {
            // Placeholder text, replaced by the switch below for 1–5.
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
        // While a thumb is pressed its floating label follows it, 20 px above the touch point,
        // showing its value; releasing hides both labels.
        area_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMinThumbmove(int index, float x, float y, boolean isPress, String MaxValue, String MinValue) {
                if (isPress) {
                    area_but.setVisibility(View.VISIBLE);
                    area_but2.setVisibility(View.INVISIBLE);
                } else {
                    area_but.setVisibility(View.INVISIBLE);
                    area_but2.setVisibility(View.INVISIBLE);

                }
                area_but.setTranslationX(x - (area_but.getWidth() / 2));
                area_but.setTranslationY(y - 20);
                area_but.setText(MinValue);
                Log.i("main------", "move---------" + index);
            }

            @Override
            public void onMaxThumbmove(int index, float x, float y, boolean isPress, String MaxValue, String MinValue) {
                // Only index 1 is taken as the max thumb; its label is shifted left by 1.5 times
                // the width of the min label.
                if (index == 1) {
                    if (isPress) {
                        area_but.setVisibility(View.INVISIBLE);
                        area_but2.setVisibility(View.VISIBLE);
                    } else {
                        area_but.setVisibility(View.INVISIBLE);
                        area_but2.setVisibility(View.INVISIBLE);

                    }
                    area_but2.setTranslationX(x - (area_but.getWidth()) * 1.5F);
                    area_but2.setTranslationY(y - 20);
                    area_but2.setText(MaxValue);
                }
                Log.i("main------", "move2--------" + index);
            }
        });
        // Writes the range straight into areamin and areamax, so the values outlive a cancel.
        area_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                area_but.setText(minValue + "");
                area_but2.setText(maxValue + "");
                areamin = minValue;
                areamax = maxValue;
            }
        });


        // Same floating-label behavior for the price slider.
        price_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMinThumbmove(int index, float x, float y, boolean isPress, String MaxValue, String MinValue) {
                if (isPress) {
                    price_but.setVisibility(View.VISIBLE);
                    price_but2.setVisibility(View.INVISIBLE);
                } else {
                    price_but.setVisibility(View.INVISIBLE);
                    price_but2.setVisibility(View.INVISIBLE);

                }
                price_but.setTranslationX(x - (price_but.getWidth() / 2));
                price_but.setTranslationY(y - 20);
                price_but.setText(MinValue);
                Log.i("main------", "move---------" + index);
            }

            @Override
            public void onMaxThumbmove(int index, float x, float y, boolean isPress, String MaxValue, String MinValue) {
                if (index == 1) {
                    if (isPress) {
                        price_but.setVisibility(View.INVISIBLE);
                        price_but2.setVisibility(View.VISIBLE);
                    } else {
                        price_but.setVisibility(View.INVISIBLE);
                        price_but2.setVisibility(View.INVISIBLE);

                    }
                    price_but2.setTranslationX(x - (price_but.getWidth()) * 1.5F);
                    price_but2.setTranslationY(y - 20);
                    price_but2.setText(MaxValue);
                }
                Log.i("main------", "move2--------" + index);
            }
        });
        // Writes the range straight into pricemin and pricemax.
        price_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                price_but.setText(minValue + "");
                price_but2.setText(maxValue + "");
                pricemin = minValue;
                pricemax = maxValue;
            }
        });
        // Area slider seeded from the fields; a fresh fragment starts at 0–200.
        area_rb.setSelectedMaxValue(areamax);
        area_rb.setSelectedMinValue(areamin);
        // Highlights the age button whose lower bound matches: 0, 2, 5 and 10 map to buttons 1 to
        // 4. With both bounds 0 none is highlighted.
        if (houseagemin != 0 || houseagemax != 0) {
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
        // Chips whose code is stored start selected and red.
        if (feature_01 != null) {
            srceen_feature_1.setSelected(true);
            srceen_feature_1.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_02 != null) {
            srceen_feature_2.setSelected(true);
            srceen_feature_2.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_03 != null) {
            srceen_feature_3.setSelected(true);
            srceen_feature_3.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_04 != null) {
            srceen_feature_4.setSelected(true);
            srceen_feature_4.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_05 != null) {
            srceen_feature_5.setSelected(true);
            srceen_feature_5.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_06 != null) {
            srceen_feature_6.setSelected(true);
            srceen_feature_6.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_07 != null) {
            srceen_feature_7.setSelected(true);
            srceen_feature_7.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_08 != null) {
            srceen_feature_8.setSelected(true);
            srceen_feature_8.setTextColor(getResources().getColor(R.color.color_red));
        }
        if (feature_09 != null) {
            srceen_feature_9.setSelected(true);
            srceen_feature_9.setTextColor(getResources().getColor(R.color.color_red));
        }

        LinearLayout srceen_feature_layout = (LinearLayout) view.findViewById(R.id.srceen_feature_layout);
        // For type "2" the feature and age sections are hidden, though their stored values still
        // go into the query.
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
        // Each chip toggles between selected red with its code stored and plain with null; the
        // code strings are sent as they are in the main parameter.
        srceen_feature_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_1.isSelected()) {
                    srceen_feature_1.setSelected(false);
                    srceen_feature_1.setTextColor(getResources().getColor(R.color.color_blak));
                    feature_01 = null;
                } else {
                    srceen_feature_1.setSelected(true);
                    feature_01 = "0507";
                    srceen_feature_1.setTextColor(getResources().getColor(R.color.color_red));
                }
            }
        });
        srceen_feature_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_2.isSelected()) {
                    srceen_feature_2.setSelected(false);

                    srceen_feature_2.setTextColor(getResources().getColor(R.color.color_blak));
                    feature_02 = null;
                } else {
                    srceen_feature_2.setSelected(true);
                    srceen_feature_2.setTextColor(getResources().getColor(R.color.color_red));
                    feature_02 = "0511";
                }
            }
        });
        srceen_feature_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_3.isSelected()) {
                    srceen_feature_3.setSelected(false);
                    srceen_feature_3.setTextColor(getResources().getColor(R.color.color_blak));
                    feature_03 = null;

                } else {
                    srceen_feature_3.setSelected(true);
                    srceen_feature_3.setTextColor(getResources().getColor(R.color.color_red));
                    feature_03 = "0502";
                }
            }
        });
        srceen_feature_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_4.isSelected()) {
                    srceen_feature_4.setSelected(false);
                    srceen_feature_4.setTextColor(getResources().getColor(R.color.color_blak));
                    feature_04 = null;
                } else {
                    srceen_feature_4.setSelected(true);
                    srceen_feature_4.setTextColor(getResources().getColor(R.color.color_red));
                    feature_04 = "0503";
                }
            }
        });
        srceen_feature_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_5.isSelected()) {
                    srceen_feature_5.setSelected(false);
                    srceen_feature_5.setTextColor(getResources().getColor(R.color.color_blak));
                    feature_05 = null;
                } else {
                    srceen_feature_5.setSelected(true);
                    srceen_feature_5.setTextColor(getResources().getColor(R.color.color_red));
                    feature_05 = "0504";
                }
            }
        });
        srceen_feature_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_6.isSelected()) {
                    srceen_feature_6.setSelected(false);
                    srceen_feature_6.setTextColor(getResources().getColor(R.color.color_blak));
                    feature_06 = null;
                } else {
                    srceen_feature_6.setSelected(true);
                    srceen_feature_6.setTextColor(getResources().getColor(R.color.color_red));
                    feature_06 = "0509";
                }
            }
        });
        srceen_feature_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_7.isSelected()) {
                    srceen_feature_7.setSelected(false);
                    feature_07 = null;
                    srceen_feature_7.setTextColor(getResources().getColor(R.color.color_blak));
                } else {
                    srceen_feature_7.setSelected(true);
                    srceen_feature_7.setTextColor(getResources().getColor(R.color.color_red));
                    feature_07 = "0510";
                }
            }
        });
        srceen_feature_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_8.isSelected()) {
                    srceen_feature_8.setSelected(false);
                    feature_08 = null;
                    srceen_feature_8.setTextColor(getResources().getColor(R.color.color_blak));
                } else {
                    srceen_feature_8.setSelected(true);
                    srceen_feature_8.setTextColor(getResources().getColor(R.color.color_red));
                    feature_08 = "0506";
                }
            }
        });
        srceen_feature_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (srceen_feature_9.isSelected()) {
                    srceen_feature_9.setSelected(false);
                    feature_09 = null;
                    srceen_feature_9.setTextColor(getResources().getColor(R.color.color_blak));
                } else {
                    srceen_feature_9.setSelected(true);
                    feature_09 = "0508";
                    srceen_feature_9.setTextColor(getResources().getColor(R.color.color_red));

                }
            }
        });
        // Resets the sheet's controls and the matching fields to defaults without sending anything
        // or closing; only confirm applies the cleared state.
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

                feature_01 = null;
                feature_02 = null;
                feature_03 = null;
                feature_04 = null;
                feature_05 = null;
                feature_06 = null;
                feature_07 = null;
                feature_08 = null;
                feature_09 = null;
                srceen_feature_1.setSelected(false);
                srceen_feature_2.setSelected(false);
                srceen_feature_3.setSelected(false);
                srceen_feature_4.setSelected(false);
                srceen_feature_5.setSelected(false);
                srceen_feature_6.setSelected(false);
                srceen_feature_7.setSelected(false);
                srceen_feature_8.setSelected(false);
                srceen_feature_9.setSelected(false);
                srceen_feature_1.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_2.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_3.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_4.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_5.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_6.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_7.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_8.setTextColor(getResources().getColor(R.color.color_blak));
                srceen_feature_9.setTextColor(getResources().getColor(R.color.color_blak));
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
                // Any slider range other than 0–1000 becomes the chosen price and the tab label,
                // e.g. 100–300 reads 100-300万. At exactly 0–1000 neither this nor the next branch
                // runs, so the earlier apricemin, apricemax and label stay, while the query below
                // still drops the price.
                if (pricemin != 0 || pricemax != 1000) {
                    apricemin = pricemin;
                    apricemax = pricemax;
                    id_map_price_text.setText(pricemin + "-" + pricemax + "万");
                }
                // A range of 1–1000 is also treated as no price: the label returns to its default
                // and the chosen range becomes 0–1000.
                if (pricemin == 1 && pricemax == 1000) {
                    apricemin = 0;
                    apricemax = 1000;
                    id_map_price_text.setText("售价");
                }
                // Only refreshes the tab label; each case reassigns the value huxing already has.
                // The tab reads 两室 for 2 where the sheet reads 二室.
                switch (huxing) {
                    case 0:
                        huxing = 0;
                        id_map_sort_text.setText("户型");
                        break;
                    case 1:
                        huxing = 1;
                        id_map_sort_text.setText("一室");
                        break;
                    case 2:
                        huxing = 2;
                        id_map_sort_text.setText("两室");
                        break;
                    case 3:
                        huxing = 3;
                        id_map_sort_text.setText("三室");
                        break;
                    case 4:
                        huxing = 4;
                        id_map_sort_text.setText("四室");
                        break;
                    case 5:
                        huxing = 5;
                        id_map_sort_text.setText("五室");
                        break;
                    case 6:
                        huxing = 6;
                        id_map_sort_text.setText("五室以上");
                        break;
                }

                // Centre of the current view; level 2 and 3 requests send it.
                double lat = baiduMap.getMapStatus().bound.getCenter().latitude;
                double lng = baiduMap.getMapStatus().bound.getCenter().longitude;

                // Concatenating the nine fields turns each null into the text "null", which is
                // skipped, and each kept code gets a trailing comma. With chips 2 and 5 chosen
                // this gives "0511,0504,"; with none it gives "", which setSearchData stores and
                // so clears the feature filter.
                String[] feature_split = (feature_01 + "," + feature_02 + "," + feature_03 + "," + feature_04 + "," + feature_05 + "," + feature_06 + "," + feature_07 + "," + feature_08 + "," + feature_09).split(",");
                stringBuffer = new StringBuffer();
                for (int i = 0; i < feature_split.length; i++) {
                    if (!feature_split[i].equals("null")) {
                        stringBuffer.append(feature_split[i] + ",");
                    }
                }
                // A top of 1000 is sent as "0" so setSearchData leaves pricemax empty: 200–1000
                // becomes pricemin 200 with no upper bound, and a bottom of 0 becomes empty too.
                if (pricemax == 1000) {
                    setSearchData(pricemin + "", "0", huxing + "", areamin + "", areamax + "", houseagemin + "", houseagemax + "", stringBuffer.toString());
                } else {
                    setSearchData(pricemin + "", pricemax + "", huxing + "", areamin + "", areamax + "", houseagemin + "", houseagemax + "", stringBuffer.toString());

                }
                // Same level-based request as the room pop-up.
                int zoom = getZoomLevel();
                if (zoom == 3) {
                    mModel.get3SearchData(tag_volley, search_jsonString
                            + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                } else if (zoom == 2) {
                    mModel.getSearchData(tag_volley, search_jsonString
                            + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                } else {
                    mModel.getSearchData1(tag_volley, search_jsonString
                            + "&zoomLevel=" + getZoomLevel());
                }

                popupWindow.dismiss();
            }
        });
        // Steps the room count down; at 0 the minus button disables itself, so the count can't go
        // below 0 from here.
        srceen_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                srceen_plus.setEnabled(true);
                srceen_plus.setImageResource(R.drawable.plus_icon);
                huxing--;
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
        // Steps up; reaching 6 disables plus with a toast, so the count tops out at 6.
        srceen_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                srceen_minus.setEnabled(true);
                srceen_minus.setImageResource(R.drawable.minus_icon);
                huxing++;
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
        // Each age button toggles a fixed range (0–2, 2–5, 5–10, and 10 with no upper bound);
        // tapping the chosen one again clears the range. clearCheck after each case unchecks the
        // group so the same button fires again; its own callback with id -1 matches no case.
        srceen_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.srceen_radio_1:
                        if (houseagemax == 2) {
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
                        if (houseagemax == 5) {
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
                        if (houseagemax == 10) {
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
                        // The fourth range has max 0, so its chosen state is recognised by the
                        // lower bound 10.
                        if (houseagemin == 10) {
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
        // Any dismiss, from cancel, confirm or otherwise, restores the screen tab's plain look.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_map_srceen_img.setImageResource(R.drawable.srceen_icon);
                id_map_srceen_text.setTextColor(getResources().getColor(R.color.color_gray));
            }
        });
        popupWindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Price list under the price tab. A pick sets apricemin/apricemax and the label and closes the
     * list; the dismiss handler rebuilds the filter and asks for the current level whenever a
     * price is set, so dismissing with an earlier choice still in place re-sends it.
     */
    private void popLayoutPrice() {
        id_map_price_img.setImageResource(R.drawable.money_ok_icon);
        id_map_price_text.setTextColor(getResources().getColor(R.color.color_red));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_price, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Full width and half the display height.
        final PopupWindow popupWindow = new PopupWindow(view, width, height / 2);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        TextView pop_main_price_text_all = (TextView) view.findViewById(R.id.pop_main_price_text_all);
        pop_main_price_text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 666 is a marker, not a price: the dismiss handler turns it into no price filter,
                // and apricemax keeps its old value until then.
                apricemin = 666;
                id_map_price_text.setText("售价");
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
                // Positions 0–7 map to fixed ranges; position 0 is 0–100, and position 7 is 1000
                // with apricemax 0, meaning no upper bound.
                switch (position) {
                    case 0:
                        apricemin = 0;
                        apricemax = 100;
                        id_map_price_text.setText("100万以下");
                        break;
                    case 1:
                        apricemin = 100;
                        apricemax = 150;
                        id_map_price_text.setText("100-150万");
                        break;
                    case 2:
                        id_map_price_text.setText("150-200万");
                        apricemin = 150;
                        apricemax = 200;
                        break;
                    case 3:
                        id_map_price_text.setText("200-300万");
                        apricemin = 200;
                        apricemax = 300;
                        break;
                    case 4:
                        id_map_price_text.setText("300-500万");
                        apricemin = 300;
                        apricemax = 500;
                        break;
                    case 5:
                        id_map_price_text.setText("500-700万");
                        apricemin = 500;
                        apricemax = 700;
                        break;
                    case 6:
                        id_map_price_text.setText("700-1000万");
                        apricemin = 700;
                        apricemax = 1000;
                        break;
                    case 7:
                        id_map_price_text.setText("1000万以上");
                        apricemin = 1000;
                        apricemax = 0;
                        break;
                }
                // Price is passed, rooms and features are kept (empty and "*"), area and age are
                // cleared. Position 0 gives pricemin "0", stored as empty, and pricemax 100.
                setSearchData(apricemin + "", apricemax + "", "", "", "", "", "", "*");
                popupWindow.dismiss();
            }
        });
        pop_main_price_list.setAdapter(popMainPriceListAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_map_price_img.setImageResource(R.drawable.money_icon);
                id_map_price_text.setTextColor(getResources().getColor(R.color.color_gray));
                // Rebuilt here as well because the dismiss also follows the all entry, which skips
                // the item handler.
                setSearchData(apricemin + "", apricemax + "", "", "", "", "", "", "*");
                int zoom = getZoomLevel();
                double lat = baiduMap.getMapStatus().bound.getCenter().latitude;
                double lng = baiduMap.getMapStatus().bound.getCenter().longitude;
                // Both bounds 0 means no price has been chosen, or the all entry was already
                // handled, so nothing is sent.
                if (apricemin != 0 || apricemax != 0) {
                    // The all marker clears both bounds and the query's price before asking for
                    // the current level.
                    if (apricemin == 666) {
                        apricemin = 0;
                        apricemax = 0;
                        setSearchData("0", "0", "", "", "", "", "", "*");
                        if (zoom == 3) {
                            mModel.get3SearchData(tag_volley, search_jsonString
                                    + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else if (zoom == 2) {
                            mModel.getSearchData(tag_volley, search_jsonString
                                    + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else {
                            mModel.getSearchData1(tag_volley, search_jsonString
                                    + "&zoomLevel=" + getZoomLevel());
                        }
                    } else {
                        if (zoom == 3) {
                            mModel.get3SearchData(tag_volley, search_jsonString
                                    + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else if (zoom == 2) {
                            mModel.getSearchData(tag_volley, search_jsonString
                                    + "&zoomLevel=" + getZoomLevel() + "&lng=" + lng + "&lat=" + lat + "&offset=" + offset);
                        } else {
                            mModel.getSearchData1(tag_volley, search_jsonString
                                    + "&zoomLevel=" + getZoomLevel());
                        }
                    }
                }
            }
        });
        popupWindow.showAsDropDown(id_map_layout_price, 0, 0);
    }

    /**
     * Merges its arguments into the temp_ fields and rebuilds search_jsonString. Price: "" keeps
     * the stored value, "0" clears it. Rooms: "" keeps, anything else, even "0", is stored. Age
     * and area minimum are always replaced, "0" or "" giving empty; area maximum "200" or "" gives
     * empty. Feature: "*" keeps, "null" clears, anything else is stored.
     */
    private void setSearchData(String pricemin, String pricemax, String doormodel, String areamin, String areamax, String houseagemin, String houseagemax, String feature) {
        if (!pricemin.equals("")) {
            if (pricemin.equals("0")) {
                temp_pricemin = "";
            } else {
                temp_pricemin = pricemin;
            }
        }
        if (!pricemax.equals("")) {
            if (pricemax.equals("0")) {
                temp_pricemax = "";
            } else {
                temp_pricemax = pricemax;
            }
        }
        if (!doormodel.equals("")) {
            temp_doorModel = doormodel;
        }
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
        if (areamin.equals("0")) {
            temp_areaMin = "";
        } else {
            temp_areaMin = areamin;
        }
        if (areamax.equals("200")) {
            temp_areaMax = "";
        } else {
            temp_areaMax = areamax;
        }
        if (!feature.equals("*")) {
            if (!feature.equals("null")) {
                temp_feature = feature;
            } else {
                temp_feature = "";
            }
        }
        // With price 100–150, no other filter and chanbie 13 the result is
        // &pricemin=100&pricemax=150&doormodel=&areamin=&areamax=&houseagemin=&houseagemax=&main=&type=
        // followed by the type and &chanbie=13; empty parameters are still sent.
        if (TypeManager.getInstance().getChanBie().equals("12")) {
            search_jsonString = "&pricemin=" + temp_pricemin + "&pricemax=" + temp_pricemax + "&doormodel=" + temp_doorModel
                    + "&areamin=" + temp_areaMin + "&areamax=" + temp_areaMax + "&houseagemin=" + temp_houseAgeMin
                    + "&houseagemax=" + temp_houseAgeMax + "&main=" + temp_feature
                    + "&type=" + TypeManager.getInstance().getType() + "&chanbie=12";
        } else {
            search_jsonString = "&pricemin=" + temp_pricemin + "&pricemax=" + temp_pricemax + "&doormodel=" + temp_doorModel
                    + "&areamin=" + temp_areaMin + "&areamax=" + temp_areaMax + "&houseagemin=" + temp_houseAgeMin
                    + "&houseagemax=" + temp_houseAgeMax + "&main=" + temp_feature
                    + "&type=" + TypeManager.getInstance().getType() + "&chanbie=13";
        }
    }

    /**
     * Last result of getZoomLevel; every int falls in one of its branches, so it is set before
     * being returned.
     */
    int temp_zoomLevel;

    /**
     * Maps temp_zoom, the zoom last recorded rather than the live map's, to level 1 (14 or less),
     * 2 (15–16) or 3 (17 and up).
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


    /**
     * Passes the pause on to the map view and the page statistics.
     */
    @Override
    public void onPause() {
        super.onPause();
        id_map_map.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests tagged with tag_volley so their replies don't reach a fragment that no
        // longer has a view.
        VolleyUtil.removeRequest(tag_volley);
        // A login page still waiting to open would be started from a detached fragment.
        mHandler.removeCallbacks(updateThread);
        // The map view is destroyed with the fragment's view; onCreateView builds a new one.
        id_map_map.onDestroy();
        // Frees the last marker bitmap and cancels marker tasks not already marked cancelled.
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (make2levelMaker != null && !make2levelMaker.isCancelled()) {
            make2levelMaker.cancel(true);
        }
        if (make3levelMarker != null && !make3levelMarker.isCancelled()) {
            make3levelMarker.cancel(true);
        }
    }

    /**
     * Loop index of makeMarker_area; the other loops declare their own i.
     */
    private int i;

    /**
     * Handles MapModel replies, choosing a branch by exact URL; an unmatched URL is ignored. Each
     * reply is a JSON object with errorcode, errormsg and info: errorcode "0" means success, other
     * codes mostly show errormsg in a toast, info "false" means nothing to draw, and a
     * JSONException is printed and otherwise ignored. Most map branches recycle the last marker
     * bitmap, clear every overlay, set zoom and the level fields, then draw that level's markers.
     */
    @Override
    public void OnMessageResponse(String url, Object o) {
        if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat")) {//区
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {

                        // District reply: centred on the reply's position at zoom 14 with
                        // temp_zoom 14 and temp_zoom_big raised, so the move this causes, and
                        // later zooms within the district band, send no new district request.
                        mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                        temp_zoom_big = true;
                        LatLng latlng = new LatLng(mapinfo.lat, mapinfo.lng);
                        MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(14F).build();
                        temp_zoom = 14;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);
                        // District markers are drawn at once on this thread, not through a task.
                        makeMarker_area(mapinfo.regionListings);
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat2")) {//点击区后显示街道
            Log.e("点击--街道", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {

                        // Street view for a tapped district: centred on the reply's position at
                        // zoom 15, with the street markers drawn by make2levelMaker.
                        MAPINFO mapinfo2 = MAPINFO.fromJson(new JSONObject(info.toString()));
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                        LatLng point = new LatLng(mapinfo2.lat, mapinfo2.lng);
                        int x = (int) mapinfo2.lat;
                        int y = (int) mapinfo2.lng;
                        Point point_screen = new Point();
                        point_screen.x = x;
                        point_screen.y = y;
                        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15F).build();
                        temp_zoom = 15;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);
                        makeMarker_street(mapinfo2.regionListings);
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmap")) {//点击街道
            Log.e("点击-房源", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {

                        // Buildings for a tapped street, centred at zoom 17; clearing
                        // temp_zoom_mid lets a later street-band zoom request streets again.
                        MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(new JSONObject(info.toString()));
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                        LatLng point = new LatLng(maphouseinfo.lat, maphouseinfo.lng);
                        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(17F).build();
                        temp_zoom = 17;
                        temp_zoom_mid = false;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);
                        // map.clear has already removed these markers, so the list is emptied
                        // before the new ones are added.
                        if (markerList != null && markerList.size() != 0) {
                            markerList.clear();
                        }
                        // Walks the reply from the end so remove(i) can't shift entries still to
                        // be visited; each listing at the exact coordinates of an opened building
                        // is dropped. With reply A, B, C and B opened, A and C are drawn colored
                        // and B gray. A reply with no listings draws no gray markers either.
                        if (latLngList != null && latLngList.size() != 0) {
                            if (maphouseinfo.maphouses.size() != 0 && maphouseinfo.maphouses != null) {
                                for (int i = maphouseinfo.maphouses.size() - 1; i >= 0; i--) {
                                    for (int a = 0; a < latLngList.size(); a++) {
                                        if (maphouseinfo.maphouses.get(i).latitude == latLngList.get(a).latitude &&
                                                maphouseinfo.maphouses.get(i).longitude == latLngList.get(a).longitude) {
                                            maphouseinfo.maphouses.remove(i);
                                            break;
                                        }
                                    }
                                }
                                // Gray markers are drawn synchronously, before make3levelMarker
                                // adds the colored ones.
                                grayMakeMarker_house(latLngList);
                            }
                        }
                        makeMarker_house(maphouseinfo.maphouses);
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat5")) { //手势 根据区找到街道
            Log.e("手势-街道", o.toString());

            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        // Street view from a zoom gesture: zoom 15 is set without a target,
                        // temp_zoom_mid is raised so the resulting move doesn't ask again, and the
                        // other flags are lowered.
                        JSONObject object1 = new JSONObject(info.toString());
                        MAPINFO mapinfo4 = MAPINFO.fromJson(object1);
                        object1.optInt("item_count");

                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                        Log.e("缩放-->", mapinfo4.lat + "---------------" + mapinfo4.lng);
                        MapStatus mMapStatus = new MapStatus.Builder().zoom(15F).build();
                        temp_zoom_big = false;
                        temp_zoom_mid = true;
                        temp_zoom_small = false;
                        temp_zoom = 15;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);

                        makeMarker_street(mapinfo4.regionListings);
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmap6")) {//房源
            Log.e("手势 -房源", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(object1);
                        // item_count decides whether anything is drawn; the level fields are set
                        // either way, so a count of 0 leaves a cleared map at building level.
                        int items = object1.optInt("item_count");

                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }

                        temp_zoom = 17;
                        temp_zoom_small = true;
                        temp_zoom_mid = false;
                        if (items != 0) {
                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17F).build();

                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);
                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }
                            if (latLngList != null && latLngList.size() != 0) {
                                if (maphouseinfo.maphouses.size() != 0 && maphouseinfo.maphouses != null) {
                                    for (int i = maphouseinfo.maphouses.size() - 1; i >= 0; i--) {
                                        for (int a = 0; a < latLngList.size(); a++) {
                                            if (maphouseinfo.maphouses.get(i).latitude == latLngList.get(a).latitude &&
                                                    maphouseinfo.maphouses.get(i).longitude == latLngList.get(a).longitude) {
                                                maphouseinfo.maphouses.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    grayMakeMarker_house(latLngList);
                                }
                            }
                            makeMarker_house(maphouseinfo.maphouses);
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlatslide2")) {//滑动到街道
            Log.e("滑动-街道", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        // Street pan: an items value of "false" only shows a toast and leaves the
                        // existing markers, because the map is cleared only on the other path; the
                        // level fields are set in both cases.
                        JSONObject object1 = new JSONObject(info.toString());
                        MAPINFO mapinfo4 = MAPINFO.fromJson(object1);
                        temp_zoom_big = false;
                        temp_zoom_mid = true;
                        temp_zoom_small = false;
                        temp_zoom = 15;
                        String items = object1.optString("items");
                        if (items.equals("false")) {
                            Toast.makeText(getActivity(), "暂无更多房源", Toast.LENGTH_SHORT).show();
                        } else {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }

                            MapStatus mMapStatus = new MapStatus.Builder().zoom(15F).build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            makeMarker_street(mapinfo4.regionListings);
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmapslide3")) {//滑动到房源
            Log.e("slide_data 房源", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    // Building pan: same rule, with the reply parsed only when items is present.
                    if (!info.equals("false")) {
                        JSONObject object1 = new JSONObject(info.toString());
                        String items = object1.optString("items");
                        if (items.equals("false")) {
                            Toast.makeText(getActivity(), "暂无更多房源", Toast.LENGTH_SHORT).show();
                        } else {
                            MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(object1);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }
                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17F).build();
                            temp_zoom = 17;
                            temp_zoom_small = true;
                            temp_zoom_mid = false;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);
                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }
                            if (latLngList != null && latLngList.size() != 0) {
                                if (maphouseinfo.maphouses.size() != 0 && maphouseinfo.maphouses != null) {
                                    for (int i = maphouseinfo.maphouses.size() - 1; i >= 0; i--) {
                                        for (int a = 0; a < latLngList.size(); a++) {
                                            if (maphouseinfo.maphouses.get(i).latitude == latLngList.get(a).latitude &&
                                                    maphouseinfo.maphouses.get(i).longitude == latLngList.get(a).longitude) {
                                                maphouseinfo.maphouses.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    grayMakeMarker_house(latLngList);


                                }
                            }
                            makeMarker_house(maphouseinfo.maphouses);

                        }

                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlat1search")) {//搜索从区跳转出去
            // Search at district level: the map is cleared before parsing, so an error reply or an
            // item count of "0" leaves it empty.
            Log.e("search_Data 区", o.toString());
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();
            }
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));
                        if (mapinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            temp_zoom_big = true;
                            LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14F).build();
                            temp_zoom = 14;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);
                            makeMarker_area(mapinfo.regionListings);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getlatsearch")) {//搜索从街道出去
            Log.e("search_Data 街道", o.toString());
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();
            }
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));
                        if (mapinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Search at street level: centred at zoom 15 with temp_zoom_big
                            // raised, streets drawn by make2levelMaker.
                            temp_zoom_big = true;
                            LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15F).build();
                            temp_zoom = 15;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);
                            makeMarker_street(mapinfo.regionListings);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=listmap3search")) {//搜索从房源出去
            Log.e("search_Data-房源", o.toString());
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();
            }
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        MAPHOUSEINFO maphouseinfo = MAPHOUSEINFO.fromJson(new JSONObject(info.toString()));
                        if (maphouseinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Search at building level: same filtering of opened buildings and
                            // gray redraw as the other building replies.
                            LatLng point = new LatLng(maphouseinfo.lat, maphouseinfo.lng);
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(17F).build();
                            temp_zoom = 17;
                            temp_zoom_small = true;
                            temp_zoom_mid = false;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);
                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }
                            if (latLngList != null && latLngList.size() != 0) {
                                if (maphouseinfo.maphouses.size() != 0 && maphouseinfo.maphouses != null) {
                                    for (int i = maphouseinfo.maphouses.size() - 1; i >= 0; i--) {
                                        for (int a = 0; a < latLngList.size(); a++) {
                                            if (maphouseinfo.maphouses.get(i).latitude == latLngList.get(a).latitude &&
                                                    maphouseinfo.maphouses.get(i).longitude == latLngList.get(a).longitude) {
                                                maphouseinfo.maphouses.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    grayMakeMarker_house(latLngList);
                                }
                            }
                            makeMarker_house(maphouseinfo.maphouses);

                        }

                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getmaphouse")) {//最后房源详情界面
            Log.e("最后的房源详情", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // The address from the reply replaces the one taken from the tapped marker, joined
                // by one space instead of two.
                buildingDisAndStreet = object.optString("discname") + " " + object.optString("streetname");

                if (errorcode.equals("0")) {
                    // maxpage drives the pop-up's paging; count is the house count shown on the
                    // search marker.
                    maxpage = object.optInt("maxpage");
                    String count=object.optString("count");
                    String iscollect;
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        // The gray icon of the previously tapped building is recycled before a new
                        // one is made.
                        if (mClick_bitmap != null) {
                            mClick_bitmap.recycle();
                        }
                        // Ordinary tap: the colored marker at the tapped building's exact position
                        // is removed, the building joins latLngList, and a gray marker carrying
                        // the same MAPHOUSE is drawn in its place, so tapping it again still opens
                        // the details.
                        if (!mIsSearch) {
                            for (int a = 0; a < markerList.size(); a++) {

                                if (mClick_mapHouse.latitude == markerList.get(a).getPosition().latitude && mClick_mapHouse.longitude == markerList.get(a).getPosition().longitude) {
                                    markerList.get(a).remove();
                                    break;
                                }
                            }
                            changeMapTag = new LatLng(mClick_mapHouse.latitude, mClick_mapHouse.longitude);

                            // temp_add is true when the building is already in latLngList, so a
                            // second visit adds no duplicate.
                            boolean temp_add = false;
                            if (latLngList != null && latLngList.size() != 0) {
                                for (MAPHOUSE maphouse : latLngList) {
                                    if (maphouse.latitude == changeMapTag.latitude && maphouse.longitude == changeMapTag.longitude) {
                                        temp_add = true;
                                        break;
                                    }
                                }
                            }
                            if (!temp_add) {
                                latLngList.add(mClick_mapHouse);
                            }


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
                                    .position(changeMapTag)
                                    .icon(bitmaps);
                            baiduMap.addOverlay(option);

                        } else {
                            // Search result: the whole map is cleared and only the search marker
                            // is drawn, at the position from the search screen and zoom 17.
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }
                            isSearchMarke(count);
                            changeMapTag = new LatLng(result_lat, result_lng);
                        }


                        iscollect = object.optString("iscollect");
                        // info is a JSON array of listing rows; it replaces the list the pop-up
                        // shows.
                        JSONArray jsonArray = new JSONArray(info);
                        maphouse_details.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MAPHOUSE_DETAIL maphouse_detail = MAPHOUSE_DETAIL.fromJson(jsonArray.optJSONObject(i));
                            maphouse_details.add(maphouse_detail);
                        }
                        // If the marker lies in the lower half of the screen, the map scrolls by
                        // half the screen height less 200 px: on a 1920 px screen that is 760 px.
                        // mIsScroll lets the pop-up's dismiss scroll back.
                        Point point = baiduMap.getProjection().toScreenLocation(changeMapTag);
                        if (point.y >= ScreenHeight / 2) {
                            mIsScroll = true;
                            id_map_map.scrollBy(0, ScreenHeight / 2 - 200);
                        }
                        popHouseDetail(maphouse_details, iscollect);
                    }
                } else {
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Secondmap&a=getmaphousemore")) {//更多房源
            Log.e("最后的房源详情", "----more" + o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = object.optString("info");
                    if (!info.equals("false")) {
                        // The next page is appended to the shared list and the open pop-up's
                        // adapter is refreshed.
                        JSONArray jsonArray = new JSONArray(info);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MAPHOUSE_DETAIL maphouse_detail = MAPHOUSE_DETAIL.fromJson(jsonArray.optJSONObject(i));
                            maphouse_details.add(maphouse_detail);
                        }
                        adapter.mDate = maphouse_details;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://api.house-service.example/api.php?m=Index&a=followplot")) {//关注
            Log.e("关注--》", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // errormsg is shown whatever the outcome; on success iscollect "true" sets the
                // followed icon and label in the pop-up, anything else the plain ones.
                Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                if (errorcode.equals("0")) {
                    String iscollect = object.optString("iscollect");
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
     * Next page to request; reset to 2 for each pop-up because the detail reply already holds page
     * 1.
     */
    private int temp_page = 2;

    /**
     * Shows the building's listings in a bottom pop-up half the display tall, with follow and
     * close buttons. Scrolling to the end loads further pages through getHouseDetailMore, whose
     * reply grows the same list, and tapping a row opens the house detail screen.
     */
    private void popHouseDetail(List<MAPHOUSE_DETAIL> list, final String iscollect) {
        temp_page = 2;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_map_house, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        final PopupWindow popupWindow = new PopupWindow(view, width, height / 2);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        pop_map_focus_img = (ImageView) view.findViewById(R.id.pop_map_focus_img);
        pop_map_focus_text = (TextView) view.findViewById(R.id.pop_map_focus_text);
        LinearLayout pop_map_focus_layout = (LinearLayout) view.findViewById(R.id.pop_map_focus_layout);
        TextView pop_map_name = (TextView) view.findViewById(R.id.pop_map_name);
        ImageView pop_map_cancel = (ImageView) view.findViewById(R.id.pop_map_cancel);
        TextView pop_map_address = (TextView) view.findViewById(R.id.pop_map_address);
        RecyclerView pop_map_recycler = (RecyclerView) view.findViewById(R.id.pop_map_recycler);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        pop_map_recycler.setLayoutManager(mLayoutManager);
        pop_map_recycler.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        adapter = new PopMapHouseAdapter(mContext, list);
        pop_map_name.setText(buildingName);
        pop_map_address.setText(buildingDisAndStreet);

        pop_map_focus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored id of "ADC" means no login: a toast shows and the login screen opens
                // one second later via updateThread.
                if (LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC").equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(mContext, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // The reply to this request toggles the follow icon and label.
                    Map<String, String> focus_map = new HashMap<>();
                    focus_map.put("buildingid", buildingid);
                    String u_id = LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC");
                    focus_map.put("memberid", u_id);
                    focus_map.put("chanbie", TypeManager.getInstance().getChanBie());
                    mModel.confirmOrCancelFous(tag_volley, focus_map);
                }
            }
        });
        pop_map_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0.   滚动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1 == adapter.getItemCount())) {
                    // Paging runs only when the reply reported more than one page, and temp_page
                    // rises when a request is sent, not when its reply arrives. With maxpage 3,
                    // pages 2 and 3 are asked for, and the next stop at the end shows the
                    // all-loaded toast.
                    if (maxpage > 1) {
                        if (temp_page > maxpage) {
                            Toast.makeText(mContext, "已加载全部房源!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            String search_json;
                            if (search_jsonString == null) {
                                search_json = "&buildingid=" + buildingid + "&p=" + temp_page;
                            } else {
                                search_json = search_jsonString + "&buildingid=" + buildingid + "&p=" + temp_page;
                            }
                            mModel.getHouseDetailMore(tag_volley, search_json);
                            temp_page++;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current on every scroll so the idle check can tell whether the last row is
                // showing.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
        adapter.setOnItemClickLitener(new PopMapHouseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, MAPHOUSE_DETAIL maphouse_detail) {
                // Records a statistics event, then opens the house detail for the tapped row's id.
                StatService.onEvent(mContext, "homesdetail", "房源详情");
                Intent intent = new Intent(mContext, HomesDetailActivity.class);
                intent.putExtra("houseid", maphouse_detail.id);
                startActivity(intent);
            }
        });
        pop_map_recycler.setAdapter(adapter);
        // Only the exact "false" shows the plain follow icon; any other value shows the followed
        // one. The label keeps its layout text.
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
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the shift made by the detail reply for a lower-half marker.
                if (mIsScroll) {
                    id_map_map.scrollBy(0, -(ScreenHeight / 2 - 200));
                    mIsScroll = false;
                }
            }
        });
        popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.fragment_map, null), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Result of the search screen (request code 2): stores the chosen position and building, asks
     * for its details with the filters, and raises mIsSearch so the reply draws a search marker at
     * that position instead of graying a tapped building. Missing coordinates default to 0, and
     * unlike a marker tap no memberid is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    result_lat = data.getDoubleExtra("lat", 0);
                    result_lng = data.getDoubleExtra("lng", 0);
                    Log.e(tag_volley, result_lat + "-------------" + result_lng);

                    buildingid = data.getStringExtra("buildingid");
                    buildingName = data.getStringExtra("buildingname");
                    String result_jsonString = "&buildingid=" + buildingid + search_jsonString;
                    mModel.getHouseDetail(tag_volley, result_jsonString);
                    mIsSearch = true;
                }
            }
        }
    }

    /**
     * Centres the map on the search result at zoom 17, recording temp_zoom 17, and draws a gray
     * marker labelled with the house count from the detail reply.
     */
    private void isSearchMarke(String count) {
        final LatLng poin = new LatLng(result_lat, result_lng);
        MapStatus mMapStatus = new MapStatus.Builder().target(poin).zoom(17F).build();
        temp_zoom = 17;
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
        LinearLayout marker_bg3 = (LinearLayout) v.findViewById(R.id.marker_bg3);
        marker_bg3.setBackgroundResource(R.drawable.baidu_marker_gray);
        TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);
        marker_number.setText(count + "套");
        // Run at once: a view that is never attached runs no posted task.
        new Runnable() {
            @Override
            public void run() {
                bitmap = getViewBitmap(v);
                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", buildingid);
                OverlayOptions option = new MarkerOptions()
                        .extraInfo(bundle)
                        .position(poin)
                        .icon(bitmaps);
                baiduMap.addOverlay(option);
            }
        }.run();
    }

    /**
     * Renders a view that is not on screen into a new bitmap: wrap-content params, an unspecified
     * measure, layout at the measured size, then the drawing cache. The cache is round-tripped
     * through PNG so the result is a separate bitmap that doesn't share the view's cache; PNG is
     * lossless and ignores the quality 10.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(
                View.MeasureSpec
                        .makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec
                        .makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        cacheBitmap.compress(Bitmap.CompressFormat.PNG, 10, byteArrayOutputStream);
        ByteArrayInputStream isBm = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }


    /**
     * Draws one marker per district on the calling thread, reusing a single inflated view: each
     * pass sets the name and count, renders the view and adds a marker carrying the REGION_LISTING
     * that onMarkerClick reads. An empty list draws nothing.
     */
    private void makeMarker_area(List<REGION_LISTING> regionListings) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker, null);
        TextView marker_name = (TextView) v.findViewById(R.id.marker_name);
        TextView marker_number = (TextView) v.findViewById(R.id.marker_number);
        for (i = 0; i < regionListings.size(); i++) {
            v.invalidate();
            marker_name.setText(regionListings.get(i).name);
            marker_number.setText(regionListings.get(i).listing_count + "套");
            LatLng latLng = new LatLng(regionListings.get(i).lat, regionListings.get(i).lng);

            bitmap = getViewBitmap(v);
            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", regionListings.get(i));
            OverlayOptions option = new MarkerOptions()
                    .extraInfo(bundle)
                    .position(latLng)
                    .icon(bitmaps);
            baiduMap.addOverlay(option);
        }
    }


    /**
     * Current street task, kept so onDestroyView can cancel it; each makeMarker_street call
     * replaces it with a new one.
     */
    private make2levelMaker make2levelMaker;

    private void makeMarker_street(List<REGION_LISTING> regionListings) {

        make2levelMaker = new make2levelMaker();
        make2levelMaker.execute(regionListings);
    }

    /**
     * The background step only posts one runnable per street to the UI thread, because the shared
     * view_2 and the map are used there; the UI thread runs them one by one, so each fills,
     * renders and adds its marker before the next refills view_2.
     */
    class make2levelMaker extends AsyncTask<List<REGION_LISTING>, Void, Void> {

        @Override
        protected Void doInBackground(List<REGION_LISTING>... params) {
           for(final REGION_LISTING region_listing:params[0]){
                   getActivity().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           view_2.invalidate();
                           marker_name2.setText(region_listing.name);
                           marker_number2.setText(region_listing.listing_count + "套");
                           LatLng latLng = new LatLng(region_listing.lat, region_listing.lng);

                           bitmap = getViewBitmap(view_2);
                           BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                           Bundle bundle = new Bundle();
                           bundle.putSerializable("info", region_listing);
                           OverlayOptions option = new MarkerOptions()
                                   .extraInfo(bundle)
                                   .position(latLng)
                                   .icon(bitmaps);
                           baiduMap.addOverlay(option);
                       }
                   });
           }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A finished task marks itself cancelled, so onDestroyView skips it.
            make2levelMaker.cancel(true);
        }
    }

    private make3levelMarker make3levelMarker;

    private void makeMarker_house(List<MAPHOUSE> maphouses) {
        make3levelMarker = new make3levelMarker();
        make3levelMarker.execute(maphouses);
    }

    /**
     * Same pattern for buildings; each marker added is kept in markerList so the detail reply can
     * find and remove it by position.
     */
    class make3levelMarker extends AsyncTask<List<MAPHOUSE>, Void, Void> {

        @Override
        protected Void doInBackground(List<MAPHOUSE>... params) {

            for (final MAPHOUSE maphouse : params[0]) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_3.invalidate();

                        view_3.setText(maphouse.houseCount + "套");
                        LatLng poin = new LatLng(maphouse.latitude, maphouse.longitude);

                        bitmap = getViewBitmap(view_3);
                        BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", maphouse);
                        OverlayOptions option = new MarkerOptions()
                                .extraInfo(bundle)
                                .position(poin)
                                .icon(bitmaps);
                        Marker marker = (Marker) baiduMap.addOverlay(option);
                        markerList.add(marker);

                    }
                });

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before any runnable is posted, restoring the colored
            // background that grayMakeMarker_house may have left on the shared view_3.
            view_3.setBackgroundResource(R.drawable.baidu_marker3);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            make3levelMarker.cancel(true);
        }
    }

    /**
     * Draws opened buildings gray on the calling thread with the shared view_3. These markers
     * carry their MAPHOUSE, so tapping them reopens details, but they are not added to markerList.
     */
    private void grayMakeMarker_house(List<MAPHOUSE> maphouseList) {
        view_3.setBackgroundResource(R.drawable.baidu_marker_gray);
        for (int i = 0; i < maphouseList.size(); i++) {

            view_3.invalidate();
            view_3.setText(maphouseList.get(i).houseCount + "套");
            bitmap = getViewBitmap(view_3);
            LatLng latLng = new LatLng(maphouseList.get(i).latitude, maphouseList.get(i).longitude);
            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", maphouseList.get(i));
            OverlayOptions option = new MarkerOptions()
                    .extraInfo(bundle)
                    .position(latLng)
                    .icon(bitmaps);

            baiduMap.addOverlay(option);
        }

    }

    /**
     * Creates the shared street view and building text view once; the marker routines refill and
     * render them instead of inflating a view per marker. The 8 px top padding lowers the count
     * inside the marker background.
     */
    private void makeMarkerWidget(Context context) {
        view_2 = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker2, null);
        marker_name2 = (TextView) view_2.findViewById(R.id.marker_name2);
        marker_number2 = (TextView) view_2.findViewById(R.id.marker_number2);
        view_3 = new TextView(context);
        view_3.setBackgroundResource(R.drawable.baidu_marker3);
        view_3.setTextColor(Color.WHITE);
        view_3.setGravity(Gravity.CENTER_HORIZONTAL);
        view_3.setPadding(0, 8, 0, 0);
        view_3.setTextSize(18f);

    }

}
