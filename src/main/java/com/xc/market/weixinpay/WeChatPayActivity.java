/*
 * Runs a WeChat in-app payment for one item that arrives as a sticky EventBus event, in three
 * chained steps. Either sticky subscriber copies the item's id, pay type, token, total and name
 * into fields and calls payNow, which asks the server for an order id, then sends the order to the
 * server's unifiedOrder endpoint, then hands the returned prepay data to the WeChat app. One
 * progress dialog spans the chain, and mRequest holds the request in flight so cancelling the
 * dialog stops that stage. When WeChat accepts the request, the order id is saved in the
 * "Settings" preferences for WXPayEntryActivity to confirm, and a later "finish" event closes this
 * screen.
 */
package com.xc.market.weixinpay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xc.app.ShopInfo;
import com.xc.app.two_seven_three.ShopInfo_For_TWO_SEVEN_THREE;
import com.xc.market.BaseApplication;
import com.xc.market.R;
import com.xc.market.Settings;
import com.xc.market.http.param.OrderIDParams;
import com.xc.market.http.response.OrderIDResponse;
import com.xc.market.http.response.WeChatOrderResponse;
import com.xc.market.ui.base.BaseActivity;
import com.xc.market.ui.entity.GoodsInfo;
import com.xc.market.ui.entity.WeChatOrder;
import com.xc.market.ui.entity.WeChatOrderInfo;
import com.xc.market.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.pay_wechat)
public class WeChatPayActivity extends BaseActivity {
    public static final String TAG = "WeChatPayActivity";
    /**
     * WeChat SDK handle, created in onCreate and used only by startPay to send the payment
     * request.
     */
    private IWXAPI api;
    /**
     * Session token from the sticky event; it is sent with both server requests.
     */
    private String token;
    /**
     * Order id from the first server step, kept so startPay can store it once WeChat accepts the
     * request.
     */
    private String orderNo;
    /**
     * Item data copied from the sticky event before payNow runs; mTotal is in yuan and is
     * converted to fen only when the WeChat order is built.
     */
    private int mId;
    private int mPaytypeId;
    private double mTotal;
    private String mName;

