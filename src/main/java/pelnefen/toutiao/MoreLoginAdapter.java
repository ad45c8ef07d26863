/*
 * RecyclerView adapter that lists login platforms as text buttons. Each button's background and
 * text colour depend on the platform. The constructor copies the list. Binding sets the name and
 * styling, and applies a bottom change to the last row's background. A click stores its position
 * and an auth-click flag on the adapter before passing the click to the platform's onClickAction,
 * in the same way as LoginMethodAdapter.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;

import java.util.ArrayList;
import java.util.List;

public class MoreLoginAdapter extends RecyclerView.Adapter<MoreLoginAdapter.MoreLoginViewHolder> {
    /**
     * Copied from the constructor argument, so the caller's list can change without affecting the
     * rows shown.
     */
    private List<LoginPlatform> items = new ArrayList<>();
    /**
     * -1 until the first click; after that it holds the adapter position of the latest click.
     */
    private int clickedPosition = -1;
    /**
     * Set to true by every row click; only setAuthClick can clear it.
     */
    private boolean authClicked;

    public MoreLoginAdapter(List<LoginPlatform> items) {
        this.items.addAll(items);
    }

    public int getOnClickItem() {
        return clickedPosition;
    }

    public boolean isAuthClick() {
        return authClicked;
    }

    public void setOnClickItem(int onClickItem) {
        this.clickedPosition = onClickItem;
    }

    public void setAuthClick(boolean authClick) {
        this.authClicked = authClick;
    }


    @NonNull
    @Override
    public MoreLoginAdapter.MoreLoginViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_login_more, viewGroup, false);
        return new MoreLoginViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreLoginAdapter.MoreLoginViewHolder moreLoginViewHolder, int i) {
        // Only the final row qualifies. For example, with three platforms only position 2 gets its
        // background's bottom set to 0.
        if (i == items.size() - 1) {
            moreLoginViewHolder.background.setBottom(0);
        }
        moreLoginViewHolder.bind(items.get(i));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MoreLoginViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Context context;
        private final TextView nameView;
        private LoginPlatform item;
        private LinearLayout background;

        public MoreLoginViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            nameView = itemView.findViewById(R.id.tv_name);
            background = itemView.findViewById(R.id.ll_bg);
            itemView.setOnClickListener(this);
        }

        public void bind(LoginPlatform item) {
            nameView.setText(item.getName());
            // A platform with no case here keeps the background and text colour from the inflated
            // layout, or from the row's previous binding.
            switch (item.getPlatform()) {
                case Facebook:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_facebook_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case Twitter:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_twitter_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case Google:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_google_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.gsdk_account_google_color));
                    break;
                case Kakao:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_kakao_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.gsdk_account_kakao_color));
                    break;
                case Line:
                    // Line uses the drawable named icon_lien_bg.
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_lien_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case Vk:
                    background.setBackground(context.getResources().getDrawable(R.drawable.icon_vk_bg));
                    nameView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
            }
            // The item is stored after styling, so onClick forwards to the platform that was bound
            // last.
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // May be NO_POSITION (-1) if the row is being removed or laid out; it is stored and
            // forwarded unchanged.
            int p = getAdapterPosition();
            MoreLoginAdapter.this.setOnClickItem(p);
            MoreLoginAdapter.this.setAuthClick(true);
            // The adapter fields are set before the action runs, so the action can read them.
            item.onClickAction(v, p);
        }
    }

}
