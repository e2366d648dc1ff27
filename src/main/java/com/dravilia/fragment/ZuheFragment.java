/*
 * Collects a combined mortgage (a commercial principal and a housing-fund principal, both entered
 * in units of ten thousand), a repayment method, a term and a rate-table entry, then builds a
 * result string array for FangDaiResultActivity. Each picker dialog stores its chosen index in a
 * *_type field, with -1 meaning nothing chosen, and setLilvValue turns the term and rate indexes
 * into the two annual rates. isOk checks the choices and inputs, and jisuan then runs benXi or
 * benJin. Both read the fields directly and do no checks of their own.
 */
package com.dravilia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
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

public class ZuheFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout fangshi, huankuan, nianshu, lilv;
	private TextView huankuan_tv, nianshu_tv, lilv_tv;
	/**
	 * -1 means not chosen, and while it is -1 each dialog preselects its first item. Here 0 means
	 * 等额本息, and jisuan sends any other value to benJin.
	 */
	private int huankuan_type = -1;
	/**
	 * Index k means a term of 20 - k years, so 0 gives 240 months and 19 gives 12.
	 */
	private int nianshu_type = -1;
	/**
	 * Index into both lilv_name and lilv_value, which onCreateView fills in the same order.
	 */
	private int lilv_type = -1;
	private EditText et_shangye, et_gongjijin;
	private Animation shake;
	private List<LiLv> lilvs;
	private List<String> lilv_name;
	/**
	 * Each entry is a comma-separated string, and setLilvValue reads its fields 0 to 3.
	 */
	private List<String> lilv_value;
	private TextView tv_value_shangye;
	// 公积金
	private double lilv_gongjijin_value;
	// 商业
	private double lilv_shangye_value;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fangdai_zuhe, null);
		fangshi = (RelativeLayout) view.findViewById(R.id.fangshi);
		fangshi.setOnClickListener(this);
		huankuan_tv = (TextView) view.findViewById(R.id.huankuan_tv);
		nianshu_tv = (TextView) view.findViewById(R.id.nianshu_tv);
		lilv_tv = (TextView) view.findViewById(R.id.lilv_tv);
		huankuan = (RelativeLayout) view.findViewById(R.id.huankuan);
		nianshu = (RelativeLayout) view.findViewById(R.id.nianshu);
		lilv = (RelativeLayout) view.findViewById(R.id.lilv);
		et_shangye = (EditText) view.findViewById(R.id.et_shangye_zonge);
		et_gongjijin = (EditText) view.findViewById(R.id.et_gongjijin_zonge);
		tv_value_shangye = (TextView) view.findViewById(R.id.tv_value_shangye);
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		huankuan.setOnClickListener(this);
		nianshu.setOnClickListener(this);
		lilv.setOnClickListener(this);

		try {
			lilvs = XmlParserFangDai.getLilv(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		lilv_name = new ArrayList<String>();
		lilv_value = new ArrayList<String>();
		// Appending name and value together keeps the two lists index-aligned for lilv_type.
		for (LiLv l : lilvs) {
			lilv_name.add(l.getName());
			lilv_value.add(l.getValue());
		}
		initData();

		return view;
	}

	/**
	 * The first setLilvValue call returns early because lilv_type is still -1. The second call,
	 * made after lilv_type is set to 3, fills the rates, so the table needs at least four entries.
	 */
	private void initData() {
		huankuan_type = 0;
		huankuan_tv.setText("等额本息");
		nianshu_type = 0;
		setLilvValue();
		nianshu_tv.setText("20年（240期）");
		lilv_type = 3;
		lilv_tv.setText("12年7月6日基准利率");
		setLilvValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huankuan:
			showHuankuanDialog();
			break;
		case R.id.nianshu:
			showNianshuDialog();
			break;
		case R.id.lilv:
			showLilvDialog();
			break;
		default:
			break;
		}
	}

	private void showHuankuanDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final String[] items = new String[] { "等额本息", "等额本金" };
		builder.setSingleChoiceItems(items,
				huankuan_type == -1 ? 0 : huankuan_type,
				new DialogInterface.OnClickListener() {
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

	private void showNianshuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final String[] items = new String[] { "20年（240期）", "19年（228期）",
				"18年（216期）", "17年（204期）", "16年（192期）", "15年（180期）",
				"14年（168期）", "13年（156期）", "12年（144期）", "11年（132期）",
				"10年（120期）", "9年（108期）", "8年（96期）", "7年（84期）", "6年（72期）",
				"5年（60期）", "4年（48期）", "3年（36期）", "2年（24期）", "1年（12期）" };
		builder.setSingleChoiceItems(items, nianshu_type == -1 ? 0
				: nianshu_type, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				nianshu_type = which;
				// The rates are recomputed here because moving the term across five years switches
				// which value fields are used.
				setLilvValue();
				nianshu_tv.setText(items[which]);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void showLilvDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			final String[] items = lilv_name.toArray(new String[lilv_name
					.size()]);
			builder.setSingleChoiceItems(items, lilv_type == -1 ? 0
					: lilv_type, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					lilv_type = which;
					lilv_tv.setText(items[which]);
					// The text of the picked entry is shown, and its value string decides both
					// rates.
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

	/**
	 * Both rates stay at 0.0 until a term and a rate entry are both chosen.
	 */
	public void setLilvValue() {
		if (nianshu_type == -1 || lilv_type == -1) {
			return;
		}
		String[] tvValue = lilv_value.get(lilv_type).split(",");
		// Indexes 15 to 19 are terms of 5 down to 1 years and read fields 0 (commercial) and 2
		// (fund). Longer terms read fields 1 and 3. For example, index 15 (5 years) uses 0 and 2,
		// while index 14 (6 years) uses 1 and 3.
		if (nianshu_type > 14) {
			tv_value_shangye.setText("公积金:" + tvValue[2] + " , 商业:" + tvValue[0]);
			// The formulas divide these by 12 to get a monthly rate, so they are annual fractions
			// rather than percentages.
			lilv_shangye_value = Double.parseDouble(tvValue[0]);
			lilv_gongjijin_value = Double.parseDouble(tvValue[2]);
		} else {
			tv_value_shangye.setText("公积金:" + tvValue[3] + " , 商业:" + tvValue[1]);
			lilv_shangye_value = Double.parseDouble(tvValue[1]);
			lilv_gongjijin_value = Double.parseDouble(tvValue[3]);
		}
	}

	/**
	 * Nothing here is checked, so isOk must return true first or the parsing and indexing can
	 * throw.
	 */
	public void jisuan() {
		if (huankuan_type == 0) {
			// 本息
			benXi();
		} else {
			// 本金
			benJin();
		}
	}

	/***
	 * 本金
	 */
	public void benJin() {
		// Inputs are amounts in units of ten thousand. isOk rejects text that is empty or not a
		// number.
		double shangye_zonge = Double.parseDouble(et_shangye.getText()
				.toString()) * 10000;
		double gongjijin_zonge = Double.parseDouble(et_gongjijin.getText()
				.toString()) * 10000;
		// For example, nianshu_type 0 gives 240 months and nianshu_type 19 gives 12.
		int yue = (20 - nianshu_type) * 12;
		List<String> result_detail = new ArrayList<String>();
		double zong_result = 0;
		// This first pass only sums the total. The second loop below recomputes each month so it
		// can be listed.
		for (int currentPage = 0; currentPage < yue; currentPage++) {
			// Each month pays principal/yue plus interest on the balance left after currentPage
			// repayments. For example, with 120000 commercial, no fund loan, 12 months and a rate
			// of 0.06, month 0 is 10000 + 120000*0.005 = 10600 and month 11 is 10000 + 10000*0.005
			// = 10050.
			double result = (((shangye_zonge / yue + (shangye_zonge - (currentPage) // 本金
					* (shangye_zonge / yue))
					* lilv_shangye_value / 12) // 利息
			) + // 上面是商业
			((gongjijin_zonge / yue + (gongjijin_zonge - (currentPage) // 本金
					* (gongjijin_zonge / yue))
					* lilv_gongjijin_value / 12) // 利息
			) // 上面是公积金
			);
			zong_result += result;
		}
		// The result layout is: 0 placeholder, 1 total principal, 2 total repaid, 3 total
		// interest, 4 placeholder, 5 month count, then the payments.
		result_detail.add("略");
		result_detail.add(initDouble(shangye_zonge + gongjijin_zonge) + "");
		result_detail.add(initDouble(zong_result) + "");
		result_detail.add(initDouble((zong_result - shangye_zonge - gongjijin_zonge))
				+ "");
		result_detail.add("略");
		result_detail.add(yue + "");
		// One amount per month is appended from index 6, so the array holds 6 + yue strings.
		for (int currentPage = 0; currentPage < yue; currentPage++) {
			double result = (((shangye_zonge / yue + (shangye_zonge - (currentPage) // 本金
					* (shangye_zonge / yue))
					* lilv_shangye_value / 12) // 利息
			) + // 上面是商业
			((gongjijin_zonge / yue + (gongjijin_zonge - (currentPage) // 本金
					* (gongjijin_zonge / yue))
					* lilv_gongjijin_value / 12) // 利息
			) // 上面是公积金
			);
			result_detail.add(initDouble(result) + "");
		}
		Intent intent = new Intent(getActivity(), FangDaiResultActivity.class);
		intent.putExtra("results", (String[]) result_detail
				.toArray(new String[result_detail.size()]));
		AndroidUtils.draviliaStartActivity(getActivity(), intent);
	}

	/**
	 * Pattern "0" keeps no decimals, and DecimalFormat rounds half-even by default, so 2.5 becomes
	 * "2" and 3.5 becomes "4".
	 */
	public String initDouble(double d) {
		DecimalFormat df = new DecimalFormat("0");
		return df.format(d);
	}

	/***
	 * 本息
	 */
	public void benXi() {
		double shangye_zonge = Double.parseDouble(et_shangye.getText()
				.toString()) * 10000;
		double gongjijin_zonge = Double.parseDouble(et_gongjijin.getText()
				.toString()) * 10000;
		int yue = (20 - nianshu_type) * 12;
		List<String> result_detail = new ArrayList<String>();
		result_detail.add("略");
		result_detail.add(initDouble(shangye_zonge + gongjijin_zonge)+ "");
		// This is the fixed-payment formula P*i*(1+i)^n/((1+i)^n-1) with i = rate/12, summed over
		// both loans. For example, with 100000, i = 0.005 and n = 12, (1.005)^12 ≈ 1.061678, so
		// the payment ≈ 500*1.061678/0.061678 ≈ 8606.6.
		double result = (lilv_shangye_value * shangye_zonge / 12
				* Math.pow((1 + lilv_shangye_value / 12), yue) / (Math.pow(
				(1 + lilv_shangye_value / 12), yue) - 1))// 商业
				+ (lilv_gongjijin_value * gongjijin_zonge / 12
						* Math.pow((1 + lilv_gongjijin_value / 12), yue) / (Math
						.pow((1 + lilv_gongjijin_value / 12), yue) - 1));// 公积金

		// Every month pays the same amount, so the total repaid is months × payment, and the
		// interest is that total minus both principals.
		result_detail.add(initDouble((yue * result))+ "");
		result_detail.add(initDouble(((yue * result) - shangye_zonge - gongjijin_zonge))+ "");
		result_detail.add("略");
		result_detail.add(yue + "");
		// Only the single monthly payment follows the month count, so this array always has 7
		// entries.
		result_detail.add(initDouble(result) + "");
		Intent intent = new Intent(getActivity(), FangDaiResultActivity.class);
		intent.putExtra("results", (String[]) result_detail
				.toArray(new String[result_detail.size()]));
		AndroidUtils.draviliaStartActivity(getActivity(), intent);
	}

	/**
	 * The checks run in order and only the first failure is reported, with a toast and a shake on
	 * the offending view. It returns true only when all five pass.
	 */
	public boolean isOk() {
		boolean b = false;
		if (huankuan_type == -1) {
			AndroidUtils.showToast(getActivity(), ToastText.PAYWAYNULL, 0)
					.show();
			huankuan.startAnimation(shake);
		} else if (TextUtil.isEmpty(et_shangye.getText().toString())
				|| !TextUtil.isNumber(et_shangye.getText().toString())) {
			AndroidUtils.showToast(getActivity(), ToastText.BUSSNISSNULL, 0)
					.show();
			et_shangye.startAnimation(shake);
		} else if (TextUtil.isEmpty(et_gongjijin.getText().toString())
				|| !TextUtil.isNumber(et_gongjijin.getText().toString())) {
			AndroidUtils.showToast(getActivity(), ToastText.FUNDSNULL, 0)
					.show();
			et_gongjijin.startAnimation(shake);
		} else if (nianshu_type == -1) {
			AndroidUtils.showToast(getActivity(), ToastText.YEARSNULL, 0)
					.show();
			nianshu.startAnimation(shake);
		} else if (lilv_type == -1) {
			AndroidUtils.showToast(getActivity(), ToastText.RATENULL, 0).show();
			lilv.startAnimation(shake);
		} else {
			b = true;
		}
		return b;
	}
}
