/*
 * Shows one member's balance change history as a list that grows a page at a time. initData reads
 * the member id from the "member_cardno" extra and, when the network is up, requests the first
 * page through refreshTask. A footer pull raises mCurPage and calls loadBalanceTheDetail for the
 * next page. Both requests turn the returned rows into BalanceDetailInfo objects through
 * setAdapter, which builds a new adapter on page 1 and appends on later pages. mCurPage is the
 * state they share: it is sent as the page number and lowered again whenever a request fails.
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
import com.cydetia.trace.sp.adapter.BalanceDetailAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.BalanceDetailInfo;
import com.cydetia.trace.sp.bean.BalanceMessageStatus;
import com.cydetia.trace.sp.bean.InterfaceListResponse;
import com.cydetia.trace.sp.bean.SelectBalanceListVO;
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
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 功能：查询会员的余额明细
 *
 */
public class BalanceDetailActivity extends BaseActivity {

    private static final String TAG = BalanceDetailActivity.class.getSimpleName();
    /**
     * This activity, used as the context for dialogs, toasts, network checks and HTTP posts.
     */
    private Activity mContext;

    private Resources resources;
    private TextView mTitleTV;
    private LinearLayout mBackBtn;
    private TextView mNoneBalanceTV;

    private String memberId;
    /**
     * A 1-based page number, sent as startPage. It stays raised after a successful footer load, so
     * the next load asks for the following page.
     */
    private int mCurPage = 1;
    /**
     * The number of rows per page, sent as recordNum. It is a string because the request fields
     * are set as strings.
     */
    private String pageNum = "10";

