/*
 * Sends user feedback. The submit button rejects empty text; otherwise it sends the stored member
 * id and the text through FeedBackModel. The reply comes back through OnMessageResponse. Only
 * error code "0" shows the server message and closes the screen; any other code leaves the screen
 * open with no message. Requests under this screen's tag are dropped on stop, and the listener is
 * removed on destroy.
 */
package cn.belvazo.www.fww.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.model.FeedBackModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.VolleyUtil;

import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, BusinessResponse {
    private ImageView top_back_img;
    private EditText feedback_content;
    private ImageView feedback_submit;

    private String tag_volley = "FeedBackActivity";
    private FeedBackModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        mModel = new FeedBackModel(this);
        mModel.addResponseListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    private void initView() {
        TextView top_view_title = (TextView) findViewById(R.id.top_view_title);
        top_view_title.setText(getResources().getString(R.string.feedback));
        top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);

        feedback_content = (EditText) findViewById(R.id.feedback_content);
        feedback_submit = (ImageView) findViewById(R.id.feedback_submit);
        feedback_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_img:           // 返回
                finish();
                break;
            case R.id.feedback_submit:          // 提交反馈
                String content = feedback_content.getText().toString();
                // Only an exactly empty string is rejected. Text made only of spaces is submitted.
                if (content.equals("")) {
                    Toast.makeText(FeedBackActivity.this, "内容不能为空!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    // The member id is read from preferences under the key "id". If nothing is
                    // stored, the default "ADC" is sent in its place.
                    map.put("memberid", LocalShareUtils.ReadStringFromPre(FeedBackActivity.this, "id", "ADC"));
                    map.put("contents", content);
                    mModel.subimtFeedBack(tag_volley, map);
                }

                break;
        }

    }

    @Override
    public void OnMessageResponse(String url, Object o) {
        Log.e(tag_volley, o.toString());

        try{
            JSONObject object = new JSONObject(o.toString());
            String errorcode = object.optString("errorcode");
            String errormsg = object.optString("errormsg");
            // Any other code, or an unparsable body, leaves the screen open with no message shown.
            if(errorcode.equals("0")){
                Toast.makeText(FeedBackActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                finish();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending requests under this tag once the screen stops.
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
        // Removes this activity from the model's listeners so later replies are not delivered to
        // it.
        mModel.removeResponseListener(this);
    }
}
