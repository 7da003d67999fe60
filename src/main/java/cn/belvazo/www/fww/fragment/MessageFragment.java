/*
 * Shows a two-tab message screen, "dynamic" and "notice", that share one RecyclerView and one
 * empty-state label. onCreateView inflates the layout, wires the tab labels as click targets, then
 * makes a MessageModel with this fragment as listener and requests the dynamic list for the stored
 * member id. Tapping a tab recolours both tabs and sends that tab's request. Replies come back
 * through OnMessageResponse, keyed by request URL, which parses the JSON "info" array into the
 * matching list, puts the matching adapter on the shared RecyclerView and sets item clicks to open
 * a detail screen.
 */
package cn.belvazo.www.fww.fragment;

import android.content.Intent;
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
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.NoticeDetailActivity;
import cn.belvazo.www.fww.activity.XiaoQuDetialActivity;
import cn.belvazo.www.fww.adapter.DynamicAdapter;
import cn.belvazo.www.fww.adapter.MessageAdapter;
import cn.belvazo.www.fww.model.MessageModel;
import cn.belvazo.www.fww.protocol.DYNAMIC;
import cn.belvazo.www.fww.protocol.NOTICE;
import cn.belvazo.www.fww.utils.LocalShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageFragment extends Fragment implements View.OnClickListener, BusinessResponse {
    /**
     * message_dynamic and message_notice act as tab buttons; message_no_date is shown in place of
     * the list when a reply carries no items.
     */
    private TextView message_dynamic, message_notice, message_no_date;
    private RecyclerView message_recycler;

    /**
     * Passed with every request to the model, and also used as the log tag for notice replies.
     */
    private String tag_volley = "MessageFragment";

    private MessageAdapter messageAdapter;//通知适配器
    private DynamicAdapter dynamicAdapter;

    /**
     * Cleared and refilled on each successful notice reply, then wrapped in a new MessageAdapter.
     */
    private List<NOTICE> mDate = new ArrayList<>();//通知数据源
    /**
     * Cleared and refilled in place on each successful dynamic reply; the DynamicAdapter keeps a
     * reference to this same list object.
     */
    private List<DYNAMIC> dynamicList = new ArrayList<>();//动态数据源

    /**
     * Created in initData, which runs inside onCreateView, so it exists before either tab can be
     * tapped.
     */
    private MessageModel mModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // initView runs first so the views exist when a reply to the request from initData writes
        // to them.
        initView(view);
        initData();

        return view;
    }

    /**
     * The listener is registered before the first request so its reply reaches OnMessageResponse.
     * The query is "&memberid=" plus the stored "id" preference, or "ADC" when none is stored.
     */
    private void initData() {
        mModel = new MessageModel(getActivity());
        mModel.addResponseListener(this);

        String jsonString0 = "&memberid=" + LocalShareUtils.ReadStringFromPre(getActivity(), "id", "ADC");
        mModel.getDynamic(tag_volley, jsonString0);

    }

    private void initView(View view) {
        message_dynamic = (TextView) view.findViewById(R.id.message_dynamic);
        message_dynamic.setOnClickListener(this);

        message_notice = (TextView) view.findViewById(R.id.message_notice);
        message_notice.setOnClickListener(this);

        message_recycler = (RecyclerView) view.findViewById(R.id.message_recycler);
        // A vertical linear layout serves both tabs, since only the adapter is swapped between
        // them.
        message_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        message_no_date = (TextView) view.findViewById(R.id.message_no_date);


    }

    /**
     * Each branch marks the tapped tab white on red and the other red on grey, then sends that
     * tab's request. The list itself changes only when the reply arrives.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.message_dynamic://点击动态，查询动态的数据

                message_dynamic.setTextColor(getResources().getColor(R.color.color_white));
                message_dynamic.setBackgroundColor(getResources().getColor(R.color.color_red));

                message_notice.setTextColor(getResources().getColor(R.color.color_red));
                message_notice.setBackgroundColor(getResources().getColor(R.color.color_shadow_gray));


                String jsonString0 = "&memberid=" + LocalShareUtils.ReadStringFromPre(getActivity(), "id", "ADC");
                mModel.getDynamic(tag_volley, jsonString0);

                break;
            case R.id.message_notice://点击通知
                message_notice.setTextColor(getResources().getColor(R.color.color_white));
                message_notice.setBackgroundColor(getResources().getColor(R.color.color_red));

                message_dynamic.setTextColor(getResources().getColor(R.color.color_red));
                message_dynamic.setBackgroundColor(getResources().getColor(R.color.color_shadow_gray));


                String jsonString = "&memberid=" + LocalShareUtils.ReadStringFromPre(getActivity(), "id", "ADC");
                mModel.getNotice(tag_volley, jsonString);
                break;
        }

    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        // The request URL decides which list a reply belongs to; a reply for any other URL is
        // ignored.
        if (url.equals("http://api.house-service.example/api.php?m=Index&a=getfollownews")) {//动态
            Log.e("动态数据", o.toString());
            JSONObject object;
            try {
                object = new JSONObject(o.toString());
                // Only errorcode "0" changes the screen; any other code leaves the previous list
                // and visibility as they were.
                String errorcode = object.optString("errorcode");

                if (errorcode.equals("0")) {
                    // The list is cleared before info is checked, so a reply with info "false"
                    // also empties the stored items.
                    dynamicList.clear();
                    // The server sends info as false when there is nothing to show, so the empty
                    // label replaces the list.
                    if (object.optString("info").equals("false")) {//返回false则显示一张空页面
                        message_no_date.setVisibility(View.VISIBLE);
                        message_recycler.setVisibility(View.GONE);
                    } else {
                        message_no_date.setVisibility(View.GONE);
                        message_recycler.setVisibility(View.VISIBLE);
                        JSONArray array_info = object.optJSONArray("info");
                        for (int i = 0; i < array_info.length(); i++) {
                            JSONObject object1 = array_info.optJSONObject(i);
                            DYNAMIC dynamic = DYNAMIC.fromJson(object1);

                            dynamicList.add(dynamic);
                        }

                        // The first reply builds the adapter around dynamicList. Later replies
                        // assign the same list and notify. setAdapter runs in both cases so the
                        // dynamic adapter is reattached after the notice tab has replaced it.
                        if (dynamicAdapter == null){
                            dynamicAdapter = new DynamicAdapter(getActivity(), dynamicList);
                        }else {
                            dynamicAdapter.mDate = dynamicList;
                            dynamicAdapter.notifyDataSetChanged();
                        }
                        message_recycler.setAdapter(dynamicAdapter);

                        // The listener is set again on each reply. Types 1 and 2 both open the
                        // house detail with houseid. Any other type opens the building detail,
                        // passing houseid under the key "buildingid".
                        dynamicAdapter.setOnItemClickLitener(new DynamicAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position, DYNAMIC dynamic) {
                                //跳往对应的详情页去
                                if (dynamic.types == 1) {
                                    Intent intent = new Intent(getActivity(), HomesDetailActivity.class);
                                    intent.putExtra("houseid", dynamic.houseid);
                                    startActivity(intent);
                                } else if (dynamic.types == 2) {
                                    Intent intent = new Intent(getActivity(), HomesDetailActivity.class);
                                    intent.putExtra("houseid", dynamic.houseid);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), XiaoQuDetialActivity.class);
                                    intent.putExtra("buildingid", dynamic.houseid);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                }
            } catch (JSONException e) {
                // A parse error is only printed, so the views keep whatever state they had before.
                e.printStackTrace();
            }
        } else if (url.equals("http://api.house-service.example/api.php?m=Index&a=getnotice")) {//通知
            Log.e(tag_volley, o.toString());
            JSONObject object;
            try {
                object = new JSONObject(o.toString());
                String errorcode = object.optString("errorcode");

                if (errorcode.equals("0")) {
                    mDate.clear();
                    if (object.optString("info").equals("false")) {//返回false则显示一张空页面
                        message_no_date.setVisibility(View.VISIBLE);
                        message_recycler.setVisibility(View.GONE);
                    } else {
                        message_no_date.setVisibility(View.GONE);
                        message_recycler.setVisibility(View.VISIBLE);
                        JSONArray array_info = object.optJSONArray("info");
                        for (int i = 0; i < array_info.length(); i++) {
                            JSONObject object1 = array_info.optJSONObject(i);
                            NOTICE notice = NOTICE.fromJson(object1);

                            mDate.add(notice);
                        }

                        // A fresh adapter is built for every notice reply, so there is no change
                        // notification step as in the dynamic branch.
                        messageAdapter = new MessageAdapter(getActivity(), mDate);
                        message_recycler.setAdapter(messageAdapter);

                        messageAdapter.setOnItemClickLitener(new MessageAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position, NOTICE notice) {
                                Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                                // The detail screen receives the notice's id under the key "id".
                                intent.putExtra("id", notice.id);
                                getActivity().startActivity(intent);
                            }
                        });
                    }

                }
            } catch (JSONException e) {
                // As in the dynamic branch, a malformed reply leaves the screen unchanged.
                e.printStackTrace();
            }
        }
    }
}
