/*
 * Shows the account screen: a title, the phone number read from shared preferences and a gender
 * row. Tapping the row opens a popup at the bottom and dims the window. Choosing an option writes
 * it to the gender text and closes the popup, and the dismiss listener restores full opacity.
 */
package cn.belvazo.www.fww.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class PersonalAcitivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout personal_gender_layout;
    private TextView personal_gender;
    private TextView personal_phone_number;
    private EditText personal_name;
    private String personal_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_acitivity);
        // initView must run first, because the phone text view is assigned there.
        initView();
        // Reads the key "name" with "ADC" as the default, so the phone field is filled only when a
        // different value has been stored.
        personal_phone = LocalShareUtils.ReadStringFromPre(this, "name", "ADC");
        if (!personal_phone.equals("ADC")) {
            personal_phone_number.setText(personal_phone);
        }
    }

    private void initView() {
        TextView top_view_title = (TextView) findViewById(R.id.top_view_title);
        top_view_title.setText(getResources().getString(R.string.my_account));
        ImageView top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);
        personal_gender_layout = (RelativeLayout) findViewById(R.id.personal_gender_layout);
        personal_gender_layout.setOnClickListener(this);
        personal_gender = (TextView) findViewById(R.id.personal_gender);
        personal_phone_number = (TextView) findViewById(R.id.personal_phone_number);
        personal_name = (EditText) findViewById(R.id.personal_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_img:
                finish();
                break;
            case R.id.personal_gender_layout:
                //popupwindow显示选择
                popChangeGender();
                break;
        }
    }

    private void popChangeGender() {
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_personal_change_gender, null);
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        // The popup spans the full width and a third of the screen height, for example 640 pixels
        // on a 1920-pixel screen.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height / 3);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 70% opacity while the popup is shown; the dismiss listener
        // undoes this.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        TextView pop_personal_gentleman = (TextView) view.findViewById(R.id.pop_personal_gentleman);
        pop_personal_gentleman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personal_gender.setText(getString(R.string.gentleman));
                popupWindow.dismiss();
            }
        });
        TextView pop_personal_lady = (TextView) view.findViewById(R.id.pop_personal_lady);
        pop_personal_lady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personal_gender.setText(getString(R.string.lady));
                popupWindow.dismiss();
            }
        });
        TextView pop_personal_cancel = (TextView) view.findViewById(R.id.pop_personal_cancel);
        pop_personal_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Runs whenever the popup is dismissed, so each of the three buttons ends with the window
        // back at full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // The anchor is a newly inflated layout; Gravity.BOTTOM with zero offsets places the popup
        // at the bottom edge.
        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.fragment_main, null), Gravity.BOTTOM, 0, 0);
    }

}
