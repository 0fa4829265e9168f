/*
 * Binds WifiNetBean items to rows of a multitype RecyclerView list. The Holder looks up its four
 * views once per inflated row, so binding only sets values. onBindViewHolder rewrites every field
 * on each bind, because recycled rows still carry the previous item's values.
 */
package com.garrilix.wifi.s.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WifiNetBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A row of the network diagnosis: icon, title and current text; the status shows once the row's
 * check is done.
 */
public class WifiNetViewBinder extends ItemViewBinder<WifiNetBean, WifiNetViewBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new Holder(inflater.inflate(R.layout.item_wifi_net, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull WifiNetBean item) {
        holder.iconIv.setImageResource(item.getIconRes());
        holder.titleTv.setText(item.getTitle());
        holder.itemTextTv.setText(item.getItemText());
        holder.statusTv.setText(item.getItemStatus());
        // INVISIBLE, not GONE, keeps the status's space, so the row does not shift when the check
        // ends; the text is set even while it is hidden.
        holder.statusTv.setVisibility(item.isEnd() ? View.VISIBLE : View.INVISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView titleTv;
        final TextView itemTextTv;
        final TextView statusTv;

        Holder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            itemTextTv = itemView.findViewById(R.id.itemTextTv);
            statusTv = itemView.findViewById(R.id.statusTv);
        }
    }
}
