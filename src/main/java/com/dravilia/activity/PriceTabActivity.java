/*
 * Hosts a two-tab price view, second-hand and rental, under a BuildingDetailTab parent, and waits
 * for the building bean before building the tabs. While floor is null, onResume shows a loading
 * overlay and asks the parent through buildingPriceTabActivityCallBack. tabInitDataCallBack stores
 * the bean and reruns onResume, which then hides the overlay and calls initTab once, guarded by
 * tabIsInit. Each tab launches its own activity with the bean as the floor extra, and a tab change
 * recolors both labels and slides the dong_price_tab view between the two halves of the screen.
 */
package com.dravilia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.utils.ToastText;

public class PriceTabActivity extends BaseTabActivity implements View.OnClickListener {
    private RelativeLayout dong_price_tab;
    private int windowW;
    private TabHost tabHost;
    /**
     * Set in initTab so that later onResume calls don't add the two tabs again.
     */
    private boolean tabIsInit = false;
    private View rl_building_detail_dialog;
    private ProgressDialog dialog;
    private NewBuildingDetailBean floor;
    private BuildingDetailTab tabActivity;

    public void tabInitDataCallBack(NewBuildingDetailBean floor) {
        this.floor = floor;
        // onResume is called directly, so the tabs are built as soon as the data arrives instead
        // of at the next lifecycle resume.
        onResume();
    }

    /**
     * Slides dong_price_tab horizontally from fromD to toD pixels in 300 ms and keeps it at the
     * end position; with windowW 1080, switching to tab 1 moves it from 0 to 540.
     */
    public void TransAnim(int fromD, int toD) {
        TranslateAnimation ta = new TranslateAnimation(fromD, toD, dong_price_tab.getTop(), dong_price_tab.getTop());
        ta.setFillAfter(true);
        ta.setDuration(300);
        dong_price_tab.startAnimation(ta);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_tab);
        rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
        rl_building_detail_dialog.setOnClickListener(this);
        // The parent is cast to BuildingDetailTab, and onResume relies on it to request the data.
        tabActivity = (BuildingDetailTab) getParent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (floor != null) {
            if (!tabIsInit) {
                rl_building_detail_dialog.setVisibility(View.GONE);
                // windowW and dong_price_tab are set only here; TransAnim is reached only through
                // the listener that initTab adds afterwards.
                windowW = getWindowManager().getDefaultDisplay().getWidth();
                dong_price_tab = (RelativeLayout) findViewById(R.id.dong_price_tab);
                tabHost = getTabHost();
                dialog = new ProgressDialog(this);
                dialog.setMessage(ToastText.COMMON_LOADING_DATA);
                initTab();
            }
        } else {
            rl_building_detail_dialog.setVisibility(View.VISIBLE);
            tabActivity.buildingPriceTabActivityCallBack();
        }
    }

    public void initTab() {
        tabIsInit = true;

        // The ids "0" and "1" are the keys the change listener matches; the first indicator is
        // created highlighted because TabHost shows tab 0 first.
        TabHost.TabSpec ts1 = tabHost.newTabSpec("0");
        ts1.setIndicator(getTabView("二手房", true));
        Intent er = new Intent(this, ErBuildingPriceActivity.class);
        er.putExtra("floor", floor);
        ts1.setContent(er);
        tabHost.addTab(ts1);

        TabHost.TabSpec ts2 = tabHost.newTabSpec("1");
        ts2.setIndicator(getTabView("租房", false));
        Intent zu = new Intent(this, ZuBuildingPriceActivity.class);
        zu.putExtra("floor", floor);
        ts2.setContent(zu);
        tabHost.addTab(ts2);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // The selected label turns #ff7800 and the other #5f5f5f, and the indicator slides
                // to the selected half: to 0 for tab 0, to windowW / 2 for tab 1.
                if ("0".equals(tabId)) {
                    View v = tabHost.getTabWidget().getChildTabViewAt(0);
                    TextView tv = (TextView) v.findViewById(R.id.tv_price_tab_item);
                    tv.setTextColor(Color.parseColor("#ff7800"));
                    TextView tv1 = (TextView) tabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tv_price_tab_item);
                    tv1.setTextColor(Color.parseColor("#5f5f5f"));
                    TransAnim(windowW / 2, 0);
                } else if ("1".equals(tabId)) {
                    View v = tabHost.getTabWidget().getChildTabViewAt(0);
                    TextView tv = (TextView) v.findViewById(R.id.tv_price_tab_item);
                    tv.setTextColor(Color.parseColor("#5f5f5f"));
                    TextView tv1 = (TextView) tabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tv_price_tab_item);
                    tv1.setTextColor(Color.parseColor("#ff7800"));
                    TransAnim(0, windowW / 2);
                }
            }
        });
    }

    public View getTabView(String s, boolean flag) {
        RelativeLayout rl = (RelativeLayout) View.inflate(this, R.layout.price_tab_item, null);
        TextView tv = (TextView) rl.findViewById(R.id.tv_price_tab_item);
        // Only the highlighted tab is set to #ff7800 here; the other keeps the layout's own color
        // until the listener sets #5f5f5f.
        if (flag) {
            tv.setTextColor(Color.parseColor("#ff7800"));
        }
        tv.setText(s);
        return rl;
    }

    /**
     * Does nothing; the overlay registered in onCreate routes its clicks here.
     */
    @Override
    public void onClick(View v) {
    }
}
