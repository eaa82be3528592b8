/*
 * Binds TradeInfo orders to list rows. Each row shows the address, the delivery time, a payment
 * badge picked from coupon type and order status, a rest-time or status text, and the total price.
 * Row views are looked up once per inflated layout and kept in an OrderViewHolder on the view's
 * tag, so recycled rows skip the lookups.
 */
package com.taobao.taocoupon.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taocoupon.R;
import com.taobao.taocoupon.model.CouponType;
import com.taobao.taocoupon.model.OrderStatus;
import com.taobao.taocoupon.model.TradeInfo;

import java.util.List;

// --------------------------- ADAPTER ---------------------------------

public class OrderAdapter extends ArrayAdapter
{
    final TakeoutOrderFragment fragment;

    /**
     * Rows come from the shared orders list that OrderLoadTask fills, or from an order search.
     */
    public OrderAdapter(final TakeoutOrderFragment takeoutOrderFragment, final Context context, final List objects)
    {
        // Resource id 0 is passed because getView below inflates its own layout, so ArrayAdapter's
        // default inflation is never used. ArrayAdapter reads items from this same list, so
        // changes to it show after notifyDataSetChanged.
        super(context, 0, objects);
        fragment = takeoutOrderFragment;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        OrderViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are dropped and
            // the list supplies its defaults.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.frag_takeout_order, null);
            viewHolder = new OrderViewHolder();
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.frag_takeout_order_express_address);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.frag_takeout_order_express_time);
            viewHolder.statusView = (ImageView) convertView.findViewById(R.id.frag_takeout_order_status);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.frag_order_total_price);
            viewHolder.restTimeView = (TextView) convertView.findViewById(R.id.frag_order_rest_time);
            // The holder is kept on the view's tag, so a recycled view in the else branch gets its
            // views back without findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }
        // Every row must be a TradeInfo, because any other element fails this cast.
        TradeInfo dto = (TradeInfo) getItem(position);

        viewHolder.addressView.setText(dto.address);
        viewHolder.timeView.setText(dto.deliveryTime);
        // type is compared with CouponType codes. Cash coupons always get the cash badge.
        // Normal coupons get the paid badge only in the five statuses listed.
        if (dto.type == CouponType.CASH.code) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setImageResource(R.drawable.order_status_pay_cash);
        } else if (dto.type == CouponType.NORMAL.code) {
            if ((dto.status == OrderStatus.BUYER_PAYED.code) || (dto.status == OrderStatus.BUYER_REFUND.code)
                    || (dto.status == OrderStatus.SELLER_CONFIRM.code)
                    || (dto.status == OrderStatus.ORDER_CLOSED.code)
                    || (dto.status == OrderStatus.TRADE_SUCCESS.code)) {
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setImageResource(R.drawable.order_status_payed);
            } else {
                // INVISIBLE keeps the badge's space in the row. Setting visibility on every path
                // stops a recycled row from keeping an earlier order's badge.
                viewHolder.statusView.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.statusView.setVisibility(View.INVISIBLE);
        }

        // Only BUYER_PAYED rows show leftTime followed by the rest-time text. Every other status
        // shows statusName.
        if (dto.status == OrderStatus.BUYER_PAYED.code) {
            // For example, a leftTime of 30 shows "30" followed directly by the
            // action_order_resttime string, with no separator.
            viewHolder.restTimeView.setText((new StringBuilder(String.valueOf(dto.leftTime))).append(
                    getContext().getString(R.string.action_order_resttime)).toString());
        } else {
            // This also replaces any rest-time text left over in a recycled row.
            viewHolder.restTimeView.setText(dto.statusName);
        }
        // The price follows the same pattern: a totalPrice of 25 shows "25" followed by the
        // takeout_rule_unit string.
        viewHolder.priceView.setText((new StringBuilder(String.valueOf(dto.totalPrice))).append(
                getContext().getString(R.string.takeout_rule_unit)).toString());

        return convertView;
    }

}
