/*
 * Feeds CommentDetail items into a RecyclerView through FooterRecyclerAdapter, which supplies the
 * inflater and getItem used here. onCreateItemViewHolder inflates one comment row per holder. Each
 * holder hands the adapter's shared listener to its CommentItemView once, when the holder is
 * created. onBindItemViewHolder then passes the item and its position to that view.
 */
package app.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.comment.model.CommentDetail;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.FooterRecyclerAdapter;
import com.quarinex.czjorg.ui.comment.widget.CommentItemView;

public class CommentAdapter extends FooterRecyclerAdapter<CommentDetail> {

    /**
     * Shared by every holder, but a holder reads it only in its constructor, so assigning a new
     * listener later does not reach holders already created.
     */
    public CommentItemView.CommentActionListener itemClickListener;

    public CommentAdapter(Context context, CommentItemView.CommentActionListener clickListener) {
        super(context);
        this.itemClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(
                inflater.inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        commentViewHolder.bind(getItem(position), position);
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private CommentItemView itemView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = (CommentItemView) itemView.findViewById(R.id.item_view);
            this.itemView.setItemClick(itemClickListener);
        }

        public void bind(CommentDetail commentDetail, int position) {
            // A null item skips binding, so a recycled view keeps showing the comment it was last
            // bound to.
            if (commentDetail != null) {
                this.itemView.bindData(commentDetail, position);
            }
        }
    }

}
