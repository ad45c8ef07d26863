/*
 * Supplies the list row shown for String items in a MultiType list: a fixed add-new-account layout
 * whose button passes clicks to an ItemClickListener together with the row's adapter position. The
 * string itself is never displayed, so binding does nothing.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bytedance.ttgame.channel.R;

import me.drakeet.multitype.ItemViewBinder;

public class StringItemViewBinder extends ItemViewBinder<String, StringItemViewBinder.AddAccountViewHolder> {
    private ItemClickListener listener;
    private Activity mActivity;

    public StringItemViewBinder(final ItemClickListener listener) {
        this.listener = listener;
    }

    public StringItemViewBinder(final ItemClickListener listener, final Activity activity) {
        this.listener = listener;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    protected AddAccountViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is inflated with attachToRoot false, because RecyclerView attaches the row
        // itself.
        View root = inflater.inflate(R.layout.item_add_new_account, parent, false);
        return new AddAccountViewHolder(root,listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull AddAccountViewHolder add, @NonNull String description) {

    }



    static class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button addButton;

        ItemClickListener listener;


        AddAccountViewHolder(@NonNull View root,ItemClickListener listener) {
            super(root);

            addButton = (Button) root.findViewById(R.id.btn_add_new);
            this.listener = listener;
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no
                // longer bound, and that value is passed on unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
