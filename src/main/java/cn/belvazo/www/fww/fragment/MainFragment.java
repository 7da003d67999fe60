/*
 * Shows the home list of houses in a Fragment and lets the user narrow it through a price
 * dropdown, a sort dropdown, a filter popup, a building search screen and a switch to a map.
 * Price, room count, area, house age, features and sort order are held in fields. Each of the
 * three popups writes its choice there and then calls getSearchData, which merges the new values
 * into the cached temp_ strings and rebuilds search_jsonString before the matching
 * SecondHouseModel request goes out. Replies come back through OnMessageResponse, which tells them
 * apart by request URL, replaces or appends SECONDHOUSELIST rows and rebinds MainHomesAdapter.
 * LoadMore puts a page number in front of search_jsonString, so paging repeats whatever query was
 * built last, and type "1" from TypeManager selects the sale labels and ranges while "2" selects
 * the rent ones.
 */
package cn.belvazo.www.fww.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.SearchActivity;
import cn.belvazo.www.fww.adapter.MainHomesAdapter;
import cn.belvazo.www.fww.adapter.PopMainPriceListAdapter;
import cn.belvazo.www.fww.model.SecondHouseModel;
import cn.belvazo.www.fww.protocol.SECONDHOUSELIST;
import cn.belvazo.www.fww.utils.DividerItemDecoration;
import cn.belvazo.www.fww.utils.IImageLoder;
import cn.belvazo.www.fww.utils.NetWorkUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.LoadMoreRecyclerView;
import cn.belvazo.www.fww.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页内容界面
 **/
public class MainFragment extends Fragment implements View.OnClickListener, BusinessResponse, LoadMoreRecyclerView.LoadMoreRecyclerViewLinstener {

    private String TAG = "主页Fragment-->";
    private Context mContext;
    /**
     * Passed as the key of every SecondHouseModel request and to VolleyUtil.removeRequest, so all
     * requests sent from this screen share this one key.
     */
    private String tag = "MainFragment";
    private LoadMoreRecyclerView id_shouye_list;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows shown by the list. Full and search replies clear it before refilling it, load-more
     * replies append to it, and MainHomesAdapter is either built over this same list or has it
     * assigned to its mDate.
     */
    private List<SECONDHOUSELIST> mDate;
    private MainHomesAdapter mAdapter;
    private SecondHouseModel secondHouseModel;
    private ImageView id_shouye_to_map;
    private LinearLayout id_shouye_title_layout;
    private RangeSeekBar<Integer> price_rb;
    private RangeSeekBar<Integer> area_rb;
    private LinearLayout id_shouye_layout_search, id_shouye_layout_price, id_shouye_layout_sort, id_shouye_layout_srceen;
    /**
     * huxing is the room count from 0 (all) to 6 (five or more) and goes out as doormodel.
     * pricemin/pricemax hold the filter popup's slider values, areamin/areamax (0 to 200) and
     * houseagemin/houseagemax ((0,0) means none) its other pending choices. apricemin/apricemax
     * cache the last price band: 0/0 means none, a max of 0 means an open top band, and apricemin
     * 666 marks the "all" choice until the price popup's dismiss handler clears it. order_number
     * is the sort choice, with 5 meaning none made.
     */
    private int huxing = 0, pricemin = 0, pricemax = 1000, houseagemin = 0, houseagemax = 0, areamin = 0, areamax = 200, order_number, apricemin, apricemax;
    private TextView id_shouye_price_text, id_shouye_sort_text, id_shouye_sreen_text, id_shouye_no_data;
    private ImageView id_shouye_price_img, id_shouye_sort_img, id_shouye_sreen_img;
    private StringBuffer stringBuffer;
    /**
     * Each feature is null when off and a fixed code string when on. The values survive popup
     * closes, so the next filter popup shows them selected, and the OK button joins the non-null
     * ones into the main parameter.
     */
    private String feature_01, feature_02, feature_03, feature_04, feature_05, feature_06, feature_07, feature_08, feature_09;

