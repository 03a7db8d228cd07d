package com.xc.market.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 一个自定义二维码扫描界面，可以同时支持横纵扫描
 */
public class CaptureAnyOrientationActivity extends CaptureActivity {
}
