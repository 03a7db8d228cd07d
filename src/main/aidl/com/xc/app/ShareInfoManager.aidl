package com.xc.app;

import com.xc.app.ShareInfo;

interface ShareInfoManager {
    ShareInfo getShareInfo(in ShareInfo info);
}
