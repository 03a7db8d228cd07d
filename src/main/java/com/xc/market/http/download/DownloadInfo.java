package com.xc.market.http.download;

/**
 * 下载信息
 */
public class DownloadInfo {
}
