/*
 * Shows three payment methods in a list and records the one the user picks as a numeric type.
 * initData fills the list through PayWayAdapter, and selections come back through getPayWay, which
 * maps the chosen name to payTypeId.
 */
package com.xc.market.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.xc.market.R;
import com.xc.market.listener.SelectPayWayListener;
import com.xc.market.ui.adapter.PayWayAdapter;
import com.xc.market.ui.base.BaseActivity;
import com.xc.market.ui.entity.PayWay;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cashier_desk)
public class CashierDeskActivity extends BaseActivity implements SelectPayWayListener {

    public static final String TAG = "CashierDeskActivity";

    public static final String ALI_PAY = "支付宝支付";
    public static final String WECHAT_PAY = "微信支付";
    public static final String UNION_PAY = "银联支付";

    @ViewInject(R.id.listView)
    ListView listView;

    private PayWayAdapter adapter;

    /**
     * Stays 0 until a method is picked; getPayWay sets 1 for UNION_PAY, 2 for WECHAT_PAY and 3 for
     * ALI_PAY.
     */
    private int payTypeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {

      /*界面初始化*/
      initData();

    }

    private void initData() {
        List<PayWay> list = new ArrayList<>();
        list.add(new PayWay(ALI_PAY, R.mipmap.ic_alipay, "数亿用户都在用，安全可托付"));
        list.add(new PayWay(WECHAT_PAY, R.mipmap.ic_wechat, "亿万用户的选择，更快更安全"));
        list.add(new PayWay(UNION_PAY, R.mipmap.ic_union_pay, "适用于开通快捷支付的用户使用"));

        // The activity is passed twice; as it implements SelectPayWayListener, the adapter can
        // report the chosen name back through getPayWay.
        adapter = new PayWayAdapter(this, this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void getPayWay(String payName) {

        // Names are matched against the same constants used to build the list, so the list labels
        // and these checks must stay in step; an unknown or null name leaves payTypeId unchanged.
        if (TextUtils.equals(payName, UNION_PAY)) {
            Log.i(TAG, "getPayWay: " + UNION_PAY);
            payTypeId = 1;
        } else if (TextUtils.equals(payName, WECHAT_PAY)) {
            Log.i(TAG, "getPayWay: " + WECHAT_PAY);
            payTypeId = 2;
        } else if (TextUtils.equals(payName, ALI_PAY)) {
            Log.i(TAG, "getPayWay: " + ALI_PAY);
            payTypeId = 3;
        }
    }

}
