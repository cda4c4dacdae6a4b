/*
 * Shows a mixed list of bank SMS summaries, reminders and general messages, each with its own
 * layout and holder. getItemViewType maps the item's exact class to a type constant, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder casts both holder and item by
 * that type before calling the matching setter. Every holder reports clicks to the shared listener
 * with its view type and adapter position, so the listener can tell item kinds apart. Dividers are
 * hidden on the first row, and general messages show one only below another general message.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.ListItemGeneralMsg;
import com.pelrolio.personalaccounting.database.model.ListItemReminder;
import com.pelrolio.personalaccounting.database.model.ListItemViewBySmsBank;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;

public class NotificationsAdapter extends BaseRecyclerViewAdapter<Object> {

    public static final int VIEW_TYPE_SMS_BANK_MSG = 1;
    public static final int VIEW_TYPE_REMINDER = 2;
    public static final int VIEW_TYPE_MSG = 3;

    public NotificationsAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
        setContext(context);
    }
    
    @Override
    public int getItemViewType(int position) {
        // Compares exact classes, so an instance of a subclass matches none of the branches and
        // gets type 0.
        if (getDataSet().get(position).getClass() == ListItemViewBySmsBank.class) {
            return VIEW_TYPE_SMS_BANK_MSG;
        } else if(getDataSet().get(position).getClass() == ListItemReminder.class) {
            return VIEW_TYPE_REMINDER;
        } else if(getDataSet().get(position).getClass() == ListItemGeneralMsg.class) {
            return VIEW_TYPE_MSG;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The holder's recorded type picks both the holder cast and the item cast. The item at
        // this position must therefore be of the class that type was created for.
        if (viewHolder.getItemViewType() == VIEW_TYPE_SMS_BANK_MSG) {
            SmsBankMsgViewHolder smsBankMsgViewHolder = (SmsBankMsgViewHolder) viewHolder;
            ListItemViewBySmsBank smsBankMsg = (ListItemViewBySmsBank) getDataSet().get(position);
            setViewTypeSmsBankMsg(smsBankMsgViewHolder, smsBankMsg, position);

        } else if (viewHolder.getItemViewType() == VIEW_TYPE_REMINDER) {
            ReminderViewHolder reminderViewHolder = (ReminderViewHolder) viewHolder;
            ListItemReminder listItemReminder = (ListItemReminder) getDataSet().get(position);
            setReminderViewData(reminderViewHolder, listItemReminder, position);
        } else if (viewHolder.getItemViewType() == VIEW_TYPE_MSG) {
            MsgViewHolder msgViewHolder = (MsgViewHolder) viewHolder;
            ListItemGeneralMsg listItemGeneralMsg = (ListItemGeneralMsg) getDataSet().get(position);
            setViewTypeMsg(msgViewHolder, listItemGeneralMsg, position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own dashboard layout, which its holder's constructor then
        // searches for the ids it needs.
        if (viewType == VIEW_TYPE_SMS_BANK_MSG) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_dashboard_sms_bank_msg, parent, false);
            return new SmsBankMsgViewHolder(v);
        } else if (viewType == VIEW_TYPE_REMINDER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_dashboard_reminder, parent, false);
            return new ReminderViewHolder(v);
        } else if (viewType == VIEW_TYPE_MSG) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_dashboard_msg, parent, false);
            return new MsgViewHolder(v);
        }

        return null;
    }

    private void setViewTypeMsg(MsgViewHolder viewHolder, ListItemGeneralMsg listItemGeneralMsg, int position) {
        viewHolder.txtTitle.setText(DateTextFormatter.format(listItemGeneralMsg.getTitle()));

        String subtitle = listItemGeneralMsg.getSubtitle();
        // A null or empty subtitle hides the field with GONE so it takes no space. Otherwise the
        // subtitle is shown as given, while the title goes through DateTextFormatter.
        if (subtitle != null && subtitle.length() > 0) {
            viewHolder.txtSubtitle.setVisibility(View.VISIBLE);
            viewHolder.txtSubtitle.setText(subtitle);
        } else {
            viewHolder.txtSubtitle.setVisibility(View.GONE);
        }

        viewHolder.imgIcon.setImageDrawable(DrawableLoader.load(getContext(), listItemGeneralMsg.getImageId()));

        // First item has no divider
        if (position != 0 && getDataSet().get(position - 1) instanceof ListItemGeneralMsg) {
            // Beyond the first row, a divider appears only when the row above is also a general
            // message. A message at position 3 below a reminder at 2 gets none, and one below
            // another message gets one.
            viewHolder.mainDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mainDivider.setVisibility(View.GONE);
        }

    }

    private void setViewTypeSmsBankMsg(SmsBankMsgViewHolder SmsBankMsgViewHolder, ListItemViewBySmsBank smsBankMsg, int position) {
        // Counts of 100 or more show as 99: a count of 150 gives "99", while 42 gives "42". The
        // text then goes through DateTextFormatter like the title.
        String count = smsBankMsg.getCount() >= 100 ? "99" : smsBankMsg.getCount() + "";
        SmsBankMsgViewHolder.txtCount.setText(DateTextFormatter.format(count));

        SmsBankMsgViewHolder.txtTitle.setText(DateTextFormatter.format(smsBankMsg.getTitle()));
        SmsBankMsgViewHolder.imgIcon.setImageDrawable(DrawableLoader.load(getContext(), smsBankMsg.getImageId()));

        // Bank message rows hide the divider only at position 0, whatever kind of item sits above.
        SmsBankMsgViewHolder.mainDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    public class SmsBankMsgViewHolder extends ViewHolder {
        private ImageView imgIcon;
        private TextView txtTitle;
        private TextView txtCount;
        /**
         * Shadows the base holder's itemView field. Inside this class, itemView means the child
         * with id itemView, not the row root passed to the constructor.
         */
        private View itemView;
        private View mainDivider;

        public SmsBankMsgViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtCount = itemView.findViewById(R.id.txtCount);
            this.itemView = itemView.findViewById(R.id.itemView);
            mainDivider = itemView.findViewById(R.id.mainDivider);

            // The click listener and the text typeface go on that child, so taps are reported when
            // they land on it.
            this.itemView.setOnClickListener(v -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(VIEW_TYPE_SMS_BANK_MSG, getAdapterPosition());
                }
            });

            FontHelper.setViewTextStyleTypeFace(this.itemView);
            FontHelper.setViewDigitTypeFace(txtCount);
        }
    }

    public class ReminderViewHolder extends ViewHolder {
        private TextView txtTitle;
        private TextView txtSubtitle;
        private ImageButton btnRemoveAlert;
        private View mainDivider;
        private View vBox_Container;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubtitle = itemView.findViewById(R.id.txtSubtitle);
            btnRemoveAlert = itemView.findViewById(R.id.btnRemoveAlert);
            mainDivider = itemView.findViewById(R.id.mainDivider);
            vBox_Container = itemView.findViewById(R.id.vBox_Container);

            FontHelper.setViewTextStyleTypeFace(itemView);
            // Reports the view type first and the position second, as the onViewTapped calls in
            // this adapter do.
            btnRemoveAlert.setOnClickListener(v -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onContextMenuTapped(VIEW_TYPE_REMINDER, getAdapterPosition());
                }
            });

            // Container taps report onViewTapped while the button above reports
            // onContextMenuTapped, so the listener can tell the two apart for the same row.
            vBox_Container.setOnClickListener(v -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(VIEW_TYPE_REMINDER, getAdapterPosition());
                }
            });
        }
    }

    public class MsgViewHolder extends ViewHolder {
        private ImageView imgIcon;
        private TextView txtTitle;
        private TextView txtSubtitle;
        private View mainDivider;

        public MsgViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSubtitle = itemView.findViewById(R.id.txtSubtitle);
            mainDivider = itemView.findViewById(R.id.mainDivider);

            FontHelper.setViewTextStyleTypeFace(itemView);
            // The whole row is the click target here, unlike the bank message holder, which
            // listens on an inner child.
            itemView.setOnClickListener(v -> {
                if (recyclerViewEventListener != null) {
                    recyclerViewEventListener.onViewTapped(VIEW_TYPE_MSG, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Public, unlike the other setters. It formats both title and subtitle and, like the bank
     * rows, hides the divider only on the first row.
     */
    public void setReminderViewData(ReminderViewHolder viewHolder, ListItemReminder reminder, int position) {
        viewHolder.txtTitle.setText(DateTextFormatter.format(reminder.getTitle()));
        viewHolder.txtSubtitle.setText(DateTextFormatter.format(reminder.getSubtitle()));

        viewHolder.mainDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }
}
