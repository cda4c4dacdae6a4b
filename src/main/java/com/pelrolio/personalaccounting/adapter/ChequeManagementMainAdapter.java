/*
 * Drives a RecyclerView that mixes a month calendar, date header rows and cheque rows in one data
 * set, choosing each row's type from the runtime class of its element. The calendar shows the
 * month of mFromDate, marks the selected day and applies the pinned colours. A tap on a day is
 * reported through DayListener and redraws row 0. Cheque rows either report a tap to the
 * RecyclerViewEventListener or, in selection mode, toggle their selection. Setters such as
 * setFromDate and setPinedDotes only store values, which take effect on the next bind.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.CalendarDay;
import com.fourmob.datetimepicker.date.CalendarStyle;
import com.fourmob.datetimepicker.date.SimpleMonthView;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.Cheque;
import com.pelrolio.personalaccounting.database.model.ChequeViewByDateMaster;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import java.util.HashMap;
import java.util.Map;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.NumberParser;

public class ChequeManagementMainAdapter extends BaseRecyclerViewAdapter<Object> implements SimpleMonthView.OnDayClickListener, SimpleMonthView.OnMonthTitleListener {

    /**
     * View type ids. VIEW_CALENDAR is also the fallback for any element of an unmatched class.
     */
    public static final int VIEW_TYPE_MASTER_DATE = 3;
    public static final int VIEW_TYPE_DETAIL_CHEQUE = 4;
    public static final int VIEW_CALENDAR = 0;
    public Context context;
    public long mFromDate;
    public long mToDate;
    private DayListener dayListener;
    private boolean isSelectionMode = false;
    private PersianCalendar mCalendar = new PersianCalendar();
    /**
     * Day of month highlighted in the calendar. It starts at 1 and is replaced by each day click.
     */
    private Integer daySelected = 1;
    /**
     * Passed unchanged to the calendar view on every calendar bind.
     */
    private Map<Integer, String> pinedColors;

    public ChequeManagementMainAdapter(Context context,
                                       DayListener dayListener,
                                       Map<Integer, String> pinedColors,
                                       RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
        this.context = context;

        this.dayListener = dayListener;
        this.pinedColors = pinedColors;
    }

    public void setPinedDotes(Map<Integer, String> pinedDotes) {
        this.pinedColors = pinedDotes;
    }

    private RecyclerViewEventListener getRecyclerViewEventListenerListener() {
        return getRecyclerViewEventListener();
    }

    /**
     * In selection mode, adds or removes the position from the selected set and reports the new
     * state. The whole list is refreshed in every case, even outside selection mode.
     */
    private void selectionClicked(int position) {
        if (isSelectionMode()) {
            if (getSelectedItems().contains(position)) {
                removeFromSelectedItems(position);
                if (getRecyclerViewEventListenerListener() != null)
                    getRecyclerViewEventListenerListener().onItemSelectionChanged(position, false);
            } else {
                addToSelectedItems(position);
                if (getRecyclerViewEventListenerListener() != null)
                    getRecyclerViewEventListenerListener().onItemSelectionChanged(position, true);
            }

        }
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        // Compares exact classes, so a subclass of Cheque falls through to VIEW_CALENDAR. An
        // Integer element supplies its own value as the type; for example, 3 yields
        // VIEW_TYPE_MASTER_DATE. Values other than 0, 3 or 4 make onCreateViewHolder return null.
        Class claz = getDataSet().get(position).getClass();
        if (claz == Cheque.class) {
            return VIEW_TYPE_DETAIL_CHEQUE;
        } else if (claz == ChequeViewByDateMaster.class) {
            return VIEW_TYPE_MASTER_DATE;
        } else if (claz == PersianCalendar.class) {
            return VIEW_CALENDAR;
        } else if (claz == Integer.class) {
            return NumberParser.parse(getDataSet().get(position).toString());
        } else
            return VIEW_CALENDAR;
    }

    private void showEntryViewHolder(EntryViewHolder entryViewHolder, int position, Cheque cheque) {
        double amount = cheque.getAmount();

        String contact = cheque.getPeopleName();
        String chequeNo = cheque.getChequeNo();

        // Empty values are cleared explicitly because holders are recycled and would otherwise
        // keep the previous cheque's text.
        if (chequeNo.length() > 0) {
            entryViewHolder.txtChequeNo.setText(chequeNo);
        } else {
            entryViewHolder.txtChequeNo.setText("");
        }

        // The contact icon gets a palette colour filter derived from the name. With no name the
        // filter is removed so a recycled row does not keep an old colour.
        if (contact.length() > 0) {
            entryViewHolder.txtContact.setText(contact);
            entryViewHolder.imgContact.setColorFilter(GraphicHelper.getPaletteColorFilter(context, contact));
        } else {
            entryViewHolder.txtContact.setText("");
            entryViewHolder.imgContact.clearColorFilter();
        }

        // Status 1 shows a reminder icon, 2 or 4 a done icon, and 3 an alert. Any other value
        // leaves the icon as it was.
        if (cheque.getChequeStatus() == 1) {
            entryViewHolder.chequeStatus.setImageResource(R.drawable.ic_reminder_filled);
        } else if (cheque.getChequeStatus() == 2 || cheque.getChequeStatus() == 4) {
            entryViewHolder.chequeStatus.setImageResource(R.drawable.ic_status_done);
        } else if (cheque.getChequeStatus() == 3) {
            entryViewHolder.chequeStatus.setImageResource(R.drawable.ic_alert);
        }

        entryViewHolder.txtAmount.setText(CurrencyFormatter.format(amount));

        PersianCalendar receivable = new PersianCalendar();
        receivable.parsePersianDate(cheque.getReceivableFaDate());

        // The position is captured at bind time. Outside selection mode a tap is reported as a
        // VIEW_TYPE_DETAIL_CHEQUE tap; in selection mode it toggles selection instead.
        entryViewHolder.itemView.setOnClickListener((view) -> {
            if (getRecyclerViewEventListener() != null && !isSelectionMode()) {
                getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_DETAIL_CHEQUE, position);
            } else if (isSelectionMode()) {
                selectionClicked(position);
            }

        });
    }

    private void showMasterViewHolder(MasterDateViewHolder masterDateViewHolder, int position, ChequeViewByDateMaster master) {

        // Builds "dayOfWeek day monthAndYear", with each part passed through DateTextFormatter and
        // separated by single spaces.
        String dayOfWeak = DateTextFormatter.format(master.getDayOfWeek());
        String monthOfYear = DateTextFormatter.format(master.getMonthAndYear());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(dayOfWeak + " ");
        stringBuilder.append(DateTextFormatter.format(master.getDayOfMonth()) + " ");
        stringBuilder.append(monthOfYear);
        masterDateViewHolder.txtDate.setText(stringBuilder.toString());
    }

    @Override
    public void setSelectionMode(boolean isSelectionMode) {
        super.setSelectionMode(isSelectionMode);
        if (!isSelectionMode()) {
            getSelectedItems().clear();
        }
        if (getRecyclerViewEventListener() != null)
            getRecyclerViewEventListener().onSelectionModeChanged(isSelectionMode());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_MASTER_DATE) {
            showMasterViewHolder((MasterDateViewHolder) holder, position,
                    ((ChequeViewByDateMaster) getDataSet().get(position)));

        }
        if (holder.getItemViewType() == VIEW_TYPE_DETAIL_CHEQUE) {
            if (holder instanceof EntryViewHolder) showEntryViewHolder
                    ((EntryViewHolder) holder, position, (Cheque) getDataSet().get(position));
        }
        if (holder.getItemViewType() == VIEW_CALENDAR) {
            SimpleMonthView itemView = (SimpleMonthView) holder.itemView;
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            // The shared mCalendar is reset to mFromDate on each bind, and the year, month and
            // week start in the month parameters are read from it. dateType is always 0.
            mCalendar.setTimeInMillis(this.mFromDate);
            map.put("selected_day", daySelected);
            map.put("year", mCalendar.getPersianYear());
            map.put("month", mCalendar.getPersianMonth());
            map.put("week_start", mCalendar.getFirstDayOfWeek());
            map.put("dateType", 0);
            itemView.setMonthParams(map);

            itemView.setPinedColors(this.pinedColors);

            itemView.invalidate();

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_CALENDAR:
                // A static assignment, so the bold typeface applies to every calendar view created
                // afterwards, not just this one.
                CalendarStyle.boldTypeface = FontHelper.getSystemTextBoldStyleTypeFace();
                SimpleMonthView calendar = new SimpleMonthView(context, this);
                calendar.setOnDayClickListener(this);
                calendar.setClickable(true);
                return new ViewHolder(calendar);

            case VIEW_TYPE_MASTER_DATE:
                View masterView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cheque_master_date_header, parent, false);
                return new MasterDateViewHolder(masterView);
            case VIEW_TYPE_DETAIL_CHEQUE:
                View entryView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_cheque_entry, parent, false);
                return new EntryViewHolder(entryView);
            default:
                // Unknown view types yield no holder.
                return null;

        }
    }

    public void setFromDate(long fromDate) {
        mFromDate = fromDate;
    }

    @Override
    public void onMonthTitle(String title, PersianCalendar result) {

    }

    @Override
    public void onDayClick(SimpleMonthView widget, CalendarDay dateInfo) {
        PersianCalendar dateSelected = new PersianCalendar();
        dateSelected.setPersianDate(dateInfo.year, dateInfo.month, dateInfo.day);

        dayListener.daySelected(dateSelected);

        daySelected = dateInfo.day;
        notifyItemChanged(0);

    }

    public static class MasterDateViewHolder extends ViewHolder {

        private TextView txtDate;

        private MasterDateViewHolder(View itemView) {
            super(itemView);
            this.txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            FontHelper.setViewTextStyleTypeFace(itemView);
        }
    }

    public static class EntryViewHolder extends ViewHolder {
        private TextView txtAmount;
        private TextView txtChequeNo;
        private ImageView chequeStatus;
        private TextView txtContact;
        private ImageView imgContact;

        private EntryViewHolder(View itemView) {
            super(itemView);
            this.txtAmount = (TextView) itemView.findViewById(R.id.amount_txt);
            this.txtChequeNo = (TextView) itemView.findViewById(R.id.cheque_no);
            this.chequeStatus = (ImageView) itemView.findViewById(R.id.cheque_status_icon);
            this.txtContact = (TextView) itemView.findViewById(R.id.contact_txt);
            this.imgContact = (ImageView) itemView.findViewById(R.id.contact_icon);

            FontHelper.setViewTextStyleTypeFace(itemView);
            FontHelper.setViewDigitTypeFace(this.txtChequeNo);

            // Empty placeholder. showEntryViewHolder replaces this listener on every bind.
            itemView.setOnClickListener((view) -> {

            });


        }
    }

    /**
     * Receives the date of a tapped calendar day, built from the year, month and day the calendar
     * reports.
     */
    public interface DayListener {
        void daySelected(PersianCalendar date);
    }
}
