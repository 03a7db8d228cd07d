/*
 * Covers the WeChat payment flow against StoreServer. A shop order is posted as a sticky EventBus
 * event and WeChatPayActivity asks the server first for an order id and then for a unified order.
 * WXAPIFactory.sendReq turns the pay request into an activity intent for the WeChat package.
 * WXPayEntryActivity is then started with WeChat's answer and is expected to query the order and
 * report it to the calling app's PayresultService. Sticky events and started activities persist
 * between steps, so each test clears sticky events and every controller it builds is destroyed.
 */
package com.xc.market;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xc.app.ShopInfo;
import com.xc.app.two_seven_three.ShopInfo_For_TWO_SEVEN_THREE;
import com.xc.market.weixinpay.WeChatPayActivity;
import com.xc.market.wxapi.WXEntryActivity;
import com.xc.market.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChatPayActivity places the order; WXPayEntryActivity takes WeChat's answer. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    /**
     * The paths the server records requests under, without the leading slash.
     */
    private static final String ORDER_ID = "customer/get/orderId.do";
    private static final String UNIFIED_ORDER = "weixin/pay/unifiedOrder.do";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StoreServer server;
    private Application app;
    /**
     * Every controller a test builds is kept here so that tearDown can destroy it and no activity
     * outlives its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server(folder.getRoot());
        app = RuntimeEnvironment.getApplication();
        // The default EventBus is a process-wide singleton, so a sticky order left by a previous
        // test would otherwise reach the next WeChatPayActivity.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        server.stop();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        // sendReq looks up this package and returns false when it is missing, so tests that skip
        // installWeChat see the hand-off to WeChat fail.
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The shop order arrives as a sticky event and WeChatPayActivity is started. */
    private WeChatPayActivity pay(Object shopInfo, boolean waitForAnswer) throws Exception {
        // The order is posted before the activity exists, because it arrives as a sticky event
        // that the activity is expected to read when it is created.
        EventBus.getDefault().postSticky(shopInfo);
        if (!waitForAnswer) { // created only: the main looper has not run, so no answer is taken yet
            ActivityController<WeChatPayActivity> controller = Robolectric.buildActivity(WeChatPayActivity.class).create();
            controllers.add(controller);
            return controller.get();
        }
        WeChatPayActivity activity = start(WeChatPayActivity.class, null);
        // The activity is expected to show a dialog while it talks to the server, and the dialog's
        // closing marks the end of that exchange.
        TestSupport.pump(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /**
     * WeChatPayActivity is expected to save the order id under wechat_pay_order_id once the
     * request reaches WeChat, so null means it never got that far.
     */
    private String savedOrderId() {
        SharedPreferences settings = app.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
        return settings.getString("wechat_pay_order_id", null);
    }

    /**
     * Builds the answer WeChat would return. handleIntent calls onResp only when the type extra is
     * present; in these tests errCode 0 means paid, -1 failed and -2 cancelled.
     */
    private static Intent weChatAnswer(int errCode) {
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("type", 5).putExtra("errCode", errCode);
    }

    @Test
    public void shopOrderBecomesAWeChatPayRequest() throws Exception {
        installWeChat();
        // Both shop classes are tried, and each is expected to produce the same requests.
        for (Object shop : new Object[]{new ShopInfo(7, 2, "t1", "1.15", "VIP"),
                new ShopInfo_For_TWO_SEVEN_THREE(7, 2, "t1", "1.15", "VIP")}) {
            EventBus.getDefault().removeAllStickyEvents();
            pay(shop, true);
            Map<String, String> order = server.requests.get(ORDER_ID);
            // goodsMapStr must carry the goods name, and the amount must go out as the text 1.15.
            assertTrue(order.get("goodsMapStr").contains("\"VIP\""));
            assertEquals("1.15 156 t1", order.get("txnAmt") + " " + order.get("currencyId") + " " + order.get("token"));
            JSONObject info = JSON.parseObject(server.requests.get(UNIFIED_ORDER).get("paramts"));
            // The 1.15 amount is expected as 115 in total_fee, the smallest currency unit.
            assertEquals(115, info.getIntValue("total_fee"));
            assertEquals("APP", info.getString("trade_type"));
            Intent request = shadowOf(app).getNextStartedActivity();
            assertEquals(WXAPIFactory.WECHAT_PACKAGE, request.getPackage());
            // The prepay id in the intent must be the one the server made for the saved order id,
            // which links the saved order to the request sent to WeChat.
            assertEquals(server.prepayIds.get(savedOrderId()), request.getStringExtra("prepayId"));
            assertEquals("Sign=WXPay", request.getStringExtra("packageValue"));
            // Cleared so that the second shop class's requests are not mistaken for the first's.
            server.requests.clear();
        }
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        controllers.clear();
        // The last order's sticky event was never removed here. A dialog that is not showing
        // therefore means the reopened activity does not pay that order again.
        start(WeChatPayActivity.class, null); // opened again later, with no new shop order
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failuresCloseTheDialogAndSendNothing() throws Exception {
        // An empty token makes the server answer state 0 to the order id request, so no unified
        // order is asked for and no id is saved.
        pay(new ShopInfo(7, 2, "", "1.15", "VIP"), true);
        assertNull(server.requests.get(UNIFIED_ORDER));
        assertNull(savedOrderId());

        // With a token but no WeChat installed, the server accepts both requests but sendReq
        // returns false. The activity is expected to show a toast, save nothing and start nothing.
        pay(new ShopInfo(7, 2, "t1", "1.15", "VIP"), true);
        assertEquals("调起微信失败", ShadowToast.getTextOfLatestToast());
        assertNull(savedOrderId());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backOnTheDialogCancelsThePayment() throws Exception {
        installWeChat();
        server.hold = new CountDownLatch(1); // the order id is asked for but not answered yet
        // Only created, neither resumed nor pumped, so the order id request is still held when the
        // dialog is cancelled.
        pay(new ShopInfo(7, 2, "t1", "1.15", "VIP"), false);
        TestSupport.pump(() -> server.requests.containsKey(ORDER_ID));
        // Cancelling the dialog as Back would, before the held answer returns. idle then runs the
        // cancel's listeners.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing the hold lets the order id answer arrive after the cancel. The pump waits up
        // to 1.5 s for any started activity, and none is expected.
        server.hold.countDown();
        TestSupport.pump(() -> shadowOf(app).peekNextStartedActivity() != null, 1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paidOrderIsReportedToTheCallingApp() throws Exception {
        installWeChat();
        Object[][] cases = {{new ShopInfo(7, 2, "t1", "1.15", "VIP"), "com.xc.app", "com.xc.app.service.PayresultService"},
                {new ShopInfo_For_TWO_SEVEN_THREE(7, 2, "t1", "1.15", "VIP"), "com.xc.app.two_seven_three",
                        "com.xc.app.two_seven_three.service.PayresultService"}};
        for (Object[] c : cases) {
            EventBus.getDefault().removeAllStickyEvents();
            WeChatPayActivity payActivity = pay(c[0], true);
            // The server answers unpaid to every query until markPaid, so this is what lets the
            // entry screen's query succeed.
            server.markPaid(savedOrderId());
            final PayResult[] received = new PayResult[1];
            final boolean[] finishedBefore = new boolean[1];
            // The binding is registered before setup, because the entry screen is expected to bind
            // to the caller's PayresultService while it is being set up. Each shop class has its
            // own package and service.
            ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(0));
            controllers.add(entry);
            ComponentName service = new ComponentName((String) c[1], (String) c[2]);
            // Robolectric hands this stub to the connection when the activity binds with an intent
            // for that component.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service,
                    new PayResultManager.Stub() {
                        @Override
                        public void getResult(PayResult result) {
                            received[0] = result;
                            // a finished screen is destroyed and unbinds, on a phone before the connection comes
                            finishedBefore[0] = entry.get().isFinishing();
                        }
                    });
            entry.setup();
            TestSupport.pump(() -> received[0] != null);
            // The result code "1" is what the calling app receives for a paid order.
            assertEquals("1", received[0].getResultCode());
            assertFalse(finishedBefore[0]);
            assertTrue(ShadowToast.showedToast("支付成功"));
            // After a reported success, both the pay screen and the entry screen must end.
            assertTrue(payActivity.isFinishing() && entry.get().isFinishing());
        }
    }

    @Test
    public void unpaidOrderFailureAndCancel() throws Exception {
        installWeChat();
        WeChatPayActivity payActivity = pay(new ShopInfo(7, 2, "t1", "1.15", "VIP"), true);
        WXPayEntryActivity unpaid = start(WXPayEntryActivity.class, weChatAnswer(0));
        // Waits 1.5 s for the unpaid entry screen to finish; it is expected not to, so the pump
        // runs out of time.
        TestSupport.pump(() -> unpaid.isFinishing(), 1500);
        assertFalse(ShadowToast.showedToast("支付成功"));
        // An unpaid order must not bind to the calling app.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(unpaid.isFinishing());

        // A failure shows its toast but leaves the pay screen open for another try.
        start(WXPayEntryActivity.class, weChatAnswer(-1));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(payActivity.isFinishing());

        // A cancel closes the pay screen and every open entry screen, including the unpaid one
        // that is still waiting.
        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class, weChatAnswer(-2));
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(payActivity.isFinishing() && unpaid.isFinishing() && cancelled.isFinishing());
    }

    @Test
    public void weChatRegistrationAndCallbackScreen() throws Exception {
        // The app is expected to register its app id with WXAPIFactory when it receives this
        // broadcast. pump with an always-true condition idles the looper exactly once.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        TestSupport.pump(() -> true);
        assertTrue(WXAPIFactory.registered.contains("YOUR_WECHAT_APP_ID"));
        // WXEntryActivity must finish as soon as it is set up.
        assertTrue(start(WXEntryActivity.class, null).isFinishing());
    }
}
