/*
 * Hosts the four main tabs in one container and switches between them through a GridView tab bar.
 * It also wires the search entries and exits on a second back press. initData builds the fragments
 * and the tab list and places the home fragment; initView then binds the grid to that list, so
 * initData must run first. Tab clicks map each tab's enum to an index for forSkip, which moves the
 * tab highlight, toggles the two header bars and calls gotoFragment. gotoFragment hides the
 * current fragment and adds or shows the target, so every fragment instance stays alive.
 */
package com.example.app.huitao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.app.huitao.R;
import com.example.app.huitao.adapter.TabsChangeAdapter;
import com.example.app.huitao.base.BaseActivity;
import com.example.app.huitao.base.MyApplication;
import com.example.app.huitao.bean.MainTabBean;
import com.example.app.huitao.bean.MainTabEnum;
import com.example.app.huitao.listener.ShareListener;
import com.example.app.huitao.utils.HuitaoPreferences;
import com.example.app.huitao.utils.NetConstants;
import com.example.app.huitao.utils.ShowALibc;
import com.example.app.huitao.view.SearchHintDialog;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * The fragment now on screen; gotoFragment hides it before showing another and then replaces
     * this reference.
     */
    private Fragment mCurrentFragment;

    private HomeFragment mMainFragment;

    private TaoFragment mTaoFragment;

    private RedBagFragment mRedBagFragment;



    private MineFragment mMineFragment;

    private TabsChangeAdapter mTabAdapter;

    /**
     * Tab order is home, tao, ticket, mine, which matches forSkip indices 0–3.
     */
    private ArrayList<MainTabBean> mainTabBeans;

    LinearLayout barLayout;
    LinearLayout home_navView;
    RelativeLayout fragment_container;
    GridView gv_tabs;

    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    private long touchTime = 0;
    private long waitTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is added before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);

        initData();
        initView();
    }

    private void initData() {
        mCurrentFragment = mMainFragment = new HomeFragment();
        mRedBagFragment = new RedBagFragment();
        mTaoFragment=new TaoFragment();
        mMineFragment=new MineFragment();
        mainTabBeans = new ArrayList<>();
        // The string array must hold at least four entries, one per tab.
        String[] mainTabText=getResources().getStringArray(R.array.main_tab_content);
        mainTabBeans.add(new MainTabBean(MainTabEnum.HOME, R.mipmap.tab_home_normal, R.mipmap.tab_home_select, mainTabText[0]));
        mainTabBeans.add(new MainTabBean(MainTabEnum.TAO, R.mipmap.tab_tao_normal, R.mipmap.tab_tao_select, mainTabText[1]));
        mainTabBeans.add(new MainTabBean(MainTabEnum.TICKET, R.mipmap.tab_redbag, R.mipmap.tab_redbag_select, mainTabText[2]));
        mainTabBeans.add(new MainTabBean(MainTabEnum.MINE, R.mipmap.tab_mine_normal, R.mipmap.tab_mine_select, mainTabText[3]));
        // The first fragment uses replace; later switches use add, hide and show in gotoFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mMainFragment).commit();
    }

    private void initView() {
        barLayout= (LinearLayout) findViewById(R.id.nav_bar);
        home_navView= (LinearLayout) findViewById(R.id.home_nav);
        fragment_container= (RelativeLayout) findViewById(R.id.fragment_container);
        gv_tabs = (GridView) findViewById(R.id.gv_tabs);
        gv_tabs.setAdapter(mTabAdapter = new TabsChangeAdapter(mainTabBeans));
        gv_tabs.setOnItemClickListener(this);
        // Home starts with home_nav shown and nav_bar hidden, the same state forSkip(0) sets.
        barLayout.setVisibility(View.GONE);
        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchClick(1);
            }
        });
        findViewById(R.id.home_searchBg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchClick(1);
            }
        });
        findViewById(R.id.nav_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchClick(2);
            }
        });

    }

    /**
     * click is the code passed to NetConstants.addClick: 1 for the home search entries, 2 for the
     * nav bar. On the very first use (count 0) only the hint dialog appears and the count becomes
     * 1; later clicks log and open search.
     */
    private void searchClick(int click){
        HuitaoPreferences preference = new HuitaoPreferences(this);
        if (preference.getHintshowcount() == 0) {
            preference.setHintshowcount(preference.getHintshowcount() + 1);
            new SearchHintDialog(this).show();
        } else {
            NetConstants.addClick(this, click);
            startActivity(new Intent(this, SearchActivety.class));
        }
    }

    // State is intentionally not saved so fragments are rebuilt from scratch.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes mainTabBeans, the same list the grid adapter shows.
        MainTabBean tabInfo = mainTabBeans.get(position);
        switch (tabInfo.getMainTabEnum()) {
            case HOME:
                forSkip(0);
                break;
            case TAO:
                forSkip(1);
                break;
            case MINE:
                forSkip(3);
                break;
            case TICKET:
                // The ticket tab needs a logged-in user. A user id of 0 starts the login, and the
                // tab switches only if the callback reports 1; otherwise the current tab stays.
                if(MyApplication.getUserId()==0){
                    ShowALibc.loginAlibc(this, new ShareListener() {
                        @Override
                        public void shareResult(int result) {
                            if(result==1){
                                forSkip(2);
                            }
                        }
                    });
                }else {
                    forSkip(2);
                }

                break;

            default:
                break;
        }
    }

    public void forSkip(int page) {
        // The highlight is set before the switch, so an index outside 0–3 moves the highlight but
        // shows no fragment.
        mTabAdapter.setSelectedTabIndex(page);
        mTabAdapter.notifyDataSetChanged();
        switch (page) {
            case 0:
                gotoFragment(mMainFragment);
                barLayout.setVisibility(View.GONE);
                home_navView.setVisibility(View.VISIBLE);
                break;
            case 1:
                gotoFragment(mTaoFragment);
                // Only the tao tab shows nav_bar, whose click opens search with code 2.
                barLayout.setVisibility(View.VISIBLE);
                home_navView.setVisibility(View.GONE);
                break;
            case 2:
                gotoFragment(mRedBagFragment);
                barLayout.setVisibility(View.GONE);
                home_navView.setVisibility(View.GONE);
                break;
            case 3:
                gotoFragment(mMineFragment);
                barLayout.setVisibility(View.GONE);
                home_navView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void gotoFragment(Fragment toFragment) {
        try {
            // Choosing the current fragment does nothing. A fragment added once stays in the
            // manager and is later only hidden or shown, so its views and state survive tab
            // changes.
            if (mCurrentFragment != toFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!toFragment.isAdded()) {
                    transaction.hide(mCurrentFragment)
                            .add(R.id.fragment_container, toFragment)
                            .commit();
                } else {
                    transaction.hide(mCurrentFragment)
                            .show(toFragment)
                            .commit();
                }
                mCurrentFragment = toFragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only a first, non-repeated back press is handled. More than 2000 ms after the last toast
        // it shows the toast again; within that window it finishes, e.g. presses at 10000 and
        // 11500 ms differ by 1500 and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) > waitTime) {
                Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_LONG).show();
                touchTime = currentTime;
            } else {
                finish();
            }
        } else {
            // Other keys return false, so the default key handling still runs.
            handled = false;
        }
        return handled;
    }


}
