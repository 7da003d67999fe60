/*
 * Shows the followed-items screen, where two tab labels switch between a house list
 * (FocusHomeFragment) and a xiaoqu list (FocusXiaoQuFragment) inside focus_frame through the child
 * fragment manager. When no member id is stored, onCreateView hides the tabs and inflates a
 * ViewStub placeholder; the placeholder's button clicks the activity's main tab. With an id, each
 * onResume sends the id through a new FocusModel. OnMessageResponse then reads the returned info
 * code and either picks the list to show or falls back to the placeholder. Tab clicks recolor both
 * labels and replace the list, and onStop cancels requests sent under tag_volley.
 */
package cn.belvazo.www.fww.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.model.FocusModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusFragment extends Fragment implements View.OnClickListener, BusinessResponse {
    public final String TAG="关注Fragment-->";
    private LinearLayout focus_data_layout;
    private TextView focus_data_fangyuan;
    private TextView focus_data_xiaoqu;
    private FrameLayout focus_frame;
    private FocusHomeFragment focusHomeFragment;
    private FocusXiaoQuFragment focusXiaoQuFragment;

    /**
     * Root view, kept so OnMessageResponse can find the placeholder's button when it inflates the
     * stub after onCreateView has returned.
     */
    private View view;
    private ViewStub focus_data_no_login;
    private ImageView focus_no_data_goto_search;
    /**
     * Last info code from the status response; it is written and read only inside
     * OnMessageResponse.
     */
    private int info;
    private FocusModel mModel;
    /**
     * Tag passed to the model with each request and used again by onStop to remove them.
     */
    private String tag_volley = "FocusFragment";
    /**
     * Request parameters, reused across calls; initData clears the map before putting memberid, so
     * no value from an earlier request is sent.
     */
    private Map<String,String>map=new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_focus, container, false);
        initView(view);
        // A stored id equal to "ADC", the same value passed as the read's default, is treated as
        // having no member id.
        if (LocalShareUtils.ReadStringFromPre(getActivity(),"id","ADC").equals("ADC")){
            focus_data_layout.setVisibility(View.GONE);
            // inflate detaches the stub from its parent, and the getParent check in
            // OnMessageResponse relies on that to avoid inflating it a second time.
            focus_data_no_login.inflate();
            // The button belongs to the stub's layout, so it can only be found after inflation.
            focus_no_data_goto_search = (ImageView)view.findViewById(R.id.focus_no_data_goto_search);
            focus_no_data_goto_search.setOnClickListener(this);
        }else {
            focus_data_layout.setVisibility(View.VISIBLE);

        }
        return view;
    }

    /**
     * Only a stored id triggers the request, so the status and the chosen list refresh each time
     * the screen returns; without an id the placeholder set up in onCreateView stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!LocalShareUtils.ReadStringFromPre(getActivity(),"id","ADC").equals("ADC")) {
            initData();
        }
    }

    /**
     * A new model is built on every call and this fragment registers as its listener, so the reply
     * arrives in OnMessageResponse.
     */
    private void initData() {

        mModel=new FocusModel(getActivity());
        mModel.addResponseListener(this);
        map.clear();
        map.put("memberid",LocalShareUtils.ReadStringFromPre(getActivity(),"id","ADC"));
        mModel.getFocusData(tag_volley,map);

    }

    private void initView(View view) {


        focus_data_layout = (LinearLayout) view.findViewById(R.id.focus_data_layout);

        focus_data_fangyuan = (TextView) view.findViewById(R.id.focus_data_fangyuan);
        focus_data_fangyuan.setOnClickListener(this);

        focus_data_xiaoqu = (TextView) view.findViewById(R.id.focus_data_xiaoqu);
        focus_data_xiaoqu.setOnClickListener(this);

        focus_frame = (FrameLayout) view.findViewById(R.id.focus_frame);

        focusHomeFragment = new FocusHomeFragment();
        focusXiaoQuFragment = new FocusXiaoQuFragment();
        focus_data_no_login=(ViewStub)view.findViewById(R.id.focus_data_no_login);
    }

    /**
     * Highlights the label that matches the given list (white text on red, the other label red on
     * shadow gray) and puts that list in focus_frame. The comparison is by identity, so any
     * fragment other than focusHomeFragment highlights the xiaoqu label.
     */
    private void setDefaultFragment( Fragment defaultFragment) {

        if (defaultFragment==focusHomeFragment){
            focus_data_fangyuan.setTextColor(getResources().getColor(R.color.color_white));
            focus_data_fangyuan.setBackgroundColor(getResources().getColor(R.color.color_red));
            focus_data_xiaoqu.setTextColor(getResources().getColor(R.color.color_red));
            focus_data_xiaoqu.setBackgroundColor(getResources().getColor(R.color.color_shadow_gray));
        }else {
            focus_data_xiaoqu.setTextColor(getResources().getColor(R.color.color_white));
            focus_data_xiaoqu.setBackgroundColor(getResources().getColor(R.color.color_red));
            focus_data_fangyuan.setTextColor(getResources().getColor(R.color.color_red));
            focus_data_fangyuan.setBackgroundColor(getResources().getColor(R.color.color_shadow_gray));
        }


        // Uses this fragment's child fragment manager, so the lists leave with it. replace removes
        // whatever focus_frame held, so only one list is attached at a time.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.focus_frame, defaultFragment);
        transaction.commit();
    }

    /**
     * One transaction is begun before the switch and committed after it for every id. The two tab
     * cases repeat setDefaultFragment's coloring and add a replace, while the placeholder button
     * adds no operation.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fm_on = getChildFragmentManager();
        FragmentTransaction transaction_on = fm_on.beginTransaction();
        switch (v.getId()) {

            case R.id.focus_data_fangyuan:
                if (focusHomeFragment == null) {
                    focusHomeFragment = new FocusHomeFragment();
                }

                focus_data_fangyuan.setTextColor(getResources().getColor(R.color.color_white));
                focus_data_fangyuan.setBackgroundColor(getResources().getColor(R.color.color_red));
                focus_data_xiaoqu.setTextColor(getResources().getColor(R.color.color_red));
                focus_data_xiaoqu.setBackgroundColor(getResources().getColor(R.color.color_shadow_gray));

                transaction_on.replace(R.id.focus_frame, focusHomeFragment);
                break;

            case R.id.focus_data_xiaoqu:
                if (focusXiaoQuFragment == null) {
                    focusXiaoQuFragment = new FocusXiaoQuFragment();
                }

                focus_data_xiaoqu.setTextColor(getResources().getColor(R.color.color_white));
                focus_data_xiaoqu.setBackgroundColor(getResources().getColor(R.color.color_red));

                focus_data_fangyuan.setTextColor(getResources().getColor(R.color.color_red));
                focus_data_fangyuan.setBackgroundColor(getResources().getColor(R.color.color_shadow_gray));

                transaction_on.replace(R.id.focus_frame, focusXiaoQuFragment);
                break;
            case R.id.focus_no_data_goto_search:
                // The main tab opens MainActivity's own map of the current type, which replaces
                // main_content, so this fragment leaves the screen. A map made here would stay
                // TypeManager's chanbie listener once it left the screen.
                getActivity().findViewById(R.id.main_tab_main).performClick();


                break;
        }
        transaction_on.commit();
    }


    /**
     * Removes this fragment's pending requests so no reply is handled after the screen stops;
     * onResume sends a new request.
     */
    @Override
    public void onStop() {
        super.onStop();
        VolleyUtil.removeRequest(tag_volley);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        // Every response is logged at error level, before the url filter.
        Log.e(tag_volley,o.toString());
        // Responses for other urls are ignored.
        if (url.equals("http://api.house-service.example/api.php?m=Index&a=getisfollowplot")){
            try {
                JSONObject object=new JSONObject(o.toString());
                String errorcode=object.optString("errorcode");
                String errormsg=object.optString("errormsg");
                if (errorcode.equals("0")){
                    // optInt gives 0 when info is missing or not numeric, which falls to the
                    // default branch and shows the house list; a string "3" is coerced to 3 and
                    // shows the xiaoqu list.
                    info=object.optInt("info");
                    // 2 and 3 choose which list to show. 1 replaces both lists with the same
                    // placeholder used when no id is stored; any other value shows the lists again.
                    focus_data_layout.setVisibility(View.VISIBLE);
                    // Once the stub has been inflated, setVisibility on it acts on the inflated
                    // placeholder, so this hides a placeholder shown by an earlier response.
                    focus_data_no_login.setVisibility(View.GONE);
                    switch (info){
                        case 2:
                            setDefaultFragment(focusHomeFragment);
                            break;
                        case 3:
                            setDefaultFragment(focusXiaoQuFragment);
                            break;
                        case 1:
                            focus_data_layout.setVisibility(View.GONE);
                            // a ViewStub can only be inflated once
                            if (focus_data_no_login.getParent() != null) {
                                focus_data_no_login.inflate();
                            }
                            // Makes a placeholder hidden by an earlier response visible again.
                            focus_data_no_login.setVisibility(View.VISIBLE);
                            // The lookup goes through the root view because the inflated layout
                            // takes the stub's place in the hierarchy; the listener is set again
                            // on each such response.
                            focus_no_data_goto_search = (ImageView)view.findViewById(R.id.focus_no_data_goto_search);
                            focus_no_data_goto_search.setOnClickListener(this);
                            break;
                        default:
                            setDefaultFragment(focusHomeFragment);
                            break;

                    }

                }else {
                    // A nonzero errorcode shows the server's errormsg and leaves the current views
                    // as they are.
                    Toast.makeText(getActivity(),errormsg,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that cannot be parsed as a JSON object shows a fixed busy message
                // instead.
                Toast.makeText(getActivity(), "服务器忙碌中...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
