/*
 * Shows one member order: its serial number, outlet name, purchased items, total paid, time and a
 * breakdown by payment method. Callers launch it through actionStart, which stores a MemberOrder
 * in the intent under "member_information". onCreate then builds the views, and initData reads the
 * order back and fills them. The payment section is a separately inflated layout attached as the
 * goods list footer, so it scrolls after the last item, and writeln adds one row to it for each
 * payment record.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.trace.sp.adapter.StatementGoodsAdapter;
import com.cydetia.trace.sp.adapter.StatementPayAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.MemberOrder;
import com.cydetia.trace.sp.bean.MemberOrderDetail;
import com.cydetia.trace.sp.bean.MemberPayInfo;
import com.cydetia.trace.sp.common.utils.StringUtils;

import java.util.List;

public class StatementActivity extends BaseActivity {

	private Activity mContext;
	//组装商品列表
	private ListView mGoodslistLV;
	private StatementGoodsAdapter mStatmentGoodsAdapter;
	private LinearLayout mBackBtn;
	private Resources resources;
	//具体单位
	private TextView mTheNameTV;
	//交易详情
	private TextView mTitleTV;
	private LayoutInflater mInflater;
	/**
	 * Payment summary layout. It appears on screen only after it is attached as the list footer in
	 * initData.
	 */
	private View view;
	//支付类型
	private LinearLayout mPaymentMethodLV;
	private TextView mStatementPayNameTV;
	private StatementPayAdapter mStatementPayAdapter;
	//金额
	private TextView mStatementPayCombinedAmountTV;
	//时间
	private TextView mStatementPayTimeTV;
	private MemberOrder memberOrder;
	//订单号
	private TextView mSerialNumberTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		resources = getResources();
		setContentView(R.layout.statement);
		initView();
	}

	private void initView() {
		mBackBtn = (LinearLayout) findViewById(R.id.left);
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTV = (TextView) findViewById(R.id.title);
		mSerialNumberTV = (TextView) findViewById(R.id.serial_number);
		mTheNameTV = (TextView) findViewById(R.id.the_name);
		mTitleTV.setVisibility(View.VISIBLE);
		mTitleTV.setText(R.string.consumption_detail);
		mGoodslistLV = (ListView) findViewById(R.id.goodslist);
		//根据layout文件创建支付信息底部view的实例
		mInflater = LayoutInflater.from(mContext);
		// Inflated with a null parent because the ListView takes over the footer's placement once
		// addFooterView is called.
		view = mInflater.inflate(R.layout.statement_pay, null);
		mPaymentMethodLV = (LinearLayout) view.findViewById(R.id.paylist);
		mStatementPayCombinedAmountTV = (TextView) view.findViewById(R.id.statement_pay_combined_amount);
		mStatementPayNameTV = (TextView) view.findViewById(R.id.statement_pay_name);
		mStatementPayTimeTV = (TextView) view.findViewById(R.id.statement_pay_time);
		initData();
	}

	private void initData() {
		//数据的提取
		Intent intent = getIntent();
		// With no intent or no order, the method returns before the footer is attached, so only
		// the title and the empty views show.
		if (intent == null)
			return;
		memberOrder = (MemberOrder) intent.getSerializableExtra("member_information");
		if (memberOrder == null)
			return;
		//获取订单号
		if (memberOrder.getSerialNumber().length() < 5) {
			// Serial numbers shorter than five characters go through
			// StringUtils.addLeftZeroStringFromat with width 5; longer ones are shown unchanged
			// after the label.
			mSerialNumberTV.setText(resources.getString(R.string.serial_number)
					+ StringUtils.addLeftZeroStringFromat(5, memberOrder.getSerialNumber()));
		} else {
			mSerialNumberTV.setText(resources.getString(R.string.serial_number) + memberOrder.getSerialNumber());
		}
		mTheNameTV.setText(memberOrder.getOutletName().trim());
		// The total comes from getPaymentPrice, is formatted by StringUtils.convert, and gets the
		// yuan sign prefixed.
		mStatementPayCombinedAmountTV.setText("￥" + StringUtils.convert(memberOrder.getPaymentPrice()));
		//获取时间
		mStatementPayTimeTV.setText(memberOrder.getBuyTime());
		//获取商品详情列表
		List<MemberOrderDetail> detail = memberOrder.getDetails();
		//支付信息作为商品列表的底部视图
		mGoodslistLV.addFooterView(view);
		// The footer is added before setAdapter because ListView on older Android versions showed
		// footers only when they were added first.
		mStatmentGoodsAdapter = new StatementGoodsAdapter(mContext, detail);
		mGoodslistLV.setAdapter(mStatmentGoodsAdapter);
		List<MemberPayInfo> memberPayInfos = memberOrder.getPayInfos();
		// Each payment record adds its own row, so an order paid with two methods shows two rows
		// in the footer.
		for(MemberPayInfo memberPayInfo : memberPayInfos){
			writeln(memberPayInfo.getPayName(), memberPayInfo.getPayMoney());
		}
	}
	
	/**
	 * Builds one payment row: a LinearLayout, horizontal by default, with the method name on the
	 * left and the red, right-aligned amount, both in 15sp monospace. The row is then appended to
	 * the paylist container inside the footer.
	 */
	private void writeln(String payName,float payMoney){
		//支付方式
		TextView nameView = new TextView(mContext);
		nameView.setText(payName);
		nameView.setTextSize(15);
		nameView.setTypeface(Typeface.MONOSPACE);
		
		//金额
		TextView amountView = new TextView(mContext);
		amountView.setText("￥" + StringUtils.convert(payMoney));
		amountView.setTextSize(15);
		amountView.setTextColor(resources.getColor(R.color.red));
		amountView.setTypeface(Typeface.MONOSPACE);
		amountView.setGravity(Gravity.RIGHT);
		// The amount view fills the remaining width, so its right gravity pushes the amount to the
		// row's right edge.
		LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		amountView.setLayoutParams(amountParams);
		
		LinearLayout ll = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ll.setLayoutParams(params);
		ll.addView(nameView);
		ll.addView(amountView);
		
		mPaymentMethodLV.addView(ll);
	}
	

	/**
	 * Entry point for other screens. The extra key must match the one initData reads, or the order
	 * is not found and the page stays empty.
	 */
	public static void actionStart(Context mContext,MemberOrder memberOrder) {
		Intent intent = new Intent(mContext, StatementActivity.class);
		intent.putExtra("member_information", memberOrder);
		mContext.startActivity(intent);
	}

}
