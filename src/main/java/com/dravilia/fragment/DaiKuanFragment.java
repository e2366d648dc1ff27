/*
 * Computes mortgage repayments either from a floor area, a unit price and a loan share, or from an
 * entered total, and passes the figures as one string array to FangDaiResultActivity. Named rate
 * tables are loaded in onCreateView, and dialogs for repayment method, input mode, term, rate
 * table and loan share each store a selected index in a field, with -1 meaning not chosen.
 * Changing the term or the rate table reruns setLilvValue, which caches the commercial and
 * provident-fund annual rates that benJin and benXi later read. A caller is expected to run isOk
 * before jisuan, because the calculation methods parse the text fields without checking them.
 */
package com.dravilia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilia.activity.FangDaiResultActivity;
import com.dravilia.activity.R;
import com.dravilia.model.bean.LiLv;
import com.dravilia.utils.AndroidUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.ToastText;
import com.dravilia.utils.XmlParserFangDai;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DaiKuanFragment extends Fragment implements  View.OnClickListener {

    /**商业*/
    private RelativeLayout huankuan,nianshu,lilv,chengshu,zonge;
    /**
     * Area and price are read in input mode 0, the total in mode 1; price and total are multiplied
     * by 10000 before use.
     */
    private EditText et_mianji,et_danjia,et_zonge;
    private TextView huankuan_tv,jisuan_tv,nianshu_tv,lilv_tv,chengshu_tv,tv_value_shangye;
    /**
     * 0 selects equal installments (benXi); any other value selects equal principal (benJin).
     */
    private int huankuan_type = -1;//还款类型
    /**
     * 0 means area and unit price, 1 means an entered total; JisuanResult shows the matching
     * inputs.
     */
    private int jisuan_type = -1;//计算类型
    /**
     * Index into the term list, where the term in years is 20 minus the index, so 0 is 240 months
     * and 19 is 12 months.
     */
    private int nianshu_type = -1;//年数
    /**
     * Index into lilvs, lilv_name and lilv_value, which share the same order.
     */
    private int lilv_type = -1;//利率
    /**
     * Index i stands for (i + 1) tenths of the price being borrowed; for example 6 means seven
     * tenths.
     */
    private int chengshu_type = -1;//贷款成数
    /**
     * Annual rates as parsed from the table; benJin and benXi divide them by 12.
     */
    private double lilv_gongjijin_value;//公积金利率
    private double lilv_shangye_value;//商业利率
    private List<LiLv> lilvs;
    /**
     * Parallel lists: trimmed display names, and trimmed comma-separated rate strings that
     * setLilvValue splits.
     */
    private List<String> lilv_name,lilv_value;
    /**
     * Played on whichever control isOk finds missing or invalid.
     */
    private Animation shake;
    private LinearLayout ll_mianji;
    private RelativeLayout fangshi;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shangye, null);
        fangshi = (RelativeLayout) view.findViewById(R.id.fangshi);
        fangshi.setOnClickListener(this);
        ll_mianji = (LinearLayout) view.findViewById(R.id.ll_mianji);
        zonge = (RelativeLayout) view.findViewById(R.id.zonge);
        huankuan_tv = (TextView) view.findViewById(R.id.huankuan_tv);
        jisuan_tv = (TextView) view.findViewById(R.id.jisuan_tv);
        nianshu_tv = (TextView) view.findViewById(R.id.nianshu_tv);
        lilv_tv = (TextView) view.findViewById(R.id.lilv_tv);
        chengshu_tv = (TextView) view.findViewById(R.id.chengshu_tv);
        huankuan = (RelativeLayout) view.findViewById(R.id.huankuan);
        nianshu = (RelativeLayout) view.findViewById(R.id.nianshu);
        lilv = (RelativeLayout) view.findViewById(R.id.lilv);
        chengshu = (RelativeLayout) view.findViewById(R.id.chengshu);
        et_mianji = (EditText) view.findViewById(R.id.et_mianji);
        et_danjia = (EditText) view.findViewById(R.id.et_danjia);
        et_zonge = (EditText) view.findViewById(R.id.et_zonge);
        tv_value_shangye = (TextView) view.findViewById(R.id.tv_value_shangye);
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        huankuan.setOnClickListener(DaiKuanFragment.this);
        nianshu.setOnClickListener(DaiKuanFragment.this);
        lilv.setOnClickListener(DaiKuanFragment.this);
        chengshu.setOnClickListener(DaiKuanFragment.this);
        try {
            lilvs = XmlParserFangDai.getLilv(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        lilv_name = new ArrayList<String>();
        lilv_value = new ArrayList<String>();
        // lilv_type defaults to 3 in initData, so the table needs at least four entries for the
        // first setLilvValue call to find its row.
        for(LiLv l : lilvs){
            lilv_name.add(l.getName().trim());
            lilv_value.add(l.getValue().trim());
        }
        // Must run after the lists are built, since setLilvValue reads lilv_value.
        initData();
        return view;
    }

    /**
     * Sets the defaults: equal installments, total mode, 20 years and rate table 3. setLilvValue
     * fills the rates only once both the term and rate indices are set, so the call after
     * lilv_type is assigned is the one that takes effect.
     */
    private void initData() {
        huankuan_type = 0;
        huankuan_tv.setText("等额本息");
        jisuan_type = 1;
        jisuan_tv.setText("总额计算");
        JisuanResult();
        nianshu_type = 0;
        setLilvValue();
        nianshu_tv.setText("20年（240期）");
        lilv_type = 3;
        lilv_tv.setText("12年7月6日基准利率");
        setLilvValue();
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the five selector layouts to their dialogs; other ids are ignored.
        switch (v.getId()) {
            case R.id.huankuan:
                showHuankuanDialog();
                break;
            case R.id.fangshi:
                showJisuanDialog();
                break;
            case R.id.nianshu:
                showNianshuDialog();
                break;
            case R.id.lilv:
                showLilvDialog();
                break;
            case R.id.chengshu:
                showChengshuDialog();
                break;
        }
    }

    /**
     * Like the other selector dialogs, it preselects the stored index, or 0 while unset, and
     * writes the tapped index back before dismissing; Cancel leaves the stored choice unchanged.
     */
    private void showHuankuanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String[] items = {"等额本息", "等额本金"};
        int type = 0;
        if(huankuan_type!=-1){
            type = huankuan_type;
        }
        builder.setSingleChoiceItems(items, type, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                huankuan_type = which;
                huankuan_tv.setText(items[which]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    private void showJisuanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String[] items = {"根据面积、单价计算", "根据总额计算"};
        int type = 0;
        if(jisuan_type!=-1){
            type = jisuan_type;
        }
        builder.setSingleChoiceItems(items, type, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                jisuan_type = which;
                jisuan_tv.setText(items[which]);
                // Switching mode also swaps the visible inputs, so the fields shown match the ones
                // benJin and benXi read.
                JisuanResult();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    /**
     * Mode 0 shows the area and price block and hides the total row; every other value does the
     * reverse.
     */
    private void JisuanResult() {
        if(jisuan_type==0){
            ll_mianji.setVisibility(View.VISIBLE);
            zonge.setVisibility(View.GONE);
        }else{
            ll_mianji.setVisibility(View.GONE);
            zonge.setVisibility(View.VISIBLE);
        }
    }
    private void showNianshuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final String[] items = {"20年（240期）","19年（228期）","18年（216期）",
                "17年（204期）","16年（192期）","15年（180期）","14年（168期）",
                "13年（156期）","12年（144期）","11年（132期）","10年（120期）",
                "9年（108期）","8年（96期）","7年（84期）","6年（72期）",
                "5年（60期）","4年（48期）","3年（36期）","2年（24期）",
                "1年（12期）"};
        int type = 0;
        if(nianshu_type!=-1){
            type = nianshu_type;
        }
        builder.setSingleChoiceItems(items, type, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                nianshu_type = which;
                // The term decides which rate columns apply, so the cached rates are refreshed on
                // every term change.
                setLilvValue();
                nianshu_tv.setText(items[which]);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    private void showLilvDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Built from lilv_name so that a tapped index also addresses the matching entry in
            // lilv_value.
            final String[] items = lilv_name.toArray(new String[lilv_name.size()]);
            int type = 0;
            if(lilv_type!=-1){
                type = lilv_type;
            }
            builder.setSingleChoiceItems(items, type, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lilv_type = which;
                    lilv_tv.setText(items[which]);
                    setLilvValue();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void showChengshuDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The tapped index is stored as chengshu_type and later read as (index + 1) tenths.
            final String[] items = {"1成","2成","3成","4成","5成","6成","7成","8成","9成"};
            int type = 0;
            if(chengshu_type!=-1){
                type = chengshu_type;
            }
            builder.setSingleChoiceItems(items, type, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    chengshu_type = which;
                    chengshu_tv.setText(items[which]);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Each rate string holds at least four comma-separated values: [0] and [1] are the commercial
     * rates for terms of five years or less and above five years, [2] and [3] the provident-fund
     * rates for the same two bands. An index above 14 means five years or less: index 15 (5 years)
     * uses [0] and [2], index 14 (6 years) uses [1] and [3]. Does nothing while either index is
     * -1.
     */
    public void setLilvValue(){
        if(nianshu_type!=-1&&lilv_type!=-1){
            String[] s = lilv_value.get(lilv_type).split(",");
            if(nianshu_type>14){//5年及以下
                tv_value_shangye.setText("公积金:"+s[2]+" , 商业:"+s[0]);
                lilv_shangye_value = Double.parseDouble(s[0]);
                lilv_gongjijin_value = Double.parseDouble(s[2]);
            }else{//5年以上
                tv_value_shangye.setText("公积金:"+s[3]+" , 商业:"+s[1]);
                lilv_shangye_value = Double.parseDouble(s[1]);
                lilv_gongjijin_value = Double.parseDouble(s[3]);
            }
        }
    }
    /**
     * type picks the rate, 0 for the commercial rate and any other value for the provident-fund
     * rate, while huankuan_type picks the method.
     */
    public void jisuan(int type){
        if(huankuan_type==0){
            benXi(type);
        }else{
            benJin(type);
        }
    }
    /**
     * 等额本金
     * @param type 利率type
     */
    public void benJin(int type){
        // Expects isOk to have passed, which rejects text that is empty or not a number.
        double mianji = 0;
        double danjia = 0;
        double zonge = 0;
        double benjin;
        // In area mode the loan is the full price times (chengshu_type + 1) tenths: 100 area units
        // at 2 (20000 after scaling) give 2,000,000, and chengshu_type 6 borrows 1,400,000. In
        // total mode the scaled amount is borrowed whole.
        if(jisuan_type==0){
            mianji = Double.parseDouble(et_mianji.getText().toString());
            danjia = Double.parseDouble(et_danjia.getText().toString())*10000;
            benjin = (mianji * danjia)/10*(chengshu_type+1);
        }else{
            zonge = Double.parseDouble(et_zonge.getText().toString())*10000;
            benjin = zonge;
        }
        // Index 0 gives 240 months, index 19 gives 12.
        int yue = (20-nianshu_type)*12;
        double lilv;
        // The monthly rate is the annual value divided by 12.
        if(type==0){
            lilv = lilv_shangye_value/12;
        }else{
            lilv = lilv_gongjijin_value/12;
        }
        List<String> result_detail = new ArrayList<String>();
        //每月还款额 = 每月还款本金 + (总贷款额 - 每月还款本金 * 已还月数) * 月利率
        double zong_result = 0;
        // Sums the declining payments: with 240,000 borrowed over 240 months at 0.005 a month,
        // month 0 pays 1000 + 1200 = 2200 and month 1 pays 1000 + 1195 = 2195.
        for(int i=0;i<yue;i++){
            double result = (benjin/yue) + (benjin - i*(benjin/yue))*lilv;
            zong_result += result;
        }
        // The result array is positional: [0] full price or 略, [1] loan amount, [2] total repaid,
        // [3] interest, [4] unborrowed share of the price or 略, [5] month count, then the
        // payments. benXi fills the same first six slots, so both must keep this order.
        if(jisuan_type==0)
            result_detail.add(initDouble(mianji*danjia)+"");
        else
            result_detail.add("略");

        if(jisuan_type==0)
            result_detail.add(initDouble(mianji * danjia / 10 * (chengshu_type + 1))+"");
        else
            result_detail.add(initDouble(zonge)+"");

        result_detail.add(initDouble(zong_result)+"");
        // Interest is the total repaid minus the principal.
        result_detail.add(initDouble(zong_result - benjin)+"");

        // The remaining (9 − chengshu_type) tenths of the price, the part not borrowed.
        if(jisuan_type==0)
            result_detail.add(initDouble(mianji * danjia / 10 * (10 - chengshu_type - 1))+"");
        else
            result_detail.add("略");

        result_detail.add(yue + "");

        // Recomputes each month's payment from the same formula; from slot 6 on there is one entry
        // per month, 240 entries for a 20-year term.
        for(int i=0;i<yue;i++){
            double result = (benjin/yue) + (benjin - i*(benjin/yue))*lilv;
            result_detail.add(initDouble(result)+"");
        }

        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, FangDaiResultActivity.class);
        intent.putExtra("results", result_detail.toArray(new String[result_detail.size()]));
        AndroidUtils.draviliaStartActivity(getActivity(), intent);
    }

    /**
     * Pattern "0" drops the fraction using DecimalFormat's default half-even rounding: 1719.4
     * becomes "1719", 2.5 becomes "2" and 3.5 becomes "4".
     */
    public String initDouble(double d) {
        DecimalFormat df  = new DecimalFormat("0");
        return df.format(d);
    }
    /**
     * 等额本息
     *
     * @param type 利率type
     */
    public void benXi(int type) {

        double mianji = 0;
        double danjia = 0;
        double zonge = 0;
        double benjin_lixi = 0;
        double daikuan_zonge;
        // Total mode takes the entered amount times 10000; in area mode the loan amount is derived
        // further down from mianji and danjia, matching benJin.
        if(jisuan_type==0){
            mianji = Double.parseDouble(et_mianji.getText().toString());
            danjia = Double.parseDouble(et_danjia.getText().toString())*10000;
            benjin_lixi = mianji * danjia*(chengshu_type+1);
        }else{
            zonge = Double.parseDouble(et_zonge.getText().toString())*10000;
        }
        int yue = (20-nianshu_type)*12;
        double lilv;
        if(type==0){
            lilv = lilv_shangye_value/12;
        }else{
            lilv = lilv_gongjijin_value/12;
        }
        List<String> result_detail = new ArrayList<String>();
        if(jisuan_type==0)
            result_detail.add(initDouble(mianji * danjia) + "");
        else
            result_detail.add("略");

        if(jisuan_type==0)
            result_detail.add(initDouble(mianji * danjia / 10 * (chengshu_type + 1))+"");
        else
            result_detail.add(initDouble(zonge)+"");

        if(jisuan_type==0)
            daikuan_zonge = mianji * danjia / 10 * (chengshu_type + 1);
        else
            daikuan_zonge = zonge;
        // Fixed annuity payment P·r·(1+r)^n / ((1+r)^n − 1): with P 240,000, r 0.005 and n 240,
        // (1.005)^240 is about 3.310, giving about 1719.4 a month.
        double result = (daikuan_zonge*lilv*Math.pow(1+lilv, yue)) / (Math.pow(1+lilv, yue)-1);
        // Total repaid is n equal payments; interest is that total minus the loan.
        result_detail.add(initDouble(yue * result) + "");
        result_detail.add(initDouble(yue * result - daikuan_zonge) + "");
        if(jisuan_type==0)
            result_detail.add(initDouble(mianji * danjia * (10 - chengshu_type - 1) / 10)+"");
        else
            result_detail.add("略");

        result_detail.add(yue + "");
        // Unlike benJin, slot 6 holds the single fixed monthly payment rather than one entry per
        // month.
        result_detail.add(initDouble(result) + "");
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, FangDaiResultActivity.class);
        intent.putExtra("results", result_detail.toArray(new String[result_detail.size()]));
        AndroidUtils.draviliaStartActivity(getActivity(), intent);
    }


    /**
     * Checks in order and stops at the first problem, showing a toast and shaking the matching
     * control: repayment method, input mode, then in mode 0 the area, price and loan share, or in
     * mode 1 the total, then term and rate table. Returns true only when every check passes. Loan
     * share is required only in mode 0 because total mode borrows the entered amount directly.
     */
    public boolean isOk() {
        // This failure and the next reach the final return false rather than returning early.
        if (huankuan_type==-1) {
            AndroidUtils.showToast(getActivity(), ToastText.PAYWAYNULL, 0).show();
            huankuan.startAnimation(shake);
        }else if (jisuan_type==-1) {
            AndroidUtils.showToast(getActivity(), ToastText.COUNTWAYNULL, 0).show();
            fangshi.startAnimation(shake);
        }else{
            if(jisuan_type==0){
                if(TextUtil.isEmpty(et_mianji.getText().toString())
                        || !TextUtil.isNumber(et_mianji.getText().toString())){
                    AndroidUtils.showToast(getActivity(), ToastText.AREANULL, 0).show();
                    et_mianji.startAnimation(shake);
                    return false;
                }
                if(TextUtil.isEmpty(et_danjia.getText().toString())
                        || !TextUtil.isNumber(et_danjia.getText().toString())){
                    AndroidUtils.showToast(getActivity(), ToastText.PRICENULL, 0).show();
                    et_danjia.startAnimation(shake);
                    return false;
                }
                if(chengshu_type==-1){
                    AndroidUtils.showToast(getActivity(), ToastText.PAYRATENULL, 0).show();
                    chengshu.startAnimation(shake);
                    return false;
                }
            }else if(jisuan_type==1){
               if(TextUtil.isEmpty(et_zonge.getText().toString())
                        || !TextUtil.isNumber(et_zonge.getText().toString())){
                   AndroidUtils.showToast(getActivity(), ToastText.MONEYNULL, 0).show();
                   et_zonge.startAnimation(shake);
                   return false;
               }
            }
            // Reached only after the mode-specific inputs pass.
            if (nianshu_type==-1) {
                AndroidUtils.showToast(getActivity(), ToastText.YEARSNULL, 0).show();
                nianshu.startAnimation(shake);
            }else if (lilv_type==-1) {
                AndroidUtils.showToast(getActivity(), ToastText.RATENULL, 0).show();
                lilv.startAnimation(shake);
            }else{
                return true;
            }
        }
        return false;
    }
}
