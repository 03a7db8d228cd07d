package com.xc.market;

parcelable PayResult;
