/*
 * Event that hands a completed download's DownloadInfo to whoever subscribes.
 */
package com.xc.market.event;

import com.xc.market.http.download.DownloadInfo;

/*
 * EventBus  下载完成
 */
public class DownloadFinish {
    public DownloadInfo downloadInfo;

    public DownloadFinish(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

}
