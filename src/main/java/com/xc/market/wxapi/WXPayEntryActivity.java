/*
 * Receives WeChat's payment result, confirms it with the server, and reports success back to the
 * client app that requested the payment. WeChat delivers the result through handleIntent into
 * onResp, and a success code triggers queryOrderState with the order id saved by
 * WeChatPayActivity. When the server reports state 1, attemptconnect binds the client's
 * PayresultService, chosen by mSel_service from whichever sticky event arrived at registration,
 * sends it a PayResult and closes this screen, while a "finish" event closes the pay screen. A
 * user cancel exits through BaseApplication instead.
 */
package com.xc.market.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xc.app.ShopInfo;
import com.xc.app.two_seven_three.ShopInfo_For_TWO_SEVEN_THREE;
import com.xc.market.BaseApplication;
import com.xc.market.PayResult;
import com.xc.market.PayResultManager;
import com.xc.market.R;
import com.xc.market.Settings;
import com.xc.market.http.response.WeChatOrderStateResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate before handleIntent, which needs it; onNewIntent reuses it.
     */
    private IWXAPI api;


    /**
     * 支付聚合接口
     */
    private PayResultManager mPayResultManager;
    /**
     * Kept so onDestroy can unbind; it stays null unless a confirmed payment reached
     * attemptconnect.
     */
    private ServiceConnection mServiceConnection;
    /**
     * 需要选择的启动服务
     */
    private int mSel_service;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        //注册EventBus
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Added before handleIntent, so that a cancel's exit() closes this activity too.
        BaseApplication.getInstance().addActivity(this);

        // Hands the launching intent to the SDK, which calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when WeChat delivers a new result to an existing
        // instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e(TAG, "onReq: ");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode=" + resp.errCode + ", errMsg=" + resp.errStr);
        Log.i(TAG, "onResp: transaction=" + resp.transaction + ", openId=" + resp.openId);
        // 5：微信支付的回调类型
        if(resp.getType() == 5){
            // Code 0 only means WeChat reported success, so the server is asked before anything is
            // reported; -1 shows a toast and leaves the screen open; codes without a case are
            // ignored.
            switch (resp.errCode) {
                case 0:
                    //微信支付成功，现在进入二次确认
                    queryOrderState();
                    break;
                case -1:
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(this, "用户取消支付", Toast.LENGTH_SHORT).show();
                    BaseApplication.getInstance().exit();
                    break;
                default:
                    break;
            }
        }
    }

    private void queryOrderState() {
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        // Reads the id WeChatPayActivity saved after sendReq succeeded; if none was saved, the
        // literal text "null" is sent.
        String orderId = sp.getString("wechat_pay_order_id", "null");
        Log.i(TAG, "queryOrderState: orderId=" + orderId);
        RequestParams params = new RequestParams(Settings.URL(2, "weixin/pay/query/order.do"));
        params.addParameter("out_trade_no", orderId);
        x.http().post(params, new Callback.CommonCallback<WeChatOrderStateResponse>() {

            @Override
            public void onSuccess(WeChatOrderStateResponse result) {
                Log.i(TAG, "onSuccess: orderState:" + result.toString());
                // Only state 1 reports a result and closes the screens; every other state, and any
                // code without a case, leaves this screen open and the result unsent.
                switch (result.getState()) {
                    case 1:
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //连接调起支付的客户端对应的AIDL服务，发送支付结果
                        attemptconnect();
                        //与WeChatPayActivity页面的EventBus通讯
                        EventBus.getDefault().post("finish");
                        break;
                    case 0:
                        Log.e(TAG, "queryOrderState.onError: 微信服务端返回错误：err_msg="
                                + result.getErr_msg() + ", err_code=" + result.getErr_code());
                        break;
                    case -1:
                        Log.e(TAG, "queryOrderState.onError: 请求数据签名异常");
                        break;
                    case -2:
                        Toast.makeText(WXPayEntryActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        Log.e(TAG, "queryOrderState.onError: 微信服务端返回数据异常");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed query is only logged, and the client app gets no result.
                Log.e(TAG, "queryOrderState.onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /***
     * 开启AIDL服务 去连接调用者的客户端
     */
    private void attemptconnect() {
        Intent aidlservice = new Intent();
        // mSel_service, set by the sticky subscribers below, picks which client's PayresultService
        // to bind.
        if (mSel_service == 1) {
            aidlservice.setComponent(new ComponentName("com.xc.app", "com.xc.app.service.PayresultService"));
        } else if (mSel_service == 2) {
            aidlservice.setComponent(new ComponentName("com.xc.app.two_seven_three", "com.xc.app.two_seven_three.service.PayresultService"));
        }
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Turns the binder into the AIDL proxy; getResult is a cross-process call and may
                // throw RemoteException.
                mPayResultManager = PayResultManager.Stub.asInterface(service);//拿到代理对象调用他的方法。

                Log.e("TAG", "收到了服务代理对象");
                try {
                    PayResult resultcode = new PayResult("1");//调用方法传值
                    mPayResultManager.getResult(resultcode);//getresult 调用客户端的名字

                } catch (RemoteException e1) {
                    // If the call fails, the error is only printed and the screen still closes.
                    e1.printStackTrace();
                }
                // 结果送达后再关闭，onDestroy 会解绑服务
                WXPayEntryActivity.this.finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        //开启远程AIDL服务
        bindService(aidlservice, mServiceConnection, BIND_AUTO_CREATE);
    }
    /***
     * 通过EventBus获取是AIDL客户端App的消息,过程中记录 请求AIDL的客户端是谁，调用哪一个服务.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getShopInfo(ShopInfo info) {

        // Sticky, so a ShopInfo posted before this activity registered still sets the choice
        // during registration in onCreate.
        Log.e(TAG, "甲客户的客户端调起");
        mSel_service = 1;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getShopInfoForYS(ShopInfo_For_TWO_SEVEN_THREE info) {
        Log.e(TAG, "乙客户的客户端调起");
        mSel_service = 2;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        //解绑AIDL服务
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
    }
}
