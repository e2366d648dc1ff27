/*
 * Shows one building's detail page inside a BuildingDetailTab parent, filling prices, unit counts,
 * detail sections, a sales or advisor list and coupon and parking entries from a
 * NewBuildingDetailBean handed over through tabInitDataCallBack. Until that bean arrives, onResume
 * shows rl_building_detail_dialog and asks the parent to load it. Pictures come from an XmlRequest
 * whose result reaches dataHandler, which builds the ViewPager of ImageFragments and passes the
 * first usable picture URL to the parent for sharing. A background thread started in onResume sets
 * account, lFlag and mscb, and the coupon and parking taps in onClick read them to pick the next
 * screen.
 */
package com.dravilia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.fragment.ImageFragment;
import com.dravilia.model.appInfo.FusionCode;
import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.Details;
import com.dravilia.model.bean.IsParkingInfo;
import com.dravilia.model.bean.MyScanCouponBean;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.SalesDetail;
import com.dravilia.model.bean.SellBean;
import com.dravilia.model.threadpool.request.XmlRequest;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.AsyncImageLoader;
import com.dravilia.utils.ConnectUtil;
import com.dravilia.utils.JSONHandle;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosted under a BuildingDetailTab parent. Every screen it opens is started through that
 * parent with AndroidUtils.draviliaStartActivity, and floor, once set, drives the whole layout.
 */
