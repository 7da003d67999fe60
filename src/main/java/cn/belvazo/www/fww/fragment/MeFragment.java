/*
 * Builds the personal page, where five views each open one activity with no extras. One label
 * shows the app version, and another shows the stored name with its middle masked. Nothing is
 * loaded over the network, and no state is kept beyond view references.
 */
package cn.belvazo.www.fww.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.www.fww.MyApplication;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.AboutWeActivity;
import cn.belvazo.www.fww.activity.MustKnowActivity;
import cn.belvazo.www.fww.activity.PersonalAcitivity;
import cn.belvazo.www.fww.activity.SettingActivity;
import cn.belvazo.www.fww.activity.XieYiActivity;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class MeFragment extends Fragment implements View.OnClickListener{
    private ImageView me_setting;
    private TextView me_about;
    private TextView me_must_know;
    private TextView me_xieyi;
    private TextView me_version;
    private TextView me_name;
    private ImageView me_personal_edit;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(view);
        return view;
    }

    /**
     * Listeners and labels are set once per onCreateView, so a name saved later shows only after
     * the view is rebuilt.
     */
    private void initView(View view) {
        me_setting = (ImageView) view.findViewById(R.id.me_setting);
        me_setting.setOnClickListener(this);

        me_personal_edit = (ImageView)view.findViewById(R.id.me_personal_edit);
        me_personal_edit.setOnClickListener(this);


        me_must_know = (TextView)view.findViewById(R.id.me_must_know);
        me_must_know.setOnClickListener(this);
        me_name = (TextView) view.findViewById(R.id.me_name);
        me_version = (TextView) view.findViewById(R.id.me_version);
        // The label is the fixed prefix, then the version name from MyApplication, then "v".
        me_version.setText("当前版本"+ MyApplication.getVerionName()+"v");
        me_about = (TextView) view.findViewById(R.id.me_about);
        me_about.setOnClickListener(this);

        me_xieyi = (TextView)view.findViewById(R.id.me_xieyi);
        me_xieyi.setOnClickListener(this);

        // The value is read under the key "name"; "ADC", the read's default, counts as none and
        // leaves me_name with its layout text.
        String mobile= LocalShareUtils.ReadStringFromPre(getActivity(),"name","ADC");
                if (!mobile.equals("ADC")){
                    // Keeps the first three characters and everything from index seven on, with
                    // four asterisks between; 12345678901 becomes 123****8901. substring(7,
                    // length) needs at least seven characters.
                    me_name.setText(mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length()));
                }
    }

    /**
     * Each case starts its activity with no extras; me_name and me_version have no listener, so
     * they never reach this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.me_setting:
                Intent intent_setting=new Intent(getActivity(), SettingActivity.class);
                startActivity(intent_setting);
                break;
            case R.id.me_about:
                Intent intent=new Intent(getActivity(), AboutWeActivity.class);
                startActivity(intent);
                break;
            case R.id.me_must_know:
                Intent intent_must_konw=new Intent(getActivity(), MustKnowActivity.class);
                startActivity(intent_must_konw);
                break;
            case R.id.me_xieyi:
                Intent intent_xiyi=new Intent(getActivity(), XieYiActivity.class);
                startActivity(intent_xiyi);
                break;
            case R.id.me_personal_edit:
                startActivity(new Intent(getActivity(), PersonalAcitivity.class));
                break;
        }

    }
}
