/*
 * Renders one history-account UserInfoData row for a MultiType list, showing an icon, the nickname
 * or mobile, the last login date and a "recent" marker on the first row. Each view holder gets
 * both listeners. A tap on the delete icon goes to ItemDeleteListener and any other tap on the row
 * goes to ItemClickListener, each with the adapter position. The i18n flavor decides whether the
 * icon is looked up and shown, and whether the name and icon come from the last connect_infos
 * entry.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 历史账号列表的item binder.
 */
public class HistoricalAccountBinder extends ItemViewBinder<UserInfoData, HistoricalAccountBinder.HistoryViewHolder> {
    /**
     * The listeners are handed to every holder created in onCreateViewHolder.
     */
    private ItemDeleteListener deleteListener;
    private ItemClickListener clickListener;
    private Activity mActivity;

    public HistoricalAccountBinder(ItemClickListener listener, ItemDeleteListener itemDeleteListener) {
        super();
        this.deleteListener = itemDeleteListener;
        this.clickListener = listener;
    }

    public HistoricalAccountBinder(ItemClickListener listener, ItemDeleteListener itemDeleteListener, Activity activity) {
        super();
        this.deleteListener = itemDeleteListener;
        this.clickListener = listener;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    protected HistoricalAccountBinder.HistoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup
            parent) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemHistoricalAccount = inflater.inflate(R.layout.item_historical_account, parent, false);

        return new HistoricalAccountBinder.HistoryViewHolder(itemHistoricalAccount, clickListener, deleteListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull HistoricalAccountBinder.HistoryViewHolder holder,
                               @NonNull UserInfoData item) {
        Context context = holder.itemView.getContext();
        Drawable iconResId = null;

        // 国际版社交账号的平台定义为1的itemview的类型的login platform头像需要修改
        if (FlavorUtilKt.isI18nFlavor() && item.userType == 1 && item.connect_infos != null && item.connect_infos.size() > 0) {
            // The last connect_infos entry decides the icon. For example, entries with user_type 5
            // then 6 give 6, which is the Facebook icon.
            iconResId = LoginPlatformUtils.getIconIdByUserType(context, item.connect_infos.get(item.connect_infos.size() - 1).user_type);
        } else {
            iconResId = LoginPlatformUtils.getIconIdByUserType(context, item.userType);
        }
        // imgIcon is only looked up in i18n builds, so outside i18n it is null and must not be
        // touched. getIconIdByUserType never returns null, so the null check always passes.
        if (FlavorUtilKt.isI18nFlavor()) {
            if (null != iconResId) {
                holder.imgIcon.setImageDrawable(iconResId);
            }
        }
        // The date is formatted with Locale.ENGLISH whatever the device locale is, and then put
        // into the string resource's format.
        holder.tvLastLoginTime.setText(String.format(context.getString(
                R.string.gsdk_account_last_login_time),
                DateFormatUtils.getYMDByLocale(item.loginTime, Locale.ENGLISH)));

        if (item.userType == 2) {
            // 显示的是手机号的话，就不显示昵称，直接显示手机号
            if (TextUtils.isEmpty(item.mobile)) {
                holder.tvNickname.setText(item.nickname);
            } else {
                holder.tvNickname.setText(item.mobile);
            }
        } else {
            // In i18n builds the nickname follows the same rule as the icon: user type 1 with
            // connect infos uses the last entry's nickname.
            if (FlavorUtilKt.isI18nFlavor()) {
                if (item.userType == 1 && item.connect_infos != null && item.connect_infos.size() > 0) {
                    holder.tvNickname.setText(item.connect_infos.get(item.connect_infos.size() - 1).nickname);
                } else {
                    holder.tvNickname.setText(item.nickname);
                }
            } else {
                holder.tvNickname.setText(item.nickname);
            }
        }
        // Recycled holders keep their old visibility, so rows after the first are set to GONE
        // explicitly. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a change is
        // pending.
        int index = holder.getAdapterPosition();
        if (index == 0) {
            holder.tvRecently.setVisibility(View.VISIBLE);
        } else {
            holder.tvRecently.setVisibility(View.GONE);
        }
    }


    /***
     * 专门的ViewHolder，用于保存item中view的引用.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgIcon;
        TextView tvNickname;
        TextView tvLastLoginTime;
        ImageView imgDeleteAccount;
        TextView tvRecently;
        ItemDeleteListener deleteListener;
        ItemClickListener clickListener;

        /**
         * imgIcon is assigned only for the i18n flavor. The other views must exist in
         * item_historical_account, or the setOnClickListener call below fails.
         */
        HistoryViewHolder(@NonNull View itemView, ItemClickListener clickListener,
                                 ItemDeleteListener itemDeleteListener) {
            super(itemView);
            if (FlavorUtilKt.isI18nFlavor()) {
                imgIcon = itemView.findViewById(R.id.img_icon);
            }
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvLastLoginTime = itemView.findViewById(R.id.tv_last_login_time);
            imgDeleteAccount = itemView.findViewById(R.id.img_delete_account);
            tvRecently = itemView.findViewById(R.id.tv_recently);
            this.deleteListener = itemDeleteListener;
            this.clickListener = clickListener;

            // One OnClickListener serves both the delete icon and the whole row, and onClick tells
            // them apart by view id.
            imgDeleteAccount.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // deleteListener is null-checked, but clickListener is called without a check, so it
            // must be non-null for row taps to work.
            if (R.id.img_delete_account == v.getId()) {
                if (this.deleteListener != null) {
                    this.deleteListener.onItemDelete(this.getAdapterPosition());
                }
            } else {
                this.clickListener.onItemClick(v,this.getAdapterPosition());
            }
        }
    }
}
