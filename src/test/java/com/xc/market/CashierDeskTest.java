/*
 * Robolectric test that opens CashierDeskActivity, checks its list shows three payment options
 * with the expected names, icons and one description, and taps every row. Taps go in the order 1,
 * 2, 0, and the log entries under CashierDeskActivity.TAG must follow that order, tying each entry
 * to the row tapped rather than to list order.
 */
package com.xc.market;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.market.ui.activity.CashierDeskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashierDeskTest {

    @Test
    public void listsThePayWaysAndRecordsTheOneTapped() {
        CashierDeskActivity activity = Robolectric.setupActivity(CashierDeskActivity.class);
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        String[] names = {"支付宝支付", "微信支付", "银联支付"};
        int[] icons = {R.mipmap.ic_alipay, R.mipmap.ic_wechat, R.mipmap.ic_union_pay};
        // getChildCount counts rows laid out, so all three must be on screen.
        assertEquals(3, listView.getChildCount());
        for (int i : new int[]{1, 2, 0}) {
            assertEquals(names[i], ((TextView) listView.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
            // getCreatedFromResId returns the resource the drawable was loaded from, so the icon
            // is matched by resource id.
            assertEquals(icons[i], shadowOf(((ImageView) listView.getChildAt(i).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
            listView.getChildAt(i).performClick();
        }
        assertEquals("亿万用户的选择，更快更安全", ((TextView) listView.getChildAt(1).findViewById(R.id.tv_description)).getText().toString());
        // Entries come back in the order they were logged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(CashierDeskActivity.TAG);
        assertEquals("getPayWay: 微信支付", logs.get(0).msg);
        assertEquals("getPayWay: 银联支付", logs.get(1).msg);
        assertEquals("getPayWay: 支付宝支付", logs.get(2).msg);
    }
}
