/*
 * Shows one member's order history. onCreate binds the views, reads the card number that
 * actionStart passed under the "member_cardno" extra and, when the network is up, shows a progress
 * dialog and posts that number as JSON to the member-order endpoint. The success callback either
 * replaces memberOrders and binds a fresh adapter over it, or reveals the empty-state text through
 * showTV. Tapping a row opens StatementActivity for the order at that position. The memberOrders
 * field is shared by the success callback and the click listener, so both read the list from the
 * last successful load.
 */
package com.cydetia.trace.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.adapter.ConsumptionRecordAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.GetMemberOrderListResponse;
import com.cydetia.trace.sp.bean.GetMemberOrderListResultDate;
import com.cydetia.trace.sp.bean.GetMemberOrderListRuqest;
import com.cydetia.trace.sp.bean.MemberOrder;
import com.cydetia.trace.sp.bean.MessageStatus;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.DialogHelper;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.cydetia.trace.sp.view.AbPullToRefreshView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class ConsumptionRecordActivity extends BaseActivity {
    /**
     * Card number read from the launching intent in initData; it stays null if the extra is absent
     * and is sent as-is in the request.
     */
    private String memberId;
    private static final String TAG = ConsumptionRecordActivity.class
            .getSimpleName();
    private LinearLayout mBackBtn;
    private TextView mTitleTV;
    private TextView mConsumptionRecordNoneTV;
    private Activity mContext;
    private Resources resources;
    /**
     * Starts empty so the first adapter has a list to show; the success callback reassigns this
     * field rather than adding to the list.
     */
    private List<MemberOrder> memberOrders = new ArrayList<>();
    private ConsumptionRecordAdapter mConsumptionRecordAdapter;
    private ListView mListView;
    private AbPullToRefreshView mAbPullToRefreshView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        resources = getResources();
        setContentView(R.layout.consumption_record);
        // Views are looked up before initData starts the request, because its callbacks write to
        // mListView and to the empty-state text.
        initView();
        initData();
        setListtener();
    }

    private void initData() {
        // 获取会员卡号
        Intent data = getIntent();
        if (data != null) {
            memberId = data.getStringExtra("member_cardno");
        }

        // Without a connection no dialog is shown and no request is made, so the list stays empty
        // and only the error toast appears; the empty-state text is not revealed on this path.
        if (CheckNetwork.isNetworkConnected(mContext)) {
            DialogHelper.showProgressDialog(mContext,
                    resources.getString(R.string.load_member_information));
            loadRefreshTask();
        } else {
            MyToast.showShort(mContext, R.string.ERR004);
        }
    }

    private void initView() {
        mBackBtn = (LinearLayout) this.findViewById(R.id.left);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleTV = (TextView) this.findViewById(R.id.title);
        mTitleTV.setVisibility(View.VISIBLE);
        mTitleTV.setText(R.string.consumption_record);
        // 设置下拉刷新
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mListView = (ListView) findViewById(R.id.mListView);
        // 显示没有消费信息
        mConsumptionRecordNoneTV = (TextView) findViewById(R.id.consumptionrecord);
        // Both pull gestures are turned off here, and the matching listeners registered in
        // setListtener have empty bodies.
        mAbPullToRefreshView.setLoadMoreEnable(false);
        mAbPullToRefreshView.setPullRefreshEnable(false);
        // 设置刷新下拉图片
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        // 设置加载更多图片
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        // Starts bound to the empty memberOrders list; the success callback swaps in a new adapter
        // instead of notifying this one.
        mConsumptionRecordAdapter = new ConsumptionRecordAdapter(mContext,
                memberOrders);
        mListView.setAdapter(mConsumptionRecordAdapter);
    }

    private void setListtener() {
        // 下拉刷新
        mAbPullToRefreshView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {

                    }
                });

        // 加载更多
        mAbPullToRefreshView
                .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                    @Override
                    public void onFooterLoad(AbPullToRefreshView view) {

                    }
                });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position indexes the current memberOrders field, which the success callback
                // reassigns; the adapter bound there wraps that same list, so rows and positions
                // match.
                if (memberOrders != null) {
                    StatementActivity.actionStart(mContext, memberOrders.get(position));
                }
            }
        });
    }

    /**
     * Builds a request with only the card number set, serializes it with AbJsonUtil and posts it.
     * The handler below closes the progress dialog that initData opened, on both the success and
     * the failure path.
     */
    private void loadRefreshTask() {
        @SuppressWarnings("unused")
        BaseService baseService = new BaseService(mContext);
        // 请求路径
        String url = FinalConstant.MEMBERORDER;

        // 参数
        GetMemberOrderListRuqest getMemberOrderListRuqest = new GetMemberOrderListRuqest();

        getMemberOrderListRuqest.setVipCardNo(memberId);

        String param = AbJsonUtil.toJson(getMemberOrderListRuqest);
        Lg.i(TAG, "消费记录请求参数" + param);

        AsyncHttpWrappe.post(mContext, url, param,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Lg.i(TAG, "statusCode=" + statusCode + "\n response="
                                + response.toString());
                        // Only a 200 status is parsed; any other code that reaches onSuccess goes
                        // straight to closing the dialog and shows no empty-state text.
                        if (statusCode == HttpStatus.SC_OK) {
                            GetMemberOrderListResponse getMemberOrderListResponse = AbJsonUtil
                                    .fromJson(response.toString(),
                                            GetMemberOrderListResponse.class);
                            if (getMemberOrderListResponse != null) {
                                MessageStatus messageStatus = getMemberOrderListResponse
                                        .getResultMessage();
                                if (messageStatus != null) {

                                    String status = messageStatus.getStatus();
                                    // A status string of "0" is the only one handled as success;
                                    // any other value, a missing resultMessage or a missing
                                    // response ends in showTV.
                                    if ("0".equals(status)) {
                                        GetMemberOrderListResultDate resultData = getMemberOrderListResponse
                                                .getResultData();
                                        if (resultData != null) {
                                            // From here on the click listener indexes this server
                                            // list. A null or empty list reveals the empty-state
                                            // text instead of rebinding the view.
                                            memberOrders = resultData
                                                    .getMemberOrderList();

                                            if (memberOrders != null
                                                    && memberOrders.size() > 0) {
                                                // A new adapter over the new list is bound rather
                                                // than notifying the first one, which still wraps
                                                // the earlier empty list.
                                                mConsumptionRecordAdapter = new ConsumptionRecordAdapter(
                                                        mContext, memberOrders);
                                                mListView
                                                        .setAdapter(mConsumptionRecordAdapter);
                                            } else {
                                                showTV();
                                            }
                                        }
                                    } else {
                                        showTV();
                                    }
                                } else {
                                    showTV();
                                }
                            } else {
                                showTV();
                            }
                        }
                        // Runs for every outcome that reaches onSuccess, including non-200 codes
                        // and error statuses.
                        DialogHelper.closeProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Lg.i(TAG,
                                "Throwable=" + throwable + "\n errorResponse="
                                        + errorResponse);
                        // On failure the dialog is closed and the empty-state text is shown. The
                        // load-error toast follows the one showTV already raised, so two toasts
                        // appear.
                        DialogHelper.closeProgressDialog();
                        showTV();
                        MyToast.showShort(mContext,
                                R.string.load_member_information_error);
                    }
                });

    }

    /**
     * Shared by every empty or error outcome. It only makes the no-records text visible, and
     * nothing in this class hides it again.
     */
    private void showTV() {
        mConsumptionRecordNoneTV.setVisibility(View.VISIBLE);
        MyToast.showShort(mContext, R.string.none_member_information);
    }

    /**
     * Launch helper. The extra key must match the one initData reads, and the given context both
     * builds the intent and starts the activity.
     */
    public static void actionStart(Context mContext, String memberId) {
        Intent intent = new Intent(mContext, ConsumptionRecordActivity.class);
        intent.putExtra("member_cardno", memberId);
        mContext.startActivity(intent);
    }

}
