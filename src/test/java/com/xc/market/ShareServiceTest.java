/*
 * Checks ShareInfo's Parcelable round trip. It also checks that ShareService's binder, reached
 * through ShareInfoManager.Stub.asInterface, returns the object it is given and posts that object
 * as a sticky EventBus event.
 */
package com.xc.market;

import android.content.Intent;
import android.os.Parcel;

import com.xc.app.ShareInfo;
import com.xc.app.ShareInfoManager;
import com.xc.market.service.ShareService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    @Test
    public void shareInfoCrossesAParcel() {
        Parcel parcel = Parcel.obtain();
        new ShareInfo("title", "http://h/s").writeToParcel(parcel, 0);
        // Rewinding is needed before reading; otherwise createFromParcel would start reading at
        // the end of what was written.
        parcel.setDataPosition(0);
        ShareInfo read = ShareInfo.CREATOR.createFromParcel(parcel);
        // Comparing toString checks that both fields came back, in the order they were written.
        assertEquals("ShareInfo{title='title', url='http://h/s'}", read.toString());
    }

    @Test
    public void boundServiceReturnsTheInfoAndPostsItSticky() throws Exception {
        ShareService service = Robolectric.buildService(ShareService.class).create().get();
        ShareInfoManager manager = ShareInfoManager.Stub.asInterface(service.onBind(new Intent()));
        ShareInfo info = new ShareInfo("t", "u");
        // assertSame holds because asInterface on a binder from the same process gives the local
        // stub, so the call passes the object without parceling it.
        assertSame(info, manager.getShareInfo(info));
        assertSame(info, EventBus.getDefault().getStickyEvent(ShareInfo.class));
    }
}
