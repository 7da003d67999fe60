/*
 * Hosts the app's main screen: a tab bar whose icons swap fragments in the main_content container,
 * and a centre button that opens popups for picking a listing type or an entrustment action.
 * VersionModel carries the network calls. The one listener registered in onCreate handles both the
 * version-check reply and the house-type reply, telling them apart by the exact request URL. The
 * popupWindow field holds whichever popup is showing, and each popup's dismiss listener sets it
 * back to null. mHandler clears the double-back exit flag and runs the delayed LoginActivity
 * launch.
 */
package cn.belvazo.www.fww;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.www.fww.Manager.BusinessResponse;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.Manager.UpdateManager;
import cn.belvazo.www.fww.activity.EntrustErHouseActivity;
import cn.belvazo.www.fww.activity.LoginActivity;
import cn.belvazo.www.fww.activity.LookMyHouseActivity;
import cn.belvazo.www.fww.fragment.FocusFragment;
import cn.belvazo.www.fww.fragment.MainFragment;
import cn.belvazo.www.fww.fragment.MapFragment;
import cn.belvazo.www.fww.fragment.MeFragment;
import cn.belvazo.www.fww.fragment.MessageFragment;
import cn.belvazo.www.fww.fragment.PublicMapFragment;
import cn.belvazo.www.fww.fragment.RentHouseMapFragment;
import cn.belvazo.www.fww.model.VersionModel;
import cn.belvazo.www.fww.utils.BitmapUtils;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab handling and popup handling both go through onClick; the popup buttons use their own
 * anonymous listeners rather than this one.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Passed as the request tag to versionModel.getHouseInfo when the entrust popup's look button
     * is pressed.
     */
    private String tag_volley = "MainActivity";
    /**
     * Public and kept for the activity's lifetime, so the same model and its single response
     * listener serve the version check and every later house-type query.
     */
    public VersionModel versionModel;
    private FrameLayout main_content;
    private MainFragment mainFragment;//首页Fragment
    private MapFragment mapFragment;//地图Fragment
    private RentHouseMapFragment rentHouseMapFragment;//地图Fragment
    public PublicMapFragment publicMapFragment;//地图Fragment
    private FocusFragment focusFragment;//收藏Fragment
    private MessageFragment messageFragment;//消息Fragment
    private MeFragment meFragment;//我的Fragment

    private ImageView main_tab_main;//首页
    private ImageView main_tab_pop;//弹性菜单
    private ImageView main_tab_focus;//收藏
    private ImageView main_tab_message;//消息
    private ImageView main_tab_me;//我的
    private PopupWindow popupWindow;
    /**
     * Static, so the flag belongs to the class rather than to one activity instance; exit sets it
     * and a message handled by mHandler clears it after 2000 ms.
     */
    private static boolean isExit = false;
    /**
     * Posted through mHandler with a 1000 ms delay wherever a member id is missing, so the login
     * screen opens a second after the "please log in" toast appears.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        // The translucent status and navigation bar flags are only added on Lollipop and later;
        // older devices keep the default window decor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //去除系统上方已占用的空间
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // initView must run before setDefaultFragment, because the default transaction replaces
        // the container with mapFragment or rentHouseMapFragment, which initView creates.
        initView();
        setDefaultFragment();
        versionModel = new VersionModel(this);
        // The listener is registered before verificationAccount is called below, so the
        // version-check reply has a receiver. Both that reply and later getHouseInfo replies
        // arrive here and are routed by comparing the request URL.
        versionModel.addResponseListener(new BusinessResponse() {
            @Override
            public void OnMessageResponse(String url, Object o) {
                if (url.equals("http://www.house-api.example/api.php?m=Index&a=checkv&client=android&ver=")) {
                    try {
                        JSONObject object = new JSONObject(o.toString());
                        // An update only runs when errorcode is the string "0" and newversion is
                        // true. Any other errorcode, or a false or missing newversion, is ignored
                        // without a message.
                        if (object.optString("errorcode").equals("0")) {
                            if (object.optBoolean("newversion")) {
                                UpdateManager mUpdateManger;
                                mUpdateManger = new UpdateManager(MainActivity.this);
                                mUpdateManger.checkUpdateInfo(versionModel);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (url.equals("http://www.house-api.example/api.php?m=Index&a=ishouse")) {
                    Log.e("houstType--->", o.toString());
                    try {
                        JSONObject object = new JSONObject(o.toString());
                        String errorcode = object.optString("errorcode");
                        String errormsg = object.optString("errormsg");
                        // On success, info is either "1", meaning the member has no entrustment,
                        // or a houseType value that is handed on unchanged to LookMyHouseActivity.
                        // On any non-"0" errorcode the server's errormsg is shown as a toast.
                        if (errorcode.equals("0")) {
                            String info = object.optString("info");
                            if (info.equals("1")) {//表示该账户没有委托
                                // asNoHouseDate dismisses whatever popup is open, normally the
                                // entrust popup that sent this request, and shows the "no
                                // entrustment" prompt in its place.
                                asNoHouseDate();
                            } else {//有委托房源,info返回的是houseType
                                Intent intent_look = new Intent(MainActivity.this, LookMyHouseActivity.class);
                                intent_look.putExtra("houseType", info);
                                startActivity(intent_look);
                                // The popEntrust popup may already be closed (and the field null)
                                // when this response arrives.
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }
                        } else {
                            Toast.makeText(MainActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Builds the query suffix "&ver=<versionName>&client=android". For example, version name
        // 1.2 gives "&ver=1.2&client=android".
        String jsonString = "&ver=" + MyApplication.getVerionName() + "&client=android";
        versionModel.verificationAccount("volley", jsonString);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the tab icons, makes this activity their click listener, and creates one instance
     * of each content fragment. onClick and the popups reuse these instances, and only recreate
     * one when its field is null.
     */
    private void initView() {
        main_content = (FrameLayout) findViewById(R.id.main_content);
        main_tab_main = (ImageView) findViewById(R.id.main_tab_main);
        main_tab_main.setOnClickListener(this);
        main_tab_focus = (ImageView) findViewById(R.id.main_tab_focus);
        main_tab_focus.setOnClickListener(this);
        main_tab_message = (ImageView) findViewById(R.id.main_tab_message);
        main_tab_message.setOnClickListener(this);
        main_tab_me = (ImageView) findViewById(R.id.main_tab_me);
        main_tab_me.setOnClickListener(this);
        main_tab_pop = (ImageView) findViewById(R.id.main_tab_pop);
        main_tab_pop.setOnClickListener(this);

        mainFragment = new MainFragment();
        mapFragment = new MapFragment();
        focusFragment = new FocusFragment();
        messageFragment = new MessageFragment();
        meFragment = new MeFragment();
        rentHouseMapFragment = new RentHouseMapFragment();
        publicMapFragment = new PublicMapFragment();
    }

    @Override
    public void onClick(View v) {
        // A fresh transaction is begun on every click and committed at the end of the switch.
        // Branches that return early, such as no network or no login, leave it uncommitted, so the
        // displayed fragment stays as it was.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.main_tab_main:
                // NetWorkUtils.checkNetWork returns a status string, and no connectivity is
                // detected by comparing against its no-network message. The same check guards
                // every tab except the popup button.
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map shown on the home tab follows the current TypeManager type. For example,
                // "1" gives mapFragment, "12" gives publicMapFragment, and any other value, such
                // as "2", gives rentHouseMapFragment.
                String type = TypeManager.getInstance().getType();
                Fragment targetFragment = null;
                if (type.equals("1")) {
                    if (mapFragment == null) {
                        mapFragment = new MapFragment();
                    }
                    targetFragment = mapFragment;
                } else if (type.equals("12")) {
                    if (publicMapFragment == null) {
                        publicMapFragment = new PublicMapFragment();
                    }
                    targetFragment = publicMapFragment;
                } else {
                    if (rentHouseMapFragment == null) {
                        rentHouseMapFragment = new RentHouseMapFragment();
                    }
                    targetFragment = rentHouseMapFragment;
                }
                transaction.replace(R.id.main_content, targetFragment);
                // Each tab branch sets its own icon to the highlighted "_ok" drawable and resets
                // the other three, so only one tab appears selected.
                main_tab_main.setImageResource(R.drawable.tab_main_ok_icon);
                main_tab_focus.setImageResource(R.drawable.tab_focus_icon);
                main_tab_message.setImageResource(R.drawable.tab_message_icon);
                main_tab_me.setImageResource(R.drawable.tab_me_icon);
                break;
            case R.id.main_tab_focus:
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (focusFragment == null) {
                    focusFragment = new FocusFragment();
                }
                transaction.replace(R.id.main_content, focusFragment);
                main_tab_main.setImageResource(R.drawable.tab_main_icon);
                main_tab_focus.setImageResource(R.drawable.tab_focus_ok_icon);
                main_tab_message.setImageResource(R.drawable.tab_message_icon);
                main_tab_me.setImageResource(R.drawable.tab_me_icon);
                break;
            case R.id.main_tab_message:
                //判断是否联网
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                // The message and me tabs need a logged-in member. A stored id equal to the
                // fallback "ADC" counts as not logged in: the toast is shown, LoginActivity is
                // scheduled, and the fragment is not swapped.
                String memberId = LocalShareUtils.ReadStringFromPre(this, "id", "ADC");
                if (memberId.equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                transaction.replace(R.id.main_content, messageFragment);
                main_tab_main.setImageResource(R.drawable.tab_main_icon);
                main_tab_focus.setImageResource(R.drawable.tab_focus_icon);
                main_tab_message.setImageResource(R.drawable.tab_message_ok_icon);
                main_tab_me.setImageResource(R.drawable.tab_me_icon);
                break;
            case R.id.main_tab_me:
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
                String member = LocalShareUtils.ReadStringFromPre(this, "id", "ADC");
                if (member.equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                transaction.replace(R.id.main_content, meFragment);
                main_tab_main.setImageResource(R.drawable.tab_main_icon);
                main_tab_focus.setImageResource(R.drawable.tab_focus_icon);
                main_tab_message.setImageResource(R.drawable.tab_message_icon);
                main_tab_me.setImageResource(R.drawable.tab_me_ok_icon);
                break;
            case R.id.main_tab_pop:
                // The popup button only opens the type chooser. The transaction committed after
                // the switch is empty in this case, and the chooser commits its own transaction
                // when it closes.
                popChooseType();
                break;

        }
        transaction.commit();
    }

    /**
     * 设置Fragment一进入的matchFragment
     */
    private void setDefaultFragment() {
        // Only types "1" and "2" install a start fragment. Any other type commits an empty
        // transaction and leaves main_content empty, although the home icon is still highlighted.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String type = TypeManager.getInstance().getType();
        if (type.equals("1")) {//默认为二手房
            transaction.replace(R.id.main_content, mapFragment);
        } else if (type.equals("2")) {//租房
            transaction.replace(R.id.main_content, rentHouseMapFragment);
        }
        transaction.commit();
        main_tab_main.setImageResource(R.drawable.tab_main_ok_icon);
    }


    /**
     * Shows the centred "no entrustment" prompt. Any open popup is dismissed first, so popupWindow
     * refers to just one popup. The window is dimmed to alpha 0.5 while the prompt is shown.
     */
    private void asNoHouseDate() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_no_entrust, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        TextView pop_no_entrust_cancel = (TextView) view.findViewById(R.id.pop_no_entrust_cancel);
        TextView pop_no_entrust_confirm = (TextView) view.findViewById(R.id.pop_no_entrust_confirm);
        pop_no_entrust_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Confirm repeats the login check. Without a member id it schedules LoginActivity and
        // keeps the prompt open; with one it opens EntrustErHouseActivity and dismisses the
        // prompt.
        pop_no_entrust_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberId = LocalShareUtils.ReadStringFromPre(MainActivity.this, "id", "ADC");
                if (memberId.equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(MainActivity.this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, EntrustErHouseActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        // Restores full window opacity, undoing the 0.5 dim, and clears the field. This covers
        // every way the prompt can close, whether cancel, confirm or the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
                popupWindow = null;
            }
        });
        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.fragment_main, null), Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the full-screen chooser for listing type and entrustment. One transaction is started
     * when it opens; the type buttons add a replace to it, and the dismiss listener commits it. A
     * choice therefore takes effect only when the popup closes.
     */
    private void popChooseType() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_main_entrust, null);
        //参数分别为 view,宽，高
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        ImageView entrust_exit = (ImageView) view.findViewById(R.id.entrust_exit);
        RelativeLayout entrust_page_layout = (RelativeLayout) view.findViewById(R.id.entrust_page_layout);
        Bitmap bitmap_bg = BitmapUtils.readBitMap(this, R.drawable.choose_type_bg);
        BitmapDrawable drawable_bg = new BitmapDrawable(bitmap_bg);
        // The background is set from the resource id, so the bitmap decoded just above does not
        // affect what is drawn.
        entrust_page_layout.setBackgroundResource(R.drawable.choose_type_bg);
        final ImageView entrust_erhouse = (ImageView) view.findViewById(R.id.entrust_erhouse);
        final ImageView entrust_tenement = (ImageView) view.findViewById(R.id.entrust_tenement);
        ImageView entrust_entrust_layout = (ImageView) view.findViewById(R.id.entrust_entrust);
        final ImageView entrust_public = (ImageView) view.findViewById(R.id.entrust_public);
        // Highlights the current selection. For example, type "1" with chanbie "12" lights the
        // public icon, type "1" with chanbie "13" lights the second-hand icon, and type "2" lights
        // the rental icon. Type "1" with any other chanbie lights nothing.
        String type = TypeManager.getInstance().getType();
        String chanbieType = TypeManager.getInstance().getChanBie();
        if (type.equals("1")) {
            if (chanbieType.equals("12")) {
                entrust_public.setImageResource(R.drawable.public_delivery_ok_icon);
            } else if (chanbieType.equals("13")) {
                entrust_erhouse.setImageResource(R.drawable.erhouse_ok_icon);
            }
        } else if (type.equals("2")) {
            entrust_tenement.setImageResource(R.drawable.tenement_ok_icon);
        }

        FragmentManager fm = getSupportFragmentManager();
        // Declared final so the button listeners and the dismiss listener all share this one
        // transaction. A FragmentTransaction can be committed only once, which is why each chooser
        // opening begins a new one.
        final FragmentTransaction transaction = fm.beginTransaction();

        entrust_erhouse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(MainActivity.this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // Stores type 1 with chanbie 13 before queuing mapFragment, so later home-tab
                    // clicks and the next chooser opening read the new selection from TypeManager.
                    TypeManager.getInstance().setType(1);/**类型：二手房委托*/
                    TypeManager.getInstance().setChanBieType(13);
                    if (mapFragment == null) {
                        mapFragment = new MapFragment();
                    }
                    transaction.replace(R.id.main_content, mapFragment);
                    popupWindow.dismiss();
                }
            }
        });

        entrust_tenement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(MainActivity.this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the type is changed here. The chanbie value left by an earlier choice
                    // stays in TypeManager.
                    TypeManager.getInstance().setType(2);/**类型：租房委托*/
                    entrust_tenement.setImageResource(R.drawable.tenement_shadow_icon);
                    if (rentHouseMapFragment == null) {
                        rentHouseMapFragment = new RentHouseMapFragment();
                    }
                    transaction.replace(R.id.main_content, rentHouseMapFragment);
                    popupWindow.dismiss();
                }
            }
        });

        entrust_entrust_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(MainActivity.this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // The chooser is dismissed before popEntrust assigns a new popup to
                    // popupWindow, so this dismiss call acts on the chooser and not on the new
                    // popup.
                    popupWindow.dismiss();
                    popEntrust();
                }
            }
        });

        entrust_public.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("无网络连接!!!".equals(NetWorkUtils.checkNetWork())) {
                    Toast.makeText(MainActivity.this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
                } else {

                    entrust_public.setImageResource(R.drawable.public_delivery_shadow_icon);
                    // The public option also uses type 1 but with chanbie 12, and it shows the
                    // same mapFragment as the second-hand option. The two differ only in the
                    // chanbie value stored in TypeManager.
                    TypeManager.getInstance().setType(1);/**类型：公共委托*/
                    TypeManager.getInstance().setChanBieType(12);
                    if (mapFragment == null) {
                        mapFragment = new MapFragment();
                    }
                    transaction.replace(R.id.main_content, mapFragment);
                    popupWindow.dismiss();
                }
            }
        });

        entrust_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the exit button still runs the dismiss listener, which commits the
                // shared transaction; with no choice made, that transaction has no operations.
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Commit happens here, not in the button handlers, so a replace queued by a button
                // is applied after the popup has closed. If no button was chosen, an empty
                // transaction is committed.
                transaction.commit();
                popupWindow = null;
            }
        });
        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.fragment_main, null), Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the entrust popup at the top of the screen. Unlike the other two popups, it closes on
     * an outside touch. Both buttons require a member id before acting.
     */
    private void popEntrust() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_entrust, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        TextView pop_entrust_push = (TextView) view.findViewById(R.id.pop_entrust_push);
        TextView pop_entrust_look = (TextView) view.findViewById(R.id.pop_entrust_look);
        pop_entrust_push.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberId = LocalShareUtils.ReadStringFromPre(MainActivity.this, "id", "ADC");
                if (memberId.equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(MainActivity.this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MainActivity.this, EntrustErHouseActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        pop_entrust_look.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a member id, the look button does not navigate directly. It asks the server
                // for the member's house type, and the reply is handled by the listener set in
                // onCreate, which opens LookMyHouseActivity or the "no entrustment" prompt.
                String memberId = LocalShareUtils.ReadStringFromPre(MainActivity.this, "id", "ADC");
                if (memberId.equals("ADC")) {
                    mHandler.postDelayed(updateThread, 1000);
                    Toast.makeText(MainActivity.this, "请先登录!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // Builds the query suffix "&memberid=<id>". For example, stored id 57 gives
                    // "&memberid=57".
                    String getHouseTypeJsonString = "&memberid=" + memberId;
                    versionModel.getHouseInfo(tag_volley, getHouseTypeJsonString);
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.fragment_main, null), Gravity.TOP, 0, 0);
    }


    /**
     * Slides the view into place from the screen's bottom-right, overshooting slightly at the end.
     * Posting to the view defers the work, so getRight and getBottom are read on a later UI pass
     * rather than immediately.
     */
    public void showViewAnimation(final View view, final long startoffset) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int height = outMetrics.heightPixels;
                    int width = outMetrics.widthPixels;
                    // The start offset is the gap between the screen edge and the view's right
                    // edge. For example, on a 1080 px wide screen, a view whose right is 540
                    // starts at translationX 540 and animates to 0. The vertical offset is
                    // computed the same way from heightPixels and getBottom.
                    ValueAnimator objectAnimatorX = ValueAnimator.ofFloat(width - view.getRight(), 0);
                    objectAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float x = (float) animation.getAnimatedValue();
                            view.setTranslationX(x);
                        }
                    });
                    ValueAnimator objectAnimatorY = ValueAnimator.ofFloat(height - view.getBottom(), 0);
                    objectAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float y = (float) animation.getAnimatedValue();
                            view.setTranslationY(y);
                        }
                    });
                    AnimatorSet set = new AnimatorSet();
                    // The X and Y animators run together and share the set's 500 ms duration, the
                    // startoffset delay and the overshoot interpolator.
                    set.playTogether(objectAnimatorX, objectAnimatorY);
                    set.setStartDelay(startoffset);
                    set.setDuration(500);
                    set.setInterpolator(new OvershootInterpolator());
                    set.start();
                }
            });
        }
    }

    /**
     * The reverse of showViewAnimation: the view moves from its place (translation 0) out to the
     * screen's bottom-right edge over 500 ms after startOffset. The anticipate interpolator pulls
     * it back slightly before it leaves.
     */
    public void dismissViewAnimation(final View view, long startOffset) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int height = outMetrics.heightPixels;
                    int width = outMetrics.widthPixels;
                    ValueAnimator valueAnimator = new ValueAnimator();
                    // Same offsets as showViewAnimation with the ends swapped. For example, width
                    // 1080 and right 540 run translationX from 0 to 540.
                    ValueAnimator objectAnimatorX = ValueAnimator.ofFloat(0, width - view.getRight());
                    objectAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float x = (float) animation.getAnimatedValue();
                            view.setTranslationX(x);
                        }
                    });
                    ValueAnimator objectAnimatorY = ValueAnimator.ofFloat(0, height - view.getBottom());
                    objectAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float y = (float) animation.getAnimatedValue();
                            view.setTranslationY(y);
                        }
                    });
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(objectAnimatorX, objectAnimatorY);
                    set.setStartDelay(startOffset);
                    set.setDuration(500);
                    set.setInterpolator(new AnticipateInterpolator());
                    set.start();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A double-press exit. The first back press sets isExit, shows a toast and sends message 0
     * with a 2000 ms delay. For example, a second press at 1500 ms finds isExit true and ends the
     * app; a second press at 2500 ms finds it already cleared and starts the cycle again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // System.exit(0) ends the whole process after finish, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Serves two purposes: what 0 resets the exit flag, and the same handler runs the delayed
     * updateThread posts. Runnables posted this way execute directly rather than through
     * handleMessage.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isExit = false;
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to FragmentActivity, which delivers results meant for its fragments to
        // them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
