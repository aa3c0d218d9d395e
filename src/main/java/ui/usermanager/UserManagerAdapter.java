/*
 * Renders the customer list for the user manager screen. Each UserViewHolder row shows an avatar,
 * a name or phone, a child summary, optional order, source and remark rows, and a status label.
 * Row buttons call back into UserManagerActivity with the customer and its position, and the phone
 * button dials through PhoneDialer. Rows are recycled, so bind sets both branches of every
 * visibility choice.
 */
package ui.usermanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppConstants;
import app.util2.ImageLoaderUtil;
import app.util2.PhoneDialer;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;
import model.customer.Customer;

public class UserManagerAdapter extends FooterRecyclerAdapter<Customer> {
    public UserManagerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.layout_user_manager_item,parent,false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserViewHolder)holder).bind(getItem(position),position);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder{
        ImageView avatar ;
        TextView name;
        TextView phone;
        TextView detail;
        TextView status;
        TextView order;
        TextView source;
        TextView remark;
        View orderLayout;
        View sourceLayout;
        View remarkLayout;
        TextView modifyBtn;
        TextView remarkBtn;
        TextView callPhone;
        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(R.id.pic);
            name = (TextView)itemView.findViewById(R.id.name);
            phone = (TextView)itemView.findViewById(R.id.phone);
            detail = (TextView)itemView.findViewById(R.id.detail);
            status = (TextView)itemView.findViewById(R.id.status);
            order = (TextView)itemView.findViewById(R.id.order);
            source = (TextView)itemView.findViewById(R.id.source);
            remark = (TextView)itemView.findViewById(R.id.remark);
            orderLayout = itemView.findViewById(R.id.order_layout);
            sourceLayout = itemView.findViewById(R.id.source_layout);
            remarkLayout = itemView.findViewById(R.id.remark_layout);
            modifyBtn = (TextView)itemView.findViewById(R.id.modify_btn);
            remarkBtn = (TextView)itemView.findViewById(R.id.remark_btn);
            callPhone = (TextView)itemView.findViewById(R.id.call_phone);
        }

        /**
         * pos is captured at bind time and passed to the activity callbacks as it was then.
         */
        public void bind(final Customer customer,final int pos){
            if (customer != null){
                ImageLoaderUtil.display(avatar,customer.getPhoto(),ImageLoaderUtil.DEFAULT_AVATAR);
                // With no name, the phone number takes the name slot and the separate phone line
                // is hidden, so the number is never shown twice.
                if(TextUtils.isEmpty(customer.getName())) {
                    name.setText(customer.getPhone());
                    phone.setVisibility(View.GONE);
                } else {
                    name.setText(customer.getName());
                    phone.setVisibility(View.VISIBLE);
                    phone.setText(customer.getPhone());
                }
                // Only childsex "1" selects the girl text and icon; any other value, null
                // included, gives the boy ones.
                String baby = "1".equals(customer.getChildsex())? "女;  " :"男;  ";
                int sexRes = "1".equals(customer.getChildsex()) ? R.drawable.icon_girl : R.drawable.icon_boy;
                Drawable sex = context.getResources().getDrawable(sexRes);
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the icon would have zero size and not appear.
                sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
                detail.setCompoundDrawables(sex,null,null,null);
                // The summary is built as sex, then age, then label. For example, childsex "1",
                // childage 5 and label "A" give "女;  5岁;  A". An empty label leaves the trailing
                // separator.
                baby += customer.getChildage() + "岁;  ";
                // An empty or null label becomes "", so the word null never appears in the text.
                String label = TextUtils.isEmpty(customer.getLabel()) ? "" : customer.getLabel();
                baby += label;
                detail.setText(baby);
                // Each optional row hides when its text is empty and shows it otherwise.
                if(TextUtils.isEmpty(customer.getOrder_desc())) {
                    orderLayout.setVisibility(View.GONE);
                } else {
                    orderLayout.setVisibility(View.VISIBLE);
                    order.setText(customer.getOrder_desc());
                }
                if(TextUtils.isEmpty(customer.getSource())) {
                    sourceLayout.setVisibility(View.GONE);
                } else {
                    sourceLayout.setVisibility(View.VISIBLE);
                    source.setText(customer.getSource());
                }
                // status must be a decimal index into CONTACT_STATUS_NAMES. For example, "2" shows
                // element 2. A non-numeric or null value throws NumberFormatException, and an
                // index outside the array throws ArrayIndexOutOfBoundsException.
                int statusIndex = Integer.parseInt(customer.getStatus());
                status.setText(AppConstants.CONTACT_STATUS_NAMES[statusIndex]);
                if(TextUtils.isEmpty(customer.getRemark())) {
                    remarkLayout.setVisibility(View.GONE);
                } else {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remark.setText(customer.getRemark());
                }
                modifyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when the adapter's context is a UserManagerActivity; with any
                        // other context the tap does nothing.
                        if(context instanceof UserManagerActivity) {
                            ((UserManagerActivity)context).onStatusClick(customer, pos);
                        }
                    }
                });

                remarkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof UserManagerActivity) {
                            ((UserManagerActivity)context).onRemarkClick(customer, pos);
                        }
                    }
                });

                callPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials whatever phone string the bound customer holds when the button is
                        // tapped.
                        PhoneDialer.dial(context, customer.getPhone());
                    }
                });
            }
        }
    }
}
