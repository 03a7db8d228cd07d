/*
 * ListView adapter that shows each PayWay as an icon, name and description row and reports taps to
 * a SelectPayWayListener. The list is kept by reference, so later changes to it show after
 * notifyDataSetChanged.
 */
package com.xc.market.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.market.R;
import com.xc.market.listener.SelectPayWayListener;
import com.xc.market.ui.entity.PayWay;

import java.util.List;

/**
 * 支付方式列表
 */
public class PayWayAdapter extends BaseAdapter {

    private Context context;
    private SelectPayWayListener listener;
    private List<PayWay> list;

    public PayWayAdapter(Context context, SelectPayWayListener listener, List<PayWay> list) {
        this.context = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PayWay getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; attachToRoot false leaves adding the row to the
        // ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_way, parent, false);
        }
        final PayWay payWay = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(payWay.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(payWay.getName());
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(payWay.getDescription());
        // The listener is replaced on every bind, so a recycled row reports the PayWay now at its
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is passed, so two entries with the same name cannot be told apart.
                listener.getPayWay(payWay.getName());
            }
        });
        return convertView;
    }
}
