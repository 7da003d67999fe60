/*
 * Collects a rental listing for one flat and posts it to the server. onCreateView inflates the
 * form, creates the layout picker and registers this fragment with TenementlModel, then initData
 * reads the owner and location ids from the fragment arguments and fills the room, hall and bath
 * picker lists. Confirming a layout in the picker stores three one-character digits. A tap on the
 * submit image checks the text fields and that digit, merges everything into the shared map and
 * hands it to the model. The reply arrives in OnMessageResponse, which either shows a toast or
 * opens a success popup that leads to MainActivity, and onDestroyView cancels the request and
 * detaches the listener.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.model.TenementlModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出租委托Fragment
 */

public class TenementFragment extends Fragment implements View.OnClickListener, BusinessResponse {

    /**
     * The host activity, taken in onCreateView; toasts, preference reads and intents all use it.
     */
    private Context mContext;
    private EditText tenement_louhao, tenement_danyuanhao, tenement_room_number, tenement_price, tenement_area;
    private TextView tenement_huxing;
    private ImageView tenement_submit;

    /**
     * Copied once from the arguments in initData and put into the request map on submit; a key
     * missing from the bundle leaves its string null, and null is what goes into the map.
     */
    private String name;
    private String phone;
    private int sex;
    private String xiaoqu_name_id;
    private String xiaoqu_address_id;
    private String provinceid;
    private String cityid;
    private String disc, street;
    /**
     * Set only by the picker callback, each as the first character of the chosen label, for
     * example "2" from "2室"; roomconfig stays null until the user confirms a choice, and submit
     * checks that.
     */
    private String roomconfig, parlorconfigid, bathroomconfigid;

    private TenementlModel tenementlModel;
    /**
     * Serves both as the log tag and as the request tag, so onDestroyView can cancel the pending
     * submit by this same string.
     */
    private String tag_volley = "TenementFragment";

