/*
 * Shows points of interest near a point passed in the starting Intent, both on a Baidu map and in
 * a bottom list. onCreate reads the Intent and registers an asynchronous search listener
 * (initData), then binds the views, draws the centre marker and zooms to it (initView). A category
 * click sets type, recolours the buttons and calls goToSearch. The listener then clears the map
 * and list, redraws the centre marker and adds one numbered marker per result, each rendered from
 * an inflated layout by getViewBitmap. Tapping the bottom panel toggles it between half the screen
 * height and a collapsed height.
 */
package cn.belvazo.www.fww.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.PeriperalAdapter;
import cn.belvazo.www.fww.utils.DividerItemDecoration;
import cn.belvazo.www.fww.utils.ScreenUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing POIs near the caller's point on a Baidu map. Each category button runs a nearby
 * search, draws numbered markers and lists the same results in the bottom panel.
 */
public class PeripheralMatchingActivity extends AppCompatActivity implements View.OnClickListener {

    private MapView peripheral_map;
    private LinearLayout periperal_bottom_layout;
    private ImageView periperal_dorp_down;
    private TextView periperal_bus;
    private TextView periperal_subway;
    private TextView periperal_school;
    private TextView periperal_hospital;
    private TextView periperal_bank;
    private TextView periperal_supermarket;
    private TextView periperal_eat;
    private TextView periperal_gasstation;
    /**
     * Centre point taken from the Intent extras; both default to 0 when an extra is missing, which
     * puts the centre at 0,0.
     */
    private double lat;
    private double lng;
    private String xiaoqu_name;
    private String search_city = "天津";
    /**
     * Collapsed panel height, computed on the first panel tap and then cached; 0 means it has not
     * been measured yet.
     */
    private int child_height;
    private View root_view;
    private BaiduMap baiduMap;
    /**
     * Centre of every nearby search; set in initView and rebuilt from lat and lng on each result.
     */
    private LatLng latlng;
    private PoiSearch mPoiSearch;
    /**
     * Results of the latest search, replaced by the result's list on each callback and handed to
     * the adapter as its data.
     */
    private List<PoiInfo> stringList = new ArrayList<>();
    /**
     * Created on the first non-empty result; after that it is reused with its mType and mData
     * overwritten.
     */
    private PeriperalAdapter adapter;
    private RecyclerView periperal_recycler;
    private TextView periperal_dorp_text;
    /**
     * Panel layout params shared by initView and the panel toggle; the toggle compares height with
     * screenHeight / 2 to tell which state the panel is in.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Category number from 1 to 8 of the last clicked button, passed to the adapter when results
     * arrive.
     */
    private int type = 1;
    /**
     * Stays 1 until the first search, which makes the panel visible and moves it to 2 so later
     * searches skip that step.
     */
    private int first_search = 1;
    private int seach_radius = 1000;
    /**
     * Bitmap of the most recently built numbered marker, recycled at the start of the next result
     * callback.
     */
    private Bitmap marka_bitmap;
    /**
     * Read in onCreate before initView, which needs it to size the panel at half the screen.
     */
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peripheral_matching);
        screenHeight = ScreenUtils.getScreenHeight(this);
        // initData runs before initView so that lat, lng and xiaoqu_name are already set when
        // initView draws the marker and sets the title.
        initData();
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the map view; onPause and onDestroy do the same for their
        // events.
        peripheral_map.onResume();
        StatService.onResume(this);
    }

    /**
     * Reads the caller's point and title, and registers the search listener. The listener touches
     * periperal_recycler, which is only assigned in initView. This works because a search only
     * starts from a click, after initView has run.
     */
    private void initData() {
        // Missing extras give 0, so the map centres at latitude 0, longitude 0.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        xiaoqu_name = getIntent().getStringExtra("xiaoqu_name");
        Log.e("REUSLT-->", lat + "       " + lng);

        // One search object per activity; onDestroy destroys it.
        mPoiSearch = PoiSearch.newInstance();

        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Empties the old list first, so a search with no results leaves the panel empty
                // rather than showing the previous category's rows.
                if (stringList != null && stringList.size() != 0) {
                    // The adapter shows this list, so it is told it is empty.
                    stringList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (baiduMap != null) {
                    // Removes every overlay, including the centre marker, which is why the centre
                    // marker is drawn again just below.
                    baiduMap.clear();
                }
                if (marka_bitmap != null) {
                    marka_bitmap.recycle();
                }
                latlng = new LatLng(lat, lng);
                // 自定义Marker
                BitmapDescriptor bitmap_root = BitmapDescriptorFactory.fromResource(R.drawable.main_marka_icon);
                OverlayOptions options = new MarkerOptions().position(latlng).icon(bitmap_root);
                baiduMap.addOverlay(options);

                if (result != null) {
                    // getAllPoi can give null or an empty list; both cases end in the toast below,
                    // with the list already cleared above.
                    stringList = result.getAllPoi();
                    if (stringList != null && stringList.size() != 0) {
                        // The first non-empty result creates the adapter and attaches it to the
                        // recycler.
                        if (adapter == null) {
                            adapter = new PeriperalAdapter(PeripheralMatchingActivity.this, stringList, type);
                            periperal_recycler.setAdapter(adapter);
                        } else {
                            // Reuse path: the adapter's fields are overwritten directly, so the
                            // notifyDataSetChanged call must follow for the rows to update.
                            adapter.mType = type;
                            adapter.mData = stringList;
                            adapter.notifyDataSetChanged();
                        }
                        Log.e("height-->", "" + periperal_bottom_layout.getHeight());
                        // One marker layout is inflated once and reused for every result; only its
                        // number text changes on each pass.
                        View v = LayoutInflater.from(PeripheralMatchingActivity.this).inflate(R.layout.periperal_marka_layout, null);
                        TextView periperal_marka_number = (TextView) v.findViewById(R.id.periperal_marka_number);
                        // Markers are numbered in list order; with 10 results (the page capacity)
                        // they read 1 to 10.
                        for (int i = 0; i < stringList.size(); i++) {
                            v.invalidate();
                            double latitude = stringList.get(i).location.latitude;
                            double longitude = stringList.get(i).location.longitude;
                            LatLng latLng = new LatLng(latitude, longitude);
                            // The addition happens before the string join, so for i = 0 the text
                            // is "1", and for i = 9 it is "10".
                            periperal_marka_number.setText(i + 1 + "");
                            // Renders the layout, with the number just set, into a bitmap for this
                            // result's marker.
                            marka_bitmap = getViewBitmap(v);
                            BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromBitmap(marka_bitmap);
                            OverlayOptions options_result = new MarkerOptions().position(latLng).icon(bitmap1);
                            baiduMap.addOverlay(options_result);
                        }

                    } else {
                        // Reached when the result holds no points; the list was already cleared
                        // above.
                        Toast.makeText(PeripheralMatchingActivity.this, "暂无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the callback carries no result object at all.
                    Toast.makeText(PeripheralMatchingActivity.this, "暂无搜索结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        };
        // Search results arrive only through this listener; searchNearby returns nothing to the
        // caller.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    private void initView() {

        ImageView top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);

        TextView top_view_title = (TextView) findViewById(R.id.top_view_title);
        top_view_title.setText(xiaoqu_name);

        peripheral_map = (MapView) findViewById(R.id.peripheral_map);
        // Returns true, so each touch on this view is reported as consumed after the panel height
        // is logged.
        peripheral_map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("mapview-->", periperal_bottom_layout.getHeight() + "");
                return true;
            }
        });
        peripheral_map.showZoomControls(false);

        baiduMap = peripheral_map.getMap();

        // Same centre marker that the result listener draws again after clearing the map.
        latlng = new LatLng(lat, lng);
        // 自定义Marker
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.main_marka_icon);
        OverlayOptions options = new MarkerOptions().position(latlng).icon(bitmap);
        baiduMap.addOverlay(options);

        // Centres the camera on the point at zoom level 17.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latlng)
                .zoom(17)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);

        periperal_bottom_layout = (LinearLayout) findViewById(R.id.periperal_bottom_layout);
        // Clicks on the panel toggle its height in onClick.
        periperal_bottom_layout.setOnClickListener(this);

        periperal_dorp_down = (ImageView) findViewById(R.id.periperal_dorp_down);

        // The panel starts at half the screen height but invisible; on a 1920-pixel-tall screen
        // that is 960. goToSearch reveals it on the first search.
        layoutParams = periperal_bottom_layout.getLayoutParams();
        layoutParams.height = screenHeight / 2;
        periperal_bottom_layout.setLayoutParams(layoutParams);
        periperal_bottom_layout.setVisibility(View.INVISIBLE);

        periperal_dorp_text = (TextView) findViewById(R.id.periperal_dorp_text);

        periperal_bus = (TextView) findViewById(R.id.periperal_bus);
        periperal_bus.setOnClickListener(this);
        periperal_subway = (TextView) findViewById(R.id.periperal_subway);
        periperal_subway.setOnClickListener(this);
        periperal_school = (TextView) findViewById(R.id.periperal_school);
        periperal_school.setOnClickListener(this);
        periperal_hospital = (TextView) findViewById(R.id.periperal_hospital);
        periperal_hospital.setOnClickListener(this);
        periperal_bank = (TextView) findViewById(R.id.periperal_bank);
        periperal_bank.setOnClickListener(this);
        periperal_supermarket = (TextView) findViewById(R.id.periperal_supermarket);
        periperal_supermarket.setOnClickListener(this);
        periperal_eat = (TextView) findViewById(R.id.periperal_eat);
        periperal_eat.setOnClickListener(this);
        periperal_gasstation = (TextView) findViewById(R.id.periperal_gasstation);
        periperal_gasstation.setOnClickListener(this);

        periperal_recycler = (RecyclerView) findViewById(R.id.periperal_recycler);
        // Vertical list with a divider between rows.
        periperal_recycler.setLayoutManager(new LinearLayoutManager(this));
        periperal_recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    private void goToSearch(String search_key) {
        // Only the first search reveals the panel; first_search is 2 afterwards.
        if (first_search == 1) {
            periperal_bottom_layout.setVisibility(View.VISIBLE);
            first_search++;
        }
        // Runs asynchronously; at most 10 results within seach_radius of latlng come back through
        // onGetPoiResult.
        mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(search_key)
                .radius(seach_radius)
                .location(latlng).pageCapacity(10));
    }


    @Override
    public void onClick(View v) {
        // Each category case sets type before it searches, so the listener passes the adapter the
        // category of the most recently started search. It then colours its own button red and the
        // other seven grey.
        switch (v.getId()) {

            case R.id.top_back_img:
                finish();
                break;

            // The eight category cases differ only in the type number, the search keyword and
            // which button turns red.
            case R.id.periperal_bus:
                type = 1;
                goToSearch("公交");
                periperal_bus.setTextColor(getResources().getColor(R.color.color_red));
                periperal_subway.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_school.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_bank.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_eat.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_subway:
                type = 2;
                goToSearch("地铁");
                periperal_subway.setTextColor(getResources().getColor(R.color.color_red));
                periperal_bus.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_school.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_bank.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_eat.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_school:
                type = 3;
                goToSearch("学校");
                periperal_school.setTextColor(getResources().getColor(R.color.color_red));
                periperal_bus.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_subway.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_bank.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_eat.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_hospital:
                type = 4;
                goToSearch("医院");
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_red));
                periperal_bus.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_subway.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_school.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_bank.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_eat.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_bank:
                type = 5;
                goToSearch("银行");
                periperal_bank.setTextColor(getResources().getColor(R.color.color_red));
                periperal_bus.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_subway.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_school.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_eat.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_supermarket:
                type = 6;
                goToSearch("超市");
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_red));
                periperal_bus.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_subway.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_school.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_bank.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_eat.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_eat:
                type = 7;
                goToSearch("美食");
                periperal_eat.setTextColor(getResources().getColor(R.color.color_red));
                periperal_bus.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_subway.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_school.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_bank.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_gasstation:
                type = 8;
                goToSearch("加油站");
                periperal_gasstation.setTextColor(getResources().getColor(R.color.color_red));
                periperal_bus.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_subway.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_school.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_hospital.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_bank.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_supermarket.setTextColor(getResources().getColor(R.color.color_gray));
                periperal_eat.setTextColor(getResources().getColor(R.color.color_gray));
                break;

            case R.id.periperal_bottom_layout:
                if (child_height == 0) {
                    // The collapsed height is the first child's height plus the second child's
                    // measured height plus 10, measured once. For example, 120 + 40 + 10 gives
                    // 170.
                    child_height = periperal_bottom_layout.getChildAt(0).getHeight() + periperal_bottom_layout.getChildAt(1).getMeasuredHeight() + 10;
                }
                int root_height = screenHeight / 2;
                // At exactly half height the panel collapses and shows the hint text; at any other
                // height it expands back to half and shows the list.
                if (layoutParams.height == root_height) {
                    layoutParams.height = child_height;
                    periperal_dorp_text.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = root_height;
                    periperal_recycler.setVisibility(View.VISIBLE);
                    periperal_dorp_text.setVisibility(View.GONE);
                }
                // Setting the params again makes the new height take effect.
                periperal_bottom_layout.setLayoutParams(layoutParams);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        peripheral_map.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object and the map view when the screen is destroyed.
        mPoiSearch.destroy();
        peripheral_map.onDestroy();
    }

    /**
     * Measures the view with no size limit, lays it out at its measured size, draws it into the
     * drawing cache and returns a bitmap built from that cache.
     */
    private Bitmap getViewBitmap(View addViewContent){
        addViewContent.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view take its natural size, since it is never attached to a window
        // that would measure it.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        return bitmap;

    }
}
