/*
 * Lists the xiaoqu the stored member follows, in the same way as FocusHomeFragment but with FOCUS
 * items and FocusAdapter. Each onResume sends the member id through a new FocusModel.
 * OnMessageResponse refills mData and the adapter, or shows a no-data text when info is false.
 * Item clicks open XiaoQuDetialActivity with the buildingid. A nonzero errorcode and an unparsable
 * body each show a toast, and onStop removes requests sent under tag_volley.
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
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.XiaoQuDetialActivity;
import cn.belvazo.www.fww.adapter.FocusAdapter;
import cn.belvazo.www.fww.model.FocusModel;
import cn.belvazo.www.fww.protocol.FOCUS;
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

public class FocusXiaoQuFragment extends Fragment implements BusinessResponse{

    private RecyclerView focus_xiaoqu_recycler;
    private FocusAdapter focusAdapter;
    private FocusModel mModel;
    /**
     * Tag sent with each request and used by onStop to remove them.
     */
    private String tag_volley="FocusXiaoQuFragment";
    private Map<String ,String> map=new HashMap<>();
    /**
     * Backing list, shared with the adapter as the same object.
     */
    private List<FOCUS> mData=new ArrayList<>();
    private TextView focus_xiaoqu_no_data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus_xiaoqu, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Sends the value read for "id", with "ADC" as the read's default; the map is cleared first so
     * only memberid goes out.
     */
    private void initData() {
        mModel=new FocusModel(getActivity());
        mModel.addResponseListener(this);
        map.clear();
        map.put("memberid",LocalShareUtils.ReadStringFromPre(getActivity(),"id","ADC"));
        mModel.getFocusXiaoQu(tag_volley,map);
    }

    private void initView(View view) {
        // The spacing decoration is added before the layout manager and the divider, once per
        // onCreateView.
        focus_xiaoqu_recycler = (RecyclerView) view.findViewById(R.id.focus_xiaoqu_recycler);
        //设置子条目的间隔
        focus_xiaoqu_recycler.addItemDecoration(new SpaceItemDecoration(20));
        focus_xiaoqu_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        focus_xiaoqu_recycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));

        focus_xiaoqu_no_data=(TextView)view.findViewById(R.id.focus_xiaoqu_no_data);
    }
    /**
     * 设置Item间隔
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration{

        /**
         * Top offset in pixels for every item except position 0; with 20, consecutive items sit 20
         * px apart and the first touches the top.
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
    public void OnMessageResponse(String url, Object o) {
        // Other urls are ignored; the log comes after this filter.
        if (url.equals("http://api.house-service.example/api.php?m=Index&a=getfollowplot")) {
            Log.e(tag_volley,o.toString());
            try {
                JSONObject object=new JSONObject(o.toString());
                String errorcode=object.optString("errorcode");
                String errormsg=object.optString("errormsg");
                if (errorcode.equals("0")){
                    // info is read as text before mData is cleared; only a literal false
                    // (optString of {"info":false}) selects the no-data view.
                    String info1=object.optString("info");
                    // mData is cleared in both branches, so a false info also empties the backing
                    // list.
                    mData.clear();
                    if (info1.equals("false")){
                        focus_xiaoqu_recycler.setVisibility(View.GONE);
                        focus_xiaoqu_no_data.setVisibility(View.VISIBLE);
                    }else {
                        focus_xiaoqu_recycler.setVisibility(View.VISIBLE);
                        focus_xiaoqu_no_data.setVisibility(View.GONE);

                        JSONArray info_array=object.optJSONArray("info");
                        for (int i = 0; i < info_array.length(); i++) {
                            FOCUS area=FOCUS.fromJson(info_array.optJSONObject(i));
                            mData.add(area);
                        }
                    // Despite the indentation, this block sits inside the else branch, so the
                    // adapter is only built or refreshed when info is not false.
                    if (focusAdapter == null) {
                        focusAdapter = new FocusAdapter(getActivity(), mData);
                    } else {
                        // Points mDate at the same mData object and notifies the adapter.
                        focusAdapter.mDate = mData;
                        focusAdapter.notifyDataSetChanged();
                    }
                    focus_xiaoqu_recycler.setAdapter(focusAdapter);
                        // The listener is replaced on each filled response.
                        focusAdapter.setOnItemClickLitener(new FocusAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position, FOCUS focus) {
                            // Records the open as a custom event in Baidu Mobile Stats.
                            StatService.onEvent(getActivity(),"xiaoqudetail","小区详情");
                            Intent intent=new Intent(getActivity(),XiaoQuDetialActivity.class);
                            // Only buildingid is passed to the detail activity.
                            intent.putExtra("buildingid",focus.buildingid);
                            startActivity(intent);

                        }
                    });
                    }

                }else {
                    // The server's errormsg is shown and the views are left as they were.
                    Toast.makeText(getActivity(),errormsg,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that cannot be parsed as a JSON object shows a fixed busy message.
                Toast.makeText(getActivity(), "服务器忙碌中...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
