/*
 * Lists a customer's remarks through FooterRecyclerAdapter, inflating layout_remark_item rows and
 * filling each one with the remark's creation time and text.
 */
package ui.usermanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import model.customer.Remark;

public class RemarkAdapter extends FooterRecyclerAdapter<Remark> {
    public RemarkAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new RemarkViewHolder(inflater.inflate(R.layout.layout_remark_item,parent,false));
    }

    /**
     * The cast holds because item rows are always created as RemarkViewHolder above.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RemarkViewHolder)holder).bind(getItem(position));
    }

    public class RemarkViewHolder extends RecyclerView.ViewHolder{
        TextView time;
        TextView detail;
        public RemarkViewHolder(View itemView) {
            super(itemView);
            time = (TextView)itemView.findViewById(R.id.time);
            detail = (TextView)itemView.findViewById(R.id.detail);
        }

        /**
         * created_at is shown as the raw string with no date formatting. A null item skips
         * binding, so the row keeps whatever text it last showed.
         */
        public void bind(Remark item){
            if (item != null) {
                time.setText(item.getCreated_at());
                detail.setText(item.getRemark());
            }
        }
    }
}
