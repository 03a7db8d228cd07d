/*
 * Base activity that runs xUtils view injection right after super.onCreate, so @ContentView
 * layouts and @ViewInject fields are ready once a subclass's super.onCreate returns; showToast
 * shows a short toast.
 */
package com.xc.market.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.xutils.x;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
