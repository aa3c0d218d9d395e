/*
 * Shows messages in a RecyclerView through FooterRecyclerAdapter, inflating message_item rows and
 * binding each Message in MessageViewHolder. A message's numeric type picks both its icon and the
 * screen that a tap opens, and its read flag drives an unread dot. Tapping an unread row asks the
 * owning MessageFragment to mark it read, then hides the dot and updates the model in place.
 */
package ui.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.DateUtils;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.comment.activity.CommentDetailActivity;
import com.quarinex.czjorg.ui.message.fragment.MessageFragment;
import com.quarinex.czjorg.ui.order.activity.OrderDetailActivity;
import com.quarinex.czjorg.ui.usermanager.activity.UserManagerActivity;
import model.message.Message;

public class MessageAdapter extends FooterRecyclerAdapter<Message>{
    /**
     * May be null. In that case taps still navigate but never mark a message read, so the dot
     * stays.
     */
    private MessageFragment fragment;
    public MessageAdapter(Context context,MessageFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(inflater.inflate(R.layout.message_item,parent,false));
    }

    /**
     * The cast holds because onCreateItemViewHolder creates only MessageViewHolder for item rows.
     */
    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MessageViewHolder)holder).bind(getItem(position), position);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView subtitle;
        TextView time;
        View statusDot;
        public MessageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.image);
            title = (TextView)itemView.findViewById(R.id.title);
            subtitle = (TextView)itemView.findViewById(R.id.subtitle);
            time = (TextView)itemView.findViewById(R.id.time);
            statusDot = itemView.findViewById(R.id.status);
        }

        public void bind(final Message message, final int position){
            if (message != null){
                title.setText(message.getTitle());
                subtitle.setText(message.getSubtitle());
                time.setText(DateUtils.formatRelativeTimeSmart(message.getDate()));
                // Types 1 and 2 get their own icons. Every other value, including 3 and unknown
                // types, falls back to the comment icon.
                if (message.getType() == 1) {
                    image.setImageResource(R.drawable.message_recommend);
                }else if (message.getType() == 2) {
                    image.setImageResource(R.drawable.message_order);
                }else {
                    image.setImageResource(R.drawable.message_comment);
                }
                // Visibility is set in both branches because holders are recycled; setting it only
                // for unread rows would leave a stale dot on a read row.
                if (message.isHave_read() == false){
                    statusDot.setVisibility(View.VISIBLE);
                }else {
                    statusDot.setVisibility(View.GONE);
                }
                // Each bind replaces the previous listener, so a recycled row always acts on the
                // message it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.isHave_read() == false){
                            if (fragment != null){
                                fragment.markAsRead(message.getId());
                                statusDot.setVisibility(View.GONE);
                                // Flipping the model right after markAsRead means a later rebind
                                // of this row keeps the dot hidden.
                                message.setHave_read(true);
                            }
                        }

                        // Type 2 opens the order by obj_id, type 3 opens the comment by obj_id
                        // with a false flag, and type 1 opens the user manager screen. Any other
                        // type only does the read marking above.
                        if (message.getType() == 2){
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtras(OrderDetailActivity.createArguments(message.getObj_id()));
                            context.startActivity(intent);
                        }else if (message.getType() == 3){
                            Intent intent = new Intent(context, CommentDetailActivity.class);
                            intent.putExtras(CommentDetailActivity.createArguments(message.getObj_id(),false));
                            context.startActivity(intent);
                        }else if (message.getType() == 1){
                            Intent intent = new Intent(context, UserManagerActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