    private OptionsPickerView pvOptions;
    /**
     * Linked option lists: options2Items.get(i) holds the hall labels for room entry i, and
     * options3Items.get(i).get(j) holds the bath labels for room entry i and hall entry j.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Reused for every submit; all seventeen keys are put again on each valid tap, so an earlier
     * attempt's values are overwritten rather than kept alongside.
     */
    private Map<String, String> map = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tenement, container, false);
        // Views are found in initVew and the picker is created there, so this order must hold:
        // initData configures pvOptions and would fail if it ran first.
        mContext = getActivity();
        initVew(view);
        // Registering here routes the model's replies to OnMessageResponse; onDestroyView removes
        // this listener again, so each created view adds exactly one.
        tenementlModel = new TenementlModel(mContext);
        tenementlModel.addResponseListener(this);

        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause so the statistics SDK can measure time on
        // this page.
        StatService.onResume(this);
    }

    private void initVew(View view) {
        // Built before initData, which fills it with setPicker and attaches the selection
        // callback.
        pvOptions = new OptionsPickerView<>(mContext);

        tenement_louhao = (EditText) view.findViewById(R.id.tenement_louhao);
        tenement_danyuanhao = (EditText) view.findViewById(R.id.tenement_danyuanhao);
        tenement_room_number = (EditText) view.findViewById(R.id.tenement_room_number);
        tenement_huxing = (TextView) view.findViewById(R.id.tenement_huxing);
        tenement_huxing.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL);
        tenement_huxing.setOnClickListener(this);
        tenement_submit = (ImageView) view.findViewById(R.id.tenement_submit);
        // Both clickable views share this fragment's onClick, which tells them apart by view id.
        tenement_submit.setOnClickListener(this);
        tenement_price = (EditText) view.findViewById(R.id.tenement_price);
        tenement_area = (EditText) view.findViewById(R.id.tenement_area);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // The fragment must be given an arguments Bundle, since getArguments() returns null
        // otherwise; sex falls back to 3 when the bundle has no "sex" entry.
        sex = bundle.getInt("sex", 3);
        phone = bundle.getString("phone");
        name = bundle.getString("name");
        xiaoqu_name_id = bundle.getString("xiaoqu_name_id");
        xiaoqu_address_id = bundle.getString("xiaoqu_address_id");
        provinceid = bundle.getString("provinceid");
        cityid = bundle.getString("cityid");
        disc = bundle.getString("disc");
        street = bundle.getString("street");

        // The lists are fields, so a view made again would otherwise append to the old entries.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        // Three room labels at indexes 0 to 2; the picker's first index selects the matching entry
        // in options2Items and options3Items.
        options1Items.add(0, "1室");
        options1Items.add(1, "2室");
        options1Items.add(2, "3室");

        // One hall list per room label, each offering 0 to 4 halls at indexes 0 to 4, so the hall
        // index equals the hall count.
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

        // 三级联动效果
        ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_02 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_03 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_04 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_05 = new ArrayList<>();

        // Each bath list offers 0 to 4 baths; options3Items_01 collects one such list per hall
        // index, five in all.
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

        // Outer level is indexed by the room choice, the next by the hall choice, matching how the
        // callback reads them.
        options3Items.add(options3Items_01);
        options3Items.add(options3Items_02);
        options3Items.add(options3Items_03);
        options3Items.add(options3Items_04);
        options3Items.add(options3Items_05);

        // The trailing true links the columns, so the hall and bath wheels show the lists stored
        // at the chosen room and hall indexes.
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择户型");
        // The room column does not wrap around; the hall and bath columns do.
        pvOptions.setCyclic(false, true, true);
        // Only positions the wheels at 1室, 1厅, 0卫; roomconfig and the other two fields stay unset
        // until the user confirms.
        pvOptions.setSelectOptions(0, 1, 0);
        pvOptions.setCancelable(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Worked example: options1 1, option2 2, options3 1 gives "2室" + "2厅" + "1卫" =
                // "2室2厅1卫" shown in the form.
                String tx = options1Items.get(options1) + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);
                tenement_huxing.setText(tx);
                // substring(0,1) keeps the leading digit, so options 1, 2, 1 give roomconfig "2",
                // parlorconfigid "2", bathroomconfigid "1"; this relies on every count being a
                // single digit.
                roomconfig = options1Items.get(options1).substring(0,1);
                parlorconfigid = options2Items.get(options1).get(option2).substring(0,1);
                bathroomconfigid = options3Items.get(options1).get(option2).get(options3).substring(0,1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tenement_huxing:
                // The picker's confirm callback, not this line, writes the layout text and the
                // three digit fields.
                pvOptions.show();
                break;
            case R.id.tenement_submit:
                // Field values are read at tap time, so the last edits before submit are what get
                // sent.
                String louhao = tenement_louhao.getText().toString();
                String danyuanhao = tenement_danyuanhao.getText().toString();
                String room_number = tenement_room_number.getText().toString();
                String price = tenement_price.getText().toString();
                String area = tenement_area.getText().toString();

                // Only exactly empty text fails here; a value of spaces passes, and text is
                // checked before the layout so its toast comes first.
                if (louhao.equals("") || danyuanhao.equals("") || room_number.equals("") || price.equals("") || area.equals("")) {
                    Toast.makeText(mContext, "请完整委托信息!!!", Toast.LENGTH_SHORT).show();
                } else if (roomconfig == null || roomconfig.equals("")){
                    Toast.makeText(mContext, "请选择户型!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // Reads the member id saved in preferences; when none is stored the fallback
                    // "ADC" is sent as the memberid.
                    map.put("memberid", LocalShareUtils.ReadStringFromPre(mContext, "id", "ADC"));
                    map.put("provinceid", provinceid);
                    map.put("cityid", cityid);
                    map.put("discid", disc);
                    map.put("streetid", street);
                    map.put("buildingid", xiaoqu_name_id);
                    map.put("addressid", xiaoqu_address_id);
                    map.put("realname", name);
                    // Concatenation turns the int into its decimal string, for example 3 becomes
                    // "3".
                    map.put("sex", sex + "");
                    map.put("floor", louhao);
                    map.put("unitnumber", danyuanhao);
                    map.put("roomno", room_number);
                    map.put("roomconfig", roomconfig);
                    map.put("parlorconfigid", parlorconfigid);
                    map.put("bathroomconfigid", bathroomconfigid);
                    map.put("area", area);
                    map.put("rentprice", price);
                    // The request runs asynchronously under tag_volley; success or failure comes
                    // back through OnMessageResponse.
                    tenementlModel.submitTenement(tag_volley, map);
                }
                break;
        }
    }

    private void commitSuccess() {
        // A fresh inflation of the form layout, used only as the view handed to showAtLocation.
        View parent = LayoutInflater.from(mContext).inflate(R.layout.fragment_tenement, null);
        View view = LayoutInflater.from(mContext).inflate(R.layout.entrust_success, null);
        // The success layout fills the whole window, covering the form.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // A focusable popup takes key input, so the back key can close it, which runs the dismiss
        // listener below.
        popupWindow.setFocusable(true);

        TextView entrust_success_complete = (TextView) view.findViewById(R.id.entrust_success_complete);
        entrust_success_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the finish button and any other dismissal end in MainActivity being
                // started.
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // The dismiss listener would open MainActivity a second time.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
            }
        });
        // Covers closing the popup any way other than the finish button, such as the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
        });

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A submit reply that came after the screen had gone would show its popup and open
        // MainActivity from a detached fragment.
        VolleyUtil.removeRequest(tag_volley);
        // Pairs with addResponseListener in onCreateView; a view created later registers afresh.
        tenementlModel.removeResponseListener(this);
    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        // Logs the raw reply at error level under tag_volley before parsing.
        Log.e(tag_volley, o.toString());
        try {
            JSONObject object = new JSONObject(o.toString());
            // optString yields an empty string for a missing key, so a reply without errorcode
            // takes the failure branch and shows errormsg, which is then empty too.
            String errorcode = object.optString("errorcode");
            String errormsg = object.optString("errormsg");

            if (errorcode.equals("0")) {
                // The "ADC" fallback means no flag is stored; the first successful submit sets the
                // type to 2 and saves "0", so later successes skip this step.
                if (LocalShareUtils.ReadStringFromPre(mContext, "isFirstLogin", "ADC").equals("ADC")) {
                    TypeManager.getInstance().setType(2);
                    LocalShareUtils.SaveStringToPre(mContext, "isFirstLogin", "0");
                }
                // The popup opens only when errorcode is exactly "0".
                commitSuccess();
            } else {
                Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object ends here and shows the busy message instead of a
            // server error text.
            e.printStackTrace();
            Toast.makeText(mContext, "服务器忙碌中...", Toast.LENGTH_SHORT).show();
        }
    }
}
