/*
 * Searches estates by name for the entrustment form and hands the picked one back to the caller.
 * Typing sends a query whenever the text grows or keeps its length and is not blank. Tapping the
 * search icon sends the same query. Each query carries the URL-encoded text and a fixed cityno of
 * 12. OnMessageResponse rebuilds searchList from the reply, attaches the adapter and sets an item
 * click. The click returns the item as the "result" extra and finishes. The cancel label doubles
 * as a clear button whenever the field has text.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.SearchAdapter;
import cn.belvazo.www.fww.model.SearchModel;
import cn.belvazo.www.fww.protocol.SEARCHITEM;
import cn.belvazo.www.fww.utils.VolleyUtil;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手房在线委托， 搜索小区名称
 */
public class EntrustSearchActivity extends BaseActivity implements View.OnClickListener,
        BusinessResponse {
    private EditText search_edit_text;
    private ImageView search_search;
    private TextView search_cancel;
    private RecyclerView search_list;            // 展示列表
    private SearchAdapter searchAdapter;         // 适配器

    /**
     * Shared with searchAdapter as its data list. It is cleared and refilled in place on each
     * reply.
     */
    private List<SEARCHITEM> searchList = new ArrayList<>();

    private String edit_Text = null;  // 输入后的文字
    /**
     * The text length seen on the previous change. It is used to skip queries when characters are
     * deleted.
     */
    private int temp_textLength;        //  加入当前的长度防止删除字符时发生异常

    private SearchModel mModel;
    private String tag_volley = "EntrustSearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_entrust);
        initView();
        initDate();
    }

    private void initDate() {
        mModel = new SearchModel(this);
        mModel.addResponseListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initView() {
        search_search = (ImageView) findViewById(R.id.search_search);
        search_search.setOnClickListener(this);

        search_edit_text = (EditText) findViewById(R.id.search_edit_text);

        search_cancel = (TextView) findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);

        search_list = (RecyclerView) findViewById(R.id.search_list);
        search_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here but only attached to the list in OnMessageResponse, so
        // nothing shows before the first reply.
        searchAdapter = new SearchAdapter(this, searchList);

        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The button reads 清除 (clear) while there is text and 取消 (cancel) when the field
                // is empty, matching what onClick does.
                if (!s.toString().equals("")) {
                    search_cancel.setText("清除");
                } else {
                    search_cancel.setText("取消");
                }
                // Only growing or same-length text triggers a query. For example, "ab" to "abc"
                // sends a request, but "abc" to "ab" does not.
                if (s.toString().length() >= temp_textLength) {
                    // 如果现在的文字长度大于等于之前的长度 发起请求
                    if (!s.toString().replace(" ", "").equals("")) {
                        // Uri.encode percent-encodes the typed text, so spaces and non-ASCII
                        // characters survive in the query string.
                        String jsonString = "&build=" + Uri.encode(s.toString()) + "&cityno=" + "12";
                        mModel.getXiaoQuAddress(tag_volley, jsonString);
                    }
                }
                // The length is updated after the comparison so the next change is compared
                // against this one.
                temp_textLength = s.toString().length();   // 加入之前的长度
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_search:
                String search_key = search_edit_text.getText().toString();
                if (!search_key.replace(" ", "").equals("")) {
                    String jsonString = "&build=" + Uri.encode(search_key) + "&cityno=" + "12";
                    mModel.getXiaoQuAddress(tag_volley, jsonString);
                } else {
                    Toast.makeText(EntrustSearchActivity.this, "搜搜内容不能为空!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.search_cancel:
                // Clearing the text fires afterTextChanged with length 0, which is below the
                // stored length, so no query is sent.
                if (search_edit_text.getText().toString().equals("")) {   // 如果输入框为空  返回当前页面
                    finish();
                } else {                                                   // 如果输入框不为空  点击清除
                    search_edit_text.setText("");
                    searchList.clear();
                    searchAdapter.mDate = searchList;
                    searchAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        Log.e(tag_volley, o.toString());
        // Removes any requests still queued under this tag, since a reply has already arrived.
        VolleyUtil.removeRequest(tag_volley);

        try {
            JSONObject object = new JSONObject(o.toString());
            String errorcode = object.optString("errorcode");
            String errormsg = object.optString("errormsg");

            // The list is cleared before parsing, so an error code or a bad reply leaves it empty.
            searchList.clear();
            if (errorcode.equals("0")) {
                JSONArray array_info = object.optJSONArray("info");

//                    判断是否有值
                if (array_info == null) {
                    searchAdapter.notifyDataSetChanged();
                    Toast.makeText(EntrustSearchActivity.this, "暂无您搜索的小区", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    for (int i = 0; i < array_info.length(); i++) {
                        JSONObject object1 = array_info.optJSONObject(i);
                        SEARCHITEM searchitem = SEARCHITEM.fromJson(object1);
                        searchList.add(searchitem);
                    }
                }

            } else if (errorcode.equals("1")) {
                Toast.makeText(EntrustSearchActivity.this, errormsg, Toast.LENGTH_SHORT).show();
            }
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(this, searchList);
            } else {
                searchAdapter.mDate = searchList;
                searchAdapter.notifyDataSetChanged();
            }

            // The adapter is attached again on every reply, which also covers the first reply
            // after initView.
            search_list.setAdapter(searchAdapter);

            searchAdapter.setOnItemClickLitener(new SearchAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, SEARCHITEM searchitem) {
                    Intent intent = new Intent(EntrustSearchActivity.this, EntrustErHouseActivity.class);
                    intent.putExtra("result", searchitem);
                    // The result code is 0. The form screen checks only the request code and the
                    // presence of data.
                    setResult(0, intent);
                    finish();
                }
            });


            VolleyUtil.removeRequest(tag_volley);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON leaves the list cleared and shows a data-error toast.
            Toast.makeText(EntrustSearchActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests under this tag are dropped once the screen is no longer visible.
        VolleyUtil.removeRequest(tag_volley);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the model so replies stop reaching this finished activity.
        mModel.removeResponseListener(this);
    }
}