    private boolean isShow = false;
    /**
     * Read once, when the fragment object is built, unlike the type, which is read from
     * TypeManager on every use. A value of "12" adds chanbie=12 to sale queries, and any other
     * value adds chanbie=13.
     */
    private String mChanbBieType = TypeManager.getInstance().getChanBie();
    private Button price_but, price_but2;
    private Button area_but, area_but2;
    private ImageView float_search;
    private ImageView main_tab_main, main_tab_focus;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mContext = getActivity();
        // The order matters: initView sets up the views that replies write to, and the model must
        // exist and have this fragment as its listener before initDate sends the first request.
        initView(view);
        secondHouseModel = new SecondHouseModel(getActivity());
        secondHouseModel.addResponseListener(this);
        // With every argument set to keep and all caches still empty, this builds a
        // search_jsonString in which every parameter is empty except type, so LoadMore never
        // appends a null. Because huxing is passed as "", doormodel is also sent empty.
        getSearchData("", "", "", "", "", "", "", "*", "");  //搜索参数为空
        initDate();
        return view;
    }

    private void initView(View view) {
        // The tab icons live in the host activity's layout, not in this fragment's view, so they
        // are looked up through getActivity(). The home tab is shown selected and the focus tab
        // unselected.
        main_tab_main = (ImageView) getActivity().findViewById(R.id.main_tab_main);
        main_tab_main.setImageResource(R.drawable.tab_main_ok_icon);
        main_tab_focus = (ImageView) getActivity().findViewById(R.id.main_tab_focus);
        main_tab_focus.setImageResource(R.drawable.tab_focus_icon);
        id_shouye_to_map = (ImageView) view.findViewById(R.id.id_shouye_to_map);
        id_shouye_to_map.setOnClickListener(this);
        id_shouye_no_data = (TextView) view.findViewById(R.id.id_shouye_no_data);
        id_shouye_title_layout = (LinearLayout) view.findViewById(R.id.id_shouye_title_layout);

        /**
         * 检索布局
         */
        id_shouye_list = (LoadMoreRecyclerView) view.findViewById(R.id.id_shouye_list);
        id_shouye_layout_search = (LinearLayout) view.findViewById(R.id.id_shouye_layout_search);
        id_shouye_layout_search.setOnClickListener(this);
        id_shouye_layout_price = (LinearLayout) view.findViewById(R.id.id_shouye_layout_price);
        id_shouye_layout_price.setOnClickListener(this);
        id_shouye_layout_sort = (LinearLayout) view.findViewById(R.id.id_shouye_layout_sort);
        id_shouye_layout_sort.setOnClickListener(this);
        id_shouye_layout_srceen = (LinearLayout) view.findViewById(R.id.id_shouye_layout_srceen);
        id_shouye_layout_srceen.setOnClickListener(this);
        id_shouye_price_text = (TextView) view.findViewById(R.id.id_shouye_price_text);         //租金/售价
        id_shouye_price_img = (ImageView) view.findViewById(R.id.id_shouye_price_img);
        id_shouye_sort_img = (ImageView) view.findViewById(R.id.id_shouye_sort_img);
        id_shouye_sort_text = (TextView) view.findViewById(R.id.id_shouye_sort_text);
        id_shouye_sreen_img = (ImageView) view.findViewById(R.id.id_shouye_sreen_img);
        id_shouye_sreen_text = (TextView) view.findViewById(R.id.id_shouye_sreen_text);
        float_search = (ImageView) view.findViewById(R.id.id_shouye_float_search);
        float_search.setOnClickListener(this);

        // The price label and the upper bound follow the current type. A type other than "1" or
        // "2" leaves the label from the layout and pricemax at 1000, and initDate makes the same
        // choice again.
        if (TypeManager.getInstance().getType().equals("1")) {
            pricemax = 1000;
            id_shouye_price_text.setText("售价");
        } else if (TypeManager.getInstance().getType().equals("2")) {
            pricemax = 10000;
            id_shouye_price_text.setText("租金");
        }

        mDate = new ArrayList<>();
        // The title layout starts hidden. Only a tap on the floating search icon reveals it, and a
        // scroll large enough to toggle the icon hides it again.
        id_shouye_title_layout.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(mContext);
        id_shouye_list.setLayoutManager(mLayoutManager);
        // The list calls LoadMore back through this listener with the page number to fetch. The
        // page total is set from maxpage when a full or search reply arrives.
        id_shouye_list.setmLoadMoreRecyclerViewLinstener(this);
        //列表项之间的间距
        id_shouye_list.addItemDecoration(new SpaceItemDecoration(15));

        // temp_dy keeps the dy of the last scroll that toggled the icon, so each direction toggles
        // only once until the direction flips, and moves within ±10 px are ignored. For example
        // dy=15 hides the icon and stores 15, a following dy=20 does nothing, and a later dy=-12
        // shows it and stores -12. From the starting 0, the first large scroll in either direction
        // toggles.
        id_shouye_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int temp_dy;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < -10) {  //向上滑动
                    if (temp_dy >= 0) {    //表示向下滑
                        showSreachIcon();
                        temp_dy = dy;
                    }
                } else if (dy > 10) {   //向下滑动
                    if (temp_dy <= 0) { //表示向上滑
                        hiddnSreachIcon();
                        temp_dy = dy;
                    }
                }
            }
        });
    }

    /**
     * 隐藏检索框
     */
    private void hiddnSreachIcon() {
        // Slides the icon left by its own right-edge coordinate, which moves it fully past the
        // left side of its parent. For example, an icon whose right edge is at 120 px goes from
        // translationX 0 to -120 over 300 ms. It stays VISIBLE and is only translated.
        ValueAnimator va = ValueAnimator.ofFloat(0, -float_search.getRight());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float_search.setTranslationX(value);
            }
        });
        va.setDuration(300);
        va.start();
        id_shouye_title_layout.setVisibility(View.GONE);
    }

    /**
     * 显示检索框
     */
    private void showSreachIcon() {
        float_search.setVisibility(View.VISIBLE);
        // Runs the reverse slide, from -getRight() back to 0, after forcing the icon visible. Both
        // slides start from fixed values rather than the current translation, so a show that
        // begins while a hide is still running first jumps to the off-screen position.
        ValueAnimator va = ValueAnimator.ofFloat(-float_search.getRight(), 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float_search.setTranslationX(value);
            }
        });
        va.setDuration(300);
        va.start();
        id_shouye_title_layout.setVisibility(View.GONE);
    }

    //刷新数据
    private void initDate() {
        // Builds the unfiltered base query. Sale ("1") adds a chanbie chosen from mChanbBieType,
        // and any other type sends only the type, e.g. type "2" gives "&type=2". pricemax is reset
        // here but search_jsonString is not, so later pages still use whatever getSearchData built
        // last.
        String type = TypeManager.getInstance().getType();
        String jsonString;
        if (type.equals("1")) {
            id_shouye_price_text.setText("售价");
            pricemax = 1000;
            if (mChanbBieType.equals("12")) {
                jsonString = "&type=" + type + "&chanbie=12";
            } else {
                jsonString = "&type=" + type + "&chanbie=13";
            }
        } else {
            id_shouye_price_text.setText("租金");
            pricemax = 10000;
            jsonString = "&type=" + type;
        }
        secondHouseModel.getSecondHouseList(tag, jsonString);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_shouye_to_map:  //地图浏览
                // The check compares the text NetWorkUtils.checkNetWork returns with the
                // no-connection message, and any other text counts as connected.
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(mContext, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    String type = TypeManager.getInstance().getType();
                    if (type.equals("1")) {
                        // The map fragment replaces this one in main_content and nothing is added
                        // to the back stack. A type other than "1" or "2" commits an empty
                        // transaction.
                        transaction.replace(R.id.main_content, new MapFragment());
                    } else if (type.equals("2")) {
                        transaction.replace(R.id.main_content, new RentHouseMapFragment());
                    }
                    transaction.commit();
                }
                break;
            case R.id.id_shouye_float_search:
                id_shouye_title_layout.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    // The reveal is centred on the floating icon's x/y inside its parent and grows
                    // to a fixed 360 px radius in 150 ms.
                    Animator animator = ViewAnimationUtils.createCircularReveal(id_shouye_title_layout, (int) float_search.getX(), (int) float_search.getY(), 0, 360);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(150);
                    animator.start();
                } else {
                    //小于 21, 使用缩放动画展开
                    ScaleAnimation scaleAnimation = new ScaleAnimation(
                            0f, 1.0f, 0f, 1.0f,
                            0.3f, 0.3f);
                    // Below API 21 a scale from zero to full size on both axes is attached
                    // instead. This constructor takes the pivot as absolute pixels, so the layout
                    // grows from a point near its top-left corner.
                    scaleAnimation.setDuration(150);
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    id_shouye_title_layout.setAnimation(scaleAnimation);
                }
                break;
            case R.id.id_shouye_layout_search:
                // Request code 1 ties the result to onActivityResult, which then loads the chosen
                // building's houses. The "type" extra is the integer 1, not the TypeManager type.
                Intent intent_srearch = new Intent(getActivity(), SearchActivity.class);
                intent_srearch.putExtra("type", 1);
                startActivityForResult(intent_srearch, 1);
                break;
            case R.id.id_shouye_layout_price:
                popLayoutPrice();
                break;
            case R.id.id_shouye_layout_sort:
                popLayoutSort();
                break;
            case R.id.id_shouye_layout_srceen:
                popLayoutSrceen();
                break;
            default:
                break;
        }
    }

    /**
     * 排序弹窗
     */
    private void popLayoutSort() {
        // 5 is set before the popup opens, so a dismissal without an item tap (back key or focus
        // loss) leaves 5 and onDismiss sends nothing. Each item overwrites it with 0 to 3 before
        // dismissing.
        order_number = 5;
        id_shouye_sort_img.setImageResource(R.drawable.sort_red_icon);
        id_shouye_sort_text.setTextColor(getResources().getColor(R.color.color_red));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_sort, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /**
         *  设置不可触摸弹出框以外的区域
         */
        popupWindow.setOutsideTouchable(false);
        /**
         * 设置可以获取集点
         */
        popupWindow.setFocusable(true);

        // Default sort still sends order=0, because getSearchData keeps the old order only for an
        // empty string and stores "0" as a real value.
        view.findViewById(R.id.sort_custom).setOnClickListener(new View.OnClickListener() {  //默认排序
            @Override
            public void onClick(View v) {
                order_number = 0;
                id_shouye_sort_text.setText("排序");
                popupWindow.dismiss();
            }
        });

        // Each item only records its code and label and then dismisses. The request is sent once
        // from onDismiss, so all four choices and the back key go through one path.
        view.findViewById(R.id.sort_1).setOnClickListener(new View.OnClickListener() {  //升序(租金/售价)
            @Override
            public void onClick(View v) {
                order_number = 1;
                id_shouye_sort_text.setText("价格由低到高");
                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.sort_2).setOnClickListener(new View.OnClickListener() {  //降序(租金/售价)
            @Override
            public void onClick(View v) {
                order_number = 2;
                id_shouye_sort_text.setText("价格由高到低");
                popupWindow.dismiss();
            }
        });

        view.findViewById(R.id.sort_3).setOnClickListener(new View.OnClickListener() {  //按发布时间
            @Override
            public void onClick(View v) {
                order_number = 3;
                id_shouye_sort_text.setText("按发布时间排序");
                popupWindow.dismiss();
            }
        });

        // Runs on every close, with or without a choice, so the header icon and text colour are
        // always restored. The label text an item set stays.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_shouye_sort_img.setImageResource(R.drawable.sort_icon);
                id_shouye_sort_text.setTextColor(getResources().getColor(R.color.color_gray));
                if (order_number != 5) {
                    // Only the order and the room count are passed; the other filters are "" or
                    // "*" and keep their cached values. getSearchData must run before getOrder
                    // because it rebuilds search_jsonString.
                    getSearchData("", "", huxing + "", "", "", "", "", "*", order_number + "");
                    // For example, order 2 with huxing 3 and empty caches gives
                    // &pricemin=&pricemax=&doormodel=3&…&order=2. Filters and a price band cached
                    // earlier stay in the string.
                    secondHouseModel.getOrder(tag, search_jsonString);
                }
            }
        });
        // Anchored under the price tab rather than the sort tab, at full width and wrap-content
        // height.
        popupWindow.showAsDropDown(id_shouye_layout_price, 0, 0);
    }

    /**
     * 筛选弹窗
     */
    private void popLayoutSrceen() {
        id_shouye_sreen_img.setImageResource(R.drawable.srceen_ok_icon);
        id_shouye_sreen_text.setTextColor(getResources().getColor(R.color.color_red));

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_srceen, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The filter popup takes 4/5 of the default display's height, e.g. 1536 px on a 1920 px
        // tall display. showAtLocation with Gravity.BOTTOM places it at the bottom of the screen.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height * 4 / 5);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /**
         *  设置不可触摸弹出框以外的区域
         */
        popupWindow.setOutsideTouchable(false);
        /**
         * 设置可以获取集点
         */
        popupWindow.setFocusable(true);

        /**
         * 最高最低价格
         */
        price_rb = (RangeSeekBar<Integer>) view.findViewById(R.id.srceen_rangebar_price);
        price_but = (Button) view.findViewById(R.id.price_but);
        price_but2 = (Button) view.findViewById(R.id.price_but2);
        // While the min thumb is pressed its bubble follows it, centred on x and 20 px above y,
        // showing MinValue. Releasing hides both bubbles. These bubbles only move and change text
        // and never set pricemin or pricemax.
        price_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {                    //移动滑动条的监听（价格）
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
                price_but.setTranslationX(x - price_but.getWidth() / 2);
                price_but.setTranslationY(y - 20);
                price_but.setText(MinValue);
                Log.i("main------", "move---------" + index);
            }

            @Override
            public void onMaxThumbmove(int index, float x, float y, boolean isPress, String MaxValue, String MinValue) {
                // Only index 1 moves the max bubble. Its horizontal offset is 1.5 times
                // price_but's width, so it is placed relative to the min bubble's size.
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
                    price_but2.setText(MaxValue);
                }
                Log.i("main------", "move2--------" + index);
            }
        });
        // Writes both ends into the bubbles as plain numbers.
        price_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                price_but.setText(minValue + "");
                price_but2.setText(maxValue + "");
            }
        });

        /**
         * 面积
         */
        area_rb = (RangeSeekBar<Integer>) view.findViewById(R.id.srceen_rangebar_area);
        area_but = (Button) view.findViewById(R.id.area_but);
        area_but2 = (Button) view.findViewById(R.id.area_but2);
        // The area bubbles follow the same press, offset and index rules as the price ones, using
        // area_but and area_but2.
        area_rb.setOnThumbMoveListener(new RangeSeekBar.OnThumbMoveListener() {                    //移动滑动条的监听（面积）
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
                area_but.setTranslationX(x - area_but.getWidth() / 2);
                area_but.setTranslationY(y - 20);
                area_but.setText(MinValue);
                Log.i("main------", "move---------" + index);
            }

            @Override
            public void onMaxThumbmove(int index, float x, float y, boolean isPress, String MaxValue, String MinValue) {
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
                    area_but2.setText(MaxValue);
                }
                Log.i("main------", "move2--------" + index);
            }
        });
        area_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                area_but.setText(minValue + "");
                area_but2.setText(maxValue + "");
            }
        });

        /**
         * 房龄
         */
        final RadioGroup srceen_radio_group = (RadioGroup) view.findViewById(R.id.srceen_radio_group);
        final RadioButton srceen_radio_1 = (RadioButton) view.findViewById(R.id.srceen_radio_1);
        final RadioButton srceen_radio_2 = (RadioButton) view.findViewById(R.id.srceen_radio_2);
        final RadioButton srceen_radio_3 = (RadioButton) view.findViewById(R.id.srceen_radio_3);
        final RadioButton srceen_radio_4 = (RadioButton) view.findViewById(R.id.srceen_radio_4);
        //价格标题、几居室
        final TextView srceen_price_text = (TextView) view.findViewById(R.id.srceen_price_text);
        final ImageView srceen_minus = (ImageView) view.findViewById(R.id.srceen_minus);
        final ImageView srceen_plus = (ImageView) view.findViewById(R.id.srceen_plus);
        final TextView srceen_huxing_text = (TextView) view.findViewById(R.id.srceen_huxing_text);
        TextView srceen_cancel = (TextView) view.findViewById(R.id.srceen_cancel);
        TextView srceen_ok = (TextView) view.findViewById(R.id.srceen_ok);
        TextView srceen_empty = (TextView) view.findViewById(R.id.srceen_empty);
        final TextView srceen_house_age_text = (TextView) view.findViewById(R.id.srceen_house_age_text);

        //特色
        final TextView srceen_feature_1 = (TextView) view.findViewById(R.id.srceen_feature_1);
        final TextView srceen_feature_2 = (TextView) view.findViewById(R.id.srceen_feature_2);
        final TextView srceen_feature_3 = (TextView) view.findViewById(R.id.srceen_feature_3);
        final TextView srceen_feature_4 = (TextView) view.findViewById(R.id.srceen_feature_4);
        final TextView srceen_feature_5 = (TextView) view.findViewById(R.id.srceen_feature_5);
        final TextView srceen_feature_6 = (TextView) view.findViewById(R.id.srceen_feature_6);
        final TextView srceen_feature_7 = (TextView) view.findViewById(R.id.srceen_feature_7);
        final TextView srceen_feature_8 = (TextView) view.findViewById(R.id.srceen_feature_8);
        final TextView srceen_feature_9 = (TextView) view.findViewById(R.id.srceen_feature_9);
        final TextView srceen_feature_text = (TextView) view.findViewById(R.id.srceen_feature_text);


        /**
         * 最低最高价格
         */
        if (TypeManager.getInstance().getType().equals("1")) {
            srceen_price_text.setText("售价（万元）");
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
            price_rb.setRangeValues(0, 1000);
        } else if (TypeManager.getInstance().getType().equals("2")) {
            srceen_price_text.setText("租金（元）");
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
            price_rb.setRangeValues(0, 10000);
        }
        price_rb.setSelectedMaxValue(pricemax);
        price_rb.setSelectedMinValue(pricemin);

        /**
         * 几居室
         */
        if (huxing == 0) {
            srceen_huxing_text.setText("全部");
            srceen_minus.setEnabled(false);
            srceen_minus.setImageResource(R.drawable.minus_gray_icon);
            srceen_plus.setImageResource(R.drawable.plus_icon);
            srceen_plus.setEnabled(true);
        } else if (huxing == 6) {
            srceen_huxing_text.setText("五室以上");
            srceen_minus.setEnabled(true);
            srceen_plus.setEnabled(false);
            srceen_minus.setImageResource(R.drawable.minus_icon);
            srceen_plus.setImageResource(R.drawable.plus_gray_icon);
        } else {
            srceen_huxing_text.setText(huxing + "室");
            srceen_minus.setEnabled(true);
            srceen_plus.setEnabled(true);
            srceen_minus.setImageResource(R.drawable.minus_icon);
            srceen_plus.setImageResource(R.drawable.plus_icon);
        }

        /**
         * 房龄、面积
         */
        area_rb.setSelectedMaxValue(areamax);
        area_rb.setSelectedMinValue(areamin);
        // A highlight is restored only when some age is set. houseagemin picks the button: 0
        // (paired with max 2), 2, 5 or 10, and (0,0) highlights nothing.
        if (!(houseagemin == 0) || !(houseagemax == 0)) {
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
                default:
                    break;
            }
        }

        // Features chosen earlier are shown selected and red again, and unchosen ones keep the
        // layout's look.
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

        final LinearLayout srceen_feature_layout = (LinearLayout) view.findViewById(R.id.srceen_feature_layout);
        final LinearLayout srceen_feature_layout2 = (LinearLayout) view.findViewById(R.id.srceen_feature_layout2);
        final LinearLayout srceen_feature_layout3 = (LinearLayout) view.findViewById(R.id.srceen_feature_layout3);
        // Rent hides the feature and house-age sections, but house-age values already stored are
        // still passed by the OK button.
        if (TypeManager.getInstance().getType().equals("2")) {  //如果是租房
            srceen_feature_text.setVisibility(View.GONE);
            srceen_feature_layout.setVisibility(View.GONE);
            srceen_feature_layout2.setVisibility(View.GONE);
            srceen_feature_layout3.setVisibility(View.GONE);
            srceen_radio_group.setVisibility(View.GONE);
            srceen_house_age_text.setVisibility(View.GONE);
        } else {
            srceen_feature_text.setVisibility(View.VISIBLE);
            srceen_feature_layout.setVisibility(View.VISIBLE);
            srceen_feature_layout2.setVisibility(View.VISIBLE);
            srceen_feature_layout3.setVisibility(View.VISIBLE);
            srceen_radio_group.setVisibility(View.VISIBLE);
            srceen_house_age_text.setVisibility(View.VISIBLE);
        }
        // Each tap toggles the view's selected state, its colour and the matching field together,
        // so isSelected() and the field stay in step. The field gets its fixed code when on and
        // null when off.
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

        // These listeners store the slider values that the OK button reads. Price is recomputed
        // from apricemin/apricemax on every open, so an unconfirmed price move is lost, while area
        // values stay in their fields.
        price_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                pricemin = minValue;
                pricemax = maxValue;
            }
        });
        area_rb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                areamin = minValue;
                areamax = maxValue;
            }
        });

        // Resets every filter field and control in the popup without sending anything, so the list
        // changes only on OK. The price cache becomes the slider's full range, e.g. 0 and 1000 for
        // sale rather than 0/0, and the sort order is left as it was.
        srceen_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                huxing = 0;
                srceen_huxing_text.setText("全部");
                srceen_minus.setEnabled(false);
                srceen_minus.setImageResource(R.drawable.minus_gray_icon);
                srceen_plus.setEnabled(true);
                srceen_plus.setImageResource(R.drawable.plus_icon);
                srceen_radio_1.setBackgroundResource(R.drawable.house_age_icon);
                srceen_radio_3.setBackgroundResource(R.drawable.house_age_icon);
                srceen_radio_4.setBackgroundResource(R.drawable.house_age_icon);
                srceen_radio_2.setBackgroundResource(R.drawable.house_age_icon);
                houseagemin = 0;
                houseagemax = 0;
                areamin = 0;
                areamax = 200;
                pricemax = apricemax = price_rb.getAbsoluteMaxValue();
                pricemin = apricemin = price_rb.getAbsoluteMinValue();
                price_rb.setSelectedMaxValue(price_rb.getAbsoluteMaxValue());
                price_rb.setSelectedMinValue(price_rb.getAbsoluteMinValue());
                area_rb.setSelectedMaxValue(area_rb.getAbsoluteMaxValue());
                area_rb.setSelectedMinValue(area_rb.getAbsoluteMinValue());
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

        // Cancel only closes the popup. Fields already changed by the sliders, stepper, age
        // buttons or feature taps keep their new values.
        srceen_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        srceen_ok.setOnClickListener(new View.OnClickListener() { //查询操作
            @Override
            public void onClick(View v) {
                // The untouched range (0 to 1000) resets the label and leaves apricemin/apricemax
                // as they were. Any other range becomes the label, e.g. 200-800 shows "200-800万元",
                // and is cached for the next price and filter popups.
                if (TypeManager.getInstance().getType().equals("1")) {   //二手房
                    if ((pricemin == 0) && (pricemax == 1000)) {
                        if ((pricemin == 0) && (pricemax == 1000)) {
                            id_shouye_price_text.setText("售价");
                        }
                    } else {
                        id_shouye_price_text.setText(pricemin + "-" + pricemax + "万元");
                        apricemin = pricemin;
                        apricemax = pricemax;
                    }
                    // Joins all nine fields with commas. Null fields become the text "null", which
                    // the loop drops along with empty strings. Two selected codes a and b give
                    // "a,b," with a trailing comma, and no selection gives "null", which
                    // getSearchData turns into an empty main parameter.
                    String feature = feature_01 + "," + feature_02 + "," + feature_03 + "," + feature_04 + "," + feature_05 + "," + feature_06 + "," + feature_07 + "," + feature_08 + "," + feature_09;
                    String feature_array[] = feature.split(",");
                    stringBuffer = new StringBuffer();
                    for (int i = 0; i < feature_array.length; i++) {
                        if (!(feature_array[i].equals("null"))) {
                            if (!(feature_array[i].equals(""))) {
                                stringBuffer.append(feature_array[i] + ",");
                            }
                        }
                    }
                    if (stringBuffer.toString().equals("")) {
                        stringBuffer.append("null");
                    }

                    // Every argument is a concrete value, so each filter replaces its cache and
                    // the defaults clear it. For example (0, 1000, huxing 2, area 50-200, age
                    // 5-10) sends
                    // &pricemin=&pricemax=&doormodel=2&areamin=50&areamax=&houseagemin=5&houseagemax=10,
                    // with the cached order kept.
                    getSearchData(pricemin + "", pricemax + "", huxing + "", areamin + "", areamax + "", houseagemin + "", houseagemax + "", stringBuffer.toString(), "");
                } else if (TypeManager.getInstance().getType().equals("2")) { //出租
                    if ((pricemin == 0) && (pricemax == 10000)) {
                        if ((pricemin == 0) && (pricemax == 10000)) {
                            id_shouye_price_text.setText("租金");
                        }
                    } else {
                        id_shouye_price_text.setText(pricemin + "-" + pricemax + "元");
                        apricemin = pricemin;
                        apricemax = pricemax;
                    }
                    // Rent passes "*" for the features, so any feature list cached earlier stays
                    // in the main parameter.
                    getSearchData(pricemin + "", pricemax + "", huxing + "", areamin + "", areamax + "", houseagemin + "", houseagemax + "", "*", "");
                }
                // search_jsonString has just been rebuilt, so this request and any later pages use
                // the same filters. If the type is neither "1" nor "2", the string from the
                // previous build is sent.
                secondHouseModel.getScreenOrder(tag, search_jsonString);
                popupWindow.dismiss();
            }
        });

        //几居室减少
        srceen_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus is disabled at 0, so huxing cannot drop below 0. Stepping down re-enables
                // plus in case it was stopped at 6.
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
                        default:
                            break;
                    }
                }
            }
        });

        //几居室加
        srceen_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus is disabled as soon as huxing reaches 6, so the switch never sees a value
                // above 6, and the toast marks that limit.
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
                    default:
                        break;
                }
                if (huxing == 6) {
                    srceen_plus.setEnabled(false);
                    srceen_plus.setImageResource(R.drawable.plus_gray_icon);
                    Toast.makeText(getActivity(), "已经最多了!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The buttons act as toggles rather than radio choices. clearCheck after each tap lets the
        // same button fire again on its next tap, and the -1 that clearCheck reports falls to
        // default. Tapping 5-10 years stores (5, 10), and tapping it again sees max 10 and resets
        // to (0, 0). The last button is told apart by houseagemin 10 because its max is 0.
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
                        if (houseagemin == 10) {  //代表点击过了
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
                    default:
                        break;
                }
            }
        });
        // This dismiss only restores the header look. The request comes from the OK button, so
        // closing with the back key or cancel sends nothing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_shouye_sreen_img.setImageResource(R.drawable.srceen_icon);
                id_shouye_sreen_text.setTextColor(getResources().getColor(R.color.color_gray));
            }
        });
        popupWindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 价格选择
     */
    private void popLayoutPrice() {
        id_shouye_price_img.setImageResource(R.drawable.money_ok_icon);
        id_shouye_price_text.setTextColor(getResources().getColor(R.color.color_red));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_main_layout_price, null);              //价格
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        // Half the display height, anchored under the price tab like the sort popup.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        /**
         *  设置不可触摸弹出框以外的区域
         */
        popupWindow.setOutsideTouchable(false);
        /**
         * 设置可以获取集点
         */
        popupWindow.setFocusable(true);

        TextView pop_main_price_text_all = (TextView) view.findViewById(R.id.pop_main_price_text_all);
        pop_main_price_text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 666 is only a marker. onDismiss sees it, reloads the list without a price
                // filter and resets both values to 0.
                apricemin = 666;
                if (TypeManager.getInstance().getType().equals("1")) {
                    id_shouye_price_text.setText("售价");
                } else if (TypeManager.getInstance().getType().equals("2")) {
                    id_shouye_price_text.setText("租金");
                }
                popupWindow.dismiss();
            }
        });
        // Item positions map to the bands set below, and the item text s is not read.
        RecyclerView pop_main_price_list = (RecyclerView) view.findViewById(R.id.pop_main_price_list);
        pop_main_price_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        pop_main_price_list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        PopMainPriceListAdapter popMainPriceListAdapter = new PopMainPriceListAdapter(getActivity());
        popMainPriceListAdapter.setOnItemClickLitener(new PopMainPriceListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String s) {
                // Positions 0 to 7 are sale bands in units of 万 (10,000 yuan), and 0 to 6 are rent
                // bands in yuan. A position outside these leaves the cached band unchanged, so
                // onDismiss sends it again.
                if (TypeManager.getInstance().getType().equals("1")) {  //售价
                    switch (position) {  //0-7
                        case 0:
                            id_shouye_price_text.setText("100万以下");
                            apricemin = 0;
                            apricemax = 100;
                            break;
                        case 1:
                            id_shouye_price_text.setText("100-150万");
                            apricemin = 100;
                            apricemax = 150;
                            break;
                        case 2:
                            id_shouye_price_text.setText("150-200万");
                            apricemin = 150;
                            apricemax = 200;
                            break;
                        case 3:
                            id_shouye_price_text.setText("200-300万");
                            apricemin = 200;
                            apricemax = 300;
                            break;
                        case 4:
                            id_shouye_price_text.setText("300-500万");
                            apricemin = 300;
                            apricemax = 500;
                            break;
                        case 5:
                            id_shouye_price_text.setText("500-700万");
                            apricemin = 500;
                            apricemax = 700;
                            break;
                        case 6:
                            id_shouye_price_text.setText("700-1000万");
                            apricemin = 700;
                            apricemax = 1000;
                            break;
                        case 7:
                            id_shouye_price_text.setText("1000万以上");
                            apricemin = 1000;
                            apricemax = 0;
                            break;
                        default:
                            break;
                    }
                } else if (TypeManager.getInstance().getType().equals("2")) {     //租金
                    switch (position) {
                        case 0:
                            id_shouye_price_text.setText("2000元以下");
                            apricemin = 0;
                            apricemax = 2000;
                            break;
                        case 1:
                            id_shouye_price_text.setText("2000-3000元");
                            apricemin = 2000;
                            apricemax = 3000;
                            break;
                        case 2:
                            id_shouye_price_text.setText("3000-4000元");
                            apricemin = 3000;
                            apricemax = 4000;
                            break;
                        case 3:
                            id_shouye_price_text.setText("4000-5000元");
                            apricemin = 4000;
                            apricemax = 5000;
                            break;
                        case 4:
                            id_shouye_price_text.setText("5000-7000元");
                            apricemin = 5000;
                            apricemax = 7000;
                            break;
                        case 5:
                            id_shouye_price_text.setText("7000-10000元");
                            apricemin = 7000;
                            apricemax = 10000;
                            break;
                        case 6:
                            id_shouye_price_text.setText("10000元以上");
                            apricemin = 10000;
                            apricemax = 0;
                            break;
                        default:
                            break;
                    }
                }
                popupWindow.dismiss();
            }
        });
        pop_main_price_list.setAdapter(popMainPriceListAdapter);


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                id_shouye_price_img.setImageResource(R.drawable.money_icon);
                id_shouye_price_text.setTextColor(getResources().getColor(R.color.color_gray));
                // Both zero means no band is cached, as at start or after the "all" choice has
                // been handled, and a close without a tap then sends nothing. A close without a
                // tap after an earlier band sends that band again.
                if (apricemin == 0 && apricemax == 0) {  //不处理，表示取消

                } else {  //选中请求
                    if (apricemin == 666) {
                        apricemin = 0;
                        apricemax = 0;
                        // The cached price is dropped and the other cached filters stay, so
                        // LoadMore's further pages and a later sort or filter ask for this list.
                        getSearchData("0", "0", huxing + "", "", "", "", "", "*", "");
                        secondHouseModel.getSecondHouseList(tag, search_jsonString);
                    } else {
                        // Only the price and the room count are passed, so the other cached
                        // filters stay. An open top band arrives as pricemax "0" and is sent
                        // empty, e.g. "1000万以上" gives pricemin=1000&pricemax=.
                        getSearchData(apricemin + "", apricemax + "", huxing + "", "", "", "", "", "*", "");
                        secondHouseModel.getPriceOrder(tag, search_jsonString);
                    }
                }
            }
        });
        popupWindow.showAsDropDown(id_shouye_layout_price, 0, 0);
    }


    /**
     * The last query built by getSearchData or set by onActivityResult. LoadMore appends it to
     * every page request, so it has to be set before the first page is requested.
     */
    private String search_jsonString = null;
    /**
     * Cached parameter values, each already in its sent form, where "" means the filter is off.
     * getSearchData keeps a cache when its argument is "" (or "*" for features) and overwrites it
     * otherwise.
     */
    private String temp_pricemin = "";
    private String temp_pricemax = "";
    private String temp_areamin = "";
    private String temp_areamax = "";
    private String temp_houseagemin = "";
    private String temp_houseagemax = "";
    private String temp_order = "";
    private String temp_feature = "";

    /**
     * 公用查询
     */
    private void getSearchData(String pricemin, String pricemax, String huxing, String areamin, String areamax, String houseagemin,
                               String houseagemax, String feature, String order) {
        // Each argument follows one rule: "" keeps the cached value, a default clears it to "",
        // and anything else is stored. The defaults are "0" for price min, area min and both
        // house-age ends, "200" for area max, "0" (or the full top with a "0" min) for price max,
        // and "null" for features. Order has no clearing value: "" keeps it and "0" is stored.
        if (!pricemin.equals("")) {  //有选择
            if (pricemin.equals("0")) {
                temp_pricemin = "";
            } else {
                temp_pricemin = pricemin;
            }
        }                 //价格最低
        if (!pricemax.equals("")) {  //有选择
            if (pricemax.equals("0")) {
                temp_pricemax = "";
            } else {
                // Here pricemin is the parameter, not the field. "0" with "1000" is the untouched
                // sale range and "0" with "10000" the untouched rent range, so both ends go out
                // empty. For example ("0","1000") gives &pricemin=&pricemax=, while ("0","2000")
                // gives &pricemin=&pricemax=2000.
                if ((pricemin.equals("0")) && (pricemax.equals("1000") || pricemax.equals("10000"))) {
                    temp_pricemax = "";
                } else {
                    temp_pricemax = pricemax;
                }
            }
        }                 //价格最高
        if (!areamin.equals("")) {  //有选择
            if (areamin.equals("0")) {
                temp_areamin = "";
            } else {
                temp_areamin = areamin;
            }
        }                  //面积最低
        if (!areamax.equals("")) {  //有选择
            if (areamax.equals("200")) {
                temp_areamax = "";
            } else {
                temp_areamax = areamax;
            }
        }                  //面积最高
        if (!houseagemin.equals("")) {  //有选择
            if (houseagemin.equals("0")) {
                temp_houseagemin = "";
            } else {
                temp_houseagemin = houseagemin;
            }
        }        //房龄最低
        if (!houseagemax.equals("")) {  //有选择
            if (houseagemax.equals("0")) {
                temp_houseagemax = "";
            } else {
                temp_houseagemax = houseagemax;
            }
        }
        if (!feature.equals("*")) {   //有选择 以,分割
            if (!feature.equals("null")) {
                temp_feature = feature;
            } else {
                temp_feature = "";
            }
        }         //特色
        if (!order.equals("")) {  //有选择
            temp_order = order;
        }                //排序情况

        // huxing is not cached. doormodel always takes the argument as given, so callers pass
        // huxing + "" to keep it, and "" sends it empty. For type "1", mChanbBieType "12" and
        // ("300","500","2","","","","","*","") on empty caches, the result is
        // &pricemin=300&pricemax=500&doormodel=2&areamin=&areamax=&houseagemin=&houseagemax=&type=1&main=&order=&chanbie=12.
        if (TypeManager.getInstance().getType().equals("1")) {   //二手房
            if (mChanbBieType.equals("12")) {
                search_jsonString = "&pricemin=" + temp_pricemin + "&pricemax=" + temp_pricemax + "&doormodel=" + huxing +
                        "&areamin=" + temp_areamin + "&areamax=" + temp_areamax + "&houseagemin=" + temp_houseagemin +
                        "&houseagemax=" + temp_houseagemax + "&type=" + TypeManager.getInstance().getType() + "&main=" + temp_feature +
                        "&order=" + temp_order + "&chanbie=12";
            } else {
                search_jsonString = "&pricemin=" + temp_pricemin + "&pricemax=" + temp_pricemax + "&doormodel=" + huxing +
                        "&areamin=" + temp_areamin + "&areamax=" + temp_areamax + "&houseagemin=" + temp_houseagemin +
                        "&houseagemax=" + temp_houseagemax + "&type=" + TypeManager.getInstance().getType() + "&main=" + temp_feature +
                        "&order=" + temp_order + "&chanbie=13";
            }
        } else {
            search_jsonString = "&pricemin=" + temp_pricemin + "&pricemax=" + temp_pricemax + "&doormodel=" + huxing +
                    "&areamin=" + temp_areamin + "&areamax=" + temp_areamax + "&houseagemin=" + temp_houseagemin +
                    "&houseagemax=" + temp_houseagemax + "&type=" + TypeManager.getInstance().getType() + "&main=" + temp_feature +
                    "&order=" + temp_order;
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    public void OnMessageResponse(String url, Object o) {
        // Replies are told apart by comparing the request URL exactly with three fixed endpoints,
        // and any other URL is ignored. In each branch a non-"0" errorcode shows errormsg as a
        // toast, and a body that is not JSON is only logged.
        Log.e(tag, o.toString());
        if (url.equals("http://www.house-api.example/api.php?m=Index&a=getsecondhouselist")) {   //初始化，加载首页
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    // An info of "false" means no rows. The empty-state text replaces the list,
                    // and the rows already in mDate stay.
                    if (object.optString("info").equals("false")) {  //没有数据
                        id_shouye_no_data.setVisibility(View.VISIBLE);
                        id_shouye_list.setVisibility(View.GONE);
                    } else {
                        id_shouye_no_data.setVisibility(View.GONE);
                        id_shouye_list.setVisibility(View.VISIBLE);
                        // maxpage tells the list how many pages LoadMore may request. mDate is
                        // cleared and the image memory cache emptied before the new rows are
                        // parsed, so this reply replaces everything.
                        int maxpage = object.optInt("maxpage");
                        id_shouye_list.setTotalPageNumber(maxpage);
                        mDate.clear();
                        IImageLoder.getInstance().clearMemoryCache();   //清除缓存
                        JSONArray array_info = object.optJSONArray("info");
                        for (int i = 0; i < array_info.length(); i++) {
                            JSONObject object1 = array_info.optJSONObject(i);
                            SECONDHOUSELIST secondhouselist = SECONDHOUSELIST.fromJson(object1);
                            mDate.add(secondhouselist);
                        }
                        // The adapter is created once and later handed the refilled list.
                        // setAdapter and the item click listener run again on every full load.
                        if (mAdapter == null) {
                            mAdapter = new MainHomesAdapter(getActivity(), mDate);
                        } else {
                            mAdapter.mDate = mDate;
                            mAdapter.notifyDataSetChanged();
                        }
                        id_shouye_list.setAdapter(mAdapter);
                        mAdapter.setOnItemClickLitener(new MainHomesAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position, SECONDHOUSELIST secondhouselist) {
                                // The detail screen receives the row's id as houseid. A failed
                                // network check shows a toast instead.
                                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                                    Toast.makeText(mContext, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(mContext, HomesDetailActivity.class);
                                    intent.putExtra("houseid", secondhouselist.id);
                                    startActivity(intent);
                                }
                            }
                        });
                        //销毁请求队列
                        VolleyUtil.removeRequest(tag);
                    }

                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getsecondhouselistmore")) {  //加载更多
            Log.e("load_more", o.toString());
            // stopLoadMore runs before parsing, so the loading state ends even when the reply is
            // an error or not JSON.
            id_shouye_list.stopLoadMore();
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    // Pages accumulate in order because nothing is cleared here. maxpage is only
                    // read on full loads. An "info" of "false" adds nothing.
                    JSONArray array_info = object.optJSONArray("info");
                    for (int i = 0; array_info != null && i < array_info.length(); i++) {
                        JSONObject object1 = array_info.optJSONObject(i);
                        SECONDHOUSELIST secondhouselist = SECONDHOUSELIST.fromJson(object1);
                        mDate.add(secondhouselist);
                    }
                    if (mAdapter == null) {
                        mDate.clear();
                        mAdapter = new MainHomesAdapter(mContext, mDate);
                    } else {
                        mAdapter.mDate = mDate;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=getsecondhouselistsearch")) {
            Log.e("search_result", o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                if (errorcode.equals("0")) {
                    // Same handling as the full load, except that a non-"0" errorcode also shows
                    // the empty state, and the item click opens the detail screen without a
                    // network check.
                    if (object.optString("info").equals("false")) {
                        id_shouye_no_data.setVisibility(View.VISIBLE);
                        id_shouye_list.setVisibility(View.GONE);
                    } else {
                        id_shouye_no_data.setVisibility(View.GONE);
                        id_shouye_list.setVisibility(View.VISIBLE);
                        int maxpage = object.optInt("maxpage");
                        mDate.clear();
                        id_shouye_list.setTotalPageNumber(maxpage);
                        IImageLoder.getInstance().clearMemoryCache();   //清除缓存
                        JSONArray array_info = object.optJSONArray("info");
                        for (int i = 0; i < array_info.length(); i++) {
                            JSONObject object1 = array_info.optJSONObject(i);
                            SECONDHOUSELIST secondhouselist = SECONDHOUSELIST.fromJson(object1);
                            mDate.add(secondhouselist);
                        }
                        if (mAdapter == null) {
                            mAdapter = new MainHomesAdapter(getActivity(), mDate);
                        } else {
                            mAdapter.mDate = mDate;
                            mAdapter.notifyDataSetChanged();
                        }
                        id_shouye_list.setAdapter(mAdapter);
                        mAdapter.setOnItemClickLitener(new MainHomesAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position, SECONDHOUSELIST secondhouselist) {
                                Intent intent = new Intent(mContext, HomesDetailActivity.class);
                                intent.putExtra("houseid", secondhouselist.id);
                                startActivity(intent);
                            }
                        });
                        //销毁请求队列
                        VolleyUtil.removeRequest(tag);
                    }
                } else {
                    id_shouye_no_data.setVisibility(View.VISIBLE);
                    id_shouye_list.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the search layout click. A RESULT_OK reply must carry
        // "buildingid". The list then shows that building's houses through getSearchResult,
        // without the cached filters, and LoadMore's further pages ask for the same.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String buildingid = data.getStringExtra("buildingid");
                Log.e("seatch_id", buildingid);
                // For type "2" and buildingid b this gives "&type=2&buildingid=b". The temp_
                // caches are left alone, so the next sort, price or filter choice rebuilds
                // search_jsonString with them and the building is dropped.
                String search_conditon = "&type=" + TypeManager.getInstance().getType() + "&buildingid=" + buildingid;
                search_jsonString = search_conditon;
                secondHouseModel.getSearchResult(tag, search_conditon);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Requests still queued under tag are handed to VolleyUtil for removal when the fragment
        // stops.
        VolleyUtil.removeRequest(tag);
        // A next page dropped here is no longer awaited.
        id_shouye_list.stopLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销监听、清除图片缓存
        secondHouseModel.removeResponseListener(this);
        IImageLoder.getInstance().clearMemoryCache();
    }

    @Override
    public void LoadMore(int page) {
        String again_json;
        // The page parameters come first and the last built query follows, so type appears twice.
        // For page 2 of the first sale load with chanbie 12 this gives
        // "&type=1&p=2&pricemin=&pricemax=&doormodel=&areamin=&areamax=&houseagemin=&houseagemax=&type=1&main=&order=&chanbie=12".
        again_json = "&type=" + TypeManager.getInstance().getType() + "&p=" + (page) + search_jsonString;
        Log.e("more--->", again_json);
        secondHouseModel.getSecondHouseListMore(tag, again_json);
    }


    /**
     * Puts a gap of space pixels above every item whose position is not 0, so the gap appears only
     * between items. The list passes 15, which is raw pixels, not dp.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

}
