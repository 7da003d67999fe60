/*
 * Lists the houses the stored member follows. Each onResume sends the member id through a new
 * FocusModel. OnMessageResponse rebuilds list from the info array as FOCUS_HOME items, attaches a
 * Focus2Adapter that is reused across responses, and sets an item click that opens
 * FocusHomesDetailActivity. An info of false swaps the list for a no-data text, and onStop removes
 * requests sent under tag_volley.
 */
package cn.belvazo.www.fww.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.FocusHomesDetailActivity;
import cn.belvazo.www.fww.adapter.Focus2Adapter;
import cn.belvazo.www.fww.model.FocusModel;
import cn.belvazo.www.fww.protocol.FOCUS_HOME;
import cn.belvazo.www.fww.utils.DividerItemDecoration;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusHomeFragment extends Fragment implements BusinessResponse {

    private RecyclerView focus_home_recycler;
    private Focus2Adapter focusAdapter2;
    private FocusModel mModel;
    /**
     * Tag sent with each request; onStop uses it to remove them.
     */
    private String tag_volley="FocusHomeFragment";
    /**
     * Request parameters, cleared and refilled on every initDate call.
     */
    private Map<String ,String> map=new HashMap<>();
    View view;
    /**
     * Backing list; the same object is handed to the adapter, so clearing and refilling it changes
     * what the adapter shows.
     */
    private List<FOCUS_HOME> list=new ArrayList<>();
    private TextView focus_home_no_data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_focus_home, container, false);
        initView(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, as FocusXiaoQuFragment does: the parent's replace
        // with the same instance recreates nothing, so a view kept while a house was open reloads.
        initDate();
    }

    /**
     * Sends whatever the preference read returns for "id", with "ADC" as the read's default; this
     * fragment does no check of its own.
     */
    private void initDate() {
        mModel=new FocusModel(getActivity());
        mModel.addResponseListener(this);
        map.clear();
        map.put("memberid",LocalShareUtils.ReadStringFromPre(getActivity(),"id","ADC"));
        mModel.getFocusHomes(tag_volley,map);
    }

    /**
     * The spacing decoration is added before the layout manager and the divider. Because initView
     * runs once per onCreateView, neither decoration is added twice to the same RecyclerView.
     */
    private void initView(View view) {

        focus_home_recycler = (RecyclerView)view.findViewById(R.id.focus_home_recycler);
        //设置子条目的间隔
        focus_home_recycler.addItemDecoration(new SpaceItemDecoration(20));
        focus_home_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        focus_home_recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));

        focus_home_no_data=(TextView)view.findViewById(R.id.focus_home_no_data);
    }

    /**
     * 设置Item间隔
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration{

        /**
         * Top offset in pixels, given to every item except the one at position 0; with the 20
         * passed in initView, consecutive items sit 20 px apart and the first touches the top.
         */
        private int space;

        /**
         * 设置间隔
         * @param space
         */
        public SpaceItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //只需设置上下左右任一方向就能达到除第一个Item外其他Item等间隔
            if (parent.getChildPosition(view) != 0)
                outRect.top=space;
        }
    }
    /**
     * 在Fragment停止时，取消网络请求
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
        // Other urls are ignored; here the log comes after this filter.
        if (url.equals("http://api.house-service.example/api.php?m=Index&a=getfollowlistings")) {
            Log.e(tag_volley,o.toString());
            try {
                JSONObject object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");
                String errormsg = object.optString("errormsg");
                // Any other errorcode, and a body that fails to parse, leave the current views
                // unchanged and show no message.
                if (errorcode.equals("0")) {
                    // Cleared before parsing, so a repeated resume does not duplicate entries.
                    list.clear();
                    String info1=object.optString("info");
                    // optString returns the JSON text of info, so only a literal false matches, as
                    // in {"info":false}; an empty array gives "[]", which leads to a visible empty
                    // list.
                    if (info1.equals("false")){
                        focus_home_recycler.setVisibility(View.GONE);
                        focus_home_no_data.setVisibility(View.VISIBLE);
                    }else {
                        focus_home_recycler.setVisibility(View.VISIBLE);
                        focus_home_no_data.setVisibility(View.GONE);
                        JSONArray info_array = object.optJSONArray("info");
                        for (int i = 0; i < info_array.length(); i++) {
                            // Elements are parsed in order, so adapter positions follow the
                            // server's order.
                            FOCUS_HOME area = FOCUS_HOME.fromJson(info_array.optJSONObject(i));
                            list.add(area);
                        }
                        // The adapter is built on the first filled response; later responses point
                        // list2 at the same list and notify the adapter.
                        if (focusAdapter2 == null) {
                            focusAdapter2 = new Focus2Adapter(getActivity(), list);
                        } else {
                            focusAdapter2.list2 = list;
                            focusAdapter2.notifyDataSetChanged();
                        }
                        // setAdapter runs on every filled response, and the click listener below
                        // replaces the previous one each time.
                        focus_home_recycler.setAdapter(focusAdapter2);
                        focusAdapter2.setOnItemClickLitener(new Focus2Adapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position, FOCUS_HOME focus) {

                                // Records the open as a custom event in Baidu Mobile Stats before
                                // starting the activity.
                                StatService.onEvent(getActivity(),"homesdetail","房源详情");

                                Intent intent=new Intent(getActivity(), FocusHomesDetailActivity.class);
                                // The clicked item's type and houseid are passed as extras.
                                intent.putExtra("type", focus.type);
                                intent.putExtra("houseid", focus.houseid);
                                startActivity(intent);

                            }
                        });
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
