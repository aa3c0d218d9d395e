/*
 * Renders Reply objects as rows of a list view, reusing each row's views through a ReplyViewHolder
 * stored as the row's tag. Each row shows the author's avatar, nickname and relative time. A reply
 * aimed at another user gets a prefix, with the addressee's name coloured apart from the text.
 * Only the first row shows the icon, and only the last row gets bottom padding.
 */
package app.comment.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.model.Reply;
import app.util2.DateUtils;
import app.util2.DensityUtil;
import app.util2.ImageLoaderUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.BaseListAdapter;

public class ReplyAdapter extends BaseListAdapter<Reply> {
    private int paddingHorizontal;

    private int paddingVertical;

    public ReplyAdapter(Context context) {
        super(context);
        // Paddings are computed once from the display density: horizontal is 10dp, and vertical is
        // that pixel value times 1.5, truncated, so 30px becomes 45px.
        paddingHorizontal = DensityUtil.dip2px(context, 10.0f);
        paddingVertical = (int) ((paddingHorizontal) * 1.5f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ReplyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.reply_item, null);

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);

            viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.container = convertView.findViewById(R.id.main);

            viewHolder.content = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(viewHolder);
        } else {
            // A reused row must carry the tag set above. Every view is then set again below, in
            // both branches of each check, so nothing from the previous item survives.
            viewHolder = (ReplyViewHolder) convertView.getTag();
        }

        ImageLoaderUtil.displayImage(viewHolder.avatar, getItem(position).getUser().getPhoto(), ImageLoaderUtil.avatarOptions);

        if (position != 0) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
        }

        // created_at must be a decimal number string, because Long.parseLong throws
        // NumberFormatException on null or other text.
        viewHolder.time.setText(DateUtils.formatRelativeTime(Long.parseLong(getItem(position).getCreated_at())));
        viewHolder.userName.setText(getItem(position).getUser().getNickname());

        // A to_uid of "0" or a null to_uname gives plain content. The null check also guards the
        // length() call below.
        if (!"0".equals(getItem(position).getTo_uid()) && getItem(position).getTo_uname() != null) {

            String replyContent = "回复" + getItem(position).getTo_uname() + ": " + getItem(position).getContent();
            SpannableStringBuilder style = new SpannableStringBuilder(replyContent);

            // colour the reply prefix and the addressed user's name differently from the text
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xff23cd77);
            // The prefix literal is two characters long, so the first span covers 0 to 2 and the
            // name span starts at 2. For a four-character name the name span covers 2 to 6,
            // leaving ": " and the content unstyled.
            style.setSpan(greenSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xff000000);
            style.setSpan(blackSpan, 2, getItem(position).getTo_uname().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.content.setText(style);

        } else {
            viewHolder.content.setText(getItem(position).getContent());
        }

        // Only the last row adds bottom padding, so rows above it are spaced by their top padding
        // alone.
        if (position != getCount() - 1) {
            viewHolder.container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, 0);
        } else {
            viewHolder.container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }

        return convertView;
    }

    private static class ReplyViewHolder {
        private ImageView avatar;

        private ImageView icon;

        private TextView userName;

        private TextView time;

        private View container;

        private TextView content;
    }
}
