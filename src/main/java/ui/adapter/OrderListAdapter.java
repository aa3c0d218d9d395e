/*
 * Binds OrderItem entries to RecyclerView rows inflated from layout_order_item. OrderViewHolder
 * looks up its seven views once per row. onBindItemViewHolder hands the item at the given position
 * to bind, which fills the text, turns numeric codes into labels and sets a tap handler that opens
 * OrderDetailActivity for that order's vorder id.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppConstants;
import app.util2.ImageLoaderUtil;
import app.util2.PriceUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.order.activity.OrderDetailActivity;

import data.model.OrderItem;

public class OrderListAdapter extends FooterRecyclerAdapter<OrderItem> {

	public OrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// inflater and context are not declared here, so they come from FooterRecyclerAdapter;
		// attachToRoot is false because the RecyclerView attaches the row itself.
		return new OrderViewHolder(inflater.inflate(R.layout.layout_order_item, parent, false));
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		final OrderViewHolder viewHolder = (OrderViewHolder) holder;
		viewHolder.bind(getItem(position), position);
	}

	public class OrderViewHolder extends RecyclerView.ViewHolder {
		ImageView pic;
		TextView status;
		TextView price;
		TextView phone;
		TextView name;
		TextView createTime;
		TextView classType;

		public OrderViewHolder(View view) {
			super(view);
			pic = (ImageView) view.findViewById(R.id.pic);
			name = (TextView) view.findViewById(R.id.name);
			phone = (TextView) view.findViewById(R.id.phone);
			status = (TextView) view.findViewById(R.id.status);
			classType = (TextView) view.findViewById(R.id.class_type);
			price = (TextView) view.findViewById(R.id.price);
			createTime = (TextView) view.findViewById(R.id.creat_time);
		}

		public void bind(final OrderItem item, final int position) {
			if (item != null) {
				ImageLoaderUtil.display(pic, item.getThumbnail(), ImageLoaderUtil.PLACEHOLDER);
				name.setText(item.getSku_name());
				phone.setText(item.getPhone());

				// pay type 1 is paid with points
				if(item.getPay_type() == 1){
					// For points, the raw price string goes into the integral format resource
					// unparsed; every other pay type goes through parsePrice and then formatPrice.
					price.setText(context.getString(R.string.integral,item.getPrice()));
				} else {
					price.setText(PriceUtil.formatPrice(PriceUtil.parsePrice(item.getPrice())));
				}

				createTime.setText(item.getGen_time());

				// Any failure hides the label: a null or non-numeric status, or an index outside
				// REFUND_STATUS_NAMES, throws. For example "2" shows entry 2, while "-1" or "abc"
				// hides it. Visibility is set on both paths because a recycled holder may arrive
				// hidden.
				try{
					int index = Integer.parseInt(item.getStatus());
					status.setText(AppConstants.REFUND_STATUS_NAMES[index]);
					status.setVisibility(View.VISIBLE);
				} catch (Exception e){
					status.setVisibility(View.GONE);
				}

				try{
					int index = Integer.parseInt(item.getClass_type());
					classType.setText(AppConstants.COURSE_TYPE_NAMES[index]);
					classType.setVisibility(View.VISIBLE);
				} catch (Exception e){
					classType.setVisibility(View.GONE);
				}

				// Each bind replaces the previous listener, so a tap opens the order bound last.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, OrderDetailActivity.class);
						intent.putExtras(OrderDetailActivity.createArguments(item.getVorder_id()));
						context.startActivity(intent);
					}
				});
			}
		}
	}

}
