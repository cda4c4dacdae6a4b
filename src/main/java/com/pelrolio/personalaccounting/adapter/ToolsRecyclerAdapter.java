/*
 * Shows a list of tool entries. Each entry has a title, an icon on a gradient background, an
 * optional notification count and a lock badge that reflects the current subscription status.
 * Every position uses the single view type, so onCreateViewHolder always inflates the same layout
 * and onBindViewHolder forwards to setToolsItemViewData. The subscription status is adapter state
 * read at bind time, so a new value set through setSubscriptionStatus only shows on rows bound
 * after it. Taps are reported to the event listener with the value 0 and the row's layout
 * position.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.model.Tools;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;

public class ToolsRecyclerAdapter extends BaseRecyclerViewAdapter<Tools> {

    public Context context;

    /**
     * Read on every bind to choose the lock badge. It starts at NOT_INITIATED, so rows show the
     * white lock until a status is set.
     */
    public String subscriptionStatus = "NOT_INITIATED";

    public static final int VIEW_TOOLS = 1;

    public ToolsRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    @Override
    public int getItemViewType(int position) {
        // One row kind for every position, matching the single case in onBindViewHolder.
        return VIEW_TOOLS;
    }

    private void setToolsItemViewData(ToolsItemsViewHolder viewHolder, final int position) {
        Tools tools = getItem(position);

        viewHolder.txtTitle.setText(tools.getTitle());

        viewHolder.imgIcon.setImageResource(tools.getImageId());
        // The background is a bottom-to-top gradient built from the tool's own gradient colours,
        // created anew on each bind.
        viewHolder.imgIcon.setBackground(GraphicHelper.createGradientDrawable(this.getContext(), GradientDrawable.Orientation.BOTTOM_TOP
                , tools.getBackgroundGradient(), 500));

        // The count badge is made INVISIBLE rather than GONE when the count is zero or less. It
        // then keeps its space, so the row layout does not shift between tools with and without a
        // count.
        if (tools.getNotificationCount() > 0) {
            viewHolder.txtCount.setVisibility(View.VISIBLE);
            // The count is turned into a string first because DateTextFormatter.format is given
            // text here. For example, a count of 3 is passed as "3".
            viewHolder.txtCount.setText(DateTextFormatter.format("" + tools.getNotificationCount()));
        } else
            viewHolder.txtCount.setVisibility(View.INVISIBLE);

        // these tools are never locked, whatever the subscription status
        if ((tools.getTitle() != null && tools.getTitle().equals(NivoApplication.getAppContext().getResources().getString(R.string.fragment_title_takhfifan))) ||
                tools.getTitle() != null && tools.getTitle().equals(NivoApplication.getAppContext().getResources().getString(R.string.nav_li_tools_report))) {
            // Titles are compared with localized string resources, so a match depends on the tool
            // titles coming from those same resources. The return skips the status switch, so
            // these rows never get a lock drawable.
            viewHolder.imgLock.setVisibility(View.INVISIBLE);
            return;
        }

        // Each case sets visibility as well as the drawable because holders are recycled. For
        // example, TRIAL_ENDED shows the black lock, while PREMIUM_ACTIVE hides the badge but
        // keeps its space.
        switch (subscriptionStatus) {
            case "NOT_INITIATED":
                viewHolder.imgLock.setVisibility(View.VISIBLE);
                viewHolder.imgLock.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_lock_white));
                break;
            case "TRIAL_ACTIVE":
                viewHolder.imgLock.setVisibility(View.VISIBLE);
                viewHolder.imgLock.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_unlock_white));
                break;
            case "TRIAL_ENDED":
            // Both ended states share the black lock.
            case "PREMIUM_ENDED":
                viewHolder.imgLock.setVisibility(View.VISIBLE);
                viewHolder.imgLock.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_lock_black));
                break;
            case "PREMIUM_ACTIVE":
                viewHolder.imgLock.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TOOLS:
                setToolsItemViewData((ToolsItemsViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public ToolsItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, leaving attachment to the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_tools_2, parent, false);
        return new ToolsItemsViewHolder(v);
    }

    /**
     * A non-static inner class, so the click handler can reach the adapter's
     * recyclerViewEventListener.
     */
    public class ToolsItemsViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        private TextView txtTitle, txtDescription, txtCount;
        private ImageView imgIcon, imgLock;
        private View relativeImage;

        public ToolsItemsViewHolder(View itemView) {
            super(itemView);

            relativeImage = itemView.findViewById(R.id.relativeImage);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtCount = itemView.findViewById(R.id.txtCount);
            imgLock = itemView.findViewById(R.id.imgLock);

            // Fonts are applied to the whole row view once, when the holder is created.
            FontHelper.setViewTextStyleTypeFace(itemView);

            itemView.setOnClickListener(view -> {
                // The listener is copied to a local and null-checked, so taps made before a
                // listener is set are ignored. getLayoutPosition gives the row's position as
                // currently laid out.
                RecyclerViewEventListener listener = recyclerViewEventListener;
                if (listener != null) {
                    listener.onViewTapped(0, getLayoutPosition());
                }
            });
        }
    }
}
