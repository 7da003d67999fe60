/*
 * Receives the result that the WeChat SDK reports back after a share. onCreate prepares ShareUtils
 * and passes the launching intent to its WeChat API, which calls onReq or onResp on this activity.
 * onResp shows a toast for the result code and closes the activity.
 */
package cn.belvazo.www.fww.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.belvazo.www.fww.utils.ShareUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtils.getInstance();
        ShareUtils.getWXapi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("WX_RESULT", baseResp.errStr+"       "+baseResp.errCode+"       "+baseResp.openId);
        // Any other error code is reported as a failed share.
        switch(baseResp.errCode){
            // A denied authorisation shows the same failure toast as the default branch.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //分享被拒绝
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消分享
                Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                finish();
                break;
            // Every branch calls finish(), so this activity never stays on screen after a
            // response.
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            default:
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }
}
