/*
 * Binds each BindAuth row to a view with the platform's icon and name and one button. The button
 * reads unlink for a linked platform and link otherwise. A tap hands the clicked view and the
 * row's current position to the listener.
 */
package pelnefen.toutiao;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The rows of the account management list: each platform's icon and name, and a button that links
 * it, or unlinks it where the account is linked to it; a tap reports the row's position.
 */
public class BindAccountAdapter extends ItemViewBinder<BindAuth, BindAccountAdapter.ViewHolder> {
    private final ItemClickListener itemClickListener;
    private int bindPosition;

    public BindAccountAdapter(ItemClickListener itemClickListener, int bindPosition) {
        this.itemClickListener = itemClickListener;
        this.bindPosition = bindPosition;
    }

    public void setBindPosition(int bindPosition) {
        this.bindPosition = bindPosition;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself; passing true
        // would add it to the parent too early.
        return new ViewHolder(inflater.inflate(R.layout.item_bind_account, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BindAuth item) {
        holder.icon.setImageResource(item.loginType.getIcon());
        holder.name.setText(item.loginType.getName());
        holder.button.setText(item.isBind ? R.string.gsdk_account_unbind : R.string.gsdk_account_to_link);
        // The position is read when the button is tapped, not captured at bind time. A row shifted
        // by a later insert or removal still reports where it is now.
        holder.button.setOnClickListener(v -> itemClickListener.onItemClick(v, getPosition(holder)));
    }

    /**
     * Looks up the three views once per row view, so each bind only sets their content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final Button button;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_platform);
            name = itemView.findViewById(R.id.tv_platform);
            button = itemView.findViewById(R.id.btn_bind);
        }
    }
}