public class NewBuildingDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout ll_property, ll_property2;
    private TextView shengyu_huxing, xiaoshou_xuke, tv_jieshao, tv_xiaoshou_len,
            xiaoshou_guwen, zuixin_price, zhoubian_price, tao_keshou, tao_yishou, tao_shengyu,
            building_name, zuixin_unit, zhoubian_unit;
    private TextView couponTxt;
    private TextView cheweidaiTitle;
    private TextView cheweidaiTitle_p;
    private LinearLayout ll_jibenxinxi, ll_zhoubian, ll_xiaoshou,ll_xiaoshou_all;
    private View rl_xiaoshou_len, rl_building_detail_dialog;
    private View ll_jieshao, ll_xiaokong, ll_zhoubian_all;
    private ImageView gengduo_jieshao, gengduo_zhoubian;
    /**
     * Picture list from the last successful picture request. A non-null value lets onResume
     * rebuild the pager without a new request.
     */
    private List<BuildingpicDetail> buildingpicDetails;

    /**
     * First entry of floor.getParkingLoans(). It keeps its earlier value when a later bean has an
     * empty list.
     */
    private NewBuildingDetailBean.ParkingLoan parkingLoan;
    /**
     * First entry of floor.getFloorDetailCoupons(). It is the source of couponId and the other
     * coupon fields, so a non-empty couponId implies this is non-null.
     */
    private NewBuildingDetailBean.FloorDetailCoupon floorDetailCoupon;

    /**
     * Built only when the coupon check reports the coupon as already received. It is passed to
     * MyCouponActivity.
     */
    private MyScanCouponBean mscb;
    /**
     * Result of the parking status request. onResume resets it to null, so each ll_property2 tap
     * queries again.
     */
    private IsParkingInfo isParkingInfoBean;
    /**
     * URL of the first kept big picture. It is reported to the parent once, because later lists do
     * not replace it.
     */
    private String shareImgUrl;

    /**
     * True when the background check found that the coupon was already received. It is written on
     * that thread and read in the ll_property click.
     */
    private boolean lFlag = false;

    /**
     * The "url" extra of the launching intent, forwarded to the coupon and parking screens.
     */
    private String url;
    /**
     * Bean for the current building. Null means data has not arrived yet, and most methods below
     * dereference it without a check.
     */
    private NewBuildingDetailBean floor;
    /**
     * Launching intent, kept so that onResume can read the "url" extra on each resume.
     */
    private Intent pIntent;

    private View img_notify, default_img;
    private int select_position = 0;

    private String city_name = null;

    /**
     * True while the introduction text is expanded. initData resets it to collapsed on every
     * refill.
     */
    private boolean jieshaoFlag = false;
    /**
     * True while the surrounding-facilities list shows all entries. initZhoubianLen resets it on
     * every refill.
     */
    private boolean zhoubianFlag = false;

    /**
     * Account read by the background thread in onResume. The ll_property2 click only makes the
     * parking request when this is non-null.
     */
    private Account account = null;

    /**
     * Parent tab activity, used to start every other screen and to request data when floor is
     * still null.
     */
    private BuildingDetailTab tabActivity;

    private ImageView iv_arrow, iv_arrow2;

    private TextView pic_len_new_building_detail;
    private ViewPager vp_new_building_detail_image;

    /**
     * Entry point through which the parent delivers the loaded bean. It updates the picture count,
     * starts the picture request, then calls onResume directly so the whole page is filled in one
     * pass.
     */
    public void tabInitDataCallBack(
            NewBuildingDetailBean floor) {
        this.floor = floor;
        if (floor != null) {
            pic_len_new_building_detail.setText(" " + floor.getPic_count());
            getData(floor.getPic_url());

        }

        // Direct call reruns the complete fill. While buildingpicDetails is still null, onResume
        // also calls getData with the same picture URL, because the first response arrives later
        // on dataHandler.
        onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_building_detail);
        pIntent = getIntent();
        // The cast requires the parent to be a BuildingDetailTab, or getParent to return null. Any
        // other parent type throws ClassCastException here.
        tabActivity = (BuildingDetailTab) getParent();
        initView();

    }

    /**
     * Walks every section of floor.getDetailInfo() and fills the introduction text, the 基本信息 rows
     * and the 周边配套 block. Both floor and its detail list must be non-null.
     */
    private void initData() {

        for (Details ds : floor.getDetailInfo()) {
            if (ds.getName().equals("小区概况")) {
                for (Detail d : ds.getDetails()) {
                    // Only the 小区介绍 entry of the 小区概况 section feeds tv_jieshao. A blank or null
                    // value hides the whole ll_jieshao block.
                    if (d.getName().trim().equals("小区介绍")) {
                        if (d.getValue() != null && !TextUtil.isEmpty(d.getValue().trim())) {
                            tv_jieshao.setText(d.getValue().trim());
                            // Text of four lines or fewer needs no expand arrow. Longer text is
                            // capped at four lines with the arrow shown, and the gengduo_jieshao
                            // click toggles the cap.
                            if (tv_jieshao.getLineCount() <= 4) {
                                gengduo_jieshao.setVisibility(View.GONE);
                            } else {
                                gengduo_jieshao.setVisibility(View.VISIBLE);
                                // 没有展开，则设置最多显示4行。
                                tv_jieshao.setMaxLines(4);
                            }
                        } else {
                            ll_jieshao.setVisibility(View.GONE);
                        }
                    }
                }
                // Reset to collapsed on every refill so the flag and the arrow image agree with
                // the four-line cap.
                jieshaoFlag = false;
                gengduo_jieshao.setImageResource(R.drawable.zhankai);
            }
            if (ds.getName().equals("基本信息")) {

                // Cleared first because onResume can run many times, and the added rows would
                // otherwise pile up.
                ll_jibenxinxi.removeAllViews();

                for (Detail d : ds.getDetails()) {
                    // Skips values that are empty or the literal "null" or 暂无数据, so only entries
                    // with real content become rows.
                    if (d.getValue().trim() != null && !d.getValue().trim().equals("") && !d.getValue().trim().equals("null") && !d.getValue().trim().equals("暂无数据")) {
                        TextView tv = new TextView(this);
                        tv.setLineSpacing(AndroidUtils.dip2px(this, 4), 1.0f);
                        tv.setTextSize(14);
                        // Name in black and value in grey, joined by a colon, in one TextView per
                        // entry.
                        Spanned text = Html.fromHtml("<font color='#000000'>"
                                + d.getName().trim()
                                + ": </FONT><font color='#9f9f9f'>"
                                + d.getValue().trim()
                                + "</FONT>");
                        tv.setText(text);
                        ll_jibenxinxi.addView(tv);
                    }
                }
            }

            // Both calls run for every section. initZhoubianLen resets the expand flag and arrow
            // even for other sections, while the list itself is built only for 周边配套.
            initZhoubianLen(ds);
            // Two entries is the collapsed size, and the gengduo_zhoubian click passes the full
            // size to expand.
            initZhoubian(ds, 2);

        }
    }

    /**
     * Counts the usable entries of the 周边配套 section to decide on the arrow and the block. For
     * example, values "a", "", 暂无数据, "b", "c" give len 3, so the arrow stays. Two or fewer hide
     * the arrow, since the collapsed view already shows them all, and zero hides ll_zhoubian_all.
     */
    public void initZhoubianLen(Details ds) {
        if (ds.getName().equals("周边配套")) {

            int len = 0;
            for (int i = 0; i < ds.getDetails().size(); i++) {
                Detail d = ds.getDetails().get(i);
                if (d.getValue().trim() != null
                        && !d.getValue().trim().equals("")
                        && !d.getValue().trim().equals("null")
                        && !d.getValue().trim().equals("暂无数据")) {
                    len++;
                }
            }

            if (len <= 2) {
                gengduo_zhoubian.setVisibility(View.GONE);
            }

            if (len <= 0) {
                ll_zhoubian_all.setVisibility(View.GONE);
            }

        }
        zhoubianFlag = false;
        gengduo_zhoubian.setImageResource(R.drawable.zhankai);
    }

    /**
     * @param ds
     * @param len 展示配套长度
     */
    public void initZhoubian(Details ds, int len) {
        // Shows the first len usable entries. Each skipped entry raises len by one, so the loop
        // reads one entry further. For example, with len 2 and entries empty, A, B, C, the first
        // pass skips and len becomes 3, then A and B are added and the loop stops at index 3. The
        // list size bounds the loop either way.
        if (ds.getName().equals("周边配套")) {

            ll_zhoubian.removeAllViews();

            for (int i = 0; i < len && i < ds.getDetails().size(); i++) {
                Detail d = ds.getDetails().get(i);
                if (d.getValue().trim() != null &&
                        !d.getValue().trim().equals("") &&
                        !d.getValue().trim().equals("null") &&
                        !d.getValue().trim().equals("暂无数据")) {
                    TextView tv = new TextView(this);
                    tv.setLineSpacing(AndroidUtils.dip2px(this, 4), 1.0f);
                    tv.setTextSize(14);
                    Spanned text = Html.fromHtml("<font color='#000000'>"
                            + d.getName().trim()
                            + ": </FONT><font color='#9f9f9f'>"
                            + d.getValue().trim()
                            + "</FONT>");
                    tv.setText(text);
                    ll_zhoubian.addView(tv);
                } else {
                    len++;
                }
            }
        }
    }

    /**
     * Binds the views that are later written or clicked and registers this activity as the click
     * listener. Data is filled later in onResume.
     */
    private void initView() {

        img_notify = findViewById(R.id.img_notify);
        default_img = findViewById(R.id.default_img);
        default_img.setOnClickListener(this);
        pic_len_new_building_detail = (TextView) findViewById(R.id.pic_len_new_building_detail);
        vp_new_building_detail_image = (ViewPager) findViewById(R.id.vp_new_building_detail_image);
        // Keeps one picture page on each side of the current one alive.
        vp_new_building_detail_image.setOffscreenPageLimit(1);

        ll_zhoubian_all = findViewById(R.id.ll_zhoubian_all);
        ll_jieshao = findViewById(R.id.ll_jieshao);
        ll_xiaokong = findViewById(R.id.ll_xiaokong);

        zuixin_unit = (TextView) findViewById(R.id.zuixin_unit);
        zhoubian_unit = (TextView) findViewById(R.id.zhoubian_unit);

        building_name = (TextView) findViewById(R.id.building_name);
        zuixin_price = (TextView) findViewById(R.id.zuixin_price);
        zhoubian_price = (TextView) findViewById(R.id.zhoubian_price);

        rl_building_detail_dialog = findViewById(R.id.rl_building_detail_dialog);
        rl_building_detail_dialog.setOnClickListener(this);

        tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);

        ll_jibenxinxi = (LinearLayout) findViewById(R.id.ll_jibenxinxi);
        ll_zhoubian = (LinearLayout) findViewById(R.id.ll_zhoubian);

        tao_keshou = (TextView) findViewById(R.id.tao_keshou);
        tao_yishou = (TextView) findViewById(R.id.tao_yishou);
        tao_shengyu = (TextView) findViewById(R.id.tao_shengyu);
        shengyu_huxing = (TextView) findViewById(R.id.shengyu_huxing);
        xiaoshou_xuke = (TextView) findViewById(R.id.xiaoshou_xuke);

        findViewById(R.id.liaojie_xiangqing).setOnClickListener(this);
        findViewById(R.id.lianxi_xiaoshou).setOnClickListener(this);

        tv_xiaoshou_len = (TextView) findViewById(R.id.tv_xiaoshou_len);
        rl_xiaoshou_len = findViewById(R.id.rl_xiaoshou_len);
        rl_xiaoshou_len.setOnClickListener(this);

        ll_xiaoshou = (LinearLayout) findViewById(R.id.ll_xiaoshou);
        ll_xiaoshou_all=(LinearLayout) findViewById(R.id.ll_xiaoshou_all);

        gengduo_jieshao = (ImageView) findViewById(R.id.gengduo_jieshao);
        gengduo_jieshao.setOnClickListener(this);
        gengduo_zhoubian = (ImageView) findViewById(R.id.gengduo_zhoubian);
        gengduo_zhoubian.setOnClickListener(this);

        xiaoshou_guwen = (TextView) findViewById(R.id.xiaoshou_guwen);

        couponTxt = (TextView) findViewById(R.id.couponTxt);
        cheweidaiTitle = (TextView) findViewById(R.id.cheweidaiTitle);
        cheweidaiTitle_p = (TextView) findViewById(R.id.cheweidaiTitle_p);

        ll_property = (RelativeLayout) findViewById(R.id.ll_property);
        ll_property2 = (RelativeLayout) findViewById(R.id.ll_property2);
        ll_property.setOnClickListener(this);
        ll_property2.setOnClickListener(this);

        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        iv_arrow2 = (ImageView) findViewById(R.id.iv_arrow2);

    }

    /**
     * Takes the first parking loan and the first coupon, then sets their titles. An empty parking
     * title writes the fallback into cheweidaiTitle_p rather than cheweidaiTitle. Both lists must
     * be non-null, and floor must be non-null at the getPropertyCoupon call.
     */
    public void initCouponAndCheweidai() {

        if (floor != null && floor.getParkingLoans().size() > 0) {
            parkingLoan = floor.getParkingLoans().get(0);
        }
        if (floor != null && floor.getFloorDetailCoupons().size() > 0) {
            floorDetailCoupon = floor.getFloorDetailCoupons().get(0);
        }

        if (parkingLoan != null) {
            if (!TextUtils.isEmpty(parkingLoan.getTitle_cdata().trim())) {
                cheweidaiTitle.setText(parkingLoan.getTitle_cdata().trim());
            } else {
                cheweidaiTitle_p.setText("车位贷");
            }
        }

        if (floorDetailCoupon != null) {
            if (!TextUtils.isEmpty(floorDetailCoupon.getCouponTitle().trim())) {
                couponTxt.setText(floorDetailCoupon.getCouponTitle().trim());
            } else {
                couponTxt.setText("优惠券");
            }
        }

        // The value "1" in these flags makes onResume show the coupon and parking entries.
        propertyCoupon = floor.getPropertyCoupon();
        propertyParking = floor.getPropertyParking();

    }

    /**
     * Coupon fields copied from floorDetailCoupon in onResume and forwarded as extras to
     * PropertyActivity or LoginPropertyActivity.
     */
    private String couponId, couponTitle, couponSubTitle, couponOverdue, couponDeadline, couponisOverdue;
    private String propertyCoupon;
    private String propertyParking;

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared so that a status from an earlier tap is never reused. The ll_property2 click
        // fetches it again.
        isParkingInfoBean = null;

        if (pIntent != null) {
            url = pIntent.getStringExtra("url");
        }
        // With data present, every view is refilled. Without it, the loading view is shown and the
        // parent is asked for data.
        if (floor != null) {

            // Shared app-wide flag: the img_notify hint plays once, and clearing the flag stops
            // later pages and resumes from replaying it.
            if (BMapApiApp.buildingImageIsNotify) {
                alphAnim(img_notify);
                BMapApiApp.buildingImageIsNotify = false;
            }

            // Reuses cached pictures. Otherwise a new picture request is sent, and its answer
            // arrives on dataHandler.
            if (buildingpicDetails != null) {
                initViewPager(buildingpicDetails);
            } else {
                getData(floor.getPic_url());
            }

            // Must run before the coupon fields are copied below, because it sets
            // floorDetailCoupon, propertyCoupon and propertyParking.
            initCouponAndCheweidai();
            initData();
            building_name.setText(floor.getName());
            rl_building_detail_dialog.setVisibility(View.GONE);
            city_name = floor.getCity_name();

            if (floorDetailCoupon != null) {
                couponId = floorDetailCoupon.getCouponId();
                couponTitle = floorDetailCoupon.getCouponTitle();
                couponSubTitle = floorDetailCoupon.getCouponSubTitle();
                couponOverdue = floorDetailCoupon.getCouponOverdue();
                couponDeadline = floorDetailCoupon.getCouponDeadline();
                couponisOverdue = floorDetailCoupon.getCouponisOverdue();
            }

            // 是否需要展示
            if (propertyCoupon != null && propertyCoupon.trim().equals("1")) {

                if (couponOverdue != null && couponOverdue.equals("1")) {
                    ll_property.setBackgroundResource(R.drawable.prop_buildingdetail2);
                } else {
                    ll_property.setBackgroundResource(R.drawable.prop_buildingdetail2);
                }
                ll_property.setVisibility(View.VISIBLE);
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                ll_property.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.GONE);
            }

            // Same rule for the parking entry: only a trimmed "1" shows it, and null hides it.
            if (propertyParking != null) {
                if (propertyParking.trim().equals("1")) {
                    ll_property2.setVisibility(View.VISIBLE);
                    iv_arrow2.setVisibility(View.VISIBLE);
                } else {
                    ll_property2.setVisibility(View.GONE);
                    iv_arrow2.setVisibility(View.GONE);
                }
            } else {
                ll_property2.setVisibility(View.GONE);
                iv_arrow2.setVisibility(View.GONE);
            }

            // The unit is hidden when the price is not a whole number. For example, "8000" keeps
            // the unit, while "8000.5", a text price or null throw on parse and hide it. Nothing
            // here sets the unit visible again.
            String price = floor.getPrice();
            try {
                Integer.parseInt(price);
            } catch (Exception e) {
                zuixin_unit.setVisibility(View.GONE);
            }
            zuixin_unit.setText(floor.getPriceUnit());
            String twoprice = floor.getTwoprice();
            try {
                Integer.parseInt(twoprice);
            } catch (Exception e) {
                zhoubian_unit.setVisibility(View.GONE);
            }
            zhoubian_unit.setText(floor.getTwopriceUnit());

            zuixin_price.setText(price);
            zhoubian_price.setText(twoprice);

            // Block shown only when the four room counts sum to non-zero. For example, with one 2,
            // two 3, three 1, other 0 and sale 10, tao_keshou shows 16套, tao_yishou 10套 and
            // tao_shengyu 6套.
            if (floor.getPc() != null && (floor.getPc().getOne() + floor.getPc().getTwo() + floor.getPc().getThree() + floor.getPc().getOther() != 0)) {
                int keshou = floor.getPc().getOne() + floor.getPc().getTwo() + floor.getPc().getThree() + floor.getPc().getOther() + floor.getPc().getSale();
                int yishou = floor.getPc().getSale();
                int shengyu = floor.getPc().getOne() + floor.getPc().getTwo() + floor.getPc().getThree() + floor.getPc().getOther();

                tao_keshou.setText(keshou + "套");
                tao_yishou.setText(yishou + "套");
                tao_shengyu.setText(shengyu + "套");
                // Labels in grey and counts in orange, one segment per room type separated by |.
                Spanned text = Html
                        .fromHtml("剩余户型: <font color='#9f9f9f'>一居</FONT><font color='#ff5a00'>"
                                + floor.getPc().getOne()
                                + "</FONT><font color='#9f9f9f'>套|二居</FONT><font color='#ff5a00'>"
                                + floor.getPc().getTwo()
                                + "</FONT><font color='#9f9f9f'>套|三居</FONT><font color='#ff5a00'>"
                                + floor.getPc().getThree()
                                + "</FONT><font color='#9f9f9f'>套|其他</FONT><font color='#ff5a00'>"
                                + floor.getPc().getOther()
                                + "</FONT><font color='#9f9f9f'>套</FONT>");
                shengyu_huxing.setText(text);

                text = Html.fromHtml("销售许可: <font color='#9f9f9f'>"
                        + floor.getPc().getCopy_right() + "</FONT>");
                xiaoshou_xuke.setText(text);
            } else {
                ll_xiaokong.setVisibility(View.GONE);
            }

            // The getSales list takes priority. The getSells list is used only when it is empty,
            // and with both empty the whole section is hidden.
            if (floor.getSales().size() == 0) {
                if(floor.getSells().size()==0){//一个置业顾问都没有
                    ll_xiaoshou_all.setVisibility(View.GONE);
                }else{
                    xiaoshou_guwen.setText("  置业顾问");
                    Drawable drawable = getResources().getDrawable(R.drawable.biaoqian_guwen);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so bounds
                    // are set to its intrinsic minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    xiaoshou_guwen.setCompoundDrawables(drawable, null, null, null);//位置在左
                    ll_xiaoshou_all.setVisibility(View.VISIBLE);
                    // Shows the full list size even though only three rows are built, and the
                    // rl_xiaoshou_len tap opens the full list.
                    tv_xiaoshou_len.setText("查看全部" + floor.getSells().size() + "名 ");
                    initSells();
                }
            } else {
                xiaoshou_guwen.setText("  金牌销售推荐");
                Drawable drawable = getResources().getDrawable(R.drawable.biaoqian_xiaoshou);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                xiaoshou_guwen.setCompoundDrawables(drawable, null, null, null);//位置在左
                ll_xiaoshou_all.setVisibility(View.VISIBLE);
                tv_xiaoshou_len.setText("查看全部" + floor.getSales().size() + "名 ");
                initSales();
            }

            // check in the background whether the coupon was already received
            new Thread() {
                @Override
                public void run() {
                    if (AndroidUtils.isOnline(NewBuildingDetailActivity.this)) {
                        account = AndroidUtils.getDraviliaAccount(NewBuildingDetailActivity.this);
                        if (account != null) {
                            try {
                                // The query is made only when the coupon entry is enabled and both
                                // the phone number and couponId are non-empty. couponId is
                                // non-empty only when floorDetailCoupon was set, which getData
                                // relies on.
                                if (propertyCoupon != null && propertyCoupon.equals("1")) {
                                    // 有优惠券
                                    if (!TextUtil.isEmpty(account.getTel()) && !TextUtil.isEmpty(couponId)) {
                                        getData(account.getTel(), couponId);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }.start();

        } else {
            rl_building_detail_dialog.setVisibility(View.VISIBLE);
            if (tabActivity != null) {
                tabActivity.buildingDetailActivityCallBack();
            }
        }

    }

    /**
     * Blocking GET with the parking id and phone number, run on a worker thread from the
     * ll_property2 click. A non-empty JSON answer is copied field by field into a new
     * IsParkingInfo. An empty answer leaves the field null, as onResume set it, and any exception
     * clears it.
     */
    private void getParkingInfo(String tel, String parkingId) {
        String url = "http://api.housing-app.example/estateOpen/v2/parkingAPI!validTel?parkingid=" + parkingId + "&tel=" + tel;
        try {
            String resultJson = new ConnectUtil(this).get(url);
            if (resultJson != null && !resultJson.equals("")) {
                JSONObject jo = new JSONObject(resultJson);

                String auditTime = JSONHandle.getString(jo, "auditTime"); // 码审核时间
                String audit_status = JSONHandle.getString(jo, "audit_status"); // 审核状态(--1:无效،0:待审核,
                                                                                // 1:生效)
                String collectionTime = JSONHandle.getString(jo, "collectionTime"); // 领取时间
                String equipmentAddress = JSONHandle.getString(jo, "equipmentAddress"); // 激活设备地址
                String id = JSONHandle.getString(jo, "id"); // 自动生成ID
                String parkingCode = JSONHandle.getString(jo, "parkingCode"); // 优惠码
                String parkingid = JSONHandle.getString(jo, "parkingid"); // 楼盘编号
                String pay_status = JSONHandle.getString(jo, "pay_status"); // 付款状态(0:未付款,
                                                                            // 1 : 已付款)
                String recommend = JSONHandle.getString(jo, "recommend"); // 代客激活人
                String smsDetail = JSONHandle.getString(jo, "smsDetail"); // 优惠券短信内容
                String use_status = JSONHandle.getString(jo, "use_status"); // 使用状态(0:未使用,
                                                                            // 1:已使用
                                                                            // ,2:已过期)
                String userTel = JSONHandle.getString(jo, "userTel"); // 领取电话
                String utilityTime = JSONHandle.getString(jo, "utilityTime"); // 使用时间
                String qr_url = JSONHandle.getString(jo, "qr_url"); // 二维码的url

                isParkingInfoBean = new IsParkingInfo();

                isParkingInfoBean.setAuditTime(auditTime);
                isParkingInfoBean.setAudit_status(audit_status);
                isParkingInfoBean.setCollectionTime(collectionTime);
                isParkingInfoBean.setEquipmentAddress(equipmentAddress);
                isParkingInfoBean.setId(id);
                isParkingInfoBean.setParkingCode(parkingCode);
                isParkingInfoBean.setParkingid(parkingid);
                isParkingInfoBean.setPay_status(pay_status);
                isParkingInfoBean.setRecommend(recommend);
                isParkingInfoBean.setSmsDetail(smsDetail);
                isParkingInfoBean.setUse_status(use_status);
                isParkingInfoBean.setUserTel(userTel);
                isParkingInfoBean.setUtilityTime(utilityTime);
                isParkingInfoBean.setQr_url(qr_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isParkingInfoBean = null;
        }

    }

    /**
     * Builds up to three sales rows with a 1px divider before each row after the first. Each row's
     * call button dials that person through the parent activity.
     */
    private void initSales() {
        ll_xiaoshou.removeAllViews();
        for (int i = 0; i < 3 && i < floor.getSales().size(); i++) {
            if (i > 0) {
                View line = new View(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                line.setLayoutParams(lp);
                line.setBackgroundColor(Color.parseColor("#F1F2F2"));
                ll_xiaoshou.addView(line);
            }
            final SalesDetail s = floor.getSales().get(i);
            View sales = View.inflate(this,
                    R.layout.sales_building_detail_item, null);
            TextView name = (TextView) sales.findViewById(R.id.name);
            TextView phone = (TextView) sales.findViewById(R.id.phone);

            name.setText(s.getName());
            phone.setText(s.getPhoneNumber());

            View call = sales.findViewById(R.id.call);
            call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri callUri = Uri
                            .parse("tel:"
                                    + s.getPhoneNumber());
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, callUri);
                    AndroidUtils
                            .draviliaStartActivity(
                                    tabActivity,
                                    intent);
                }
            });
            final ImageView icon = (ImageView) sales
                    .findViewById(R.id.icon);
            // A non-null return is set at once. Otherwise the callback sets the picture when it is
            // loaded, and the last two arguments pass 0 and the default image resource to the
            // loader.
            Bitmap bitmap = AsyncImageLoader
                    .loadDrawable(
                            this,
                            s.getSaleszhiyezhao(),
                            new AsyncImageLoader.ImageCallback() {
                                @Override
                                public void imageLoaded(
                                        Bitmap loaded,
                                        int id) {
                                    icon.setImageBitmap(loaded);
                                    icon.invalidate();
                                }
                            },
                            0,
                            R.drawable.default_small_img);
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
                icon.invalidate();
            }
            ll_xiaoshou.addView(sales);
        }
        // Three or fewer entries are all shown already, so the "see all" row is hidden.
        if (floor.getSales().size() <= 3) {
            rl_xiaoshou_len.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as initSales for the advisor list, with no dividers. Name, company and phone are
     * trimmed, so none of them may be null.
     */
    private void initSells(){
        ll_xiaoshou.removeAllViews();
        for (int i = 0; i < 3 && i < floor.getSells().size(); i++) {

            final SellBean s = floor.getSells().get(i);
            View sell = View.inflate(this, R.layout.guwen_building_detail_item, null);
            TextView name = (TextView) sell.findViewById(R.id.name);
            TextView gongsi = (TextView) sell.findViewById(R.id.gongsi);
            TextView neirong = (TextView) sell.findViewById(R.id.neirong);
            View call = sell.findViewById(R.id.call);
            final ImageView icon = (ImageView) sell.findViewById(R.id.icon);

            name.setText(s.getName().trim());
            gongsi.setText(s.getCompany_name().trim());
            neirong.setText(s.getTel().trim());
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri callUri = Uri.parse("tel:" + s.getTel().trim());
                    Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
                    AndroidUtils.draviliaStartActivity(tabActivity, intent);
                }
            });
            Bitmap bitmap = AsyncImageLoader.loadDrawable(this, s.getLogo(),
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap loaded, int id) {
                            icon.setImageBitmap(loaded);
                            icon.invalidate();
                        }
                    }, 0, R.drawable.default_guwen_icon);

            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
                icon.invalidate();
            }
            ll_xiaoshou.addView(sell);
        }

        if (floor.getSells().size() <= 3) {
            rl_xiaoshou_len.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the phone number and couponid, together with k and appCorrelation, which both derive
     * from the same timestamp l. A user_have_get_coupons value of "1" sets lFlag and builds mscb
     * from the coupon and the response's sms and tel, and any other value clears lFlag. It runs on
     * the background thread started in onResume.
     */
    private void getData(String tel, String couponid) throws JSONException {
        final String url = "http://api.housing-app.example/estateOpen/v1/API!validTel";
        Map<String, String> params = new HashMap<String, String>();

        long l = System.currentTimeMillis();
        String appCorrelation = AndroidUtils.getMD5NewStr(l);
        params.put("k", appCorrelation);
        params.put("appCorrelation", "android123456" + l);
        params.put("tel", tel);
        params.put("couponid", couponid);

        String resultJson = new ConnectUtil(this).post(url, params, false,
                false);

        // A response that is not JSON throws JSONException, which the caller catches, leaving
        // lFlag unchanged.
        JSONObject jo = new JSONObject(resultJson);
        String user_have_get_coupons = JSONHandle.getString(jo,
                "user_have_get_coupons");

        // 领过优惠券
        if ("1".equals(user_have_get_coupons)) {
            lFlag = true;

            mscb = new MyScanCouponBean();
            mscb.setBuilding_name(floor.getName());
            mscb.setCoupon_subTitle(floorDetailCoupon.getCouponSubTitle());
            mscb.setCoupon_phonemessage(jo.getString("sms"));
            mscb.setOverdue(floorDetailCoupon.getCouponOverdue());
            mscb.setTel(jo.getString("tel"));

        } else
            lFlag = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 answered with result code 11 closes this page as well. Other
        // results are ignored.
        if (requestCode == 11) {
            if (resultCode == 11) {
                AndroidUtils.draviliaFinish(NewBuildingDetailActivity.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                AndroidUtils.draviliaFinish(NewBuildingDetailActivity.this);
                break;
            case R.id.default_img:
                // Sends message 0 to imageCallBack, which opens the gallery only when the picture
                // count parses to more than zero.
                imageCallBack.sendEmptyMessage(0);
                break;
            case R.id.ll_property:
                // An already received coupon opens MyCouponActivity with mscb. Otherwise a
                // logged-in account with a user id goes to PropertyActivity with profile, coupon
                // and building extras, and anyone else goes to LoginPropertyActivity with the
                // coupon extras only.
                if (lFlag) {
                    Intent intent = new Intent(NewBuildingDetailActivity.this,
                            MyCouponActivity.class);
                    intent.putExtra("mscb", mscb);
                    AndroidUtils.draviliaStartActivity(tabActivity,
                            intent);
                } else {
                    Account account = AndroidUtils.getDraviliaAccount(this);
                    if (account != null && !TextUtils.isEmpty(account.getIloushiuserid())) {
                        Intent propertyIntent = new Intent(NewBuildingDetailActivity.this, PropertyActivity.class);
                        propertyIntent.putExtra("id", account.getIloushiuserid());
                        propertyIntent.putExtra("tel", account.getTel());
                        propertyIntent.putExtra("name", account.getNickname());
                        propertyIntent.putExtra("icon", account.getHeadpic());
                        propertyIntent.putExtra("couponId", couponId);
                        propertyIntent.putExtra("couponTitle", couponTitle);
                        propertyIntent.putExtra("couponSubTitle", couponSubTitle);
                        propertyIntent.putExtra("couponOverdue", couponOverdue);
                        propertyIntent.putExtra("couponisOverdue", couponisOverdue);
                        propertyIntent.putExtra("couponDeadline", couponDeadline);
                        propertyIntent.putExtra("floorName", floor.getName());
                        propertyIntent.putExtra("floor_id", floor.getId());
                        propertyIntent.putExtra("url", url);
                        propertyIntent.putExtra("floor", floor);
                        AndroidUtils.draviliaStartActivity(tabActivity, propertyIntent);
                    } else {
                        Intent propertyIntent = new Intent(NewBuildingDetailActivity.this, LoginPropertyActivity.class);
                        propertyIntent.putExtra("couponId", couponId);
                        propertyIntent.putExtra("couponTitle", couponTitle);
                        propertyIntent.putExtra("couponSubTitle", couponSubTitle);
                        propertyIntent.putExtra("couponOverdue", couponOverdue);
                        propertyIntent.putExtra("couponisOverdue", couponisOverdue);
                        propertyIntent.putExtra("couponDeadline", couponDeadline);
                        propertyIntent.putExtra("floorName", floor.getName());
                        AndroidUtils.draviliaStartActivity(tabActivity, propertyIntent);
                    }

                }

                break;
            case R.id.ll_property2:

                try {
                    // account is the field set by the onResume thread. When that thread has not
                    // run, the device was offline or no account exists, no request is made and the
                    // null status below opens BuildingCheWeiDai.
                    if (propertyParking != null && propertyParking.equals("1") && parkingLoan != null && account != null) {
                        // The request may not run on the UI thread; the tap waits for its answer.
                        Thread parking = new Thread() {
                            public void run() {
                                getParkingInfo(account.getTel(), parkingLoan.getParking_id());
                            }
                        };
                        parking.start();
                        // join makes the tap wait until getParkingInfo has set or cleared
                        // isParkingInfoBean, which the branches below read.
                        parking.join();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intents = null;
                //未登录或者未扫码激活。
                if (isParkingInfoBean == null) {
                    Intent intents1 = new Intent(NewBuildingDetailActivity.this, BuildingCheWeiDai.class);
                    intents1.putExtra("ParkingLoan", parkingLoan);
                    intents1.putExtra("BuildingTitle", floor.getName());
                    intents1.putExtra("BuildingId", floor.getId());
                    intents1.putExtra("floor", floor);
                    intents1.putExtra("url", url);

                    AndroidUtils.draviliaStartActivity(tabActivity, intents1);


                } else {

                    // Decision by status. Audit status -1 or -2 opens BuildingCheWeiDai. Status 1
                    // with has_coupon "1" opens BuildingCheWeiDaiYouhui when pay status is "0" and
                    // BuildingCheWeiDaiCode otherwise. Status 1 without a coupon opens
                    // BuildingCheWeiDaiCode. Status 0 opens BuildingCheWeiDaiShenQing. Any other
                    // status leaves intents null, and nothing opens.
                    if (isParkingInfoBean.getAudit_status().equals("-1") || isParkingInfoBean.getAudit_status().equals("-2")) {
                        //用户未绑定,未激活。
                       
                        intents = new Intent(
                                NewBuildingDetailActivity.this,
                                BuildingCheWeiDai.class);
                        intents.putExtra("ParkingLoan",
                                parkingLoan);
                        intents.putExtra("BuildingTitle",
                                floor.getName());
                        intents.putExtra("BuildingId",
                                floor.getId());
                        intents.putExtra("floor", floor);
                        intents.putExtra("url", url);

                    } else if (isParkingInfoBean.getAudit_status().equals("1")) {

                        if (parkingLoan.getHas_coupon().equals("1")) {
                            if (isParkingInfoBean.getPay_status().equals("0")) {
                                //用户已绑定.但未支付。
                               
                                intents = new Intent(
                                        NewBuildingDetailActivity.this,
                                        BuildingCheWeiDaiYouhui.class);
                                intents.putExtra("ParkingLoan",
                                        parkingLoan);
                                intents.putExtra("IsParkingInfoBean",
                                        isParkingInfoBean);
                                intents.putExtra("BuildingTitle",
                                        floor.getName());
                                intents.putExtra("BuildingId",
                                        floor.getId());

                            } else {// 用户已绑定,且已支付
                                intents = new Intent(
                                        NewBuildingDetailActivity.this,
                                        BuildingCheWeiDaiCode.class);
                                intents.putExtra(
                                        "IsParkingInfoBean",
                                        isParkingInfoBean);
                                intents.putExtra("BuildingTitle",
                                        floor.getName());
                            }
                        } else {
                            intents = new Intent(
                                    NewBuildingDetailActivity.this,
                                    BuildingCheWeiDaiCode.class);
                            intents.putExtra("IsParkingInfoBean",
                                    isParkingInfoBean);
                            intents.putExtra("BuildingTitle", floor.getName());
                        }

                    } else if (isParkingInfoBean.getAudit_status().equals("0")) {

                        intents = new Intent(
                                NewBuildingDetailActivity.this,
                                BuildingCheWeiDaiShenQing.class);
                        intents.putExtra("BuildingTitle",
                                floor.getName());
                    }

                }

                if (intents != null) {
                    AndroidUtils.draviliaStartActivity(tabActivity, intents);
                }

                break;
            case R.id.rl_xiaoshou_len:
                Intent sales = new Intent(NewBuildingDetailActivity.this, SalesListActivity.class);
                sales.putExtra("floor", floor);
                AndroidUtils.draviliaStartActivity(tabActivity, sales);
                break;
            case R.id.gengduo_zhoubian:
                // Collapsed means two usable entries, expanded means the whole list size.
                // initZhoubian ignores sections other than 周边配套, so looping over every section is
                // enough.
                if (zhoubianFlag) {
                    zhoubianFlag = false;
                    gengduo_zhoubian.setImageResource(R.drawable.zhankai);
                    for (Details ds : floor.getDetailInfo()) {
                        initZhoubian(ds, 2);
                    }
                } else {
                    gengduo_zhoubian.setImageResource(R.drawable.shouqi);
                    zhoubianFlag = true;
                    for (Details ds : floor.getDetailInfo()) {
                        initZhoubian(ds, ds.getDetails().size());
                    }
                }
                break;
            case R.id.lianxi_xiaoshou:
                String subNum = null;
                try {
                    // Takes the text after 转. When 转 is missing, indexOf gives -1, and the
                    // substring is the whole number. A null number throws here, the exception is
                    // ignored, and subNum stays null.
                    subNum = floor.getNumber400().substring(floor.getNumber400().indexOf("转") + 1, floor.getNumber400().length());
                } catch (Exception e) {
                }

                Uri callUri;
                // A number containing 转 is dialed with 转 replaced by a comma, which a dialer
                // treats as a pause before the following digits. That applies unless the part
                // after 转 equals 12345. Otherwise the building's phone number is used, or the
                // fixed fallback when it is empty.
                if (!TextUtil.isEmpty(floor.getNumber400()) && floor.getNumber400().contains("转") && subNum != null && !subNum.equals("12345")) {
                    callUri = Uri.parse("tel:" + floor.getNumber400().replace("转", ","));
                } else if (TextUtil.isEmpty(floor.getPhoneNumber())) {
                    callUri = Uri.parse("tel:" + "4000000000,12345");
                } else {
                    callUri = Uri.parse("tel:" + floor.getPhoneNumber());
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
                AndroidUtils.draviliaStartActivity(tabActivity, intent);
                break;
            case R.id.liaojie_xiangqing:
                Intent buildingDetails = new Intent(NewBuildingDetailActivity.this, BuildingDetailDetailsActivity.class);
                // The cast holds only if the runtime list implements Serializable, as ArrayList
                // does.
                buildingDetails.putExtra("DetailInfo", (Serializable) floor.getDetailInfo());
                AndroidUtils.draviliaStartActivity(tabActivity, buildingDetails);
                break;
            case R.id.gengduo_jieshao:
                if (jieshaoFlag) {
                    // Expanded means a cap of 100 lines, and collapsed returns to the four-line
                    // cap set in initData.
                    jieshaoFlag = false;
                    tv_jieshao.setMaxLines(4);
                    gengduo_jieshao.setImageResource(R.drawable.zhankai);
                } else {
                    jieshaoFlag = true;
                    tv_jieshao.setMaxLines(100);
                    gengduo_jieshao.setImageResource(R.drawable.shouqi);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 去获取图片数据
     * 
     * @param url
     */
    private void getData(String url) {
        XmlRequest req = new XmlRequest(this,
                url, null, dataHandler, "NewBuildingPic");
        req.sendRequest();

    }

    private boolean isHaveImg = false;
    /**
     * Passed to every ImageFragment and triggered by the default_img tap. It opens
     * BuildingDetailImageActivity with floor only when getPic_count parses to a positive integer,
     * and a null or non-numeric count counts as zero.
     */
    private Handler imageCallBack = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int len = 0;
            try {
                len = Integer.parseInt(floor.getPic_count());
            } catch (Exception e) {

            }
            if (len > 0) {
                Intent intent = new Intent(NewBuildingDetailActivity.this,
                        BuildingDetailImageActivity.class);
                intent.putExtra("floor", floor);
                AndroidUtils
                        .draviliaStartActivity(tabActivity, intent);
            }
        }
    };

    /**
     * Receives the picture request outcome. Success builds the pager, an empty result only shows a
     * toast, and code 2 or a network error shows a toast and then closes this page.
     */
    protected Handler dataHandler = new Handler() {
        private final String TAG = "APPHandler";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FusionCode.CONTENT_IS_NONE:
                    AndroidUtils
                            .showToast(
                                    NewBuildingDetailActivity.this,
                                    ToastText.CONTENT_NULL,
                                    1000).show();
                    break;
                // get data successfully
                case FusionCode.REQUEST_SUCCESS:
                    doSomeThingWhileGetData(msg);
                    break;
                case 1:
                    Log.d(TAG, "task was cancelled when waitting.");
                    break;
                case 2:
                    Log.d(TAG, "task was cancelled when running.");
                    AndroidUtils.showToast(
                            NewBuildingDetailActivity.this,
                            R.string.task_run_timeout,
                            300).show();
                    AndroidUtils.draviliaFinish(NewBuildingDetailActivity.this);
                    break;
                case FusionCode.NETWORK_ERROR:
                    AndroidUtils.showToast(
                            NewBuildingDetailActivity.this,
                            ToastText.NEETWORK_EXCEPTION,
                            1000).show();
                    AndroidUtils.draviliaFinish(NewBuildingDetailActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The success payload is a List of BuildingpicDetail. It is cached for later resumes and
     * stored on floor, so the floor extra passed to other screens carries the pictures.
     */
    protected void doSomeThingWhileGetData(Message msg) {
        rl_building_detail_dialog.setVisibility(View.GONE);
        buildingpicDetails = (List<BuildingpicDetail>) msg.obj;
        floor.setBuildingpicDetails(buildingpicDetails);
        initViewPager(buildingpicDetails);
    }

    private void initViewPager(List<BuildingpicDetail> pictures) {
        // The response can arrive after the page started finishing, and then no adapter is set.
        if (!isFinishing()) {
            ArrayList<Fragment> fragments = getFragments(pictures);
            vp_new_building_detail_image.setAdapter(new
                    MyPagerAdapter(getSupportFragmentManager(), fragments));
        }
    }

    /**
     * Keeps only pictures of type 规划图, 效果图, 实景图 or 样板间, one ImageFragment each with its big
     * picture. The first kept picture also becomes the share image, which is reported once to the
     * parent. default_img is shown while isHaveImg is still false.
     */
    private ArrayList<Fragment> getFragments(List<BuildingpicDetail> buildings) {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < buildings.size(); i++) {
            String pictype = buildings.get(i).getPictype();
            if ("规划图".equals(pictype) || "效果图".equals(pictype) ||
                    "实景图".equals(pictype) || "样板间".equals(pictype)) {
                isHaveImg = true;
                if(shareImgUrl==null){
                    shareImgUrl = buildings.get(i).getBigpic();
                    // Same parent cast as in onCreate. Here a null parent would throw at the call
                    // below.
                    BuildingDetailTab bdt = (BuildingDetailTab) getParent();
                    bdt.shareImageStrCallBack(shareImgUrl);
                }
                Fragment f = new ImageFragment(buildings.get(i).getBigpic(), imageCallBack);
                fragments.add(f);
            }
        }
        if (!isHaveImg) {
            default_img.setVisibility(View.VISIBLE);
        } else {
            default_img.setVisibility(View.GONE);
        }
        return fragments;
    }

    /**
     * Hides the view, then after 500 ms fades it in over 400 ms. One second after that ends it
     * fades out over 400 ms, holding the end state with fillAfter, and then sets it GONE, about
     * 2.3 seconds in all.
     */
    private void alphAnim(final View view) {
        view.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                AlphaAnimation outAlphAnim = new AlphaAnimation(0f, 1.0f);
                outAlphAnim.setDuration(400);
                view.startAnimation(outAlphAnim);
                outAlphAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlphaAnimation outAlphAnim = new AlphaAnimation(1.0f, 0f);
                                outAlphAnim.setDuration(400);
                                outAlphAnim.setFillAfter(true);
                                view.startAnimation(outAlphAnim);
                                outAlphAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {}
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {}
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        view.setVisibility(View.GONE);
                                    }
                                });

                            }
                        }, 1000);
                    }
                });

            }
        }, 500);

    }

    /**
     * Serves a fixed list of picture fragments by position. A new adapter is set on each
     * initViewPager call rather than this one being updated.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Defers to the base class, which reports every item as unchanged in position.
            return super.getItemPosition(object);
        }
    }
}