    /**
     * Replaced on each loadProgress call; dismissProgress closes whichever dialog is current.
     */
    private ProgressDialog mProgress;
    /**
     * getOrderInfo reassigns this, so a cancel from the dialog stops either the order-id request
     * or the unifiedOrder request, whichever was started last.
     */
    private Callback.Cancelable mRequest; // 正在进行的请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册登录EventBus
        EventBus.getDefault().register(this);
        // The EventBus registration above can already start payNow from a pending sticky event;
        // api is needed only later, in startPay.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registering with the application lets BaseApplication.exit(), called when the user
        // cancels in WeChat, close this screen too.
        BaseApplication.getInstance().addActivity(this);
    }

    /**
     * Wraps the item in a one-element GoodsInfo list, serialises it to JSON, shows the progress
     * dialog and starts the order-id request.
     */
    private void payNow() {
        // 请求保存商品的网络接口，生成订单id
        List<GoodsInfo> list = new ArrayList<>();
        GoodsInfo goods = new GoodsInfo(mName,1, "", 1, "", 1, mId, mTotal);
        list.add(goods);
        // 将GoodsInfo的信息转换成JSON字符串
        String goodsInfo = JSON.toJSONString(list);
        Log.i(TAG, "toPay: GoodsInfo:" + goodsInfo);
        int recordType = 1;
        int currencyId = 156; // rmb
        // The dialog opened here stays up through the success path until startPay; every failure
        // branch below dismisses it.
        loadProgress("请稍等.....");
        getOrderId( goodsInfo,  recordType,  mTotal,  currencyId, mPaytypeId);
    }

    // 获取订单号
    private void getOrderId(String goodsInfo, int recordType, double txnAmt, int currencyId, int payTypeId) {
        // First server step: a GET with a 45-second connect timeout that returns an order id;
        // state 1 continues to getOrderInfo, and the other states only dismiss the dialog and log.
        OrderIDParams orderIDParams = new OrderIDParams(Settings.URL(2, "customer/get/orderId.do"),
                goodsInfo, token, recordType, txnAmt, currencyId, payTypeId);
        orderIDParams.setConnectTimeout(45000);
        mRequest = x.http().get(orderIDParams, new Callback.CommonCallback<OrderIDResponse>() {

            @Override
            public void onSuccess(OrderIDResponse result) {
                // State 1 leaves the dialog open and chains straight into getOrderInfo; every
                // other code ends the flow here.
                switch (result.getState()) {
                    case 1:
                        // 成功获取订单号
                        String orderId = result.getOrderId();
                        // Kept in the field because startPay, two callbacks later, saves it for
                        // the payment result screen.
                        orderNo = orderId;
                        Log.i(TAG, "订单号=" + orderId);

                        String ipAddress = NetUtils.getInstance().getIpAddress(WeChatPayActivity.this);
                        Log.i(TAG, "onSuccess: 终端IP=" + ipAddress);

                        WeChatOrderInfo order = new WeChatOrderInfo();
                        order.setBody(mName); // 商品名
                        order.setOut_trade_no(orderId); // 订单号
                        // Converts yuan to fen, rounded to the nearest fen (1.15 yuan gives 115).
                        order.setTotal_fee((int) Math.round(mTotal * 100)); // 总价 单位为分
                        order.setSpbill_create_ip(ipAddress); // 终端IP
                        order.setTrade_type("APP"); // 交易类型

                        Log.i(TAG, "WeChatOrderInfo: " + order.toString());
                        // Passes the field token into the parameter of the same name.
                        getOrderInfo(token, order); // 获取订单信息
                        break;
                    case 0:
                        dismissProgress();
                        // token错误
                        Log.e(TAG, "onSuccess: token错误");
                        break;
                    case -1:
                        dismissProgress();
                        // 参数错误
                        Log.e(TAG, "onSuccess: 参数错误");
                        break;
                    default:
                        dismissProgress();
                        // 发生其它错误
                        Log.e(TAG, "onSuccess: 发生其它错误");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a request failure the dialog closes and the flow stops; nothing is retried.
                dismissProgress();
                Log.e(TAG, "getOrderId.onError: ", ex);
            }

            // Reached after the dialog's cancel listener calls mRequest.cancel(); the dialog is
            // already gone, so nothing more is done.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 添加订单，获取订单信息
    private void getOrderInfo(String token, WeChatOrderInfo orderInfo) {
        // Second step: the order goes as JSON under "paramts" with the token; on state 1 the
        // returned orderInfo string is itself JSON, parsed into WeChatOrder and passed to
        // startPay.
        String content = JSON.toJSONString(orderInfo);
        RequestParams params = new RequestParams(Settings.URL(2, "weixin/pay/unifiedOrder.do"));
        params.addParameter("token", token);
        params.addParameter("paramts", content);
        // Replaces the finished order-id request, so a cancel from the dialog now stops this
        // request.
        mRequest = x.http().get(params, new Callback.CommonCallback<WeChatOrderResponse>() {

            @Override
            public void onSuccess(WeChatOrderResponse result) {
                switch (result.getState()) {
                    case 1:
                        String orderInfo = result.getOrderInfo();
                        Log.i(TAG, "onSuccess: 获取订单信息成功：" + orderInfo);
                        WeChatOrder order = JSON.parseObject(orderInfo, WeChatOrder.class);
                        startPay(order); // 开始支付
                        break;
                    case 0:
                        dismissProgress();
                        // 服务异常
                        Log.e(TAG, "onSuccess: 服务异常");
                        break;
                    case -1:
                        dismissProgress();
                        // 私钥错误
                        Log.e(TAG, "onSuccess: 私钥错误");
                        break;
                    case -2:
                        dismissProgress();
                        // token错误
                        Log.e(TAG, "onSuccess: token错误");
                        break;
                    case -3:
                        dismissProgress();
                        // 请求微信失败
                        Log.e(TAG, "onSuccess: 请求微信失败");
                        break;
                    default:
                        dismissProgress();
                        // 发生其它错误
                        Log.e(TAG, "onSuccess: 发生其它错误");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                Log.e(TAG, "getOrderInfo.onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 开始支付
    private void startPay(WeChatOrder order) {
        // Copies the prepay fields from the server's order into a WeChat PayReq and hands it to
        // the WeChat app.
        PayReq req = new PayReq();
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.timeStamp = order.getTimestamp();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNoncestr();
        req.sign = order.getSign();
        // Set after the copy above, so the fixed "Sign=WXPay" is what gets sent in place of the
        // order's package value.
        req.packageValue = "Sign=WXPay";
        req.extData = "app data";
        // sendReq only reports whether the request reached WeChat; the payment outcome arrives
        // later in WXPayEntryActivity.onResp.
        boolean isSuccess = api.sendReq(req);
        if (isSuccess) {
            dismissProgress();
            // 保存订单号
            SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("wechat_pay_order_id", orderNo);
            editor.apply();
        } else {
            dismissProgress();
            showToast("调起微信失败");
        }
    }

    /**
     * Shows a new indeterminate dialog on each call and replaces the reference in mProgress.
     */
    public void loadProgress(String infor) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setMessage(infor);
        // Back cancels the dialog and the pending request, so WeChat is not launched.
        mProgress.setCancelable(true);// 设置是否可以通过点击Back键取消
        mProgress.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        mProgress.show();

        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Null before the first request starts; otherwise it cancels whichever request was
                // stored last.
                if (mRequest != null) {
                    mRequest.cancel();
                }
            }
        });
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    public void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Sticky, so an event posted before this screen registered is still delivered on registration;
     * the total is parsed into a double in yuan before payNow runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getShopInfo( ShopInfo info) {
        Log.e(TAG, "收到AIDL服务传来的消息>>>>>>>>>>" + info.toString());
        mId = info.getId();
        mPaytypeId = info.getPaytypeId();
        token = info.getToken();
        mTotal = Double.valueOf(info.getTotal());
        mName = info.getName();
        //支付代码。
        payNow();
    }

    /**
     * Same handling as getShopInfo for the other client's event type; whichever sticky event is
     * present starts a payment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getShopInfoForYS( ShopInfo_For_TWO_SEVEN_THREE info) {
        Log.e(TAG, "收到AIDL服务传来的消息>>>>>>>>>>" + info.toString());
        mId = info.getId();
        mPaytypeId = info.getPaytypeId();
        token = info.getToken();
        mTotal = Double.valueOf(info.getTotal());
        mName = info.getName();
        //支付代码。
        payNow();
    }

    /**
     * Closes the screen when WXPayEntryActivity posts "finish" after the server confirms the
     * payment; any other String event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish_it( String ok){
        if("finish".equals(ok)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the sticky events also keeps WXPayEntryActivity from receiving them if it
        // registers after this point.
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        // 移除已处理的订单，再次打开支付页时不会为旧订单重新下单
        EventBus.getDefault().removeStickyEvent(ShopInfo.class);
        EventBus.getDefault().removeStickyEvent(ShopInfo_For_TWO_SEVEN_THREE.class);
    }
}
