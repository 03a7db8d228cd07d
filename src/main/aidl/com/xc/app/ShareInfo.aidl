package com.xc.app;

parcelable ShareInfo;
