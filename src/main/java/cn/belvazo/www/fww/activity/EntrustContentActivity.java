/*
 * Hosts either ErhouseFragment or TenementFragment in entrust_content_layout and switches between
 * them from two title buttons. initData copies the starting intent's data into fields. The same
 * argument Bundle is rebuilt for whichever fragment is shown, so both receive the same user and
 * location values. onCreate must run initView first, since it creates the fragment objects, and
 * initData before setDefaultFragment, since it fills the fields the bundle copies. The back image
 * simply finishes.
 */
package cn.belvazo.www.fww.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.fragment.ErhouseFragment;
import cn.belvazo.www.fww.fragment.TenementFragment;

/**
 * 委托内容
 */

public class EntrustContentActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView top_back_img;
    private ImageView top_erhouse;
    private ImageView top_tenement;
    private Fragment erhouse_fragment;
    private Fragment tenement_fragment;
    private FrameLayout entrust_content_layout;
    //判断当前Fragment用的
    private String currentFragment;
    //通过intent接收到的数据
    private int sex;
    private String phone;
    private String name;
    private String xiaoqu_name_id;
    private String provinceid;
    private String cityid;
    private String disc;
    private String street;
    private String xiaoqu_name;
    private String xiaoqu_address_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_content);
        initView();
        initData();
        setDefaultFragment();
    }

    private void initData() {
        Intent data_intent = getIntent();
        // sex falls back to 3 when the extra is absent; every string field is left null when its
        // extra is missing.
        sex = data_intent.getIntExtra("sex",3);
        phone = data_intent.getStringExtra("phone");
        name = data_intent.getStringExtra("name");
        xiaoqu_name_id = data_intent.getStringExtra("xiaoqu_name_id");
        xiaoqu_address_id = data_intent.getStringExtra("xiaoqu_address_id");
        xiaoqu_name = data_intent.getStringExtra("xiaoqu_name");

        provinceid = data_intent.getStringExtra("provinceid");
        cityid = data_intent.getStringExtra("cityid");
        disc = data_intent.getStringExtra("disc");
        street = data_intent.getStringExtra("street");
    }

    private void initView() {
        top_back_img = (ImageView) findViewById(R.id.top_back_img);
        top_back_img.setOnClickListener(this);
        top_erhouse = (ImageView) findViewById(R.id.top_erhouse);
        top_erhouse.setOnClickListener(this);
        top_tenement = (ImageView) findViewById(R.id.top_tenement);
        top_tenement.setOnClickListener(this);
        entrust_content_layout = (FrameLayout) findViewById(R.id.entrust_content_layout);
        erhouse_fragment = new ErhouseFragment();
        tenement_fragment = new TenementFragment();
    }
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("sex",sex);
        bundle.putString("phone",phone);
        bundle.putString("name",name);
        bundle.putString("xiaoqu_name_id",xiaoqu_name_id);
        bundle.putString("provinceid",provinceid);
        bundle.putString("cityid",cityid);
        bundle.putString("disc",disc);
        bundle.putString("street",street);
        bundle.putString("xiaoqu_name",xiaoqu_name);
        bundle.putString("xiaoqu_address_id",xiaoqu_address_id);

        // ErhouseFragment is always the first fragment shown, which onClick relies on when it
        // reads the current fragment.
        erhouse_fragment.setArguments(bundle);

        transaction.replace(R.id.entrust_content_layout,erhouse_fragment);
        transaction.commit();

    }

    /**
     * Public accessor returning the same support fragment manager that onClick uses.
     */
    public FragmentManager getFragmentManagers(){
        return  getSupportFragmentManager();
    }
    @Override
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The current fragment is taken as the first entry of the manager's fragment list and
        // identified by its class name, so this needs at least one added fragment, which
        // setDefaultFragment provides in onCreate.
        currentFragment = fm.getFragments().get(0).getClass().toString();
        String eString = erhouse_fragment.getClass().toString();
        switch (v.getId()){
            case R.id.top_back_img:
                finish();
                break;
            case R.id.top_erhouse:
                // If the tapped tab's fragment class is already shown, the method returns without
                // committing, so a repeated tap changes neither the fragment nor the icons.
                if (!currentFragment.equals(erhouse_fragment.getClass().toString())){
                    if (erhouse_fragment==null){
                        erhouse_fragment = new ErhouseFragment();
                    }
                    // A fresh Bundle with the same keys as setDefaultFragment replaces the
                    // fragment's arguments before it is put back into the container.
                    Bundle bundle = new Bundle();
                    bundle.putInt("sex",sex);
                    bundle.putString("phone",phone);
                    bundle.putString("name",name);
                    bundle.putString("xiaoqu_name_id",xiaoqu_name_id);
                    bundle.putString("provinceid",provinceid);
                    bundle.putString("cityid",cityid);
                    bundle.putString("disc",disc);
                    bundle.putString("street",street);

                    bundle.putString("xiaoqu_name",xiaoqu_name);
                    bundle.putString("xiaoqu_address_id",xiaoqu_address_id);
                    erhouse_fragment.setArguments(bundle);

                    transaction.replace(R.id.entrust_content_layout,erhouse_fragment);
                    // The "ok" drawable marks the active tab; the other tab's icon is reset to its
                    // plain version.
                    top_erhouse.setImageResource(R.drawable.erhouse_tltile_ok_icon);
                    top_tenement.setImageResource(R.drawable.tenement_title_icon);
                    break;
                }
                return;
            case R.id.top_tenement:
                // Same check for the tenement tab, so a switch happens only when TenementFragment
                // is not the first fragment in the list.
                if (!currentFragment.equals(tenement_fragment.getClass().toString())){
                    if (tenement_fragment==null){
                        tenement_fragment = new TenementFragment();
                    }
                    Bundle b = new Bundle();
                    b.putInt("sex",sex);
                    b.putString("phone",phone);
                    b.putString("name",name);
                    b.putString("xiaoqu_name_id",xiaoqu_name_id);
                    b.putString("provinceid",provinceid);
                    b.putString("cityid",cityid);
                    b.putString("disc",disc);
                    b.putString("street",street);
                    b.putString("xiaoqu_name",xiaoqu_name);
                    b.putString("xiaoqu_address_id",xiaoqu_address_id);
                    tenement_fragment.setArguments(b);

                    transaction.replace(R.id.entrust_content_layout,tenement_fragment);
                    top_erhouse.setImageResource(R.drawable.erhouse_title_icon);
                    top_tenement.setImageResource(R.drawable.tenement_title_ok_icon);
                    break;
                }
                return;
        }

        // Reached after a tab switch or after the back case, which finishes and still commits the
        // transaction with no operations in it.
        transaction.commit();
    }
}
