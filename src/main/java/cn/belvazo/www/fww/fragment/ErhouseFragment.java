/*
 * Collects a second-hand house listing from a form and submits it through EntrustXiaoQulModel.
 * Location ids, contact name and sex arrive as fragment arguments in initData. The layout (rooms,
 * halls, baths) comes from a three-column OptionsPickerView and the purchase year from a WheelView
 * popup; both write into String fields that onClick checks before it builds the request map. The
 * model answers through OnMessageResponse. On errorcode "0" it may set first-login flags and then
 * shows a full-screen success popup that leads to MainActivity. onCreateView must create the views
 * and the picker before initData fills the picker, and onDestroyView undoes the listener
 * registration.
 */
package cn.belvazo.www.fww.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.model.EntrustXiaoQulModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.wheel.widget.OnWheelChangedListener;
import cn.belvazo.www.fww.view.wheel.widget.WheelView;
import cn.belvazo.www.fww.view.wheel.widget.adapters.ArrayWheelAdapter;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *二手房委托
 */
public class ErhouseFragment extends Fragment implements View.OnClickListener, BusinessResponse, OnWheelChangedListener {

    /**
     * Used as the request tag passed to submitEntrust and removed in onDestroyView, and as the log
     * tag in OnMessageResponse.
     */
    private String tag_volley = "ErhouseFragment";
    private Context mContext;
    private LinearLayout en_layout;
    private TextView en_huxing;
    private TextView en_louhao;
    private EditText en_danyuanhao;
    private EditText en_room_number;
    private EditText en_area;
    private TextView en_time;
    private EditText en_price;
    private LinearLayout en_xiaoqu_time_layout;
    private ImageView en_submit;
    //属性选择
    private OptionsPickerView pvOptions;
    /**
     * Column data for the layout picker. Entry i of options2Items is the hall list for room i, and
     * options3Items.get(i).get(j) is the bath list for room i and hall j. initData fills all three
     * before setPicker.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Years offered by the purchase-year wheel. A wheel index maps straight into this array, and
     * "年" is appended before the year is shown or sent.
     */
    private String[] mDate = new String[]{"1983", "1984", "1985", "1986", "1987", "1988", "1989", "1990", "1991", "1992", "1993",
            "1994", "1995", "1996", "1997", "1998", "1999", "2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008" +
            "", "2009", "2010", "2011", "2012", "2013", "2014", "2015", "2016"
    };
    //上一个界面的数据
    private int sex;
    private String phone;
    private String name;
    /**
     * Read from the arguments and sent unchanged as buildingid and addressid; null when the caller
     * did not put the key.
     */
    private String xiaoqu_name_id;
    private String xiaoqu_address_id;
    private EntrustXiaoQulModel model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching. initVew must run before initData, because
        // initData configures pvOptions, which initVew creates.
        View view = inflater.inflate(R.layout.fragment_erhouse, container, false);
        mContext = getActivity();
        initVew(view);
        // Each new view gets a new model, registered here and unregistered in onDestroyView.
        model = new EntrustXiaoQulModel(mContext);
        model.addResponseListener(this);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        // Statistics start here and stop in onPause, so the two calls stay paired.
        super.onResume();
        //百度统计
        StatService.onResume(this);
    }

    private void initVew(View view) {
        // The picker is created empty; initData later supplies its columns and the confirm
        // listener.
        pvOptions = new OptionsPickerView(mContext);
        //提交
        en_submit = (ImageView) view.findViewById(R.id.en_submit);
        en_submit.setOnClickListener(this);
        //户型
        en_layout = (LinearLayout) view.findViewById(R.id.en_xiaoqu_huxing_layout);
        en_layout.setOnClickListener(this);
        en_huxing = (TextView) view.findViewById(R.id.en_xiaoqu_huxing);
        // TYPE_NULL keeps a soft keyboard from opening for this field; its text only comes from
        // the picker's confirm listener.
        en_huxing.setInputType(InputType.TYPE_NULL);
        //楼号
        en_louhao = (EditText) view.findViewById(R.id.en_xiaoqu_louhao);
        //单元号
        en_danyuanhao = (EditText) view.findViewById(R.id.en_xiaoqu_danyuanhao);
        //室号
        en_room_number = (EditText) view.findViewById(R.id.en_xiaoqu_room_number);
        //面积
        en_area = (EditText) view.findViewById(R.id.en_xiaoqu_area);
        //价格
        en_price = (EditText) view.findViewById(R.id.en_xiaoqu_price);
        //购买时间
        en_time = (TextView) view.findViewById(R.id.en_xiaoqu_time);
        en_time.setOnClickListener(this);
        en_xiaoqu_time_layout = (LinearLayout) view.findViewById(R.id.en_xiaoqu_time_layout);
        // Both the time text and its row open the year popup, matching the two shared cases in
        // onClick.
        en_xiaoqu_time_layout.setOnClickListener(this);
    }

    /**
     * Location ids from the arguments, sent as provinceid, cityid, discid and streetid.
     */
    private String provinceid;
    private String cityid;
    private String disc;
    private String street;

    /**
     * Reads the arguments, then builds the picker data. getArguments must not be null here, since
     * the bundle is used directly; sex falls back to 3 when its key is absent.
     */
    private void initData() {
        //初始化从上个模块传来的数据
        Bundle bundle = getArguments();
        //性别 name phone
        sex = bundle.getInt("sex", 3);
        phone = bundle.getString("phone");
        name = bundle.getString("name");
        xiaoqu_name_id = bundle.getString("xiaoqu_name_id");
        xiaoqu_address_id = bundle.getString("xiaoqu_address_id");
        provinceid = bundle.getString("provinceid");
        cityid = bundle.getString("cityid");
        disc = bundle.getString("disc");
        street = bundle.getString("street");
        //户型数据
        // The lists are fields, so a view made again would otherwise append to the old entries.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        // Indices of options1Items line up with the outer index of options2Items and
        // options3Items, so the three lists must keep the same order.
        options1Items.add(0, "1室");
        options1Items.add(1, "2室");
        options1Items.add(2, "3室");
        // Each room count gets its own hall list of five entries, so option2 ranges from 0 to 4.
        ArrayList<String> options2Items_01 = new ArrayList<>();
        options2Items_01.add("0厅");
        options2Items_01.add("1厅");
        options2Items_01.add("2厅");
        options2Items_01.add("3厅");
        options2Items_01.add("4厅");
        ArrayList<String> options2Items_02 = new ArrayList<>();
        options2Items_02.add("0厅");
        options2Items_02.add("1厅");
        options2Items_02.add("2厅");
        options2Items_02.add("3厅");
        options2Items_02.add("4厅");
        ArrayList<String> options2Items_03 = new ArrayList<>();
        options2Items_03.add("0厅");
        options2Items_03.add("1厅");
        options2Items_03.add("2厅");
        options2Items_03.add("3厅");
        options2Items_03.add("4厅");
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_02);
        options2Items.add(options2Items_03);
        // Five outer lists, each holding five bath lists of five entries. The picker looks them up
        // by room index, then by hall index.
        ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_02 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_03 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_04 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_05 = new ArrayList<>();
        ArrayList<String> options3Items_01_01 = new ArrayList<>();
        options3Items_01_01.add("0卫");
        options3Items_01_01.add("1卫");
        options3Items_01_01.add("2卫");
        options3Items_01_01.add("3卫");
        options3Items_01_01.add("4卫");
        options3Items_01.add(options3Items_01_01);
        ArrayList<String> options3Items_01_02 = new ArrayList<>();
        options3Items_01_02.add("0卫");
        options3Items_01_02.add("1卫");
        options3Items_01_02.add("2卫");
        options3Items_01_02.add("3卫");
        options3Items_01_02.add("4卫");
        options3Items_01.add(options3Items_01_02);
        ArrayList<String> options3Items_01_03 = new ArrayList<>();
        options3Items_01_03.add("0卫");
        options3Items_01_03.add("1卫");
        options3Items_01_03.add("2卫");
        options3Items_01_03.add("3卫");
        options3Items_01_03.add("4卫");
        options3Items_01.add(options3Items_01_03);
        ArrayList<String> options3Items_01_04 = new ArrayList<>();
        options3Items_01_04.add("0卫");
        options3Items_01_04.add("1卫");
        options3Items_01_04.add("2卫");
        options3Items_01_04.add("3卫");
        options3Items_01_04.add("4卫");
        options3Items_01.add(options3Items_01_04);
        ArrayList<String> options3Items_01_05 = new ArrayList<>();
        options3Items_01_05.add("0卫");
        options3Items_01_05.add("1卫");
        options3Items_01_05.add("2卫");
        options3Items_01_05.add("3卫");
        options3Items_01_05.add("4卫");
        options3Items_01.add(options3Items_01_05);
        ArrayList<String> options3Items_02_01 = new ArrayList<>();
        options3Items_02_01.add("0卫");
        options3Items_02_01.add("1卫");
        options3Items_02_01.add("2卫");
        options3Items_02_01.add("3卫");
        options3Items_02_01.add("4卫");
        options3Items_02.add(options3Items_02_01);
        ArrayList<String> options3Items_02_02 = new ArrayList<>();
        options3Items_02_02.add("0卫");
        options3Items_02_02.add("1卫");
        options3Items_02_02.add("2卫");
        options3Items_02_02.add("3卫");
        options3Items_02_02.add("4卫");
        options3Items_02.add(options3Items_02_02);
        ArrayList<String> options3Items_02_03 = new ArrayList<>();
        options3Items_02_03.add("0卫");
        options3Items_02_03.add("1卫");
        options3Items_02_03.add("2卫");
        options3Items_02_03.add("3卫");
        options3Items_02_03.add("4卫");
        options3Items_02.add(options3Items_02_03);
        ArrayList<String> options3Items_02_04 = new ArrayList<>();
        options3Items_02_04.add("0卫");
        options3Items_02_04.add("1卫");
        options3Items_02_04.add("2卫");
        options3Items_02_04.add("3卫");
        options3Items_02_04.add("4卫");
        options3Items_02.add(options3Items_02_04);
        ArrayList<String> options3Items_02_05 = new ArrayList<>();
        options3Items_02_05.add("0卫");
        options3Items_02_05.add("1卫");
        options3Items_02_05.add("2卫");
        options3Items_02_05.add("3卫");
        options3Items_02_05.add("4卫");
        options3Items_02.add(options3Items_02_05);
        ArrayList<String> options3Items_03_01 = new ArrayList<>();
        options3Items_03_01.add("0卫");
        options3Items_03_01.add("1卫");
        options3Items_03_01.add("2卫");
        options3Items_03_01.add("3卫");
        options3Items_03_01.add("4卫");
        options3Items_03.add(options3Items_03_01);
        ArrayList<String> options3Items_03_02 = new ArrayList<>();
        options3Items_03_02.add("0卫");
        options3Items_03_02.add("1卫");
        options3Items_03_02.add("2卫");
        options3Items_03_02.add("3卫");
        options3Items_03_02.add("4卫");
        options3Items_03.add(options3Items_03_02);
        ArrayList<String> options3Items_03_03 = new ArrayList<>();
        options3Items_03_03.add("0卫");
        options3Items_03_03.add("1卫");
        options3Items_03_03.add("2卫");
        options3Items_03_03.add("3卫");
        options3Items_03_03.add("4卫");
        options3Items_03.add(options3Items_03_03);
        ArrayList<String> options3Items_03_04 = new ArrayList<>();
        options3Items_03_04.add("0卫");
        options3Items_03_04.add("1卫");
        options3Items_03_04.add("2卫");
        options3Items_03_04.add("3卫");
        options3Items_03_04.add("4卫");
        options3Items_03.add(options3Items_03_04);
        ArrayList<String> options3Items_03_05 = new ArrayList<>();
        options3Items_03_05.add("0卫");
        options3Items_03_05.add("1卫");
        options3Items_03_05.add("2卫");
        options3Items_03_05.add("3卫");
        options3Items_03_05.add("4卫");
        options3Items_03.add(options3Items_03_05);
        ArrayList<String> options3Items_04_01 = new ArrayList<>();
        options3Items_04_01.add("0卫");
        options3Items_04_01.add("1卫");
        options3Items_04_01.add("2卫");
        options3Items_04_01.add("3卫");
        options3Items_04_01.add("4卫");
        options3Items_04.add(options3Items_04_01);
        ArrayList<String> options3Items_04_02 = new ArrayList<>();
        options3Items_04_02.add("0卫");
        options3Items_04_02.add("1卫");
        options3Items_04_02.add("2卫");
        options3Items_04_02.add("3卫");
        options3Items_04_02.add("4卫");
        options3Items_04.add(options3Items_04_02);
        ArrayList<String> options3Items_04_03 = new ArrayList<>();
        options3Items_04_03.add("0卫");
        options3Items_04_03.add("1卫");
        options3Items_04_03.add("2卫");
        options3Items_04_03.add("3卫");
        options3Items_04_03.add("4卫");
        options3Items_04.add(options3Items_04_03);
        ArrayList<String> options3Items_04_04 = new ArrayList<>();
        options3Items_04_04.add("0卫");
        options3Items_04_04.add("1卫");
        options3Items_04_04.add("2卫");
        options3Items_04_04.add("3卫");
        options3Items_04_04.add("4卫");
        options3Items_04.add(options3Items_04_04);
        ArrayList<String> options3Items_04_05 = new ArrayList<>();
        options3Items_04_05.add("0卫");
        options3Items_04_05.add("1卫");
        options3Items_04_05.add("2卫");
        options3Items_04_05.add("3卫");
        options3Items_04_05.add("4卫");
        options3Items_04.add(options3Items_04_05);
        ArrayList<String> options3Items_05_01 = new ArrayList<>();
        options3Items_05_01.add("0卫");
        options3Items_05_01.add("1卫");
        options3Items_05_01.add("2卫");
        options3Items_05_01.add("3卫");
        options3Items_05_01.add("4卫");
        options3Items_05.add(options3Items_05_01);
        ArrayList<String> options3Items_05_02 = new ArrayList<>();
        options3Items_05_02.add("0卫");
        options3Items_05_02.add("1卫");
        options3Items_05_02.add("2卫");
        options3Items_05_02.add("3卫");
        options3Items_05_02.add("4卫");
        options3Items_05.add(options3Items_05_02);
        ArrayList<String> options3Items_05_03 = new ArrayList<>();
        options3Items_05_03.add("0卫");
        options3Items_05_03.add("1卫");
        options3Items_05_03.add("2卫");
        options3Items_05_03.add("3卫");
        options3Items_05_03.add("4卫");
        options3Items_05.add(options3Items_05_03);
        ArrayList<String> options3Items_05_04 = new ArrayList<>();
        options3Items_05_04.add("0卫");
        options3Items_05_04.add("1卫");
        options3Items_05_04.add("2卫");
        options3Items_05_04.add("3卫");
        options3Items_05_04.add("4卫");
        options3Items_05.add(options3Items_05_04);
        ArrayList<String> options3Items_05_05 = new ArrayList<>();
        options3Items_05_05.add("0卫");
        options3Items_05_05.add("1卫");
        options3Items_05_05.add("2卫");
        options3Items_05_05.add("3卫");
        options3Items_05_05.add("4卫");
        options3Items_05.add(options3Items_05_05);
        options3Items.add(options3Items_01);
        options3Items.add(options3Items_02);
        options3Items.add(options3Items_03);
        options3Items.add(options3Items_04);
        options3Items.add(options3Items_05);
        // All three nested lists go in at once. The confirm listener looks up the same lists, so
        // any change to one must keep the indices of the others valid.
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择户型");
        // The room column stops at its ends, while the hall and bath columns wrap around.
        pvOptions.setCyclic(false, true, true);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 1, 0);
        pvOptions.setCancelable(false);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1) + options2Items.get(options1).get(option2) + options3Items.get
                        (options1).get(option2).get(options3);
                en_huxing.setText(tx);

                // substring(0, 1) keeps the leading digit of each label, so the same pick yields
                // roomconfig "2", parlorconfigid "1" and bathroomconfigid "2". This relies on
                // every label starting with a single-digit count.
                roomconfig = options1Items.get(options1).substring(0, 1);
                parlorconfigid = options2Items.get(options1).get(option2).substring(0, 1);
                bathroomconfigid = options3Items.get(options1).get(option2).get(options3).substring(0, 1);
            }
        });
    }

    /**
     * The first three are set together by the picker listener, so when roomconfig is non-null the
     * other two are as well; onClick checks only roomconfig. purchaseyear is set by wheel scrolls
     * and by confirm, and cleared to "" by cancel.
     */
    private String roomconfig;    //室
    private String parlorconfigid;    //厅
    private String bathroomconfigid;   //卫
    private String purchaseyear;    //年
    //监听按钮
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //户型
            case R.id.en_xiaoqu_huxing_layout:
                // Only shows the picker; the result arrives later in the confirm listener set up
                // in initData.
                pvOptions.show();
                break;
            case R.id.en_xiaoqu_time:
            case R.id.en_xiaoqu_time_layout:
                selectTime();
                break;
            case R.id.en_submit:
                // Submit reads the five text fields and checks, in order, for an empty field, then
                // a missing layout, then a missing year. Only the first failing check shows a
                // toast, and nothing is sent.
                String louhao = en_louhao.getText().toString();
                String danyuanhao = en_danyuanhao.getText().toString();
                String room_number = en_room_number.getText().toString();
                String area = en_area.getText().toString();
                String price = en_price.getText().toString();
                // Only empty strings fail. Whitespace-only or non-numeric area and price go to the
                // server as typed.
                if (louhao.equals("") || danyuanhao.equals("") || room_number.equals("") || area.equals("") || price.equals("")) {
                    Toast.makeText(mContext, "请完整委托信息!!!", Toast.LENGTH_SHORT).show();
                } else if (roomconfig == null || roomconfig.equals("")) {
                    Toast.makeText(mContext, "请选择户型!!!", Toast.LENGTH_SHORT).show();
                } else if (purchaseyear == null || purchaseyear.equals("")) {
                    Toast.makeText(mContext, "请选择时间!!!", Toast.LENGTH_SHORT).show();
                } else {
                    //提交数据
                    Map<String, String> map = new HashMap<>();
                    //用户id
                    map.put("memberid", LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC"));
                    //省
                    map.put("provinceid", provinceid);
                    //市
                    map.put("cityid", cityid);
                    //区
                    map.put("discid", disc);
                    //街
                    map.put("streetid", street);
                    //小区
                    map.put("buildingid", xiaoqu_name_id);
                    //地址id
                    map.put("addressid", xiaoqu_address_id);
                    //委托人
                    map.put("realname", name);
                    //性别
                    map.put("sex", sex + "");
                    //楼层
                    map.put("floor", louhao);
                    //单元号
                    map.put("unitnumber", danyuanhao);
                    //室号
                    map.put("roomno", room_number);
                    //室
                    map.put("roomconfig", roomconfig);
                    //厅
                    map.put("parlorconfigid", parlorconfigid);
                    //卫
                    map.put("bathroomconfigid", bathroomconfigid);
                    //面积
                    map.put("area", area);
                    //购买年份
                    map.put("purchaseyear", purchaseyear);
                    //售价
                    map.put("sellingprice", price);
                    // The map combines text field values, picker and wheel results and argument
                    // values. memberid falls back to "ADC" when no "id" is stored. The reply comes
                    // back through OnMessageResponse.
                    model.submitEntrust(tag_volley, map);
                }
                break;
        }

    }

    /**
     * This shows the full-screen success popup. The complete button opens MainActivity; any other
     * way of closing it, including the back key, reaches the dismiss listener, which opens it.
     */
    private void commitSuccess() {
        // Inflated with no parent; the popup fills the screen in both directions.
        View view = LayoutInflater.from(mContext).inflate(R.layout.entrust_success, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        TextView entrust_success_complete = (TextView) view.findViewById(R.id.entrust_success_complete);
        entrust_success_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // The dismiss listener would open MainActivity a second time.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
        });
        popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.fragment_erhouse, null), Gravity
                .CENTER, 0, 0);
    }

    /**
     * Each call builds a new popup and wheel that starts at index 0 again. Reopening it does not
     * show the year chosen before, though purchaseyear keeps that year until the wheel moves,
     * confirm records the year shown, or cancel is pressed.
     */
    private void selectTime() {
        // The popup spans the full width but only its content height, and it is shown at the
        // bottom of the screen.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_time, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Final so that the confirm listener can read the wheel's current item.
        final WheelView pop_wheel = (WheelView) view.findViewById(R.id.pop_wheel);
        View pop_select_confirm = view.findViewById(R.id.pop_select_confirm);
        pop_select_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year shown is recorded, also the first one when the wheel was not moved.
                purchaseyear = mDate[pop_wheel.getCurrentItem()] + "年";
                en_time.setText(purchaseyear);
                popupWindow.dismiss();
            }
        });
        View pop_select_cancel = view.findViewById(R.id.pop_select_cancel);
        // Cancel clears purchaseyear to "", which the submit check treats as no year, and blanks
        // the time text.
        pop_select_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                purchaseyear = "";
                en_time.setText(purchaseyear);
            }
        });
        // Seven rows are visible, and the adapter gives one row per mDate entry, so the wheel
        // index and the mDate index are the same. The fragment itself is then added as the
        // changing listener, so every scroll step reaches onChanged.
        pop_wheel.setVisibleItems(7);
        pop_wheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mDate));
        //设置默认选中的项目
        pop_wheel.setCurrentItem(0);
        //滚动监听事件
        pop_wheel.addChangingListener(this);
        popupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.fragment_erhouse, null), Gravity
                .BOTTOM, 0, 0);
    }

    /**
     * Receives every model response. Only the second-house submit URL is handled; any other is
     * just logged. The toString of jo is what gets parsed as JSON, so jo must not be null.
     */
    @Override
    public void OnMessageResponse(String url, Object jo) {
        Log.e(tag_volley, jo.toString());
        if (url.equals("http://api.house-service.example/api.php?m=Index&a=addsecondhouse")) {
            try {
                JSONObject jsonObject = new JSONObject(jo.toString());
                // optString gives "" for a missing key, so a reply without errorcode counts as a
                // failure and toasts errormsg, which may be empty.
                String errorcode = jsonObject.optString("errorcode");
                String errormsg = jsonObject.optString("errormsg");
                if (errorcode.equals("0")) {
                    // "ADC" is the default for an isFirstLogin value never saved. Saving "0" below
                    // means TypeManager gets types 1 and 13 only on the first success; later
                    // successes skip this block.
                    String isFirstLogin = LocalShareUtils.ReadStringFromPre(mContext, "isFirstLogin", "ADC");
                    if (isFirstLogin.equals("ADC")) {
                        //首次登录 显示用户体验
                        //通知mainActivity 显示
                        TypeManager.getInstance().setType(1);
                        TypeManager.getInstance().setChanBieType(13);
                        //存入本地
                        LocalShareUtils.SaveStringToPre(mContext, "isFirstLogin", "0");
                    }
                    //提交成功
                    commitSuccess();
                } else {
                    //提交失败
                    Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A body that is not valid JSON prints the stack trace and shows the server-busy
                // toast; no success popup.
                e.printStackTrace();
                Toast.makeText(mContext, "服务器忙碌中...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPause() {
        // Pairs with the StatService.onResume call in onResume.
        super.onPause();
        //百度统计
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        // Drops requests under the tag given to submitEntrust and unregisters from the model,
        // undoing what onCreateView set up once the views this class touches are gone.
        super.onDestroyView();
        VolleyUtil.removeRequest(tag_volley);
        model.removeResponseListener(this);
    }

    /**
     * Runs on every step of a wheel scroll, so purchaseyear follows the wheel live. Leaving the
     * popup without confirm or cancel, for example with the back key, keeps the last scrolled
     * year.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The year is recorded here, from wheel scrolls, and again by the confirm button. newValue
        // indexes mDate (0 to 33), so newValue 3 gives "1986年".
        purchaseyear = mDate[newValue] + "年";
        en_time.setText(purchaseyear);
        // Logs each recorded year under the "result-->" tag.
        Log.e("result-->", purchaseyear);
    }
}
