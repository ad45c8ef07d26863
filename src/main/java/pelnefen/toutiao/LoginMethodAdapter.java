/*
 * RecyclerView adapter that shows login platforms as an icon with a name under it. The constructor
 * copies the platform list. Each view holder is styled once, when it is created: in non-compact
 * mode the icon grows to 40dp and the name gets a top margin. A row click first records its
 * position and an auth-click flag on the adapter, and then hands the click to the platform's own
 * onClickAction.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginMethodAdapter extends RecyclerView.Adapter<LoginMethodAdapter.LoginMethodViewHolder> {
    /**
     * Filled by copying in the constructor, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<LoginPlatform> items = new ArrayList<>();
    private boolean compactMode;
    /**
     * Stays -1 until a row is clicked; after that it holds the adapter position of the latest
     * click.
     */
    private int onClickItem = -1;
    /**
     * Every row click sets this to true; only a caller can clear it, through setAuthClick.
     */
    private boolean authClicked;

    public LoginMethodAdapter(List<LoginPlatform> items, boolean compactMode) {
        this.items.addAll(items);
        this.compactMode= compactMode;
    }

    public int getOnClickItem() {
        return onClickItem;
    }

    public boolean isAuthClick(){
        return authClicked;
    }

    public void setOnClickItem(int onClickItem) {
        this.onClickItem = onClickItem;
    }

    public void setAuthClick(boolean authClick){
        this.authClicked = authClick;
    }

    /**
     * The cast expects the view's parent to be a LinearLayout. The parameters are rewritten only
     * when the size actually changes, and in that case 15dp left and right margins are applied as
     * well.
     */
    public static void setViewLayoutParams(View view, int newWidth, int newHeight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params.height != newHeight || params.width != newWidth) {
            params.width = newWidth;
            params.height = newHeight;
            params.setMargins(DensityUtils.dip2px(SdkCoreData.getInstance().getAppContext(), 15), 0, DensityUtils.dip2px(SdkCoreData.getInstance().getAppContext(), 15), 0);
            view.setLayoutParams(params);
        }
    }

    @NonNull
    @Override
    public LoginMethodAdapter.LoginMethodViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_login_method, viewGroup, false);
        return new LoginMethodViewHolder(view, compactMode);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginMethodAdapter.LoginMethodViewHolder loginMethodViewHolder, int i) {
        loginMethodViewHolder.bind(items.get(i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LoginMethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Context context;
        private final ImageView iconView;
        private final TextView nameView;
        private LoginPlatform item;

        public LoginMethodViewHolder(@NonNull View itemView, boolean compactMode) {
            super(itemView);
            context = itemView.getContext();
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            // Compact mode keeps the sizes from the layout file. Otherwise the icon becomes 40dp
            // square and the name gets a 14dp top margin.
            if (!compactMode){
                setViewLayoutParams(iconView, DensityUtils.dip2px(SdkCoreData.getInstance().getAppContext(), 40), DensityUtils.dip2px(SdkCoreData.getInstance().getAppContext(), 40));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                params.setMargins(0, DensityUtils.dip2px(SdkCoreData.getInstance().getAppContext(), 14), 0, 0);
                nameView.setLayoutParams(params);
            }

            itemView.setOnClickListener(this);
        }

        public void bind(LoginPlatform item) {
            // getIcon() is used as a drawable resource id.
            iconView.setImageDrawable(context.getResources().getDrawable(item.getIcon()));
            nameView.setText(item.getName());
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return NO_POSITION (-1) while a removal or layout is pending,
            // and that value is passed on unchanged.
            int onClickItem = getAdapterPosition();
            LoginMethodAdapter.this.setOnClickItem(onClickItem);
            LoginMethodAdapter.this.setAuthClick(true);
            // The adapter state is set before the action runs, so the action can read
            // getOnClickItem and isAuthClick.
            item.onClickAction(v,onClickItem);
        }
    }
}
