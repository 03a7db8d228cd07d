package com.xc.market;

import com.xc.market.PayResult;

interface PayResultManager {
    void getResult(in PayResult result);
}
