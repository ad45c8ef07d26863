/*
 * Shows a list of privacy-notice strings in a RecyclerView, one TextView row per string. Rows show
 * their own string, except the last, which instead shows a localized sentence whose user-protocol
 * and privacy-policy titles become colored clickable spans. Clicking a span wraps that protocol's
 * title and URL in a one-item list, puts it in a Bundle and navigates from the privacy_protection
 * destination to the protocol page. Clicks do nothing when the activity is null or finishing or
 * another destination is current.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/*
 * 隐私保护的适配器
 */
public class PrivacyProtectionAdapter extends RecyclerView.Adapter {

    /**
     * Used for its application context when building the linked sentence and for finding the
     * navigation controller on click.
     */
    private Activity activity;
    /**
     * Replaced by the caller's list in the constructor, which is used as given; it must not be
     * null, since getItemCount calls size on it.
     */
    private List<String> texts = new ArrayList<>();

    public PrivacyProtectionAdapter(Activity activity, List<String> texts) {
        this.texts = texts;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Holders always come from createHolder, so this cast holds.
        bindHolder((PrivacyItemHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // All rows share one view type, so the view type argument is not used.
        return createHolder(viewGroup, i);
    }

    @NonNull
    public PrivacyItemHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, as RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_privacy_protection,
                        viewGroup,
                        false);
        return new PrivacyItemHolder(view);
    }

    public void bindHolder(@NonNull PrivacyItemHolder privacyItemHolder, int position) {
        String text = texts.get(position);
        if (position == 0) {
            // The first row's text loses all padding; other positions leave the padding as it is.
            privacyItemHolder.contentText.setPadding(0, 0 , 0 ,0);
        }

        // The last row ignores its own string and gets the linked sentence; with a single item
        // that one row gets both the zero padding and the linked text.
        if (texts != null && position == texts.size() - 1) {
            buildPrivacyText(privacyItemHolder.contentText);
        } else {
            privacyItemHolder.contentText.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    private void buildPrivacyText(TextView contentText) {
        // With no activity the last row's text is not set at all.
        if (activity != null) {
            Context context = activity.getApplicationContext();
            // A zero-width space (U+200B) is appended, adding a character with no visible width
            // after the sentence.
            String thirdStr = context.getResources()
                    .getString(R.string.gsdk_privacy_protection_item_forth) + "\u200B";

            String userStr = context.getResources()
                    .getString(R.string.gsdk_privacy_protection_user_protocol);
            // Each display form is a title wrapped in the left and right title strings; these
            // exact substrings must occur in the sentence for the links to be placed.
            String userDisplay = new StringBuffer()
                    .append(context.getResources()
                            .getString(R.string.gsdk_privacy_title_number_left))
                    .append(userStr)
                    .append(context.getResources()
                            .getString(R.string.gsdk_privacy_title_number_right)).toString();
            String privacyStr = context.getResources()
                    .getString(R.string.gsdk_privacy_protection_privacy_policy);

            String privacyDisplay = new StringBuffer()
                    .append(context.getResources()
                            .getString(R.string.gsdk_privacy_title_number_left))
                    .append(privacyStr)
                    .append(context.getResources()
                            .getString(R.string.gsdk_privacy_title_number_right)).toString();
            // Spans are set on a Spannable copy of the sentence; the display forms are located in
            // it with indexOf.
            Spannable sp = Spannable.Factory.getInstance().newSpannable(thirdStr);

            int userLength = userDisplay.length();
            int privacyLength = privacyDisplay.length();
            ProtocolInfo userProtocol = new ProtocolInfo();
            userProtocol.title = userStr;
            // The URL comes from ProtocolUrlProvider for this context, paired with the plain
            // title.
            userProtocol.protocolUrl = ProtocolUrlProvider.getUserProtocolUrl(context);

            ArrayList<ProtocolInfo> userList = new ArrayList<>();
            userList.add(userProtocol);
            try {
                // Each link covers the first match of its display form, e.g. a form of length 6
                // found at 10 covers 10 to 16; if it is absent, indexOf gives -1, setSpan throws,
                // and the catch below logs it before the text is set.
                sp.setSpan(
                        new ColorClickableSpan(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Captures userList, so every click sends a fresh Bundle holding
                                // the same one-item list.
                                openProtocolPage(activity, userList);
                            }
                        },
                                context.getResources().getColor(R.color.gsdk_privacy_color_222)),
                        thirdStr.indexOf(userDisplay),
                        thirdStr.indexOf(userDisplay) + userLength,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                ProtocolInfo privacyInfo = new ProtocolInfo();
                privacyInfo.title = privacyStr;
                privacyInfo.protocolUrl = ProtocolUrlProvider.getPrivacyPolicyUrl(context);

                ArrayList<ProtocolInfo> privacyList = new ArrayList<>();
                privacyList.add(privacyInfo);
                // The privacy-policy link does the same through onProtocolClick with its own
                // one-item list.
                sp.setSpan(new ColorClickableSpan(v -> onProtocolClick(privacyList, v),
                        context.getResources().getColor(R.color.gsdk_privacy_color_222)),
                                thirdStr.indexOf(privacyDisplay),
                                thirdStr.indexOf(privacyDisplay) + privacyLength,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // A transparent highlight keeps a pressed link from being drawn with a colored
                // background.
                contentText.setHighlightColor(
                        context.getResources().getColor(android.R.color.transparent));
                contentText.setText(sp);
                // LinkMovementMethod turns touches on the ClickableSpans into onClick calls;
                // without it the links would not react.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                // Any failure while building the spans is only logged under the gsdk tag.
                Timber.tag("gsdk").e("privacy protection adapter:" + e);
            }
        }
    }

    /**
     * Used by the privacy-policy lambda; opens the page through the adapter's own activity.
     */
    private void onProtocolClick(ArrayList<ProtocolInfo> privacyList, View v) {
        openProtocolPage(activity, privacyList);
    }

    /**
     * Inner, non-static holder whose one TextView is looked up once when the holder is made.
     */
    class PrivacyItemHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public PrivacyItemHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }

    /*
     *打开协议页面
     */
    public void openProtocolPage(Activity activity, ArrayList<ProtocolInfo> list) {
        // The list is stored under PROTOCOL_INFO_KEY as a serializable ArrayList of ProtocolInfo.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PrivacyKeys.PROTOCOL_INFO_KEY, list);

        // No navigation for a null or finishing activity.
        if (null == activity || activity.isFinishing()) return;
        // The controller is found from the nav_host_fragment view of the given activity.
        NavController navController = Navigation.findNavController(
                activity.findViewById(R.id.nav_host_fragment));
        if (navController == null) {
            return;
        }
        NavDestination currentDestination = navController.getCurrentDestination();
        if (currentDestination == null) {
            return;
        }
        int currentDestinationId = currentDestination.getId();
        // Navigates only from the privacy_protection destination, so a click once the protocol
        // page is already showing is ignored.
        if (currentDestinationId != R.id.privacy_protection) {
            return;
        }
        // Follows the privacy_protection_to_protocol action, passing the protocol list to the
        // target in the bundle.
        navController.navigate(R.id.privacy_protection_to_protocol, bundle);
    }
}
