/*
 * Shows rental listings on a Baidu map at three detail levels, lets the user filter them, and
 * opens a paged list of one building's rentals. getZoomLevel turns the integer zoom kept in
 * temp_zoom into level 1 (14 or less, region markers), level 2 (15–16, street markers) or level 3
 * (17 and up, building markers). Finished camera moves, marker taps, the three filter popups and
 * the search screen each build a query string for RentHouseMapModel. Results come back through
 * OnMessageResponse, which picks a branch by request URL; the map-drawing branches clear the
 * overlays, record in temp_zoom the zoom they move the camera to, and draw markers. Active filters
 * live in the temp_* strings, which setSearchData folds into search_jsonString, and most requests
 * append that string.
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
import cn.belvazo.www.fww.adapter.PopMapHouseTypeListAdapter;
import cn.belvazo.www.fww.adapter.PopMapRentHouseAdapter;
import cn.belvazo.www.fww.model.RentHouseMapModel;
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
 * Acts as click listener for its own title bar and floating buttons, and as the BusinessResponse
 * listener that receives every RentHouseMapModel result.
 */
public class RentHouseMapFragment extends Fragment implements View.OnClickListener, BusinessResponse {

    public final String TAG = "关注Fragment-->";

    /**
     * Tag attached to every model request from this fragment, so onDestroyView can cancel all of
     * them at once through VolleyUtil.removeRequest.
     */
    private String tag_volley = "MapFragment";

    private Context mContext;

    private ImageView id_map_fab;
    private MapView id_map_map;
    private BaiduMap baiduMap;

    private LinearLayout id_map_layout_search;
    private LinearLayout id_map_layout_price;
    private LinearLayout id_map_layout_sort;
    private LinearLayout id_map_layout_srceen;
    private ImageView float_search;
    private LinearLayout id_map_title_layout;

    private TextView id_map_price_text, id_map_sort_text, id_map_srceen_text;
    private ImageView id_map_price_img, id_map_sort_img, id_map_srceen_img;

    private View view_2;

    private TextView marker_name2;
    private TextView marker_number2;

    private TextView view_3;

    /**
     * Most recent marker bitmap produced by getViewBitmap. Marker builders overwrite it on every
     * marker, so it only ever holds the latest one; response handlers recycle it before clearing
     * the map, and onDestroyView recycles it as well.
     */
    private Bitmap bitmap;

    /**
     * Handler created with the fragment, used to run updateThread one second after an
     * unauthenticated follow tap and to drop that pending run in onDestroyView.
     */
    private Handler mHandler = new Handler();

    private RentHouseMapModel mModel;

    /**
     * Filter query built by setSearchData. It starts empty, and from onCreateView on it always
     * holds pricemin, pricemax, doormodel, areamin, areamax and type keys, possibly with empty
     * values. Nearly every map and detail request appends it, so zooming and panning keep the
     * active filters; the first request in initData does not.
     */
    private String search_jsonString = "";
    /**
     * Position of the building picked on the search screen, filled in onActivityResult;
     * isSearchMarke centers the map on it and the detail answer uses it for changeMapTag. Missing
     * extras leave 0.
     */
    private double result_lat;
    private double result_lng;

    /**
     * Latest marker-drawing tasks. A new task object replaces the field each time streets or
     * buildings are drawn, because an AsyncTask instance can be executed only once.
     */
    private make3levelMarker make3levelMarker;
    private make2levelMaker make2levelMaker;
    private ImageView main_tab_main, main_tab_focus, main_tab_me, main_tab_message;

    /**
     * Normal-style building markers added by make3levelMarker. The detail answer looks up the
     * tapped building here by exact coordinates to remove its marker. Level-3 answers empty it
     * right after clearing the map, since baiduMap.clear has already removed those markers; gray
     * markers are never added to it.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    private LatLngBounds.Builder lngBounds;
    /**
     * Position of the building whose popup opened last: the last one drawn in gray after a click,
     * or the search result.
     */
    private LatLng changeMapTag;

    /**
     * Buildings whose details the user has opened, kept for the life of the fragment. Each level-3
     * answer drops incoming buildings that sit at exactly the same latitude and longitude as an
     * entry here and draws every entry in gray instead, so opened buildings stay marked across
     * pans, zooms and filter changes.
     */
    private List<MAPHOUSE> latLngList = new ArrayList<MAPHOUSE>();

    // ---------Map-----------------
    private int temp_zoom = 13;
    /**
     * Set by the region answers and the level-1 and level-2 filter answers after they move the
     * camera; while set, a finished move at zoom 14 or less with a different temp_zoom does not
     * refetch regions. A marker tap or a street answer clears it.
     */
    private boolean temp_zoom_big = false;
    /**
     * Set by street answers at zoom 15 and cleared by a level-1 refetch or a building answer.
     * While set, a finished move into zoom 15–16 from a different temp_zoom does not request
     * streets again, and since the pan branch needs an equal zoom, that move fetches nothing.
     */
    private boolean temp_zoom_mid = false;
    /**
     * Building-level counterpart of temp_zoom_mid: set by building answers at zoom 17, cleared by
     * a level-1 refetch or a street answer, and while set a move to another zoom above 16 fetches
     * nothing.
     */
    private boolean temp_zoom_small = false;
    /**
     * Half-span of the visible map in degrees: the larger of the longitude and latitude distances
     * from the view center to its southwest corner. Recomputed on each finished move and sent as
     * the offset parameter with level-2 and level-3 requests, including the filter requests.
     */
    private double offset;
    /**
     * Listings shown in the building popup. A first-page detail answer clears and refills it in
     * place, a next-page answer appends to it, and popHouseDetail hands this same list to the
     * adapter.
     */
    public List<MAPHOUSE_DETAIL> maphouse_details = new ArrayList<MAPHOUSE_DETAIL>();
    private PopMapRentHouseAdapter adapter;
    /**
     * Parsed answer of the region and filter branches; the other branches use a local variable of
     * the same name instead.
     */
    private MAPINFO mapinfo;
    int temp_zoomLevel;


    /**
     * Range picked in the quick price popup, also used to seed the screening price slider.
     * apricemax 0 means no upper bound (the top list entry); apricemin 666 marks a pending
     * 'unlimited' choice until the popup's dismiss listener turns both into 0.
     */
    private int apricemin;
    private int apricemax;
    /**
     * Screen height in pixels, used to decide whether the tapped building lies in the lower half
     * and how far to scroll the map above the detail popup.
     */
    private int ScreenHeight;
    /**
     * True while the map is scrolled up to keep the tapped building clear of the detail popup; the
     * popup's dismiss listener scrolls back by the same amount and clears it.
     */
    private boolean mIsScroll;
    /**
     * True when the current detail request came from a search result. Marker extras then hold a
     * String building id instead of a MAPHOUSE. Any finished map movement resets it, and a tap on
     * the search marker sets it again.
     */
    private boolean mIsSearch;


    /**
     * Bitmap of the gray marker drawn for the last tapped building; recycled when the next detail
     * answer arrives, before a new one is made.
     */
    private Bitmap mClick_bitmap;

    /**
     * Building carried by the last tapped level-3 marker. The detail answer uses its coordinates
     * to swap its marker for a gray one and to add it to latLngList.
     */
    private MAPHOUSE mClick_mapHouse;

    /**
     * Id, name and district-plus-street text of the building whose details are requested or shown.
     * Set by a marker tap or the search result and read by the detail request, the popup header
     * and the follow request; the detail answer refreshes buildingDisAndStreet.
     */
    private String buildingid;
    private String buildingName;
    private String buildingDisAndStreet;

    /**
     * Follow icon and label of the most recently opened detail popup, kept so the follow answer
     * can update them.
     */
    private ImageView pop_map_rent_focus_img;
    private TextView pop_map_rent_focus_text;

    /**
     * Floating value labels over the thumbs of the screening price and area sliders, moved and
     * shown by the thumb listeners.
     */
    private Button price_but, price_but2;
    private Button area_but, area_but2;