    private ListView mListView;
    private BalanceDetailAdapter mBalanceDetailAdapter;
    private AbPullToRefreshView mAbPullToRefreshView;
    /**
     * Rebuilt from a single page on every setAdapter call. On later pages it is handed to the
     * adapter to append, not to replace.
     */
    private List<BalanceDetailInfo> balanceDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        resources = getResources();
        setContentView(R.layout.balance_detail);
        // initView must run first, because setListtener and the request callbacks started by
        // initData use the views it looks up.
        initView();
        initData();
        setListtener();
    }

    private void initData() {

        Intent data = getIntent();
        // If the extra is absent, memberId stays null and is passed unchanged to setMemberId in
        // both requests.
        if (data != null) {
            memberId = data.getStringExtra("member_cardno");
        }

        // Without a network no request is made, so the list stays empty and only a toast is shown.
        if (CheckNetwork.isNetworkConnected(mContext)) {
            DialogHelper.showProgressDialog(mContext, resources.getString(R.string.load_member_information));
            refreshTask();
        } else {
            MyToast.showShort(mContext, R.string.ERR004);
        }
    }

    private void initView() {
        mBackBtn = (LinearLayout) findViewById(R.id.left);
        mBackBtn.setVisibility(View.VISIBLE);

        mTitleTV = (TextView) findViewById(R.id.title);
        mTitleTV.setVisibility(View.VISIBLE);
        mTitleTV.setText(R.string.balance_detail);

        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mListView = (ListView) findViewById(R.id.mListView);

        mNoneBalanceTV = (TextView) findViewById(R.id.none_balance);

        // The header and the footer use the same circular drawable for their progress bars.
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));


        mAbPullToRefreshView.setPullRefreshEnable(false);
    }

    private void setListtener() {

        //列表刷新和加载监听
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                if (CheckNetwork.isNetworkConnected(mContext)) {

                    // Going back to page 1 makes setAdapter replace the adapter instead of
                    // appending to it.
                    mCurPage = 1;
                    refreshTask();

                } else {
                    MyToast.showShort(mContext, R.string.ERR004);
                    // No request starts here, so the header refresh is ended at once; no callback
                    // would end it otherwise.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                if (CheckNetwork.isNetworkConnected(mContext)) {
                    DialogHelper.showProgressDialog(mContext, resources.getString(R.string.load_member_information));
                    // The page number is advanced before the request, so the request asks for the
                    // next page; a failed load steps it back.
                    mCurPage++;
                    loadBalanceTheDetail();
                } else {
                    MyToast.showShort(mContext, R.string.ERR004);
                    // The footer load is ended at once for the same reason, and mCurPage is not
                    // raised on this path.
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
            }
        });
        // Item clicks are received but have no effect.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Converts one page of raw result rows into BalanceDetailInfo objects and shows them. Each
     * element must be a Map whose values are strings; any other type throws ClassCastException,
     * and a missing key leaves that field null. A null or empty list changes nothing. For example,
     * a successful page 2 with ten rows is passed to addBalanceItem, followed by
     * notifyDataSetChanged.
     */
    private void setAdapter(List<Object> list) {
        if (list != null && list.size() > 0) {
            Map<String, Object> map;
            balanceDetails = new ArrayList<BalanceDetailInfo>();

            for (int i = 0; i < list.size(); i++) {
                map = (Map<String, Object>) list.get(i);
                BalanceDetailInfo balanceDetailInfo = new BalanceDetailInfo();
                balanceDetailInfo.setMemberCode((String) map.get("memberCode"));
                balanceDetailInfo.setBeforeChangeMoney((String) map.get("beforeChangeMoney"));
                balanceDetailInfo.setChangeMoney((String) map.get("changeMoney"));
                balanceDetailInfo.setAfterChangeMoney((String) map.get("afterChangeMoney"));
                balanceDetailInfo.setOperationType((String) map.get("operationType"));
                balanceDetailInfo.setOperationTime((String) map.get("operationTime"));
                balanceDetails.add(balanceDetailInfo);
            }
            // A new adapter is built on page 1, or for the first rows when page 1 brought none.
            if (mCurPage == 1 || mBalanceDetailAdapter == null) {
                mBalanceDetailAdapter = new BalanceDetailAdapter(mContext, balanceDetails);
                mListView.setAdapter(mBalanceDetailAdapter);
            } else {
                // The adapter is told to redraw after the new rows are added to it.
                mBalanceDetailAdapter.addBalanceItem(balanceDetails);
                mBalanceDetailAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 第一次加载余额明细列表
     */
    private void refreshTask() {

        new BaseService(mContext);

        String url = FinalConstant.MEMBER_CHANGE_BALANCE;
        // The request body is built exactly as in loadBalanceTheDetail. Only the callbacks differ:
        // these toggle the no-balance view and never finish the footer.
        SelectBalanceListVO listRequest = new SelectBalanceListVO();
        listRequest.setStartPage("" + mCurPage);
        listRequest.setTerminalType("3");
        listRequest.setOperationType("0");
        listRequest.setMemberId(memberId); //会员ID
        listRequest.setAccountType("1");
        listRequest.setRecordNum(pageNum);

        // The value object is serialized to JSON and posted as the request body. The same string
        // is logged first.
        String param = AbJsonUtil.toJson(listRequest);
        Lg.i(TAG, "会员余额请求参数" + param);

        AsyncHttpWrappe.post(mContext, url, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Lg.i(TAG, "statusCode=" + statusCode + "\n response=" + response.toString());
                // Only HTTP 200 is parsed. Any other success code goes straight to closing the
                // progress dialog.
                if (statusCode == HttpStatus.SC_OK) {
                    InterfaceListResponse listResponse = AbJsonUtil.fromJson(response.toString(), InterfaceListResponse.class);
                    if (listResponse != null) {
                        BalanceMessageStatus resultMessage = listResponse.getResultMessage();
                        if (resultMessage != null) {
                            String status = resultMessage.getStatus();
                            // A status of "0" in resultMessage means success. A non-null
                            // resultData, even an empty one, hides the no-balance view; a null one
                            // shows it.
                            if ("0".equals(status)) {

                                List<Object> resultDate = listResponse.getResultData();
                                if (resultDate != null) {
                                    hiddenNone();
                                    setAdapter(resultDate);
                                } else {
                                    showNone();
                                }

                            } else {
                                // Each failure branch lowers mCurPage, shows the no-balance view
                                // and shows a toast. When resultMessage is missing, the toast uses
                                // the none_balance text instead of the error text.
                                mCurPage--;
                                showNone();
                                MyToast.showShort(mContext, R.string.load_member_balance_error);
                            }

                        } else {
                            mCurPage--;
                            showNone();
                            MyToast.showShort(mContext, R.string.none_balance);
                        }
                    } else {
                        mCurPage--;
                        showNone();
                        MyToast.showShort(mContext, R.string.load_member_balance_error);
                    }
                }

                // Reached on every success path, including non-200 codes, so the dialog opened by
                // initData is always closed.
                DialogHelper.closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse=" + errorResponse);
                // The next load asks for the failed page again.
                mCurPage--;
                DialogHelper.closeProgressDialog();
                MyToast.showShort(mContext, R.string.load_member_balance_error);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a string body is forwarded to the JSON failure overload with a
                // null errorResponse. Both kinds of failure therefore share the page decrement,
                // the dialog close and the toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 隐藏无余额的提示view
     */
    private void hiddenNone() {
        mNoneBalanceTV.setVisibility(View.GONE);
    }

    /**
     * 显示无余额的提示view
     */
    private void showNone() {
        mNoneBalanceTV.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the request for mCurPage, which the footer listener has already raised, and appends
     * the returned rows through setAdapter. Unlike refreshTask, it never changes the no-balance
     * view. It ends the footer load in both its success and its failure callbacks.
     */
    private void loadBalanceTheDetail() {
        new BaseService(mContext);

        String url = FinalConstant.MEMBER_CHANGE_BALANCE;
        SelectBalanceListVO listRequest = new SelectBalanceListVO();
        listRequest.setStartPage("" + mCurPage);
        listRequest.setTerminalType("3");
        listRequest.setOperationType("0");
        listRequest.setMemberId(memberId); //会员ID
        listRequest.setAccountType("1");
        listRequest.setRecordNum(pageNum);

        String param = AbJsonUtil.toJson(listRequest);
        Lg.i(TAG, "会员余额请求参数" + param);

        AsyncHttpWrappe.post(mContext, url, param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Lg.i(TAG, "statusCode=" + statusCode + "\n response=" + response.toString());
                if (statusCode == HttpStatus.SC_OK) {
                    InterfaceListResponse listResponse = AbJsonUtil.fromJson(response.toString(), InterfaceListResponse.class);
                    if (listResponse != null) {
                        BalanceMessageStatus resultMessage = listResponse.getResultMessage();
                        if (resultMessage != null) {
                            String status = resultMessage.getStatus();
                            if ("0".equals(status)) {

                                List<Object> resultDate = listResponse.getResultData();
                                if (resultDate != null) {
                                    // mCurPage is above 1 here, so setAdapter appends unless no
                                    // adapter exists yet.
                                    setAdapter(resultDate);
                                } else {
                                    // mCurPage is not lowered here. If page 3 comes back with no
                                    // data, the next footer load asks for page 4.
                                    MyToast.showShort(mContext, R.string.load_member_balance_none);
                                }

                            } else {
                                //请求余额失败
                                mCurPage--;
                                MyToast.showShort(mContext, R.string.load_member_balance_none);
                            }

                        } else {
                            mCurPage--;
                            MyToast.showShort(mContext, R.string.load_member_balance_none);
                        }
                    } else {
                        mCurPage--;
                        MyToast.showShort(mContext, R.string.load_member_balance_none);
                    }
                }
                DialogHelper.closeProgressDialog();
                // The footer load is finished on every success path, after the dialog is closed.
                mAbPullToRefreshView.onFooterLoadFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Lg.i(TAG, "Throwable=" + throwable + "\n errorResponse=" + errorResponse);
                // The failed page is asked for again by the next load.
                mCurPage--;
                DialogHelper.closeProgressDialog();
                mAbPullToRefreshView.onFooterLoadFinish();
                MyToast.showShort(mContext, R.string.load_member_balance_error);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Routes the string-body failure into the JSON overload, so the page is stepped
                // back and the footer is finished.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * Puts the member id under "member_cardno", the key that initData reads.
     */
    public static void startAction(Context mContext, String memberId) {
        Intent intent = new Intent(mContext, BalanceDetailActivity.class);
        intent.putExtra("member_cardno", memberId);
        mContext.startActivity(intent);
    }

}
