/*
 * Lets the user search server-side entries by name and hands the chosen entry back to the caller
 * through setResult. Typing into the edit box or tapping the search icon sends a query through
 * SearchModel. The answer arrives in OnMessageResponse, which fills searchList and shows it in
 * search_list. Past picks are kept in a private file: saveSearchHistory appends to it, and
 * readSearchHistory loads it, newest first, into the list that the history adapter shares. The
 * launching intent's "type" extra decides what is returned. Type 1 sends only the id; type 2 also
 * sends the name and coordinates.
 */
package cn.belvazo.www.fww.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.SearchAdapter;
import cn.belvazo.www.fww.adapter.SearchHistoryAdapter;
import cn.belvazo.www.fww.model.SearchModel;
import cn.belvazo.www.fww.protocol.SEARCHITEM;
import cn.belvazo.www.fww.protocol.SEARCH_HISTORY;
import cn.belvazo.www.fww.utils.DividerItemDecoration;
import cn.belvazo.www.fww.utils.VolleyUtil;
import cn.belvazo.www.fww.view.MyLayoutManager;

import com.baidu.mobstat.StatService;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity implements View.OnClickListener, BusinessResponse {
    private EditText search_edit_text;
    private ImageView search_search;
    private TextView search_cancel;
    private RecyclerView search_list;
    private LinearLayout search_history_layout;
    private RecyclerView search_history_recycl;
    private TextView search_clean_history;
    private String tag_volley = SearchActivity.class.getSimpleName();
    private SearchModel mModel;
    /**
     * Shared with searchAdapter, which is built on this same list; OnMessageResponse refills it in
     * place and then notifies the adapter.
     */
    private List<SEARCHITEM> searchList = new ArrayList<SEARCHITEM>();
    private SearchAdapter searchAdapter;
    /**
     * Length of the edit text after the last change. afterTextChanged compares against it so that
     * only edits that do not shorten the text trigger a query.
     */
    private int temp_textLength;
    private String edit_Text = null;
    /**
     * Passed to SearchHistoryAdapter in initView, so readSearchHistory and the clean-history click
     * change what that adapter shows. After a read it holds the newest entry first.
     */
    private List<SEARCH_HISTORY> history = new ArrayList<>();
    /**
     * Read from the intent's "type" extra, with a default of 100. Only 1 and 2 make item clicks
     * return a result, so any other value leaves clicks without effect.
     */
    private int source_type;
    private String app_patch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run before readSearchHistory, because that method notifies the adapter
        // that initView attaches to search_history_recycl.
        initView();
        initDate();
        try {
            app_patch = getApplicationContext().getFilesDir().getCanonicalPath().toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        readSearchHistory();
        // With no saved history, the still-empty result list is shown. Otherwise the history panel
        // replaces it until a response arrives.
        if (history.size() == 0) {
            search_list.setVisibility(View.VISIBLE);
            search_history_layout.setVisibility(View.GONE);
        } else {
            search_list.setVisibility(View.GONE);
            search_history_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initDate() {
        mModel = new SearchModel(SearchActivity.this);
        mModel.addResponseListener(this);
        source_type = getIntent().getIntExtra("type", 100);
    }

    private void initView() {
        search_search = (ImageView) findViewById(R.id.search_search);
        search_search.setOnClickListener(this);
        search_edit_text = (EditText) findViewById(R.id.search_edit_text);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        search_cancel.setOnClickListener(this);
        search_list = (RecyclerView) findViewById(R.id.search_list);
        search_list.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        searchAdapter = new SearchAdapter(SearchActivity.this, searchList);
        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The right-hand button reads as clear while there is text and as cancel when the
                // box is empty, matching what onClick does for it.
                if (!s.toString().equals("")) {
                    search_cancel.setText("清除");
                } else {
                    search_cancel.setText("取消");
                }
                // Queries only when the text did not get shorter and is not all spaces. Going from
                // "ab" to "abc" (3 >= 2) searches; going from "abc" back to "ab" (2 < 3) does not,
                // so deleting characters keeps the current results.
                if (s.toString().length() >= temp_textLength && !s.toString().replace(" ", "").equals("")) {
                    // The query is a parameter fragment carrying the typed text, a fixed cityno
                    // and the type held by TypeManager.
                    String jsonString = "&build=" + s.toString() + "&cityno=" + "12" + "&type=" + TypeManager.getInstance().getType();
                    mModel.getXiaoQuAddress(tag_volley, jsonString);
                }
                // Updated after the check, so the next change is compared with this one.
                temp_textLength = s.toString().length();
            }
        });


        search_history_layout = (LinearLayout) findViewById(R.id.search_history_layout);//搜索历史布局
        search_history_recycl = (RecyclerView) findViewById(R.id.search_history_recycl);//搜索历史
        search_clean_history = (TextView) findViewById(R.id.search_clean_history);//清除搜索历史
        search_clean_history.setOnClickListener(this);
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(SearchActivity.this, history);
        search_history_recycl.setLayoutManager(new MyLayoutManager(SearchActivity.this));
        search_history_recycl.addItemDecoration(new DividerItemDecoration(SearchActivity.this, LinearLayoutManager.VERTICAL));
        search_history_recycl.setAdapter(adapter);
        adapter.setOnItemClickLitener(new SearchHistoryAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position, SEARCH_HISTORY search_history) {
                // Type 1 returns only the id; type 2 also returns name and coordinates. Entries
                // picked from history are not saved again.
                if (source_type == 1) {
                    Intent intent_xiaoqu = new Intent(SearchActivity.this, MainActivity.class);
                    intent_xiaoqu.putExtra("buildingid", search_history.id);
                    setResult(RESULT_OK, intent_xiaoqu);
                    finish();
                } else if (source_type == 2) {
                    Intent intent_xiaoqu = new Intent(SearchActivity.this, MainActivity.class);
                    intent_xiaoqu.putExtra("buildingid", search_history.id);
                    intent_xiaoqu.putExtra("buildingname", search_history.name);
                    intent_xiaoqu.putExtra("lat", search_history.lat);
                    intent_xiaoqu.putExtra("lng", search_history.lng);
                    setResult(RESULT_OK, intent_xiaoqu);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_search:
                String search_key = search_edit_text.getText().toString();
                if (!search_key.replace(" ", "").equals("")) {
                    // Unlike typed queries, the button query sends no type parameter.
                    String jsonString = "&build=" + search_key + "&cityno=" + "12";
                    mModel.getXiaoQuAddress(tag_volley, jsonString);
                } else {
                    Toast.makeText(SearchActivity.this, "搜搜内容不能为空!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.search_cancel:
                // An empty box closes the screen. Otherwise, clearing the text fires
                // afterTextChanged with length 0, which resets the label and sends no query; the
                // results are then emptied and history is reloaded from the file.
                if (search_edit_text.getText().toString().equals("")) {
                    finish();
                } else {
                    search_edit_text.setText("");
                    searchList.clear();
                    searchAdapter.mDate = searchList;
                    searchAdapter.notifyDataSetChanged();
                    readSearchHistory();
                }
                break;
            case R.id.search_clean_history:
                // The in-memory list is only cleared when the file was actually deleted, so a
                // failed delete leaves the panel as it was.
                boolean is_delete = getFileStreamPath("search_history").delete();
                if (is_delete) {
                    history.clear();
                    search_list.setVisibility(View.VISIBLE);
                    search_history_layout.setVisibility(View.GONE);
                }
                break;
        }
    }


    /***
     * 搜索 历史记录
     *
     * @param history_item 小区相关信息拼接而成的字符串
     *                     通过 "," 分割
     */
    private void saveSearchHistory(String history_item) {

        // Entries are stored as "name,id,lat,lng", split at the last three commas as a name may
        // hold commas. An entry is skipped when its id (field 1) already appears in the history
        // read into memory. Only that list is checked, not lines written since it was read.
        if (history != null && history.size() != 0) {
            String[] content = history_item.split(",(?=[^,]*(,[^,]*){0,2}$)");
            Log.e(tag_volley, content[1].toString());
            for (int i = 0; i < history.size(); i++) {
                Log.e(tag_volley, history.get(i).id + "");
                if (history.get(i).id.equals(content[1].toString())) {
                    return;
                }
            }
        }

        try {
            // MODE_APPEND adds the entry as its own newline-terminated line, the separator
            // readSearchHistory splits on. A missing-file error is ignored.
            FileOutputStream outputStream = openFileOutput("search_history", Context.MODE_APPEND);
            outputStream.write((history_item + "\n").getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 搜索 历史记录
     */
    private void readSearchHistory() {
        try {
            // A missing file raises FileNotFoundException, which is caught below, so history and
            // its view stay as they were.
            FileInputStream inputStream = openFileInput("search_history");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reads the whole file in 1 KB chunks until read returns -1, then decodes it as one
            // string.
            byte[] bytes = new byte[1024];
            int length = 0;
            while (true) {
                length = inputStream.read(bytes);
                if (length == -1) {
                    break;
                }
                byteArrayOutputStream.write(bytes, 0, length);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            // Each line is split into name, id, lat and lng, in the order saveSearchHistory writes
            // them. Only the last three commas split, as a name may hold commas.
            String[] lines = byteArrayOutputStream.toString().split("\n");
            // Cleared before refilling, so repeated reads, such as after the cancel button, do not
            // duplicate entries.
            history.clear();
            for (int i = 0; i < lines.length; i++) {
                // Example: the line "North, East Court,7,31.2,121.5" gives name "North, East
                // Court", id "7", lat 31.2 and lng 121.5.
                String[] result = lines[i].split(",(?=[^,]*(,[^,]*){0,2}$)");
                SEARCH_HISTORY search_history = new SEARCH_HISTORY();
                search_history.name = result[0];
                search_history.id = result[1];
                search_history.lat = Double.valueOf(result[2]);
                search_history.lng = Double.valueOf(result[3]);
                history.add(search_history);
            }
            // Lines are stored in save order, oldest first; reversing puts the latest pick at the
            // top.
            Collections.reverse(history);
            search_history_recycl.getAdapter().notifyDataSetChanged();
            return;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        Log.e(tag_volley, o.toString());
        VolleyUtil.removeRequest(tag_volley);
        // Any response switches from the history panel to the result list, even one carrying an
        // error code.
        search_list.setVisibility(View.VISIBLE);
        search_history_layout.setVisibility(View.GONE);

        try {
            JSONObject object = new JSONObject(o.toString());
            String errorcode = object.optString("errorcode");
            String errormsg = object.optString("errormsg");
            // Cleared before the code check, so a code other than "0", including "1", leaves the
            // list empty.
            searchList.clear();
            if (errorcode.equals("0")) {
                JSONArray array_info = object.optJSONArray("info");
                // A success whose "info" is missing or not an array shows a no-match message and
                // an empty list.
                if (array_info == null) {
                    Toast.makeText(SearchActivity.this, "暂无您搜索的小区", Toast.LENGTH_SHORT).show();
                    searchAdapter.notifyDataSetChanged();
                    return;
                }
                for (int i = 0; i < array_info.length(); i++) {
                    JSONObject object1 = array_info.optJSONObject(i);
                    SEARCHITEM searchitem = SEARCHITEM.fromJson(object1);
                    searchList.add(searchitem);
                }
                VolleyUtil.removeRequest(tag_volley);
            } else if (errorcode.equals("1")) {
                Toast.makeText(SearchActivity.this, errormsg, Toast.LENGTH_SHORT).show();
            }
            // searchAdapter is created in initView, so the else branch normally runs. setAdapter
            // is repeated on every response, and the item click listener is replaced each time.
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(SearchActivity.this, searchList);

            } else {
                searchAdapter.mDate = searchList;
                searchAdapter.notifyDataSetChanged();
            }
            search_list.setAdapter(searchAdapter);
            searchAdapter.setOnItemClickLitener(new SearchAdapter.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position, SEARCHITEM searchitem) {
                    if (source_type == 1) {
                        Intent intent_xiaoqu = new Intent(SearchActivity.this, MainActivity.class);
                        intent_xiaoqu.putExtra("buildingid", searchitem.id);
                        // The pick is saved as "name,id,lat,lng" before finishing, the format
                        // readSearchHistory parses. saveSearchHistory skips it if its id is
                        // already in history.
                        saveSearchHistory(searchitem.name + "," + searchitem.id + "," + searchitem.lat + "," + searchitem.lng);
                        setResult(RESULT_OK, intent_xiaoqu);
                        finish();
                    } else if (source_type == 2) {
                        Intent intent_xiaoqu = new Intent(SearchActivity.this, MainActivity.class);
                        intent_xiaoqu.putExtra("buildingid", searchitem.id);
                        intent_xiaoqu.putExtra("buildingname", searchitem.name);
                        intent_xiaoqu.putExtra("lat", searchitem.lat);
                        intent_xiaoqu.putExtra("lng", searchitem.lng);
                        saveSearchHistory(searchitem.name + "," + searchitem.id + "," + searchitem.lat + "," + searchitem.lng);
                        setResult(RESULT_OK, intent_xiaoqu);
                        finish();
                    }

                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests still queued under this activity's tag when the screen stops.
        VolleyUtil.removeRequest(tag_volley);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from SearchModel, paired with addResponseListener in initDate.
        mModel.removeResponseListener(this);
    }
}