    // opens the login page; posted with a delay when an unauthenticated user taps "follow"
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(MyApplication.APP_CONTEXT, LoginActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Requests the region markers for the current type without any filter; onCreateView calls it
     * once after the model is registered.
     */
    private void initData() {
        String jsonString = "&type=" + TypeManager.getInstance().getType() + "&zoomLevel=" + 1;

        mModel.getCustomMap(tag_volley, jsonString);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public RentHouseMapFragment() {

    }

    /**
     * Order matters here: views and map listeners are wired first, the reusable marker views are
     * built before any marker task can use them, and the model is created and registered before
     * the first request is sent.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_house_map, container, false);
        mContext = getActivity();
        ScreenHeight = ScreenUtils.getScreenHeight(mContext);
        initView(view);
        // view_2 and view_3 must exist before make2levelMaker or make3levelMarker run, because
        // those tasks only change their text and render them.
        makeMarkerWidget(mContext);
        mModel = new RentHouseMapModel(mContext);
        // Every request result, success or error, comes back through OnMessageResponse.
        mModel.addResponseListener(this);
        // Empty arguments fill search_jsonString with empty filter values plus the current type,
        // so later requests already carry the type parameter.
        setSearchData("", "", "", "", "");
        initData();
        TypeManager.getInstance()
                .setOnChanBieTypeListener(new TypeManager.onChanBieTypeListener() {
                    @Override
                    public void onChanBieType(int chanBieType) {
                    }
                });

        return view;
    }

    /**
     * MapView gets the fragment's lifecycle forwarded here, in onPause and in onDestroyView.
     */
    @Override
    public void onResume() {
        super.onResume();
        id_map_map.onResume();
    }


    /**
     * Besides this fragment's views, it reaches into the host activity and marks the main tab of
     * the bottom bar as selected, so the host layout must contain those four tab ids.
     */
    private void initView(View view) {
        main_tab_main = (ImageView) getActivity().findViewById(R.id.main_tab_main);
        main_tab_main.setImageResource(R.drawable.tab_main_ok_icon);
        main_tab_focus = (ImageView) getActivity().findViewById(R.id.main_tab_focus);
        main_tab_focus.setImageResource(R.drawable.tab_focus_icon);
        main_tab_me = (ImageView) getActivity().findViewById(R.id.main_tab_me);
        main_tab_me.setImageResource(R.drawable.tab_me_icon);
        main_tab_message = (ImageView) getActivity().findViewById(R.id.main_tab_message);
        main_tab_message.setImageResource(R.drawable.tab_message_icon);
        id_map_fab = (ImageView) view.findViewById(R.id.id_rent_map_fab);
        id_map_fab.setOnClickListener(this);

        float_search = (ImageView) view.findViewById(R.id.id_rent_map_float_search);
        float_search.setOnClickListener(this);

        id_map_title_layout = (LinearLayout) view.findViewById(R.id.id_rent_map_title_layout);
        // The title bar starts hidden; the floating search button reveals it and the start of any
        // camera move hides it again.
        id_map_title_layout.setVisibility(View.GONE);

        // tab Titles
        id_map_layout_search = (LinearLayout) view.findViewById(R.id.id_rent_map_layout_search);
        id_map_layout_search.setOnClickListener(this);
        id_map_layout_price = (LinearLayout) view.findViewById(R.id.id_rent_map_layout_price);
        id_map_layout_price.setOnClickListener(this);
        id_map_layout_sort = (LinearLayout) view.findViewById(R.id.id_rent_map_layout_sort);
        id_map_layout_sort.setOnClickListener(this);
        id_map_layout_srceen = (LinearLayout) view.findViewById(R.id.id_rent_map_layout_srceen);
        id_map_layout_srceen.setOnClickListener(this);

        // tab Icon
        id_map_price_img = (ImageView) view.findViewById(R.id.id_rent_map_price_img);
        id_map_price_text = (TextView) view.findViewById(R.id.id_rent_map_price_text);
        id_map_sort_text = (TextView) view.findViewById(R.id.id_rent_map_sort_text);
        id_map_sort_img = (ImageView) view.findViewById(R.id.id_rent_map_sort_img);
        id_map_srceen_img = (ImageView) view.findViewById(R.id.id_rent_map_srceen_img);
        id_map_srceen_text = (TextView) view.findViewById(R.id.id_rent_map_srceen_text);


        id_map_map = (MapView) view.findViewById(R.id.id_rent_map_map);

        id_map_map.showZoomControls(false);
        baiduMap = id_map_map.getMap();
        lngBounds = new LatLngBounds.Builder();


        // Drives loading as the user moves the map: a change of integer zoom requests the matching
        // level, a pan at an unchanged zoom requests a slide update for the new view.
        BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // The start of a camera move collapses the title bar back into the floating search
                // button.
                float_search.setVisibility(View.VISIBLE);
                id_map_title_layout.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {


            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Moving the map leaves search mode; a tap on the search marker enters it again.
                mIsSearch = false;
                // Truncates the float zoom, so 14.9 still counts as 14 and level 1, while 15.0 is
                // level 2.
                int zoom_tag = (int) mapStatus.zoom;
                Log.e("change_over", "" + zoom_tag);
                double offset_x, offset_y;

                // Absolute distance from the view center to the southwest corner, taken per axis
                // so the order of the two values does not matter.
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

                // Example: center (39.92, 116.35) and southwest corner (39.90, 116.30) give
                // offset_x 0.05 and offset_y 0.02, so offset is 0.05.
                offset = offset_x > offset_y ? offset_x : offset_y;

                // Zoom 14 or below reached from another integer zoom: ask again for the regions,
                // sending no position, unless a region answer has just placed the camera. This if
                // is separate from the chain below, which needs a zoom above 14.
                if (zoom_tag <= 14 && temp_zoom != zoom_tag && !temp_zoom_big) {
                    temp_zoom = zoom_tag;
                    temp_zoom_mid = false;
                    temp_zoom_small = false;

                    String jsonString = "&zoomLevel=" + 1;

                    mModel.getCustomMap(tag_volley,
                            jsonString + search_jsonString);

                }
                // Zoom 15–16 reached from another integer zoom: ask for streets around the view
                // center unless a street answer set temp_zoom_mid. temp_zoom is updated first so
                // the next finished move at the same zoom counts as a pan.
                if (zoom_tag > 14 && zoom_tag <= 16 && temp_zoom != zoom_tag && !temp_zoom_mid) {
                    temp_zoom = zoom_tag;
                    String jsonString = "&lng=" + mapStatus.bound.getCenter().longitude + "&lat="
                            + mapStatus.bound.getCenter().latitude + "&offset=" + offset + "&zoomLevel=" + 2;
                    mModel.getGestureMap5(tag_volley, jsonString + search_jsonString);

                } else if (zoom_tag > 16 && temp_zoom != zoom_tag && !temp_zoom_small) {
                    temp_zoom = zoom_tag;

                    String jsonString = "&lng=" + mapStatus.bound.getCenter().longitude + "&lat="
                            + mapStatus.bound.getCenter().latitude + "&offset=" + offset + "&zoomLevel=" + 3;

                    mModel.getGestureMap6(tag_volley, jsonString + search_jsonString);
                } else if (zoom_tag > 14 && zoom_tag <= 16 && temp_zoom == zoom_tag) {

                    if (offset >= 0.002) {

                        String jsonString_slide = "&lat=" + mapStatus.bound.getCenter().latitude + "&lng=" + mapStatus.bound.getCenter().longitude
                                + "&offset=" + offset + "&zoomLevel=" + 2;

                        mModel.getSlideMap2(tag_volley, jsonString_slide + search_jsonString);
                    }
                } else if (zoom_tag >= 17 && temp_zoom == zoom_tag) {

                    if (offset >= 0.002) {


                        String jsonString_slide = "&lat=" + mapStatus.bound.getCenter().latitude + "&lng=" + mapStatus.bound.getCenter().longitude
                                + "&offset=" + offset + "&zoomLevel=" + 3;
                        mModel.getSlideMap3(tag_volley, jsonString_slide + search_jsonString);
                    }
                }
            }
        };
        baiduMap.setOnMapStatusChangeListener(listener);


        // Which kind of marker was tapped is inferred from getZoomLevel, that is from temp_zoom,
        // not from the marker itself: at level 3 the extras hold a MAPHOUSE or the search building
        // id as a String, at levels 1 and 2 a REGION_LISTING.
        BaiduMap.OnMarkerClickListener mk_listener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Clears temp_zoom_big so a later zoom out to 14 or below with a new zoom value
                // can refetch regions.
                temp_zoom_big = false;
                int zoom = getZoomLevel();

                if (zoom == 3) {
                    mIsSearch = marker.getExtraInfo().get("info") instanceof String;
                    if (mIsSearch) {
                        // For the search marker only the id is taken; buildingName and
                        // buildingDisAndStreet keep the values set by the search result and the
                        // last detail answer.
                        buildingid = (String) marker.getExtraInfo().get("info");

                    } else {
                        buildingName = "";
                        buildingDisAndStreet = "";
                        buildingid = "";
                        mClick_mapHouse = (MAPHOUSE) marker.getExtraInfo().get("info");
                        buildingName = mClick_mapHouse.buildingName;
                        buildingid = mClick_mapHouse.buildingid;
                        buildingDisAndStreet = mClick_mapHouse.discname + "  " + mClick_mapHouse.streetname;
                        Log.e("result-->", "" + buildingName + "      " + buildingDisAndStreet);
                    }


                    // Member id from preferences; the default "ADC" is the value the follow button
                    // treats as not logged in.
                    String u_id = LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC");

                    String detail_jsonString;
                    if (search_jsonString == null) {
                        detail_jsonString = "&buildingid=" + buildingid + "&memberid=" + u_id;
                    } else {
                        detail_jsonString = search_jsonString + "&buildingid=" + buildingid + "&memberid=" + u_id;

                    }

                    // The answer arrives in the building-detail branch of OnMessageResponse, which
                    // marks the building and opens the popup.
                    mModel.getHouseDetail(tag_volley, detail_jsonString + search_jsonString);

                } else {
                    REGION_LISTING region_listing = (REGION_LISTING) marker.getExtraInfo().get("info");

                    // Region ids are told apart by length: up to 7 characters asks for that
                    // region's streets at level 2, exactly 9 for its buildings at level 3; any
                    // other length does nothing.
                    if (region_listing.id.length() <= 7) {
                        String jsonString = "&zoomLevel=" + 2 + "&region=" + region_listing.id;
                        mModel.getCustomMap2(tag_volley, jsonString + search_jsonString);


                    } else if (region_listing.id.length() == 9) {

                        String jsonString = "&zoomLevel=" + 3 + "&region=" + region_listing.id;
                        mModel.getStreetMap(tag_volley, jsonString + search_jsonString);

                    }


                }


                // Returning true consumes the tap.
                return true;
            }
        };
        baiduMap.setOnMarkerClickListener(mk_listener);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rent_map_fab:
                // Compares with the exact message string NetWorkUtils.checkNetWork returns when
                // there is no connection; otherwise this fragment is swapped for MainFragment in
                // main_content.
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(mContext, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.main_content, new MainFragment());
                    transaction.commit();

                }
                break;
            case R.id.id_rent_map_layout_search:
                // Request code 2 is the one onActivityResult checks for; the type extra 2 is
                // passed on to SearchActivity as is.
                Intent intent_search = new Intent(mContext, SearchActivity.class);
                intent_search.putExtra("type", 2);
                startActivityForResult(intent_search, 2);
                break;
            case R.id.id_rent_map_layout_price:

                popLayoutPrice();
                break;
            case R.id.id_rent_map_layout_sort:
                popSelectHouseType();
                break;
            case R.id.id_rent_map_layout_srceen:

                popLayoutSrceen();
                break;

            case R.id.id_rent_map_float_search:

                float_search.setVisibility(View.GONE);
                id_map_title_layout.setVisibility(View.VISIBLE);

                // Circular reveal needs API 21: it grows from the floating button's position to a
                // 360 px radius in 150 ms. Older devices get a 150 ms scale-in from zero size,
                // pivoted at 0.3 px from the top-left corner, since this constructor takes
                // absolute pivot coordinates.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator anim = ViewAnimationUtils.createCircularReveal(id_map_title_layout,
                            (int) float_search.getX(),
                            (int) float_search.getY(),
                            0,
                            360
                    );
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setDuration(150);
                    anim.start();

                } else {

                    ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, 0.3f, 0.3f);
                    scaleAnim.setDuration(150);
                    scaleAnim.setInterpolator(new LinearInterpolator());
                    id_map_title_layout.setAnimation(scaleAnim);

                }

                break;
        }
    }

    /**
     * Chosen room count: 0 means any, 1–5 that many rooms, 6 more than five. Shared by the room
     * popup and the screening popup and sent as doormodel.
     */
    private int huxing = 0;
    /**
     * Set when a room choice is made, so the popup's dismiss listener knows to refetch; reset on
     * every dismiss, including a dismiss without a choice.
     */
    private boolean houseTypeClick = false;

    /**
     * Drop-down under the room tab, reusing the price popup layout at 2/5 of the screen height. A
     * choice updates huxing and the tab label and dismisses; the dismiss listener restores the tab
     * look and refetches only when houseTypeClick is set.
     */
    private void popSelectHouseType() {
        id_map_sort_text.setTextColor(getResources().getColor(R.color.color_red));
        id_map_sort_img.setImageResource(R.drawable.house_type_ok_icon);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_price, null);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        final PopupWindow popupWindow = new PopupWindow(
                view, screenWidth,
                2 * screenHeight / 5);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // 不限
        TextView pop_main_price_text_all = (TextView) view.findViewById(R.id.pop_main_price_text_all);
        pop_main_price_text_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                huxing = 0;
                houseTypeClick = true;
                id_map_sort_text.setText("户型");

                popupWindow.dismiss();
            }
        });

        RecyclerView pop_main_price_list = (RecyclerView) view.findViewById(R.id.pop_main_price_list);
        pop_main_price_list.setLayoutManager(new LinearLayoutManager(mContext));
        pop_main_price_list.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        PopMapHouseTypeListAdapter mapHouseTypeListAdapter = new PopMapHouseTypeListAdapter(mContext);

        mapHouseTypeListAdapter.setOnItemClickLitener(new PopMapHouseTypeListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String o) {
                // List positions 0–5 map to huxing 1–6; any other position leaves huxing unchanged
                // but still sets houseTypeClick and refetches.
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

        pop_main_price_list.setAdapter(mapHouseTypeListAdapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_map_sort_text.setTextColor(getResources().getColor(R.color.color_gray));
                id_map_sort_img.setImageResource(R.drawable.house_type_icon);
                if (houseTypeClick) {
                    // Price arguments are empty, so the price filter stays; the area arguments are
                    // stored as given, so the area bounds become empty. huxing 0 is sent as
                    // doormodel "0".
                    setSearchData("", "", huxing + "", "", "");
                    double latitude = baiduMap.getMapStatus().bound.getCenter().latitude;
                    double longitude = baiduMap.getMapStatus().bound.getCenter().longitude;
                    int zoom = getZoomLevel();
                    // Request chosen by detail level: levels 3 and 2 send the view center and
                    // offset, level 1 only the zoom level. The filter and price popups below use
                    // the same selection.
                    if (zoom == 3) {
                        mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else if (zoom == 2) {
                        mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else {

                        mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                    }
                }
                houseTypeClick = false;
            }
        });

        popupWindow.showAsDropDown(id_map_layout_sort, 0, 0);

    }


    /**
     * Full-width bottom sheet at 4/5 of the screen height with price and area range sliders and a
     * room-count stepper. Slider and stepper changes write pricemin, pricemax, areamin, areamax
     * and huxing directly; only the confirm button rebuilds search_jsonString and fetches, while
     * cancel just dismisses and those values stay as changed.
     */
    private void popLayoutSrceen() {
        id_map_srceen_img.setImageResource(R.drawable.srceen_ok_icon);
        id_map_srceen_text.setTextColor(getResources().getColor(R.color.color_red));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_srceen_rent, null);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        final PopupWindow popupWindow = new PopupWindow(
                view, ViewGroup.LayoutParams.MATCH_PARENT,
                4 * screenHeight / 5);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        RadioGroup srceen_radio_group = (RadioGroup) view.findViewById(R.id.srceen_radio_group);
        final ImageView srceen_minus = (ImageView) view.findViewById(R.id.srceen_minus);
        final ImageView srceen_plus = (ImageView) view.findViewById(R.id.srceen_plus);
        final TextView srceen_huxing_text = (TextView) view.findViewById(R.id.srceen_huxing_text);
        TextView srceen_cancel = (TextView) view.findViewById(R.id.srceen_cancel);
        TextView srceen_ok = (TextView) view.findViewById(R.id.srceen_ok);
        TextView srceen_empty = (TextView) view.findViewById(R.id.srceen_empty);
        TextView srceen_house_age_text = (TextView) view.findViewById(R.id.srceen_house_age_text);

        area_rb = (RangeSeekBar) view.findViewById(R.id.srceen_rangebar_area);
        price_rb = (RangeSeekBar) view.findViewById(R.id.srceen_rangebar_price);

        // The price slider always spans 0–10000; 10000 at the top is later read as no upper bound.
        price_rb.setRangeValues(0, 10000);


        price_but = (Button) view.findViewById(R.id.price_but);
        price_but2 = (Button) view.findViewById(R.id.price_but2);

        area_but = (Button) view.findViewById(R.id.area_but);
        area_but2 = (Button) view.findViewById(R.id.area_but2);


        TextView srceen_feature_text = (TextView) view.findViewById(R.id.srceen_feature_text);

        TextView srceen_price_text = (TextView) view.findViewById(R.id.srceen_price_text);

        // Type "1" labels the slider as a sale price in units of ten thousand yuan, type "2" as
        // rent in yuan.
        if (TypeManager.getInstance().getType().equals("1")) {
            srceen_price_text.setText("售价（万元）");

        } else if (TypeManager.getInstance().getType().equals("2")) {
            srceen_price_text.setText("租金（元）");
        }

        // Seeds the slider from the quick price popup, checked in this order: no upper bound
        // (apricemax 0) keeps apricemin with 10000 as max; 666 shows the full 0–10000; otherwise
        // the chosen pair, so the 2000-3000 entry opens the slider at 2000–3000.
        if (apricemax == 0) {
            pricemin = apricemin;
            pricemax = 10000;
        } else if (apricemin == 666) {
            pricemin = 0;
            pricemax = 10000;
        } else {

            pricemin = apricemin;
            pricemax = apricemax;
        }

        Log.e(tag_volley, "" + pricemax);
        price_rb.setSelectedMaxValue(pricemax);
        price_rb.setSelectedMinValue(pricemin);

        // The stepper's end states: at 0 only plus works, at 6 only minus; any value in between
        // enables both.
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

        area_rb.setSelectedMaxValue(areamax);
        area_rb.setSelectedMinValue(areamin);

        LinearLayout srceen_feature_layout = (LinearLayout) view.findViewById(R.id.srceen_feature_layout);

        // Type "2" hides the feature, house-age and radio sections of the sheet.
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

        price_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMinThumbmove(int index, float x, float y, boolean isPressed, String maxValue, String minValue) {
                // The value label follows the dragged thumb, centered on its x position and 20 px
                // above it. isPressed decides whether it is shown at all.
                if (isPressed) {
                    price_but.setVisibility(View.VISIBLE);
                    price_but2.setVisibility(View.INVISIBLE);
                } else {
                    price_but.setVisibility(View.INVISIBLE);
                    price_but2.setVisibility(View.INVISIBLE);
                }
                price_but.setTranslationX(x - price_but.getWidth() / 2);
                price_but.setTranslationY(y - 20);
                price_but.setText(minValue);

                Log.i("main------", "move---------" + index);


            }

            // Only thumb index 1 moves the upper label. Its x offset subtracts 1.5 times the width
            // of the lower label, which matches the upper one only if both labels are the same
            // width.
            @Override
            public void onMaxThumbmove(int btnIndex, float x, float y, boolean isPressed, String maxValue, String minValue) {
                if (btnIndex == 1) {
                    if (isPressed) {
                        price_but.setVisibility(View.INVISIBLE);
                        price_but2.setVisibility(View.VISIBLE);
                    } else {
                        price_but.setVisibility(View.INVISIBLE);
                        price_but2.setVisibility(View.INVISIBLE);
                    }

                    price_but2.setTranslationX(x - price_but.getWidth() * 1.5f);
                    price_but2.setTranslationY(y - 20);
                    price_but2.setText(maxValue);
                }

                Log.i("main------", "move2--------" + btnIndex);
            }
        });

        // Final slider values update the labels and the working pricemin and pricemax; the filter
        // itself changes only on confirm.
        price_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                price_but.setText("" + minValue);
                price_but2.setText("" + maxValue);

                pricemin = minValue;
                pricemax = maxValue;
            }
        });

        // Area slider labels follow the same rules as the price slider's, with the same 20 px lift
        // and centering.
        area_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMinThumbmove(int index, float x, float y, boolean isPressed, String maxValue, String minValue) {
                if (isPressed) {
                    area_but.setVisibility(View.VISIBLE);
                    area_but2.setVisibility(View.INVISIBLE);
                } else {
                    area_but.setVisibility(View.INVISIBLE);
                    area_but2.setVisibility(View.INVISIBLE);
                }
                area_but.setTranslationX(x - area_but.getWidth() / 2);
                area_but.setTranslationY(y - 20);
                area_but.setText(minValue);

                Log.i("main------", "move---------" + index);


            }

            @Override
            public void onMaxThumbmove(int btnIndex, float x, float y, boolean isPressed, String maxValue, String minValue) {


                if (btnIndex == 1) {
                    if (isPressed) {
                        area_but.setVisibility(View.INVISIBLE);
                        area_but2.setVisibility(View.VISIBLE);
                    } else {
                        area_but.setVisibility(View.INVISIBLE);
                        area_but2.setVisibility(View.INVISIBLE);
                    }

                    area_but2.setTranslationX(x - area_but.getWidth() * 1.5f);
                    area_but2.setTranslationY(y - 20);
                    area_but2.setText(maxValue);
                }

                Log.i("main------", "move2--------" + btnIndex);
            }
        });

        area_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                area_but.setText("" + minValue);
                area_but2.setText("" + maxValue);
                areamin = minValue;
                areamax = maxValue;
            }
        });

        // Resets the working values and sliders to the full ranges 0–10000 and 0–200 and rooms to
        // any, without fetching or closing the sheet; the stepper buttons keep their current
        // enabled state.
        srceen_empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                huxing = 0;
                srceen_huxing_text.setText("全部");
                price_rb.setSelectedMaxValue(10000);
                price_rb.setSelectedMinValue(0);
                pricemin = 0;
                pricemax = 10000;

                area_rb.setSelectedMaxValue(200);
                area_rb.setSelectedMinValue(0);
                areamin = 0;
                areamax = 200;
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
                // A full price range leaves the price tab and apricemin and apricemax untouched; a
                // narrower one is shown on the tab and copied into them, so the quick popup and
                // the next opening of this sheet start from it.
                if (pricemin == 0 && pricemax == 10000) {

                } else {

                    id_map_price_text.setText(pricemin + "-" + pricemax + "元");
                    apricemin = pricemin;
                    apricemax = pricemax;

                }

                // Brings the room tab label in line with huxing, which the stepper may have
                // changed.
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

                if (pricemin == 0 && pricemax == 1000 && huxing == 0 && areamin == 0 && areamax == 200) {

                    Toast.makeText(getActivity(), "您还什么都没选呢!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // 10000 is the slider's top and means no upper bound, so "0" is passed and
                    // setSearchData sends an empty pricemax. Example: price 2000–10000, area
                    // 0–120, two rooms gives
                    // &pricemin=2000&pricemax=&doormodel=2&areamin=&areamax=120.
                    if (pricemax == 10000) {
                        setSearchData("" + pricemin, "0", huxing + "", areamin + "", areamax + "");
                    } else {

                        setSearchData("" + pricemin, "" + pricemax, huxing + "", areamin + "", areamax + "");

                    }

                    double latitude = baiduMap.getMapStatus().bound.getCenter().latitude;
                    double longitude = baiduMap.getMapStatus().bound.getCenter().longitude;
                    int zoom = getZoomLevel();

                    if (zoom == 3) {
                        mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else if (zoom == 2) {
                        mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else {
                        mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                    }


                    // The sheet closes only after a fetch has been sent; the toast branch above
                    // keeps it open.
                    popupWindow.dismiss();
                }


            }
        });

        // Decrement: re-enables plus, and at 0 shows "any" and disables itself so huxing cannot go
        // below 0.
        srceen_minus.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                srceen_plus.setEnabled(true);
                huxing = huxing - 1;
                srceen_plus.setImageResource(R.drawable.plus_icon);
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

        // Increment: re-enables minus, and at 6 disables itself and toasts that the maximum is
        // reached, so huxing cannot exceed 6.
        srceen_plus.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                srceen_minus.setEnabled(true);
                srceen_minus.setImageResource(R.drawable.minus_icon);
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

        // Dismissing only restores the tab look; any fetch was already sent by the confirm button.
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
     * Working values of the screening sliders; 0–10000 and 0–200 are the full ranges that mean no
     * filter. Edits persist between openings of the sheet, even after cancel.
     */
    private int pricemin = 0, pricemax = 10000, areamin = 0, areamax = 200;

    private RangeSeekBar<Integer> price_rb;
    private RangeSeekBar<Integer> area_rb;


    /**
     * Drop-down at half the screen height under the price tab. A list entry sets apricemin and
     * apricemax and search_jsonString at once; the 'unlimited' entry only marks apricemin as 666.
     * All fetching happens in the dismiss listener, which also runs when the popup is closed
     * without a choice.
     */
    private void popLayoutPrice() {
        id_map_price_img.setImageResource(R.drawable.money_ok_icon);
        id_map_price_text.setTextColor(getResources().getColor(R.color.color_red));

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_price, null);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        final PopupWindow popupWindow = new PopupWindow(
                view, screenWidth,
                screenHeight / 2);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        // 不限
        TextView pop_main_price_text_all = (TextView) view.findViewById(R.id.pop_main_price_text_all);
        pop_main_price_text_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                apricemin = 666;
                id_map_price_text.setText("租金");
                popupWindow.dismiss();
            }
        });


        RecyclerView pop_main_price_list = (RecyclerView) view.findViewById(R.id.pop_main_price_list);
        pop_main_price_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        pop_main_price_list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        PopMainPriceListAdapter mainPriceListAdapter = new PopMainPriceListAdapter(getActivity());

        mainPriceListAdapter.setOnItemClickLitener(new PopMainPriceListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String o) {
                // Positions 0–6 map to fixed ranges; the last sets apricemax 0 for no upper bound.
                // Example: position 1 gives 2000 and 3000, so search_jsonString gets
                // &pricemin=2000&pricemax=3000 and empty area bounds.
                switch (position) {

                    case 0:
                        id_map_price_text.setText("2000元以下");
                        apricemin = 0;
                        apricemax = 2000;
                        break;
                    case 1:
                        id_map_price_text.setText("2000-3000元");
                        apricemin = 2000;
                        apricemax = 3000;
                        break;

                    case 2:
                        id_map_price_text.setText("3000-4000元");
                        apricemin = 3000;
                        apricemax = 4000;
                        break;
                    case 3:
                        id_map_price_text.setText("4000-5000元");
                        apricemin = 4000;
                        apricemax = 5000;
                        break;

                    case 4:
                        id_map_price_text.setText("5000-7000元");
                        apricemin = 5000;
                        apricemax = 7000;
                        break;

                    case 5:
                        id_map_price_text.setText("7000-10000元");
                        apricemin = 7000;
                        apricemax = 10000;
                        break;

                    case 6:
                        id_map_price_text.setText("10000元以上");
                        apricemin = 10000;
                        apricemax = 0;
                        break;

                }
                setSearchData(apricemin + "", apricemax + "", "", "", "");
                popupWindow.dismiss();
            }
        });


        pop_main_price_list.setAdapter(mainPriceListAdapter);

        //设置PopupWindows消失的监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_map_price_img.setImageResource(R.drawable.money_icon);
                id_map_price_text.setTextColor(getResources().getColor(R.color.color_gray));
                int zoom = getZoomLevel();
                double latitude = baiduMap.getMapStatus().bound.getCenter().latitude;
                double longitude = baiduMap.getMapStatus().bound.getCenter().longitude;

                // Both 0 is the initial state and the state left after an 'unlimited' choice was
                // applied, so nothing is fetched; any other state, including a close without a
                // choice, refetches with the current search_jsonString.
                if (apricemin == 0 && apricemax == 0) {

                } else if (apricemin == 666) {
                    // Turns the 666 mark into no price filter: "0" for both clears pricemin and
                    // pricemax in search_jsonString.
                    apricemin = 0;
                    apricemax = 0;
                    setSearchData("0", "0", "", "", "");

                    if (zoom == 3) {
                        mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else if (zoom == 2) {
                        mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else {

                        mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                    }
                } else {

                    if (zoom == 3) {
                        mModel.get3SearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else if (zoom == 2) {
                        mModel.getSearchData(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel() + "&lng=" + longitude + "&lat=" + latitude +
                                "&offset=" + offset);
                    } else {

                        mModel.getSearchData1(tag_volley, search_jsonString + "&zoomLevel=" + getZoomLevel());
                    }
                }

            }
        });

        popupWindow.showAsDropDown(id_map_layout_price, 0, 0);
    }

    /**
     * Filter values as they are sent; an empty string sends the key with no value.
     */
    private String temp_pricemin = "";
    private String temp_pricemax = "";
    private String temp_doorModel = "";
    private String temp_areaMin = "";
    private String temp_areaMax = "";

    /**
     * Merges arguments into the temp_* fields and rebuilds search_jsonString; arguments must not
     * be null. For price and doorModel an empty argument keeps the current value and price "0"
     * clears it. Area arguments are always stored: "0" for min and "200" for max clear, anything
     * else, "" included, is kept as given. Example: ("2000", "0", "2", "0", "120") gives pricemin
     * 2000, empty pricemax, doormodel 2, empty areamin, areamax 120.
     */
    private void setSearchData(String pricemin, String pricemax, String doorModel, String areaMin,
                               String areaMax) {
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
        if (!doorModel.equals("")) {
            temp_doorModel = doorModel;
        }

        if (areaMin.equals("0")) {
            temp_areaMin = "";
        } else {
            temp_areaMin = areaMin;
        }
        if (areaMax.equals("200")) {
            temp_areaMax = "";
        } else {
            temp_areaMax = areaMax;
        }
        // Every key is present in this fixed order even with empty values; callers append further
        // parameters after it. The type is read from TypeManager at each call, so a type change
        // reaches requests only after the next call.
        search_jsonString = "&pricemin=" + temp_pricemin + "&pricemax=" + temp_pricemax
                + "&doormodel=" + temp_doorModel + "&areamin=" + temp_areaMin
                + "&areamax=" + temp_areaMax + "&type=" + TypeManager.getInstance().getType();
    }


    /**
     * Maps temp_zoom, not the live camera zoom, to a detail level: 14 or less gives 1, 15–16 gives
     * 2, 17 and up gives 3. Example: temp_zoom 16 gives 2.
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
        id_map_map.onPause();
    }


    /**
     * Destroys the map view and cancels this fragment's pending requests, so no answer arrives for
     * the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        id_map_map.onDestroy();
        // 将页面中的所有请求取消
        VolleyUtil.removeRequest(tag_volley);
        // A login page still waiting to open would be started from a detached fragment.
        mHandler.removeCallbacks(updateThread);

        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Picks a branch by the exact request URL. Most branches parse errorcode and errormsg, toast
     * errormsg when the code is not "0", treat info "false" as nothing to show, and only print
     * JSON errors. A map-drawing branch clears the overlays, records in temp_zoom the zoom it
     * moves to and draws markers.
     */
    @Override
    public void OnMessageResponse(String url, Object jo) {

        // Region answer: centers on the returned point at zoom 14, with temp_zoom 14 and
        // temp_zoom_big set so that a finished move at zoom 14 asks for nothing, then draws the
        // region markers on the spot.
        if (url.equals("http://www.house-api.example/api.php?m=Index&a=getrentlat")) {
            Log.e(tag_volley, jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");

                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {

                    } else {
                        mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));

                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                        temp_zoom_big = true;

                        // MAPINFO carries the center point and the region list used for markers.
                        LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14).build();
                        temp_zoom = 14;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);

                        makeMarker_area(mapinfo.regionListings);
                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getrentlat2")) {

            Log.e("点击-街道", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");

                if (errorcode.equals("0")) {

                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {

                    } else {
                        MAPINFO mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));

                        bitmap.recycle();
                        baiduMap.clear();

                        LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
                        temp_zoom = 15;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);

                        makeMarker_street(mapinfo.regionListings);

                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=listrentmap")) {
            // 点击房源
            Log.e("点击-房源", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");

                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {

                    } else {

                        MAPHOUSEINFO mapinfo = MAPHOUSEINFO.fromJson(new JSONObject(info.toString()));


                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }

                        // Centred on the street, so its communities come into view.
                        MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(mapinfo.lat, mapinfo.lng)).zoom(17).build();
                        temp_zoom = 17;

                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                        baiduMap.setMapStatus(mMapStatusUpdate);

                        // The markers in markerList were already removed by baiduMap.clear, so the
                        // list is emptied before make3levelMarker refills it.
                        if (markerList != null && markerList.size() != 0) {
                            markerList.clear();
                        }

                        // Incoming buildings already opened, at exactly the same coordinates as an
                        // entry of latLngList, are dropped, and every entry of latLngList is drawn
                        // gray, whether or not it was part of this answer.
                        if (latLngList != null && latLngList.size() != 0 && mapinfo.maphouses.size() != 0 && mapinfo.maphouses != null) {

                            // Runs from the end so removing index i does not shift the indices
                            // still to be visited; the inner break stops at the first match.
                            for (int i = mapinfo.maphouses.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < latLngList.size(); j++) {
                                    if (mapinfo.maphouses.get(i).latitude == latLngList.get(j).latitude
                                            && mapinfo.maphouses.get(i).longitude == latLngList.get(j).longitude) {

                                        mapinfo.maphouses.remove(i);
                                        break;
                                    }

                                }
                            }

                            grayMakeMarker_house(latLngList);
                        }

                        // The remaining buildings are drawn in the normal style by
                        // make3levelMarker, which also collects them in markerList.
                        makeMarker_house(mapinfo.maphouses);
                    }

                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getrentlat5")) {

            Log.e("手势-街道", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");

                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");

                    if (info.equals("false")) {

                    } else {


                        MAPINFO mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        baiduMap.clear();

                        MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();
                        temp_zoom_big = false;
                        temp_zoom_mid = true;
                        temp_zoom_small = false;
                        temp_zoom = 15;
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                        baiduMap.setMapStatus(mMapStatusUpdate);

                        makeMarker_street(mapinfo.regionListings);
                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=listrentmap6")) {
            // 放大
            Log.e("放大-房源", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");

                    if (info.equals("false")) {

                    } else {

                        JSONObject jsonObject1 = new JSONObject(info.toString());

                        MAPHOUSEINFO mapinfo = MAPHOUSEINFO.fromJson(jsonObject1);

                        String item = jsonObject1.optString("items");
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        baiduMap.clear();

                        temp_zoom = 17;
                        temp_zoom_small = true;
                        temp_zoom_mid = false;
                        if (item.equals("false")) {

                        } else {

                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();

                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                            baiduMap.setMapStatus(mMapStatusUpdate);

                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }

                            if (latLngList != null && latLngList.size() != 0 && mapinfo.maphouses.size() != 0 && mapinfo.maphouses != null) {

                                for (int i = mapinfo.maphouses.size() - 1; i >= 0; i--) {
                                    for (int j = 0; j < latLngList.size(); j++) {
                                        if (mapinfo.maphouses.get(i).latitude == latLngList.get(j).latitude
                                                && mapinfo.maphouses.get(i).longitude == latLngList.get(j).longitude) {


                                            mapinfo.maphouses.remove(i);
                                            break;
                                        }

                                    }
                                }
                                grayMakeMarker_house(latLngList);
                            }

                            makeMarker_house(mapinfo.maphouses);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getrentlatslide2")) {

            Log.e("slide_街道", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");

                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {

                    } else {

                        JSONObject jsonObject1 = new JSONObject(info.toString());
                        MAPINFO mapinfo = MAPINFO.fromJson(jsonObject1);

                        temp_zoom_big = false;
                        temp_zoom_mid = true;
                        temp_zoom_small = false;
                        temp_zoom = 15;
                        String item = jsonObject1.optString("items");

                        if (item.equals("false")) {
                            Toast.makeText(getActivity(), "暂无更多房源", Toast.LENGTH_SHORT).show();

                        } else {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }

                            MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();

                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                            baiduMap.setMapStatus(mMapStatusUpdate);

                            makeMarker_street(mapinfo.regionListings);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=listrentmapslide3")) {
            // slide房源
            Log.e("slide_房源", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");

                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {

                    } else {

                        JSONObject jsonObject1 = new JSONObject(info.toString());
                        String item = jsonObject1.optString("items");

                        if (item.equals("false")) {
                            Toast.makeText(getActivity(), "暂无更多房源", Toast.LENGTH_SHORT).show();

                        } else {

                            MAPHOUSEINFO mapinfo = MAPHOUSEINFO.fromJson(jsonObject1);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }

                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
                            temp_zoom = 17;
                            temp_zoom_small = true;
                            temp_zoom_mid = false;

                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                            baiduMap.setMapStatus(mMapStatusUpdate);

                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }

                            if (latLngList != null && latLngList.size() != 0 && mapinfo.maphouses.size() != 0 && mapinfo.maphouses != null) {

                                for (int i = mapinfo.maphouses.size() - 1; i >= 0; i--) {
                                    for (int j = 0; j < latLngList.size(); j++) {
                                        if (mapinfo.maphouses.get(i).latitude == latLngList.get(j).latitude
                                                && mapinfo.maphouses.get(i).longitude == latLngList.get(j).longitude) {


                                            mapinfo.maphouses.remove(i);
                                            break;
                                        }

                                    }
                                }
                                grayMakeMarker_house(latLngList);
                            }


                            makeMarker_house(mapinfo.maphouses);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getrentlat1search")) {
            // 搜索区
            Log.e("search_Data区", jo.toString());

            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();

            }
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");


                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {

                    } else {

                        mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));
                        if (mapinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            temp_zoom_big = true;

                            LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(14).build();
                            temp_zoom = 14;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            makeMarker_area(mapinfo.regionListings);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getrentlat2search")) {
            // 搜索街道
            Log.e("search_Data街道", jo.toString());

            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();

            }
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");

                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {

                    } else {

                        mapinfo = MAPINFO.fromJson(new JSONObject(info.toString()));

                        if (mapinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {
                            temp_zoom_big = true;
                            LatLng point = new LatLng(mapinfo.lat, mapinfo.lng);
                            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15).build();
                            temp_zoom = 15;
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            baiduMap.setMapStatus(mMapStatusUpdate);

                            makeMarker_street(mapinfo.regionListings);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=listrentmap3search")) {
            // 搜索房源
            Log.e("搜索-房源", jo.toString());
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baiduMap != null) {
                baiduMap.clear();
            }
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");
                if (errorcode.equals("0")) {
                    String info = jsonObject.optString("info");
                    if (info.equals("false")) {
                    } else {

                        MAPHOUSEINFO mapinfo = MAPHOUSEINFO.fromJson(new JSONObject(info.toString()));

                        if (mapinfo.item_count.equals("0")) {
                            Toast.makeText(mContext, "暂无相关此类房源!!!", Toast.LENGTH_SHORT).show();
                        } else {

                            MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
                            temp_zoom = 17;
                            temp_zoom_small = true;
                            temp_zoom_mid = false;

                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                            baiduMap.setMapStatus(mMapStatusUpdate);

                            if (markerList != null && markerList.size() != 0) {
                                markerList.clear();
                            }

                            if (latLngList != null && latLngList.size() != 0 && mapinfo.maphouses.size() != 0 && mapinfo.maphouses != null) {

                                for (int i = mapinfo.maphouses.size() - 1; i >= 0; i--) {
                                    for (int j = 0; j < latLngList.size(); j++) {
                                        if (mapinfo.maphouses.get(i).latitude == latLngList.get(j).latitude
                                                && mapinfo.maphouses.get(i).longitude == latLngList.get(j).longitude) {


                                            mapinfo.maphouses.remove(i);
                                            break;
                                        }

                                    }
                                }
                                grayMakeMarker_house(latLngList);
                            }
                            makeMarker_house(mapinfo.maphouses);
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), meg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getmaprenthouse")) {


            Log.e("最后的房源详情", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");
                if (errorcode.equals("0")) {
                    maxpage = jsonObject.optInt("maxpage");
                    String count = jsonObject.optString("count");

                    String info = jsonObject.optString("info");

                    buildingDisAndStreet = jsonObject.optString("discname") + "  " + jsonObject.optString("streetname");

                    Log.e("info", info.toString());
                    if (info.equals("false")) {

                    } else {

                        // The gray-marker bitmap of the previous building is recycled before a new
                        // one is made below.
                        if (mClick_bitmap == null) {

                        } else {
                            //清除点击过的marker
                            mClick_bitmap.recycle();
                        }

                        // Search result: the map is reduced to the single search marker at zoom
                        // 17, and changeMapTag points at it for the scroll check.
                        if (mIsSearch) {
                            if (baiduMap != null) {
                                baiduMap.clear();
                            }
                            isSearchMarke();
                            changeMapTag = new LatLng(result_lat, result_lng);

                        } else {

                            boolean temp_add = false;

                            // Removes the tapped building's normal marker, found by exact
                            // coordinates; only the first match is removed.
                            for (int i = 0; i < markerList.size(); i++) {
                                if (mClick_mapHouse.latitude == markerList.get(i).getPosition().latitude
                                        && mClick_mapHouse.longitude == markerList.get(i).getPosition().longitude) {

                                    markerList.get(i).remove();
                                    break;
                                }
                            }

                            // Adds the building to latLngList only once, matched by coordinates,
                            // so later building answers draw it gray.
                            if (latLngList == null || latLngList.size() == 0) {

                            } else {
                                for (MAPHOUSE maphouse : latLngList) {
                                    if (maphouse.latitude == mClick_mapHouse.latitude && maphouse.longitude == mClick_mapHouse.longitude) {
                                        temp_add = true;
                                        break;
                                    }
                                }
                            }

                            if (!temp_add) {
                                latLngList.add(mClick_mapHouse);
                            }

                            // changeMapTag is moved to the clicked building for the gray marker and
                            // the scroll below.
                            changeMapTag = new LatLng(mClick_mapHouse.latitude, mClick_mapHouse.longitude);
                            // The gray marker is built like those of grayMakeMarker_house, but its
                            // bitmap is kept in mClick_bitmap and the marker is not added to
                            // markerList.
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);

                            LinearLayout marker_bg3 = (LinearLayout) view.findViewById(R.id.marker_bg3);
                            marker_bg3.setBackgroundResource(R.drawable.baidu_marker_gray);

                            TextView marker_number = (TextView) view.findViewById(R.id.marker_number3);
                            marker_number.setText(mClick_mapHouse.houseCount + "套");

                            mClick_bitmap = getViewBitmap(view);

                            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(mClick_bitmap);


                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", mClick_mapHouse);

                            OverlayOptions option = new MarkerOptions().extraInfo(bundle)
                                    .position(changeMapTag)
                                    .icon(bitmaps);
                            baiduMap.addOverlay(option);
                        }

                        String iscollect = jsonObject.optString("iscollect");


                        // info is a JSON array of listings; maphouse_details is cleared and
                        // refilled in place, and the page fetches append to the same list.
                        JSONArray jsonArray = new JSONArray(info);
                        maphouse_details.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MAPHOUSE_DETAIL mapHouse_detail = MAPHOUSE_DETAIL.fromJson(jsonArray.optJSONObject(i));
                            maphouse_details.add(mapHouse_detail);
                        }

                        // Example: ScreenHeight 1920 and the building at y 1200: since 1200 ≥ 960
                        // the map scrolls by 960 − 200 = 760 px, and mIsScroll lets the popup's
                        // dismiss scroll back by the same amount.
                        Point point = baiduMap.getProjection().toScreenLocation(changeMapTag);

                        if (point.y >= ScreenHeight / 2) {
                            mIsScroll = true;
                            id_map_map.scrollBy(0, ScreenHeight / 2 - 200);
                        }


                        popHouseDetail(maphouse_details, iscollect);
                    }
                } else {
                    Toast.makeText(mContext, meg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getmaprenthousemore")) {


            Log.e("最后的房源详情", jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");
                if (errorcode.equals("0")) {

                    String info = jsonObject.optString("info");

                    Log.e("info", info.toString());
                    if (info.equals("false")) {

                    } else {

                        JSONArray jsonArray = new JSONArray(info);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            MAPHOUSE_DETAIL mapHouse_detail = MAPHOUSE_DETAIL.fromJson(jsonArray.optJSONObject(i));
                            maphouse_details.add(mapHouse_detail);
                        }

                        adapter.mDate = maphouse_details;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(mContext, meg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=followplot")) {

            Log.e(tag_volley, jo.toString());
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                String errorcode = jsonObject.optString("errorcode");
                String meg = jsonObject.optString("errormsg");


                Toast.makeText(mContext, meg, Toast.LENGTH_SHORT).show();

                if (errorcode.equals("0")) {

                    String iscollect = jsonObject.optString("iscollect");
                    if (iscollect.equals("true")) {
                        pop_map_rent_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
                        pop_map_rent_focus_text.setText("已关注");
                    } else {
                        pop_map_rent_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_icon);
                        pop_map_rent_focus_text.setText("关注");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Search screen result: stores the chosen building's position, id and name, requests its
     * details with the current filters, and sets mIsSearch so the detail answer draws the search
     * marker instead of swapping a tapped one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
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


    /**
     * Page count from the first detail answer.
     */
    private int maxpage;
    /**
     * Next page to request; reset to 2 whenever a popup opens and incremented as soon as a request
     * is sent, so each page is asked for once.
     */
    private int temp_page = 2;
    /**
     * Position of the last visible row, updated on every scroll.
     */
    private int lastVisibleItem;

    /**
     * Bottom popup at half the screen height listing one building's rentals. It creates the
     * adapter over the given list, wires the follow toggle, paging when scrolling reaches the end,
     * and opening a listing's detail page; the adapter and follow views it stores are used by
     * later answers.
     */
    private void popHouseDetail(List<MAPHOUSE_DETAIL> list, final String iscollect) {
        temp_page = 2;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_map__rent_house, null);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        final PopupWindow popupWindow = new PopupWindow(
                view, screenWidth,
                screenHeight / 2);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);


        pop_map_rent_focus_img = (ImageView) view.findViewById(R.id.pop_map_rent_focus_img);
        pop_map_rent_focus_text = (TextView) view.findViewById(R.id.pop_map_rent_focus_text);

        LinearLayout pop_map_rent_focus_layout = (LinearLayout) view.findViewById(R.id.pop_map_rent_focus_layout);
        TextView pop_map_rent_name = (TextView) view.findViewById(R.id.pop_map_rent_name);
        ImageView pop_map_rent_cancel = (ImageView) view.findViewById(R.id.pop_map_rent_cancel);
        TextView pop_map_rent_address = (TextView) view.findViewById(R.id.pop_map_rent_address);

        RecyclerView pop_map_rent_recycler = (RecyclerView) view.findViewById(R.id.pop_map_rent_recycler);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        pop_map_rent_recycler.setLayoutManager(mLayoutManager);
        pop_map_rent_recycler.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        adapter = new PopMapRentHouseAdapter(mContext, list);

        pop_map_rent_name.setText(buildingName);
        pop_map_rent_address.setText(buildingDisAndStreet);

        pop_map_rent_focus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String u_id = LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC");
                // Not logged in: the toast shows now and the login page opens one second later
                // through updateThread.
                if (u_id.equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(mContext, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> focus_map = new HashMap<>();
                    focus_map.put("buildingid", buildingid);
                    u_id = LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC");
                    focus_map.put("memberid", u_id);
                    mModel.confirmOrCancelFous(tag_volley, focus_map);
                }
            }
        });

        pop_map_rent_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging fires when scrolling stops with the last row visible. Example: maxpage 3:
                // the first stop asks for p=2, the next for p=3, and then temp_page 4 > 3 toasts
                // that everything is loaded. With maxpage 1 or less nothing is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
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
                            temp_page += 1;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        adapter.setOnItemClickLitener(new PopMapRentHouseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, MAPHOUSE_DETAIL mapHouse_detail) {

                Intent intent = new Intent(mContext, HomesDetailActivity.class);
                intent.putExtra("houseid", mapHouse_detail.id);
                startActivity(intent);

            }

        });

        pop_map_rent_recycler.setAdapter(adapter);

        // Any iscollect other than "false" shows the followed icon.
        if (iscollect.equals("false")) {
            pop_map_rent_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_icon);
        } else {
            pop_map_rent_focus_img.setImageResource(R.drawable.home_detail_bottom_focus_ok_icon);
        }

        pop_map_rent_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Undoes the map scroll made before the popup opened, so the map does not drift on
        // repeated opens.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mIsScroll) {
                    id_map_map.scrollBy(0, -(ScreenHeight / 2 - 200));
                    mIsScroll = false;
                }

            }
        });

        popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.fragment_map, null), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Renders a view that is never attached to a window into a standalone Bitmap: it is laid out
     * at its natural size, drawn into its drawing cache, and round-tripped through PNG so the
     * result does not share the cache's bitmap. PNG is lossless, so the quality value has no
     * effect.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addViewContent.setDrawingCacheEnabled(true);

        // UNSPECIFIED lets the view take its wrap-content size, which becomes the marker icon's
        // size.
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 10;
        cacheBitmap.compress(format, quality, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;

    }

    /**
     * Centers the map on the search result at zoom 17 and adds one marker there. Its extras hold
     * the building id as a String, by which the marker click knows a tap on it.
     */
    private void isSearchMarke() {

        final LatLng poin = new LatLng(result_lat, result_lng);
        MapStatus mMapStatus = new MapStatus.Builder().target(poin).zoom(17).build();
        temp_zoom = 17;
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        // The marker view gets no count text, so it shows the layout's defaults.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);

        // Run at once: a view that is never attached runs no posted task.
        new Runnable() {
            @Override
            public void run() {
                // Stored in the shared bitmap field so the next map reset recycles it.
                bitmap = getViewBitmap(v);

                BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);

                Bundle bundle = new Bundle();
                bundle.putSerializable("info", buildingid);
                OverlayOptions option = new MarkerOptions().extraInfo(bundle)
                        .position(poin)
                        .icon(bitmaps);


                baiduMap.addOverlay(option);
            }
        }.run();
    }

    /**
     * Draws every region marker at once on the calling thread, reusing one inflated view: each
     * pass sets name and count, re-renders the view and captures a new bitmap. Each marker carries
     * its REGION_LISTING, which the tap handler reads for the region id.
     */
    private void makeMarker_area(List<REGION_LISTING> regionListings) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker, null);

        TextView marker_name = (TextView) view.findViewById(R.id.marker_name);
        TextView marker_number = (TextView) view.findViewById(R.id.marker_number);
        for (int i = 0; i < regionListings.size(); i++) {
            view.invalidate();
            marker_name.setText(regionListings.get(i).name);
            marker_number.setText(regionListings.get(i).listing_count + "套");

            LatLng latLng = new LatLng(regionListings.get(i).lat, regionListings.get(i).lng);

            bitmap = getViewBitmap(view);
            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);


            Bundle bundle = new Bundle();
            bundle.putSerializable("info", regionListings.get(i));

            OverlayOptions option = new MarkerOptions().extraInfo(bundle)
                    .position(latLng)
                    .icon(bitmaps);
            baiduMap.addOverlay(option);
        }
        view.post(new Runnable() {

            @Override
            public void run() {

            }
        });


    }

    /**
     * Street markers are drawn by a new make2levelMaker, whose background loop posts one UI-thread
     * runnable per street.
     */
    private void makeMarker_street(List<REGION_LISTING> regionListings) {
        make2levelMaker = new make2levelMaker();
        make2levelMaker.execute(regionListings);
    }

    /**
     * Building markers are drawn by a new make3levelMarker, which also collects them in
     * markerList.
     */
    private void makeMarker_house(List<MAPHOUSE> maphouses) {
        make3levelMarker = new make3levelMarker();
        make3levelMarker.execute(maphouses);
    }

    /**
     * Draws each given building with the gray background, carrying its MAPHOUSE so a tap still
     * opens its details; these markers are not added to markerList.
     */
    private void grayMakeMarker_house(List<MAPHOUSE> maphouseList) {


        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_marker3, null);
        LinearLayout marker_bg3 = (LinearLayout) v.findViewById(R.id.marker_bg3);
        marker_bg3.setBackgroundResource(R.drawable.baidu_marker_gray);

        TextView marker_number = (TextView) v.findViewById(R.id.marker_number3);


        for (int i = 0; i < maphouseList.size(); i++) {

            v.invalidate();

            marker_number.setText(maphouseList.get(i).houseCount + "套");

            bitmap = getViewBitmap(v);
            LatLng poin = new LatLng(maphouseList.get(i).latitude, maphouseList.get(i).longitude);

            BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);

            Bundle bundle = new Bundle();
            bundle.putSerializable("info", maphouseList.get(i));
            OverlayOptions option = new MarkerOptions().extraInfo(bundle)
                    .position(poin)
                    .icon(bitmaps);


            baiduMap.addOverlay(option);
        }

    }

    /**
     * Builds the reusable marker views: an inflated street layout with name and count, and a plain
     * TextView on the building marker background with white 18 sp text and 8 px top padding. The
     * marker tasks only change and render these views, so this must run first.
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
        view_3.setTextSize(18);
    }

    /**
     * doInBackground runs on a worker thread but touches no views: it posts one runnable per
     * building to the UI thread, where view_3 gets the count, is rendered and added as a marker.
     * The main thread runs these runnables one after another, so sharing view_3 between them is
     * consistent.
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
                        final LatLng poin = new LatLng(maphouse.latitude, maphouse.longitude);

                        bitmap = getViewBitmap(view_3);
                        BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);


                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", maphouse);
                        OverlayOptions option = new MarkerOptions().extraInfo(bundle)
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
            // onPreExecute runs on the UI thread and restores the normal background before the
            // posted runnables render view_3.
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
     * Same pattern as make3levelMarker for streets: shares view_2, carries each REGION_LISTING for
     * the tap handler, and keeps no list of the markers.
     */
    class make2levelMaker extends AsyncTask<List<REGION_LISTING>, Void, Void> {

        @Override
        protected Void doInBackground(List<REGION_LISTING>... params) {


            for (final REGION_LISTING region : params[0]) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view_2.invalidate();

                        marker_name2.setText(region.name);
                        marker_number2.setText(region.listing_count + "套");

                        LatLng latLng = new LatLng(region.lat, region.lng);

                        bitmap = getViewBitmap(view_2);
                        BitmapDescriptor bitmaps = BitmapDescriptorFactory.fromBitmap(bitmap);


                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", region);
                        OverlayOptions option = new MarkerOptions().extraInfo(bundle)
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
            make2levelMaker.cancel(true);
        }
    }
}
