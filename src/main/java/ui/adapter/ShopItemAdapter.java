/*
 * Shows BannerItem entries as square cells, each made of an icon drawn from the item's int
 * resource id and its title, through a BaseListAdapter getView.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.ScreenUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.BaseListAdapter;

import data.model.BannerItem;

public class ShopItemAdapter extends BaseListAdapter<BannerItem> {

    private LayoutInflater inflater;

    public ShopItemAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView is inflated; a reused one is resized and refilled below, so
        // every shown value must be set again on each call.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.main_shop_item, null);
        }
        final View mainView = convertView.findViewById(R.id.main);
        // square cell, a third of the screen width
        int dim = ScreenUtil.getScreenWidth()/3;
        mainView.getLayoutParams().width = dim;
        mainView.getLayoutParams().height = dim;
        // The icon and title ids are the ones main_shop_item declares.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        BannerItem item = getItem(position);
        imageView.setImageResource(item.getImg());
        title.setText(item.getTitle());
        return convertView;
    }
}
