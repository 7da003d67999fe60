/*
 * Collects an owner's details for a second-hand house entrustment and forwards them to
 * EntrustContentActivity. The phone number is prefilled from local preferences. The estate name
 * comes back from EntrustSearchActivity through onActivityResult, which also starts a request for
 * that estate's address. Tapping the address row requests an address list, and the list is shown
 * in a bottom popup for picking. Both replies arrive in OnMessageResponse and are told apart by
 * URL: one carries a single info object and fills the address directly, the other carries an info
 * array and opens the popup. The fields filled on the way (sex, estate ids, address id) are read
 * back when "next step" validates the form and builds the intent.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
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

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.XiaoQuAddresshAdapter;
import cn.belvazo.www.fww.model.EntrustErHouselModel;
import cn.belvazo.www.fww.protocol.SEARCHITEM;
import cn.belvazo.www.fww.utils.LocalShareUtils;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线委托 二手房委托
 */
public class EntrustErHouseActivity extends BaseActivity implements View.OnClickListener,
        BusinessResponse {
    private ImageView top_back_img;
    private ImageView erhouse_next_step;           // 下一步
    private LinearLayout erhouse_xiaoqu_address_layout;   // 搜 小区地址
    private LinearLayout erhouse_xiaoqu_name_layout;   // 小区名称搜索 layout
    private LinearLayout erhouse_man_layout;            // 男士 layout
    private LinearLayout erhouse_lady_layout;          // 女士 layout

    private TextView entrust_er_phone_number;  // 电话
    private EditText entrust_er_name;    // 姓名
    private TextView erhouse_xiaoqu_name;   // 搜索小区 textview
    private TextView entrust_er_xiaoqu_address;   //    对应的区多对应的街道
    private ImageView erhouse_man_img;
    private ImageView erhouse_lady_img;

    private EntrustErHouselModel mModel;
    private String tag_volley = "EntrustErHouseActivity";

    private XiaoQuAddresshAdapter adapter;

    /**
     * 3 means no choice has been made yet. The man row sets 0 and the lady row sets 1, and the
     * next step refuses to continue while the value is still 3.
     */
    private int sex = 3;        //  性别
    //              搜索上来的对应信息
    private String xiaoqu_name;
    private String xiaoqu_id;
    private String provinceid;
    private String cityid;
    private String disc;
    private String street;
    /**
     * Set either by the single-address reply or by an item click in the address popup, whichever
     * happens last.
     */
    private String xiaoqu_address_id;


    /**
     * Null until the search screen returns an item. While it is null, tapping the address row
     * sends no request.
     */
    private SEARCHITEM searchitem = null;

    /**
     * Reused across list replies. It is cleared before each refill and handed to the popup
     * adapter.
     */
    private List<SEARCHITEM> address_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_er_house_entrust);
        initView();
        mModel = new EntrustErHouselModel(this);
        // Registering this activity means model replies come back through OnMessageResponse below.
        mModel.addResponseListener(this);

        // "ADC" is the default returned when nothing is stored under the key "name". Only a real
        // stored value is shown as the phone number.
        String phone_number = LocalShareUtils.ReadStringFromPre(this, "name", "ADC");
        if (!phone_number.equals("ADC")) {
            entrust_er_phone_number.setText(phone_number);
        }
    }

    private void initView() {
        TextView top_view_title = (TextView) findViewById(R.id.top_view_title);
        top_view_title.setText("在线委托");
        top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);

        erhouse_next_step = (ImageView) findViewById(R.id.erhouse_next_step);
        erhouse_next_step.setOnClickListener(this);  // 下一步

        entrust_er_name = (EditText) findViewById(R.id.entrust_er_name);
        // The hint is wrapped in a 14dip AbsoluteSizeSpan (dip flag true), so its size is
        // independent of the text size set on the field.
        SpannableString ss = new SpannableString("请输入业主姓名");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        entrust_er_name.setHint(new SpannableString(ss));

        entrust_er_phone_number = (TextView) findViewById(R.id.entrust_er_phone_number);

        erhouse_xiaoqu_name_layout = (LinearLayout) findViewById(R.id.erhouse_xiaoqu_name_layout);
        erhouse_xiaoqu_name_layout.setOnClickListener(this);
        erhouse_xiaoqu_name = (TextView) findViewById(R.id.erhouse_xiaoqu_name);
        entrust_er_xiaoqu_address = (TextView) findViewById(R.id.entrust_er_xiaoqu_address);

        erhouse_man_layout = (LinearLayout) findViewById(R.id.erhouse_man_layout);
        erhouse_man_layout.setOnClickListener(this);
        erhouse_man_img = (ImageView) findViewById(R.id.erhouse_man_img);

        erhouse_lady_layout = (LinearLayout) findViewById(R.id.erhouse_lady_layout);
        erhouse_lady_layout.setOnClickListener(this);
        erhouse_lady_img = (ImageView) findViewById(R.id.erhouse_lady_img);

        erhouse_xiaoqu_address_layout = (LinearLayout) findViewById(R.id.erhouse_xiaoqu_address_layout);
        erhouse_xiaoqu_address_layout.setOnClickListener(this);   // 点击地址
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_img:          // 返回
                finish();
                break;
            case R.id.erhouse_man_layout:        //  男士
                // The two rows act as a radio pair. Each choice sets the code and swaps the
                // checked and empty icons on both images.
                sex = 0;
                erhouse_man_img.setImageResource(R.drawable.select_ok_icon);
                erhouse_lady_img.setImageResource(R.drawable.circle_empty_icon);
                break;
            case R.id.erhouse_lady_layout:     //   女士
                sex = 1;
                erhouse_man_img.setImageResource(R.drawable.circle_empty_icon);
                erhouse_lady_img.setImageResource(R.drawable.select_ok_icon);
                break;
            case R.id.erhouse_xiaoqu_name_layout:    //  小区名称
                Intent intent = new Intent(this, EntrustSearchActivity.class);
                // Request code 0 is the value onActivityResult checks before reading the chosen
                // estate.
                startActivityForResult(intent, 0);
                break;
            case R.id.erhouse_xiaoqu_address_layout:   //  小区地址的弹出选择框
                // An estate name must be shown before an address lookup makes sense. A missing
                // searchitem silently does nothing.
                if (((String) erhouse_xiaoqu_name.getText()).equals("")) {   //  先判断
                    Toast.makeText(this, "请填写小区名", Toast.LENGTH_SHORT).show();
                } else {
                    if (searchitem != null) {
                        // The query fragment is keyed by the chosen estate id. The list reply is
                        // then handled in OnMessageResponse, which opens the popup.
                        String jsonString = "&buildid=" + searchitem.id;
                        mModel.getXiaoQuAddressClick(tag_volley, jsonString);   // 传递id
                    }
                }
                break;
            case R.id.erhouse_next_step:        //  下一步
                // The displayed texts are what get validated and forwarded, not the fields set
                // from the search result.
                String phone_number = (String) entrust_er_phone_number.getText();
                String name = entrust_er_name.getText().toString();
                String xiaoqu_name = (String) erhouse_xiaoqu_name.getText();
                String xiaoqu_address = (String) entrust_er_xiaoqu_address.getText();

                // The checks run in a fixed order, and only the first failing one shows a toast.
                // For example, a form with sex chosen but an empty name reports only the name.
                if (sex == 3) {
                    Toast.makeText(this, "请选择性别!!!", Toast.LENGTH_SHORT).show();
                } else if (phone_number.equals("")) {
                    Toast.makeText(this, "电话不能为空!!!", Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(this, "请填写您姓名", Toast.LENGTH_SHORT).show();
                } else if (xiaoqu_name.equals("")) {
                    Toast.makeText(this, "请填写小区名", Toast.LENGTH_SHORT).show();
                } else if (xiaoqu_address.equals("")) {
                    Toast.makeText(this, "请填写小区地址", Toast.LENGTH_SHORT).show();
                } else {          // 跳转到下一页面
                    Intent intent_entrust = new Intent(this, EntrustContentActivity.class);
                    intent_entrust.putExtra("sex", sex);
                    intent_entrust.putExtra("phone", phone_number);
                    intent_entrust.putExtra("name", name);
                    // The estate id is sent under the key "xiaoqu_name_id", not "xiaoqu_id".
                    intent_entrust.putExtra("xiaoqu_name_id", xiaoqu_id);
                    intent_entrust.putExtra("provinceid", provinceid);
                    intent_entrust.putExtra("cityid", cityid);
                    intent_entrust.putExtra("disc", disc);
                    intent_entrust.putExtra("street", street);
                    intent_entrust.putExtra("xiaoqu_name", xiaoqu_name);
                    intent_entrust.putExtra("xiaoqu_address_id", xiaoqu_address_id);
                    startActivity(intent_entrust);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen finishes with result code 0, so only the request code and the presence
        // of data are tested. A back press without picking gives null data and changes nothing.
        if (requestCode == 0 && data != null) {

            searchitem = (SEARCHITEM) data.getSerializableExtra("result");  // 得到搜索的Item
            erhouse_xiaoqu_name.setText(searchitem.name);
            xiaoqu_name = searchitem.name;
            xiaoqu_id = searchitem.id;
            provinceid = searchitem.provinceid;
            cityid = searchitem.cityid;
            disc = searchitem.disc;
            street = searchitem.street;

            // The old address is cleared so a street from a previously chosen estate cannot be
            // submitted. It is refilled only if the address reply succeeds.
            entrust_er_xiaoqu_address.setText("");

            // An item with an empty id skips the automatic address lookup, so the address stays
            // blank until the row is tapped.
            if (!searchitem.id.equals("")) {
                String jsonString = "&buildid=" + searchitem.id;
                mModel.getXiaoQuAddress(tag_volley, jsonString);
            }

        }
    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        // Both replies share this callback, so the request URL decides how the body is parsed.
        if (url.equals("http://api.house-service.example/api.php?m=Index&a=getaddress")) {
            Log.e("二手房委托校区具体地址", o.toString());


            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");

                // Any code other than "0" leaves the address blank, and errormsg is not shown.
                if (errorcode.equals("0")) {
                    JSONObject jsonObject = object.optJSONObject("info");
                    String addressId = jsonObject.optString("id");
                    String addressName = jsonObject.optString("name");

                    entrust_er_xiaoqu_address.setText(addressName);
                    xiaoqu_address_id = addressId;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Index&a=getaddresslist")) {
            Log.e("二手房委托校区具体地址", o.toString());

//        弹出popWindow
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");

                if (errorcode.equals("0")) {
                    JSONArray jsonArray = object.optJSONArray("info");
                    // The list is cleared first so repeated taps do not pile up entries from
                    // earlier replies.
                    address_list.clear();
                    // Each array element is parsed with SEARCHITEM.fromJson, the same type the
                    // search screen returns, so item.name and item.id are read the same way in the
                    // popup.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        SEARCHITEM searchitem = SEARCHITEM.fromJson(jsonObject);
                        address_list.add(searchitem);
                    }
//                 弹出PopupWindow进行选择

                    popShowAddress(address_list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and shows a popup listing the given addresses. Picking one fills the address text and
     * xiaoqu_address_id, then dismisses the popup.
     */
    private void popShowAddress(List<SEARCHITEM> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_xiaoqu_address, null);
        final Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        // The width fills the parent and the height is a third of the display height. For example,
        // a 1920-pixel-high display gives 640.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, h / 3);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // Making the popup focusable lets it take touch and key input ahead of the activity while
        // it is shown.
        popupWindow.setFocusable(true);
        RecyclerView pop_xiaoqu_address_recycler = (RecyclerView) view.findViewById(R.id.pop_xiaoqu_address_recycler);
        pop_xiaoqu_address_recycler.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created once and kept. Later popups swap in the new list and notify it
        // rather than building a new adapter.
        if (adapter == null) {
            adapter = new XiaoQuAddresshAdapter(this, list);
        } else {
            adapter.mDate = list;
            adapter.notifyDataSetChanged();
        }
        pop_xiaoqu_address_recycler.setAdapter(adapter);
        // The listener is set again on every popup so the click closes over this popup instance
        // for dismiss().
        adapter.setOnItemClickLitener(new XiaoQuAddresshAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, SEARCHITEM item) {
                entrust_er_xiaoqu_address.setText(item.name);

                xiaoqu_address_id = item.id;

                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        View rootview = LayoutInflater.from(EntrustErHouseActivity.this).inflate(R.layout.activity_er_house_entrust, null);
        // The popup is placed at the bottom of the screen with no offset.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // StatService.onPause pairs with the onResume call above so the analytics session is
        // closed when the screen leaves the foreground.
        StatService.onPause(this);
    }
}
