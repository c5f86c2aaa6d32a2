/*
 * Loads and lists the goods of one bill, named by the "billsNo" extra, in one of two modes chosen
 * by the "into_dcg_flag" extra. initView reads the extras and turns the flag into the falg boolean
 * and a title. initData then shows a wait dialog and binds an adapter over an empty list, passing
 * it falg. onCreate sends the request only when a network connection exists. goodsDetailsRequest
 * picks the endpoint from falg, posts the bill number as JSON and, on a "0" status, appends the
 * returned goods to the shared list and notifies the adapter; each outcome dismisses the wait
 * dialog.
 */
package com.cydetia.trace.sp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.cydetia.trace.sp.adapter.DestoryCodeGoodsAdapter;
import com.cydetia.trace.sp.base.BaseActivity;
import com.cydetia.trace.sp.bean.SuccessCodeListRequest;
import com.cydetia.trace.sp.bean.SuccessGoodsEntity;
import com.cydetia.trace.sp.bean.SuccessGoodsResponse;
import com.cydetia.trace.sp.common.constant.FinalConstant;
import com.cydetia.trace.sp.common.utils.AsyncHttpWrappe;
import com.cydetia.trace.sp.common.utils.BaseService;
import com.cydetia.trace.sp.common.utils.CheckNetwork;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.common.utils.MyToast;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * 核销码商品定制单
 * 
 */
public class DestoryCodeGoodsActivity extends BaseActivity {
    private LinearLayout mBack;
    private String billsNo; // 核销码
    private Context mContext;
    private TextView mDateTime;
    private ListView mListView;
    /**
     * Bound to the adapter in initData. The request callback only adds to this list, so the
     * adapter never has to be replaced.
     */
    private ArrayList<SuccessGoodsEntity> mList;
    private DestoryCodeGoodsAdapter adapter; // 核销码商品适配器
    private AlertDialog mDialog; // 同步数据
    private int into_dcg_flag; // 101核销码商品102取消核销的商品
    /**
     * True for flag 101; false for 102 and for any other value, since it then keeps its default.
     * It selects both the endpoint and the adapter mode.
     */
    private boolean falg; //标记
    /**
     * Set in goodsDetailsRequest from falg and used only for the post and its log line.
     */
    private String url;
    private static final String TAG = DestoryCodeGoodsActivity.class
            .getSimpleName();
    private TextView mTitleTV;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        setContentView(R.layout.activity_destorycode_goods);
        // initView must run first. It sets mContext and mListView, which initData needs to build
        // the dialog and bind the adapter, and it sets falg before the adapter receives it.
        initView();
        initData();
        if (CheckNetwork.isNetworkConnected(mContext)) {
            // 获取核销码商品详情数据
            goodsDetailsRequest();
        } else {
            // The wait dialog from initData is already showing, so it is dismissed before the
            // missing network is reported.
            mDialog.dismiss();
            MyToast.showShort(this, resources.getString(R.string.WRR009));
        }
    }

    private void initData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(resources
                .getString(R.string.synchronous_data_please_wait));
        builder.setTitle(resources.getString(R.string.helpful_hints));
        mDialog = builder.create();
        mDialog.show();
        mList = new ArrayList<SuccessGoodsEntity>();
        adapter = new DestoryCodeGoodsAdapter(mContext, mList, falg);
        mListView.setAdapter(adapter);
    }

    private void initView() {
        mContext = this;
        // Defaults to 101, so a launch without this extra opens the code-elimination mode.
        into_dcg_flag = getIntent().getIntExtra("into_dcg_flag", 101);
        // 切换取消激活（101消码，102（取消核销的商品）取消核销）

        billsNo = getIntent().getStringExtra("billsNo");

        mBack = (LinearLayout) findViewById(R.id.left);
        mBack.setVisibility(View.VISIBLE);
        mTitleTV = (TextView) findViewById(R.id.title);
        mTitleTV.setVisibility(View.VISIBLE);
        // 最近同步时间
        mDateTime = (TextView) findViewById(R.id.destorycode_goods_datetime);
        mListView = (ListView) findViewById(R.id.destorycode_goods_listview);
        mListView.setVerticalScrollBarEnabled(true);

        // A flag other than 101 or 102 leaves falg false and the title text unset.
        if (into_dcg_flag == 101) {
            falg = true;
            mTitleTV.setText(resources
                    .getString(R.string.code_elimination_goods));
        } else if (into_dcg_flag == 102) {
            falg = false;
            mTitleTV.setText(resources
                    .getString(R.string.cancel_code_elimination_goods));
        }
    }

    /**
     * 核销码商品详情
     */
    private void goodsDetailsRequest() {
        @SuppressWarnings("unused")
        BaseService baseService = new BaseService(mContext);
        // 请求消码/激活商品的参数对象
        SuccessCodeListRequest mRequest = new SuccessCodeListRequest();
        mRequest.setBillsNo(billsNo); // 主单编号
        // When falg is true the vanish-code goods endpoint is used, otherwise the activate-code
        // goods endpoint; the request body is the same for both.
        if (falg) {
            url = FinalConstant.VANISHCODE_GOODS;
        } else {
            url = FinalConstant.ACTIVATECODE_GOODS;
        }

        String params = AbJsonUtil.toJson(mRequest);

        Lg.d(TAG, "---" + "请求消码/激活商品url---" + url + "-参数-" + params);

        AsyncHttpWrappe.post(mContext, url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Dismissed first, so every branch below, the non-200 one included, ends
                        // with the dialog gone.
                        mDialog.dismiss(); // 同步数据提示框
                        if (statusCode == HttpStatus.SC_OK) {
                            SuccessGoodsResponse mGoodsResponse = AbJsonUtil
                                    .fromJson(response.toString(),
                                            SuccessGoodsResponse.class);
                            Lg.d(TAG, "---" + "请求消码商品，激活商品结果---" + mGoodsResponse);
                            // Success needs a non-null response, a non-null message and a status
                            // of "0". An empty or missing goods list gets the same hint toast as
                            // an error status.
                            if (mGoodsResponse != null
                                    && mGoodsResponse.getResultMessage() != null
                                    && "0".equals(mGoodsResponse.getResultMessage().getStatus())) {
                                if (mGoodsResponse.getResultData() != null
                                        && mGoodsResponse.getResultData().getCcGoodsList() != null
                                        && mGoodsResponse.getResultData()
                                                .getCcGoodsList().size() != 0) {
                                    // Appends rather than replaces. The request is only started
                                    // from onCreate, so the list holds the goods of a single
                                    // response.
                                    mList.addAll(mGoodsResponse.getResultData()
                                            .getCcGoodsList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    MyToast.showShort(
                                            mContext,
                                            resources
                                                    .getString(R.string.check_the_goods_details));
                                }
                            } else {
                                MyToast.showShort(
                                        mContext,
                                        resources
                                                .getString(R.string.check_the_goods_details));
                            }
                        } else {
                            MyToast.showShort(mContext, R.string.ERR005);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        Lg.i(TAG,
                                "Throwable=" + throwable + "\n errorResponse="
                                        + errorResponse);
                        // JSON error bodies end the same way as non-JSON ones: the dialog is
                        // dismissed and the same error toast appears.
                        mDialog.dismiss();
                        MyToast.showShort(mContext, R.string.ERR005);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // A body that is not JSON, such as an error page, closes the dialog too.
                        mDialog.dismiss();
                        MyToast.showShort(mContext, R.string.ERR005);
                    }
                });
    }
}
