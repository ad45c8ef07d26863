/*
 * Adapter that shows LogoffItem title and detail pairs in item_applies_for_logoff rows of a
 * RecyclerView.
 */
package pelnefen.toutiao;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;

import java.util.ArrayList;

public class LogoffAdapter extends RecyclerView.Adapter<LogoffAdapter.LogoffViewHolder> {
    /**
     * The caller's list reference is stored, so later changes to it show only after notify calls.
     */
    private ArrayList<LogoffItem> items;

    public LogoffAdapter(ArrayList<LogoffItem> items) {
        super();
        this.items = items;
    }

    @NonNull
    @Override
    public LogoffAdapter.LogoffViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applies_for_logoff, parent, false);
        return new LogoffAdapter.LogoffViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull LogoffViewHolder holder, int position) {
        LogoffItem item = items.get(position);
        // A null entry leaves whatever text a recycled holder last showed.
        if (null != item) {
            holder.tvTitle.setText(item.tvTitle);
            holder.tvDetail.setText(item.tvDetail);
        }
    }

    @Override
    public int getItemCount() {

        // A null list shows 0 rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    static class LogoffViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDetail;

        LogoffViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDetail = itemView.findViewById(R.id.tv_detailed);
        }
    }
}
