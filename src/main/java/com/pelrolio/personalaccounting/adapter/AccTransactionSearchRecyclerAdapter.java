/*
 * Binds a mixed list of search results to a RecyclerView: each position is mapped by its element's
 * exact class to one of twelve view types, inflated into a matching holder, and filled by a
 * per-type set...ViewData method. Transaction rows and selectable category headers share one
 * selection mode. A long press turns it on, taps then toggle positions in the base adapter's
 * selected set, and a header click selects or clears the whole run of ListItemSearchItem elements
 * right after it. Row buttons report taps to the RecyclerViewEventListener as a position plus one
 * of the ACTION_ID values. Two item decorations reuse the header binding so a pinned header looks
 * and reacts like a real header row.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mohsen.charting.charts.PieChart;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.AppHelper;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.SavingDAO;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDate;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDetails;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewBySmsBank;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Contact;
import com.pelrolio.personalaccounting.database.model.CurrencyType;
import com.pelrolio.personalaccounting.database.model.ListItemSearchAccount;
import com.pelrolio.personalaccounting.database.model.ListItemSearchBank;
import com.pelrolio.personalaccounting.database.model.ListItemSearchContact;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.ListItemSearchEmptyState;
import com.pelrolio.personalaccounting.database.model.ListItemSearchHeader;
import com.pelrolio.personalaccounting.database.model.ListItemSearchItem;
import com.pelrolio.personalaccounting.database.model.ListItemSearchProject;
import com.pelrolio.personalaccounting.database.model.ListItemSearchSaving;
import com.pelrolio.personalaccounting.database.model.ListItemSearchTotalHeader;
import com.pelrolio.personalaccounting.database.model.ListItemTransactionPieChart;
import com.pelrolio.personalaccounting.database.model.Project;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.ui.components.accountInputList.AccountExportListRecyclerView;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.ToastHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.tools.common.GraphicHelper;
import com.pelrolio.tools.ui.view.RoundedCornerLayout;

import java.util.ArrayList;
import java.util.List;

import persian.calendar.PersianCalendar;

import androidx.core.content.ContextCompat;
import unnamed.DateTextFormatter;
import unnamed.ChartPaletteColors;
import unnamed.AccountColorHelper;
import com.github.mohsen.charting.data.Entry;
import com.github.mohsen.charting.interfaces.OnChartValueSelectedListener;
import unnamed.DrawableLoader;
import unnamed.CurrencyFormatter;
import com.github.mohsen.charting.data.PieData;
import com.github.mohsen.charting.data.PieDataSet;

/**
 * Extends the base adapter over Object so the data set can mix transaction rows, headers, summary
 * cards and entity cards. The methods here reach the data set, listener, context and selected
 * positions only through the inherited getItem, getDataSet, getRecyclerViewEventListener,
 * getContext and getSelectedItems.
 */
public class AccTransactionSearchRecyclerAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * View type ids that getItemViewType returns and that onCreateViewHolder and onBindViewHolder
     * switch on, so all three methods must stay in step. A view type is also passed to
     * onViewTapped, which lets the listener tell a pie chart tap from a transaction tap.
     */
    public static final int VIEW_TYPE_TOTAL_HEADER = 0;
    public static final int VIEW_TYPE_PIE_CHART = 1;
    public static final int VIEW_TYPE_EMPTY_STATE = 2;
    public static final int VIEW_TYPE_HEADER = 3;
    public static final int VIEW_TYPE_TRANSACTION_BY_DETAILS = 4;
    public static final int VIEW_TYPE_TRANSACTION_BY_SMS_BANK = 5;
    public static final int VIEW_TYPE_ACCOUNT = 6;
    public static final int VIEW_TYPE_BANK = 7;
    public static final int VIEW_TYPE_PROJECT = 8;
    public static final int VIEW_TYPE_CONTACT = 9;
    public static final int VIEW_TYPE_DEBT = 10;
    public static final int VIEW_TYPE_SAVING = 11;
    /**
     * Action ids sent as the second argument of onContextMenuTapped by the row buttons in the
     * holders below. They start at 101, so they never equal a view type id (0 to 11).
     */
    public static final int ACTION_ID_DELETE = 101;
    public static final int ACTION_ID_EDIT = 102;
    public static final int ACTION_ID_SHARE = 103;
    public static final int ACTION_ID_NOTE = 104;
    public static final int ACTION_ID_SET_REMINDER = 105;
    public static final int ACTION_ID_REMOVE_REMINDER = 106;
    public static final int ACTION_ID_PAY_DEBT = 107;
    public static final int ACTION_ID_TOTAL_INCOME = 108;
    public static final int ACTION_ID_TOTAL_EXPENSE = 109;
    /**
     * Starts false and changes only through setSelectionMode. Every bind method that draws a
     * selected-item indicator reads it.
     */
    private boolean isSelectionMode = false;

    /**
     * The listener may be null. Handlers here check it before calling out, so the adapter still
     * binds without one. Header-driven selection needs a listener, while long presses on
     * transaction rows do not.
     */
    public AccTransactionSearchRecyclerAdapter(
            Context context,
            RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    /**
     * Returns true when every ListItemSearchItem directly after the header is selected, and stops
     * scanning at the first element that is not one, such as the next header. Example: header at
     * 3, items at 4, 5 and 6, next header at 7, selected {4, 5}: position 6 fails, so the result
     * is false. A header with no items right after it counts as selected.
     */
    private boolean isHeaderSelected(int headerPosition) {
        boolean result = true;
        for (int i = headerPosition + 1; getItem(i) instanceof ListItemSearchItem; i++) {
            if (!isItemSelected(i)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * The selected set holds adapter positions, not items, so any change to the data set changes
     * which rows the stored positions point at.
     */
    private boolean isItemSelected(int position) {
        return getSelectedItems().contains(position);
    }

    /**
     * Handles a long press on a header. It enters selection mode and selects that header's rows
     * only when not already in selection mode, a listener exists, and the element is a selectable
     * ListItemSearchHeader. Returning false leaves the long press unconsumed; true consumes it.
     */
    private boolean onHeaderLongClicked(int position) {
        if (isSelectionMode() ||
                getRecyclerViewEventListener() == null ||
                !(getItem(position) instanceof ListItemSearchHeader) ||
                !((ListItemSearchHeader) getItem(position)).isSelectable()) {
            return false;
        }

        // The mode must be on before onHeaderClicked is called, because onHeaderClicked does
        // nothing outside selection mode.
        setSelectionMode(true);
        onHeaderClicked(position);
        return true;
    }

    /**
     * Fills an account card. Each visibility is set in both branches because holders are recycled
     * between accounts with different lock states. The transaction count is turned into a string
     * and passed through DateTextFormatter.formatText, and the card colour is chosen from the
     * account's image id.
     */
    private void setAccountViewData(AccountViewHolder holder, ListItemSearchAccount item) {
        Account account = item.getAccount();
        Spanned formattedAmount = CurrencyFormatter.formatAmountSpanned(item.getTotalAmount(), true);

        holder.imgMainIcon.setImageById(account.getImageId());

        // Locked accounts hide their edit and delete buttons.
        if (account.isLocked()) {
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
        } else {
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
        }
        holder.txtAmount.setText(formattedAmount);

        holder.txtName.setText(account.getAccountName());
        holder.txtTransactionCount.setText(DateTextFormatter.formatText(item.getTransactionCount() + ""));
        holder.vBoxContainer.setBackgroundColor(AccountColorHelper.getColor(getContext(), account.getImageId()));
    }

    /**
     * Fills a bank card in a fixed order. It sets the action buttons, then the connection icon,
     * then the card height and number rows by bank type. Next come the card and account number
     * overrides and the note, and last the background gradient and image taken from the image id.
     */
    private void setBankViewData(BankViewHolder holder, ListItemSearchBank item) {
        Bank bank = item.getBank();
        // The bank whose id is "UndefinedBankId" gets no delete, edit or share buttons; any other
        // id shows all three.
        if (bank.getBankId().equals("UndefinedBankId")) {
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnShare.setVisibility(View.GONE);
        } else {
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnShare.setVisibility(View.VISIBLE);
        }
        // The connection icon is shown only for banks reporting getIsConnectedToBank as true, and
        // hidden otherwise so a recycled card does not keep it.
        if (bank.getIsConnectedToBank()) {
            holder.btnBankConnection.setVisibility(View.VISIBLE);
        } else {
            holder.btnBankConnection.setVisibility(View.GONE);
        }
        Spanned formattedAmount = CurrencyFormatter.formatAmountSpanned(bank.getTotalAmount(), true);

        holder.txtName.setText(bank.getBankName());
        holder.txtAmount.setText(formattedAmount);


        ViewGroup.LayoutParams layoutParams;
        GraphicHelper.Gradient gradient = GraphicHelper.Gradient.Sky_Mint;

        String backgroundImageId;

        int height = 0;
        // Bank type 1 gets the shorter xxlarge height and starts with both number rows hidden; any
        // other type uses xxxxlarge and shows them. The number checks below can override this, so
        // a type 1 bank with a non-blank card number shows its card row again.
        if (bank.getBankType() == 1L) {
            height = (int) getContext().getResources().getDimension(R.dimen.xxlarge_size);
            holder.linearAccount.setVisibility(View.GONE);
            holder.linearCard.setVisibility(View.GONE);
        } else {
            height = (int) getContext().getResources().getDimension(R.dimen.xxxxlarge_size);
            holder.linearAccount.setVisibility(View.VISIBLE);
            holder.linearCard.setVisibility(View.VISIBLE);
        }

        // A null number leaves the row as the type step set it. A blank one, made only of
        // whitespace, hides the row. Otherwise the row is shown with the number.
        if (bank.getBankCardNo() != null) {
            if (bank.getBankCardNo().trim().length() == 0) {
                holder.linearCard.setVisibility(View.GONE);
            } else {
                holder.linearCard.setVisibility(View.VISIBLE);
                holder.txtCardNumber.setText(bank.getBankCardNo());
            }
        }

        if (bank.getBankAccountNo() != null) {
            if (bank.getBankAccountNo().trim().length() == 0) {
                holder.linearAccount.setVisibility(View.GONE);
            } else {
                holder.linearAccount.setVisibility(View.VISIBLE);
                holder.txtAccountNumber.setText(bank.getBankAccountNo());
            }
        }

        holder.txtTransCount.setText(DateTextFormatter.formatText(item.getTransactionCount() + ""));

        // The note row is hidden for a null or empty note. A non-empty note goes through
        // DateTextFormatter.formatText before display.
        if (bank.getNote() == null || bank.getNote().length() <= 0) {
            holder.linearNote.setVisibility(View.GONE);
        } else {
            holder.linearNote.setVisibility(View.VISIBLE);
            holder.txtNote.setText(DateTextFormatter.formatText(bank.getNote()));
        }

        // New RelativeLayout.LayoutParams with zero margins replace the container's params on
        // every bind, so the height chosen above takes effect even on a recycled card.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        ((RelativeLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
        holder.vBoxContainer.setLayoutParams(layoutParams);

        // An image id without "#" is resolved through BankKeyHelper into a background image id and
        // a gradient. An id containing "#" keeps the Sky_Mint gradient set above and uses a fixed
        // background image id.
        if (!bank.getImageId().contains("#")) {
            BankKeyHelper.ImageIdType bankKey = BankKeyHelper.getImageIdType(bank.getImageId());
            backgroundImageId = bankKey.getBackgroundImageId();
            gradient = bankKey.getGradient();
        } else {
            backgroundImageId = "icon_b_c_undefined";
        }

        Drawable background =
                GraphicHelper.createFlatGradientDrawable(
                        getContext(),
                        gradient,
                        0f);
        holder.vBoxContainer.setBackground(background);

        // The background image id chosen above is loaded by name through DrawableLoader and placed
        // behind the card content.
        Drawable imgBackgroundBank = DrawableLoader.loadDrawable(getContext(), backgroundImageId);
        holder.imgBackgroundBank.setImageDrawable(imgBackgroundBank);
    }

    /**
     * Fills a contact card with name, total, transaction count and optional note, the card-number
     * and account-number lists, and icon and background colours taken from the display name.
     */
    private void setContactViewData(ContactViewHolder holder, ListItemSearchContact item) {
        Contact contact = item.getContact();
        Spanned formattedAmount = CurrencyFormatter.formatAmountSpanned(item.getTotalAmount(), true);

        holder.txtName.setText(contact.getDisplayName());
        holder.txtAmount.setText(formattedAmount);

        // The count string gets a trailing space before formatting, unlike the account and project
        // cards, which append an empty string.
        holder.txtTransactionCount.setText(DateTextFormatter.formatText(
                (item.getTransactionCount() + " ")));

        if (contact.getNote() != null && contact.getNote().length() > 0) {
            holder.linearNote.setVisibility(View.VISIBLE);
            holder.txtNote.setText(DateTextFormatter.formatText(contact.getNote()));
        } else {
            holder.linearNote.setVisibility(View.GONE);
        }


        // Both number lists get a null adapter listener on every bind, before any new items are
        // set on them.
        holder.cardNumberInputList.setAdapterListener(null);
        holder.accountNumberInputList.setAdapterListener(null);

        List<String> cardNumbers = contact.getBankCards();
        // Each list is shown only for a non-null, non-empty list of numbers, and then gets its
        // title string and items. Otherwise it is hidden, so a recycled holder does not show
        // another contact's numbers.
        if (cardNumbers != null && cardNumbers.size() > 0) {
            holder.cardNumberInputList.setVisibility(View.VISIBLE);
            holder.cardNumberInputList.setTitle(getContext().getString(R.string.card_number_colon));
            holder.cardNumberInputList.setItems(cardNumbers);
        } else {
            holder.cardNumberInputList.setVisibility(View.GONE);
        }

        List<String> accountNumbers = contact.getBankAccounts();
        if (accountNumbers != null && accountNumbers.size() > 0) {
            holder.accountNumberInputList.setVisibility(View.VISIBLE);
            holder.accountNumberInputList.setTitle(getContext().getString(R.string.bank_account_number_colon));
            holder.accountNumberInputList.setItems(accountNumbers);
        } else {
            holder.accountNumberInputList.setVisibility(View.GONE);
        }


        // getPaletteColors is called with the display name. Element 0 tints the icon and element 1
        // colours the card background, so the array must hold at least two colours.
        int[] palette = GraphicHelper.getPaletteColors(getContext(), contact.getDisplayName());

        holder.imgMainIcon.setColorFilter(palette[0]);
        holder.vBoxContainer.setBackgroundColor(palette[1]);
    }

    /**
     * Fills a debt card, and the sign of the total picks the wording. A positive total uses the
     * your_debt and debt_give strings, a negative one uses your_request and debt_give_back, and
     * zero hides the subtitle and the pay button.
     */
    private void setDebtViewData(DebtViewHolder holder, ListItemSearchDebt item) {
        double debtAmount = item.getTotalAmount();
        Spanned formattedAmount = CurrencyFormatter.formatAmountSpanned(debtAmount, true);

        String descriptionDebt;
        String descriptionPay;
        String descriptionReminder;
        int reminderColor;

        // An empty people name falls back to the someone string. The name is compared with equals,
        // so it must not be null.
        holder.txtName.setText(item.getPeopleName()
                .equals("") ? getContext().getString(R.string.someone) : item.getPeopleName());
        holder.txtAmount.setText(formattedAmount);

        if (debtAmount == 0) {
            holder.vBox_subTitle.setVisibility(View.GONE);
            holder.vBox_subTitle.setVisibility(View.GONE);
            holder.btnPay.setVisibility(View.GONE);

        } else {
            holder.vBox_subTitle.setVisibility(View.VISIBLE);
            holder.vBox_subTitle.setVisibility(View.VISIBLE);
            holder.btnPay.setVisibility(View.VISIBLE);

            if (debtAmount > 0) {
                descriptionDebt = getContext().getString(R.string.your_debt);
                descriptionPay = getContext().getString(R.string.debt_give);
                reminderColor = ContextCompat.getColor(getContext(), R.color.ruby);
            } else {
                descriptionDebt = getContext().getString(R.string.your_request);
                descriptionPay = getContext().getString(R.string.debt_give_back);
                reminderColor = ContextCompat.getColor(getContext(), R.color.sea);
            }

            // prepare text views
            holder.txtDebt.setText(descriptionDebt);
            holder.txtPay.setText(descriptionPay);
        }
        // The colours use the people name as stored, before the someone fallback, so an empty name
        // reaches getPaletteColors as an empty string.
        int[] palette = GraphicHelper.getPaletteColors(getContext(), item.getPeopleName());
        holder.imgMainIcon.setColorFilter(palette[0]);
        holder.vBox_Container.setBackgroundColor(palette[1]);

        // A reminder time of 0 means no reminder: the hint text is shown and the remove button
        // hidden. Any other value is read as epoch milliseconds and shown as a Persian long date
        // and time, with the remove button visible.
        long reminderDate = item.getReminderGeDate();

        if (reminderDate != 0) {
            PersianCalendar pcUserInputModified = new PersianCalendar();
            pcUserInputModified.setTimeInMillis(reminderDate);
            descriptionReminder = pcUserInputModified.getPersianLongDateAndTime();
            holder.btnRemoveReminder.setVisibility(View.VISIBLE);
        } else {
            descriptionReminder = getContext().getString(R.string.hint_transaction_reminder);
            holder.btnRemoveReminder.setVisibility(View.GONE);
        }
        holder.txtReminder.setText(descriptionReminder);
    }

    /**
     * Fills the empty-state row with a no-transaction image whose id ends in a number from
     * AppHelper.randInt(1, 3), so the picture can differ between binds.
     */
    private void setEmptyStateViewData(EmptyStateViewHolder holder, ListItemSearchEmptyState item) {
        String imgId = "no_transaction_0" + AppHelper.randInt(1, 3);
        Drawable img = DrawableLoader.loadDrawable(getContext(), imgId);
        holder.imgNoTransaction.setImageDrawable(img);
        holder.txtMessage.setText(getContext().getText(R.string.no_transaction_found));

        // When the empty state is the only element in the list it fills the list with MATCH_PARENT
        // height. Beside other rows, such as a total header, it only wraps its content.
        int itemCount = getItemCount();
        ViewGroup.LayoutParams params = itemCount == 1 ?
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) :
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(params);
    }

    /**
     * Binds a category header. It serves both real header rows and, through the sticky decoration,
     * the pinned copy drawn over the list, so it reads only the item, the position and adapter
     * state.
     */
    private void setHeaderViewData(HeaderViewHolder holder, ListItemSearchHeader item, int position) {
        holder.txtTitle.setText(item.getTitle());
        // The amount and the collapse button are each shown only when the header's flag asks for
        // them and hidden otherwise, resetting recycled views.
        if (item.isHaveAmount()) {
            holder.txtAmount.setVisibility(View.VISIBLE);
            holder.txtAmount.setText(CurrencyFormatter.formatAmountPlain(item.getAmount()));
        } else {
            holder.txtAmount.setVisibility(View.GONE);
        }

        if (item.isExpandable()) {
            holder.btnCollapseExpand.setVisibility(View.VISIBLE);
        } else {
            holder.btnCollapseExpand.setVisibility(View.GONE);
        }

        // The indicator appears only for a selectable header in selection mode. It is filled green
        // when isHeaderSelected finds all following items selected, and empty green otherwise.
        if (item.isSelectable() && isSelectionMode()) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            boolean isSelected = isHeaderSelected(position);
            holder.vSelectedItemIndicator.setBackgroundResource(isSelected ? R.drawable.frame_rer_fill_green : R.drawable.frame_rer_empty_green);
        } else {
            holder.vSelectedItemIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pie chart for a ListItemTransactionPieChart only once. The isShown flag set at
     * the end makes later binds of the same item return at once, so scrolling back neither
     * rebuilds the data nor replays the animation.
     */
    private void setPieChartViewData(PieChartViewHolder holder, ListItemTransactionPieChart item) {
        if (item.isShown()) {
            return;
        }
        // The transactions are copied because the loop below removes from the list, which leaves
        // the item's own list intact.
        List<AccTransactionViewByAccount> transactions = new ArrayList<>(item.getTransactions());
        List<AccTransactionViewByAccount> paletteTransactions = new ArrayList<>();
        ArrayList<Bitmap> bmList = new ArrayList<>();
        // Holds one colour per transaction, plus one more when the other-part amount is positive;
        // that extra colour takes the last index.
        int[] mColors = new int[transactions.size() + (item.getOtherPartTotalAmount() > 0 ? 1 : 0)];
        int iconSize = (int) GraphicHelper.getDimensionValue(getContext(), R.dimen.medium_size, true);

        // Slices are taken one by one from the middle of the remaining list.
        while (transactions.size() > 0) {
            // Example with [A, B, C, D]: index (4-1)/2 = 1 takes B, then from [A, C, D] index 1
            // takes C, then [A, D] index 0 takes A, and last D, giving the order B, C, A, D.
            // Bitmaps and colours are appended in this same order, so they line up with the
            // entries built below.
            AccTransactionViewByAccount ti =
                    transactions.get((transactions.size() - 1) / 2);
            paletteTransactions.add(ti);
            transactions.remove((transactions.size() - 1) / 2);
            bmList.add(UiHelper.getBitmapFromIcon(getContext(), ti.getAccountImageId(), iconSize));
            // An image id with a "#" part uses the text after the first "#" as a colour name for
            // DrawableLoader.loadColor. Otherwise the colour comes from
            // ChartPaletteColors.PALETTE, indexed by the count after adding, so the first slice
            // takes index 1 and the index wraps modulo the palette length.
            if (ti.getAccountImageId().split("#").length > 1) {
                mColors[paletteTransactions.size() - 1] =
                        DrawableLoader.loadColor(getContext(), ti.getAccountImageId().split("#")[1]);
            } else {
                mColors[paletteTransactions.size() - 1] =
                        ContextCompat.getColor(getContext(), ChartPaletteColors.PALETTE[paletteTransactions.size() % ChartPaletteColors.PALETTE.length]);
            }
        }

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < paletteTransactions.size(); i++) {
            // Slice sizes are absolute amounts, so negative and positive amounts both give
            // positive slices. The entry's second argument is its index in the reordered list, and
            // the transaction itself is its third argument.
            float value = (float) Math.abs(paletteTransactions.get(i).getAmount());
            entries.add(new Entry(value, i, paletteTransactions.get(i)));
            // An empty x label is added for each entry so xVals stays as long as entries. The
            // holder setup turns x values off and draws bitmaps instead.
            xVals.add("");
        }

        // A positive other-part amount becomes one extra slice at the end. It gets a fixed icon id
        // and the palette_26 colour in the last colour slot, and its entry carries null instead of
        // a transaction.
        if (item.getOtherPartTotalAmount() > 0) {
            entries.add(new Entry((float) (item.getOtherPartTotalAmount()), entries.size(), null));
            xVals.add("");
            bmList.add(UiHelper.getBitmapFromIcon(getContext(), "nicon_48#palette_26", iconSize));
            mColors[mColors.length - 1] = DrawableLoader.loadColor(getContext(), "palette_26");
        }

        // Slices are separated by a 3f gap and coloured in entry order from mColors.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setColors(mColors);

        // PieData takes the labels, the icon bitmaps and the data set together, so all three must
        // have one element per slice.
        PieData pieChartData = new PieData(xVals, bmList, dataSet);
        holder.mChart.setData(pieChartData);
        // Clears any highlighted slice and the centre text, redraws, and then animates both axes
        // for 1000 ms each.
        holder.mChart.highlightValues(null);
        holder.mChart.setCenterText("");
        holder.mChart.invalidate();
        holder.mChart.animateXY(1000, 1000);
        // The item is marked shown only after the chart has its data, so an exception above leaves
        // the flag unset and the next bind tries again.
        item.setIsShown(true);
    }

    /**
     * Fills a project card. The background colour comes from GraphicHelper.getPaletteColor called
     * with the project name.
     */
    private void setProjectViewData(ProjectViewHolder holder, ListItemSearchProject item) {
        Project project = item.getProject();

        holder.txtName.setText(project.getProjectName());
        holder.txtAmount.setText(CurrencyFormatter.formatAmountSpanned(
                item.getTotalAmount(), true));

        holder.txtTransactionCount.setText(DateTextFormatter.formatText(
                item.getTransactionCount() + ""));

        holder.vBox_Container.setBackgroundColor(
                GraphicHelper.getPaletteColor(
                        getContext(), project.getProjectName(), true));
    }

    /**
     * Fills a saving goal card. Every amount is formatted with the getFaName text of the active
     * wallet's currency, which is read through GlobalParams on each bind.
     */
    private void setSavingViewData(SavingViewHolder holder, ListItemSearchSaving item) {
        Saving saving = item.getSaving();
        CurrencyType pc = GlobalParams.getActiveWallet().getCurrencyType();
        Spanned savingTargetAmount = CurrencyFormatter.formatAmountWithCurrency(
                saving.getTargetAmount(), pc.getFaName());
        Spanned savedAmount = CurrencyFormatter.formatAmountWithCurrency(saving.getSavedAmount(), pc.getFaName());
        // A negative remaining amount is shown as 0 before formatting, so -500 displays as 0.
        double remainingAmount = (saving.getRemainingAmount() < 0 ? 0 : saving.getRemainingAmount());
        Spanned remainingAmountFormatted =
                CurrencyFormatter.formatRemainingAmount(remainingAmount, pc.getFaName());

        holder.imgMainIcon.setImageById(saving.getImageId());
        holder.txtName.setText(DateTextFormatter.formatText(saving.getSavingName()));

        holder.vBox_Container.setBackgroundColor(
                AccountColorHelper.getColor(getContext(), saving.getImageId()));


        // An end date of 0 means no deadline. In that case the without-any-specific-date text
        // replaces the remaining days and both end-date views are hidden.
        if (saving.getEndDate() != 0) {
            holder.vBox_EndDate.setVisibility(View.VISIBLE);
            holder.txtEndDate.setVisibility(View.VISIBLE);
            // The remaining days are cast to int and followed by a space, and the result is
            // formatted before the days-remaining string is appended.
            String remaining = (int) saving.getRemainingDays() + " ";
            String savingRemainingDays;
            savingRemainingDays = DateTextFormatter.formatText(remaining) +
                    getContext().getString(R.string.date_days_remaining);
            holder.txtRemainingDays.setText(savingRemainingDays);
            PersianCalendar persianCalendar = new PersianCalendar();
            persianCalendar.setTimeInMillis(saving.getEndDate());

            // substring(2) drops the first two characters of the Persian short date, so that
            // string must be at least two characters long.
            holder.txtEndDate.setText(persianCalendar.getPersianShortDate().substring(2));
        } else {
            holder.txtRemainingDays.setText(getContext().getString(R.string.without_any_specific_date));
            holder.vBox_EndDate.setVisibility(View.GONE);
            holder.txtEndDate.setVisibility(View.GONE);
        }

        holder.txtTargetAmount.setText(savingTargetAmount);
        holder.txtSavingAmount.setText(savedAmount);
        // The box showing the amount still needed is visible only when a non-zero target amount is
        // set.
        if (saving.getTargetAmount() == 0) {
            holder.vBoxUpTarget.setVisibility(View.GONE);
        } else {
            holder.vBoxUpTarget.setVisibility(View.VISIBLE);
            holder.txtUpTargetAmount.setText(remainingAmountFormatted);
        }
    }

    /**
     * Renders a debt-type transaction as one sentence in the detail box and hides the account
     * name, people icon and amount. The sentence starts with the account name, the amount label
     * and the formatted amount.
     */
    private void setTransactionByDebtViewData(AccTransactionByDetailsViewHolder holder,
                                              AccTransactionViewByDetails item) {
        holder.imgIcon.setImageById(item.getAccountImageId());

        holder.txtAccountName.setVisibility(View.GONE);
        holder.imgPeopleIcon.setVisibility(View.GONE);
        holder.txtAmount.setVisibility(View.GONE);
        holder.vBoxDetail.setVisibility(View.VISIBLE);

        String note = item.getAccountName() + " " +
                getContext().getString(R.string.amount) + " " +
                CurrencyFormatter.formatAmount(item.getAmount()) + " ";

        // For a zero or positive amount the person follows the from string and the bank follows
        // to; for a negative amount the two words swap. Each part is added only when its name is
        // non-null and non-empty, so with neither name the sentence ends after the amount.
        if (item.getAmount() >= 0) {
            note += (item.getPeopleName() != null && item.getPeopleName().length() > 0 ?
                    (getContext().getString(R.string.from) + " " + item.getPeopleName() + " ") : "");
            if (item.getBankName() != null && item.getBankName().length() > 0) {
                note += getContext().getString(R.string.to) + " " +
                        getContext().getString(R.string.hint_cash_bank) + " " +
                        item.getBankName();
            }
        } else {
            note += (item.getPeopleName() != null && item.getPeopleName().length() > 0 ?
                    (getContext().getString(R.string.to) + " " + item.getPeopleName() + " ") : "");
            if (item.getBankName() != null && item.getBankName().length() > 0) {
                note += getContext().getString(R.string.from) + " " +
                        getContext().getString(R.string.hint_cash_bank) + " " +
                        item.getBankName();

            }
        }

        holder.txtNoteDescription.setText(note);
        holder.txtNoteDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_text));
    }

    /**
     * Routes by transaction type: 1 to the simple layout, 3 to the debt sentence, 4 to the
     * installment layout, and every other value, unknown ones included, to the saving sentence.
     * All four fill the same holder, so each visibility one of them sets stays until a later bind
     * changes it.
     */
    private void setTransactionByDetailsViewData(
            AccTransactionByDetailsViewHolder holder, AccTransactionViewByDetails item, int position) {

        if (item.getTransactionType() == 1) {
            setTransactionSimpleViewData(holder, item);
        } else if (item.getTransactionType() == 3) {
            setTransactionByDebtViewData(holder, item);
        } else if (item.getTransactionType() == 4) {
            setTransactionByInstallmentViewData(holder, item);
        } else {
            setTransactionBySavingViewData(holder, item);
        }

        // The selection indicator shows only in selection mode. It is filled when this position is
        // in the selected set and empty otherwise.
        if (isSelectionMode()) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setBackgroundResource(isItemSelected(position) ?
                    R.drawable.frame_rer_fill_green :
                    R.drawable.frame_rer_empty_green);
        } else {
            holder.vSelectedItemIndicator.setVisibility(View.GONE);
        }

        // The divider is hidden right below an AccTransactionViewByDate element and shown
        // everywhere else, including at position 0.
        if (position > 0 && (position - 1) < getDataSet().size() &&
                getItem(position - 1) instanceof AccTransactionViewByDate) {
            holder.mainDivider.setVisibility(View.GONE);
        } else {
            holder.mainDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders an installment-type transaction. A non-empty note is followed by from, the cash-bank
     * hint and the bank name, which is empty when null. The detail box is hidden when the note is
     * empty, and getNote must not return null here.
     */
    private void setTransactionByInstallmentViewData(AccTransactionByDetailsViewHolder holder,
                                                     AccTransactionViewByDetails item) {
        holder.imgIcon.setImageById(item.getAccountImageId());
        holder.vBoxDetail.setVisibility(View.VISIBLE);

        String bankName = item.getBankName();
        bankName = bankName == null ? "" : item.getBankName();
        String note = "";
        if (item.getNote().length() > 0) {
            note = item.getNote() + " " +
                    getContext().getString(R.string.from) + " " +
                    getContext().getString(R.string.hint_cash_bank) + " "
                    + bankName;
        }

        if (note.length() == 0) {
            holder.vBoxDetail.setVisibility(View.GONE);
        } else {
            holder.vBoxDetail.setVisibility(View.VISIBLE);
        }


        holder.txtNoteDescription.setText(DateTextFormatter.formatText(note));
        holder.txtNoteDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.nickel));

        holder.txtAccountName.setText(item.getAccountName());

        // Hides the account name and all three side icons, since the installment row shows only
        // the icon and the note line.
        holder.txtAccountName.setVisibility(View.GONE);
        holder.imgPeopleIcon.setVisibility(View.GONE);
        holder.imgBankIcon.setVisibility(View.GONE);
        holder.imgProjectIcon.setVisibility(View.GONE);

        Double amount = item.getAmount();

        // The amount text is set but its view stays hidden. The simple renderer makes it visible
        // again when the holder is reused for a type 1 row.
        holder.txtAmount.setVisibility(View.GONE);
        holder.txtAmount.setText(CurrencyFormatter.formatAmountPlain(amount));
    }

    /**
     * Renders a saving-type transaction as a sentence. The saving is fetched from SavingDAO by the
     * item's general reference id on every bind, and when none is found the text stops after the
     * amount.
     */
    private void setTransactionBySavingViewData(AccTransactionByDetailsViewHolder holder,
                                                AccTransactionViewByDetails item) {
        Saving saving = SavingDAO.selectBySavingID(item.getGeneralReferenceId());

        holder.imgIcon.setImageById(item.getAccountImageId());

        holder.txtAccountName.setVisibility(View.GONE);
        holder.txtAmount.setVisibility(View.GONE);

        holder.vBoxDetail.setVisibility(View.VISIBLE);

        String symbol = GlobalParams.getActiveWallet().getCurrencyType().getFaName();

        // The amount uses the currency's getFaName text as its symbol. Concatenating this Spanned
        // into the String below keeps only its characters.
        Spanned amount = CurrencyFormatter.formatAmountWithCurrency(item.getAmount(), symbol);

        String text = getContext().getString(R.string.amount) + " " + amount + " ";
        if (saving != null) {
            // A zero or positive amount reads as added to the named saving; a negative one reads
            // as removed from it.
            if (item.getAmount() >= 0) {
                text += getContext().getString(R.string.to) + " " +
                        getContext().getString(R.string.nav_li_saving) +
                        " " + saving.getSavingName() + " " + getContext().getString(R.string.added);
            } else {
                text += getContext().getString(R.string.from) + " " +
                        getContext().getString(R.string.nav_li_saving) +
                        " " + saving.getSavingName() + " " + getContext().getString(R.string.removed);
            }

        }

        holder.txtNoteDescription.setText(text);
        holder.txtNoteDescription.setTextColor(
                ContextCompat.getColor(getContext(), R.color.dark_text));
    }

    /**
     * Binds an SMS or bank notification row. Type 1 gets the SMS label and icon and any other type
     * the bank ones. The note line shows only the time of day of the registration time.
     */
    private void setTransactionBySmsBankViewData(
            AccTransactionBySmsBank holder, AccTransactionViewBySmsBank item, int position) {

        if (item.getType() == 1) {
            holder.txtAccountName.setText(getContext().getString(R.string.account_mobile_sms_transaction));
            holder.imgIcon.setImageById("ic_sign_sms");
        } else {
            holder.txtAccountName.setText(getContext().getString(R.string.account_mobile_bank_transaction));
            holder.imgIcon.setImageById("ic_sign_bank");
        }

        PersianCalendar ti = new PersianCalendar();
        ti.setTimeInMillis(item.getRegGeDate());

        holder.txtNoteDescription.setText(ti.getShortTime());
        holder.txtNoteDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.nickel));

        Double amount = item.getAmount();
        CurrencyType pc = GlobalParams.getActiveWallet().getCurrencyType();
        // Scale the amount down to the active wallet's currency unit.
        if (pc != null) {
            if (pc.getCurrencyTypeId() == 2L) {
                // With currency type 2, an amount of 123456 becomes 12345.0; with type 3 it
                // becomes 12.0, because the long cast drops the fraction. Any other type, or a
                // null currency type, leaves the amount unchanged.
                amount = (double) ((long) (amount / 10)) * 1.0;
            } else if (pc.getCurrencyTypeId() == 3L) {
                amount = (double) ((long) (amount / 10000)) * 1.0;
            }
        }

        holder.txtAmount.setText(CurrencyFormatter.formatAmountPlain(amount));

        // Uses the same divider rule as the details rows, hiding it directly under an
        // AccTransactionViewByDate element.
        if (position > 0 && (position - 1) < getDataSet().size() &&
                getItem(position - 1) instanceof AccTransactionViewByDate) {
            holder.mainDivider.setVisibility(View.GONE);
        } else {
            holder.mainDivider.setVisibility(View.VISIBLE);
        }

        if (isSelectionMode()) {
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
            holder.vSelectedItemIndicator.setBackgroundResource(isItemSelected(position) ?
                    R.drawable.frame_rer_fill_green :
                    R.drawable.frame_rer_empty_green);
        } else {
            holder.vSelectedItemIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a type 1 transaction. Each non-empty project, bank or people id turns on its icon,
     * and the detail box is shown when any icon is on or the note is non-empty.
     */
    private void setTransactionSimpleViewData(AccTransactionByDetailsViewHolder holder,
                                              AccTransactionViewByDetails item) {
        holder.imgIcon.setImageById(item.getAccountImageId());

        boolean showDetailBox = false;

        if (item.getProjectId() != null && !item.getProjectId().equals("")) {
            holder.imgProjectIcon.setVisibility(View.VISIBLE);
            showDetailBox = true;
        } else {
            holder.imgProjectIcon.setVisibility(View.GONE);
        }

        if (item.getBankId() != null && !item.getBankId().equals("")) {
            holder.imgBankIcon.setVisibility(View.VISIBLE);
            showDetailBox = true;
        } else {
            holder.imgBankIcon.setVisibility(View.GONE);
        }

        if (item.getPeopleIds() != null && !item.getPeopleIds().equals("")) {
            holder.imgPeopleIcon.setVisibility(View.VISIBLE);
            showDetailBox = true;
        } else {
            holder.imgPeopleIcon.setVisibility(View.GONE);
        }

        holder.txtAccountName.setText(item.getAccountName());
        // The note colour is set only when the box is shown. The note text is set in both cases,
        // so a hidden box still holds the current note.
        if (showDetailBox || (item.getNote() != null && item.getNote().length() > 0)) {
            holder.vBoxDetail.setVisibility(View.VISIBLE);
            holder.txtNoteDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.nickel));
        } else {

            holder.vBoxDetail.setVisibility(View.GONE);
        }
        // Account name and amount are set visible here because the other renderers sharing this
        // holder hide them.
        holder.txtAccountName.setVisibility(View.VISIBLE);
        holder.txtAmount.setVisibility(View.VISIBLE);
        holder.txtNoteDescription.setText(item.getNote());


        Double amount = item.getAmount();

        holder.txtAmount.setText(CurrencyFormatter.formatAmountPlain(amount));
    }

    /**
     * Builds a decoration that pins VIEW_TYPE_HEADER rows. Taps and long presses on the pinned
     * copy go to the same handlers the header rows use, and double taps are ignored. Each call
     * creates a new decoration.
     */
    public PinnedHeaderItemDecoration getTransactionClickHeaderItemDecoration() {
        return new PinnedHeaderItemDecoration.Builder(VIEW_TYPE_HEADER).setHeaderClickListener(
                new PinnedHeaderItemDecoration.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View view, int sectionId, int adapterPosition) {
                        onHeaderClicked(adapterPosition);
                    }

                    @Override
                    public void onHeaderDoubleClick(View view, int sectionId, int adapterPosition) {

                    }

                    @Override
                    public void onHeaderLongClick(View view, int sectionId, int adapterPosition) {
                        onHeaderLongClicked(adapterPosition);
                    }
                }).create();
    }

    /**
     * Builds a sticky-header decoration whose lookups read adapterMain's data set, while drawing
     * uses this adapter's setHeaderViewData and selection state. With a null adapterMain nothing
     * counts as a header, nothing is bound, and every item maps to header position 0.
     */
    public RecyclerView.ItemDecoration getTransactionHeaderItemDecoration(
            RecyclerView recyclerViewMainList, AccTransactionSearchRecyclerAdapter adapterMain) {
        return new HeaderItemDecoration(recyclerViewMainList,
                new HeaderItemDecoration.StickyHeaderInterface() {
                    @Override
                    public void bindHeaderData(View header, int position) {
                        if (adapterMain != null) {
                            HeaderViewHolder mvh = new HeaderViewHolder(header);
                            // The cast assumes position holds a header. getHeaderPositionForItem
                            // supplies such positions for items, but returns the position itself
                            // for any element that is not an item.
                            ListItemSearchHeader headerItem = (ListItemSearchHeader) adapterMain.getDataSet().get(position);
                            if (headerItem != null) {
                                setHeaderViewData(mvh, headerItem, position);
                            }
                        }
                    }

                    @Override
                    public int getHeaderLayout(int headerPosition) {
                        return R.layout.list_item_category_header;
                    }

                    @Override
                    public int getHeaderPositionForItem(int itemPosition) {
                        // Items report their header through getHeaderPosition. Any other element,
                        // whether a header or a card, is treated as its own header position.
                        if (adapterMain != null) {
                            return (adapterMain.getDataSet().get(itemPosition) instanceof ListItemSearchItem ?
                                    ((ListItemSearchItem) adapterMain.getDataSet().get(itemPosition)).getHeaderPosition() :
                                    itemPosition);
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public boolean isHeader(int itemPosition) {
                        // NO_POSITION is rejected before the data set is indexed, and only
                        // ListItemSearchHeader elements count as headers.
                        return (adapterMain != null &&
                                itemPosition != RecyclerView.NO_POSITION &&
                                adapterMain.getDataSet().get(itemPosition) instanceof ListItemSearchHeader);
                    }

                    @Override
                    public void onClickListener(int position) {
                        ToastHelper.showMessage(getContext(), "What Up" + position, "");
                    }
                });
    }

    /**
     * Maps an element to a view type by exact class, so a subclass of a listed model, or any
     * unlisted class, falls through to VIEW_TYPE_EMPTY_STATE. A position outside 0 to
     * getItemCount()-1 returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getItemCount() && position >= 0) {
            Class<?> itemType = getDataSet().get(position).getClass();
            if (itemType == AccTransactionViewByDetails.class) {
                return VIEW_TYPE_TRANSACTION_BY_DETAILS;
            } else if (itemType == AccTransactionViewBySmsBank.class) {
                return VIEW_TYPE_TRANSACTION_BY_SMS_BANK;
            } else if (itemType == ListItemSearchHeader.class) {
                return VIEW_TYPE_HEADER;
            } else if (itemType == ListItemSearchAccount.class) {
                return VIEW_TYPE_ACCOUNT;
            } else if (itemType == ListItemSearchTotalHeader.class) {
                return VIEW_TYPE_TOTAL_HEADER;
            } else if (itemType == ListItemTransactionPieChart.class) {
                return VIEW_TYPE_PIE_CHART;
            } else if (itemType == ListItemSearchBank.class) {
                return VIEW_TYPE_BANK;
            } else if (itemType == ListItemSearchProject.class) {
                return VIEW_TYPE_PROJECT;
            } else if (itemType == ListItemSearchContact.class) {
                return VIEW_TYPE_CONTACT;
            } else if (itemType == ListItemSearchDebt.class) {
                return VIEW_TYPE_DEBT;
            } else if (itemType == ListItemSearchSaving.class) {
                return VIEW_TYPE_SAVING;
            } else {
                return VIEW_TYPE_EMPTY_STATE;
            }
        }
        return -1;
    }

    @Override
    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    /**
     * Dispatches on the holder's view type, which came from getItemViewType for this position, and
     * casts both holder and item to match. The casts hold only while the two mappings agree.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_TOTAL_HEADER) {
            setTotalHeaderViewData((TotalHeaderViewHolder) holder, (ListItemSearchTotalHeader) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_PIE_CHART) {
            setPieChartViewData((PieChartViewHolder) holder, (ListItemTransactionPieChart) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_HEADER) {
            setHeaderViewData((HeaderViewHolder) holder, (ListItemSearchHeader) getItem(position), position);
        } else if (holder.getItemViewType() == VIEW_TYPE_TRANSACTION_BY_DETAILS) {
            setTransactionByDetailsViewData(
                    (AccTransactionByDetailsViewHolder) holder,
                    (AccTransactionViewByDetails) getItem(position),
                    position);
        } else if (holder.getItemViewType() == VIEW_TYPE_TRANSACTION_BY_SMS_BANK) {
            setTransactionBySmsBankViewData(
                    (AccTransactionBySmsBank) holder,
                    (AccTransactionViewBySmsBank) getItem(position),
                    position);
        } else if (holder.getItemViewType() == VIEW_TYPE_ACCOUNT) {
            setAccountViewData((AccountViewHolder) holder, (ListItemSearchAccount) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_BANK) {
            setBankViewData((BankViewHolder) holder, (ListItemSearchBank) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_PROJECT) {
            setProjectViewData((ProjectViewHolder) holder, (ListItemSearchProject) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_CONTACT) {
            setContactViewData((ContactViewHolder) holder, (ListItemSearchContact) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_DEBT) {
            setDebtViewData((DebtViewHolder) holder, (ListItemSearchDebt) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_SAVING) {
            setSavingViewData((SavingViewHolder) holder, (ListItemSearchSaving) getItem(position));
        } else if (holder.getItemViewType() == VIEW_TYPE_EMPTY_STATE) {
            setEmptyStateViewData((EmptyStateViewHolder) holder, (ListItemSearchEmptyState) getItem(position));
        }
    }

    /**
     * Inflates one layout per view type with attachToRoot false, as RecyclerView requires. Any
     * type not listed, including -1, gets the empty-state layout and holder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TOTAL_HEADER) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_transaction_total_header, parent, false);
            return new TotalHeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_PIE_CHART) {

            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_transaction_pie_chart_box, parent, false);
            return new PieChartViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_category_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_TRANSACTION_BY_DETAILS) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_transaction_detail_account, parent, false);
            return new AccTransactionByDetailsViewHolder(view);
        } else if (viewType == VIEW_TYPE_TRANSACTION_BY_SMS_BANK) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_transaction_detail_sms_bank, parent, false);
            return new AccTransactionBySmsBank(view);
        } else if (viewType == VIEW_TYPE_ACCOUNT) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_search_account, parent, false);
            return new AccountViewHolder(view);
        } else if (viewType == VIEW_TYPE_BANK) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_search_bank, parent, false);
            return new BankViewHolder(view);
        } else if (viewType == VIEW_TYPE_PROJECT) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_search_project, parent, false);
            return new ProjectViewHolder(view);
        } else if (viewType == VIEW_TYPE_CONTACT) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_search_contact, parent, false);
            return new ContactViewHolder(view);
        } else if (viewType == VIEW_TYPE_DEBT) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_search_debt, parent, false);
            return new DebtViewHolder(view);
        } else if (viewType == VIEW_TYPE_SAVING) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_search_saving, parent, false);
            return new SavingViewHolder(view);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_search_empty_state, parent, false);
            return new EmptyStateViewHolder(view);
        }
    }

    /**
     * Toggles a whole section, but only in selection mode with a listener. If every following item
     * is selected they are all removed; otherwise they are all added. Outside selection mode a
     * header click does nothing.
     */
    public void onHeaderClicked(int position) {
        if (getRecyclerViewEventListener() != null &&
                isSelectionMode()) {
            if (isHeaderSelected(position)) {
                // Walks the same run of items that isHeaderSelected checks, stopping at the first
                // element that is not a ListItemSearchItem.
                for (int i = position + 1; getItem(i) instanceof ListItemSearchItem; i++) {
                    removeFromSelectedItems(i);
                }
                // The listener gets the header's position, not the item positions, with false when
                // cleared and true when selected.
                getRecyclerViewEventListener().onItemSelectionChanged(position, false);
            } else {
                for (int i = position + 1; getItem(i) instanceof ListItemSearchItem; i++) {
                    addToSelectedItems(i);
                }
                getRecyclerViewEventListener().onItemSelectionChanged(position, true);
            }

            // The full refresh redraws the header's own indicator as well as every affected row.
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles one position in the selected set and reports the new state to the listener, if there
     * is one. It works whether or not selection mode is on, and refreshes the whole list so
     * section header indicators update too.
     */
    public void selectionClicked(int position) {
        if (getSelectedItems().contains(position)) {
            removeFromSelectedItems(position);
            if (getRecyclerViewEventListener() != null) {
                getRecyclerViewEventListener().onItemSelectionChanged(position, false);
            }
        } else {
            addToSelectedItems(position);
            if (getRecyclerViewEventListener() != null) {
                getRecyclerViewEventListener().onItemSelectionChanged(position, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Turning selection off empties the selected set, while turning it on keeps any positions
     * already chosen. The listener is notified on every call, even when the mode does not change.
     */
    @Override
    public void setSelectionMode(boolean selectionMode) {
        isSelectionMode = selectionMode;
        if (!isSelectionMode) {
            getSelectedItems().clear();
        }
        if (getRecyclerViewEventListener() != null) {
            getRecyclerViewEventListener().onSelectionModeChanged(isSelectionMode);
        }
        notifyDataSetChanged();
    }

    /**
     * Fills the summary card. The big total is the sum of the two figures as given, so an income
     * of 500 and an expense of -300 show 200, while each figure is also shown on its own.
     */
    public void setTotalHeaderViewData(TotalHeaderViewHolder holder, ListItemSearchTotalHeader item) {
        GlobalParams.getActiveWallet();
        Spanned amount = CurrencyFormatter.formatAmountSpanned(item.getTotalIncomeAmount() + item.getTotalExpenseAmount(), true);
        String totalEx = CurrencyFormatter.formatAmount(item.getTotalExpenseAmount());
        String totalIn = CurrencyFormatter.formatAmount(item.getTotalIncomeAmount());
        Spanned leftFromLastFormatted =
                CurrencyFormatter.formatAmountSpanned(item.getLeftAmountFromLastPeriods(), true);

        holder.txtTotalAmount.setText(amount);
        holder.txtTotalExpenseAmount.setText(totalEx);
        holder.txtTotalIncomeAmount.setText(totalIn);
        holder.txtLeftAmountFromLastPeriods.setText(leftFromLastFormatted);
        holder.txtTransactionCount.setText(item.getTransactionCount() + "");

        // When only expenses or only incomes are flagged, the shape boxes give way to one labelled
        // amount on a coloured background: dark_palette_8 for expense and dark_palette_7 for
        // income. If both flags are set, expense-only wins.
        if (item.isExpenseOnly() || item.isIncomeOnly()) {
            holder.vBoxShapeAmountContainer.setVisibility(View.GONE);
            holder.vBoxTxtAmountContainer.setVisibility(View.VISIBLE);
            int color;
            String mode;
            String total;
            if (item.isExpenseOnly()) {
                mode = getContext().getString(R.string.expense_semi_colon);
                total = totalEx;
                color = ContextCompat.getColor(getContext(), R.color.dark_palette_8);
            } else {
                mode = getContext().getString(R.string.income_semi_colon);
                total = totalIn;
                color = ContextCompat.getColor(getContext(), R.color.dark_palette_7);
            }
            holder.txtAmount.setText(total);
            holder.titleTxtAmount.setText(mode);
            holder.vBoxContainer.setBackgroundColor(color);
        } else {
            // In the mixed case the card gets the midnight background, and the two rounded boxes
            // are coloured sea for income and ruby for expense, each with corner radius 10.
            holder.vBoxContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.midnight));
            holder.vBoxShapeAmountContainer.setVisibility(View.VISIBLE);
            holder.vBoxTxtAmountContainer.setVisibility(View.GONE);
            holder.incomeLayout.setNeedRefresh(true);
            holder.incomeLayout.setCornerRadius(10);
            holder.incomeLayout.setNeedRefresh(true);
            holder.incomeLayout.setCornerRadius(10);
            holder.incomeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.midnight));
            holder.incomeLayout.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.sea)));
            holder.expenseLayout.setNeedRefresh(true);
            holder.expenseLayout.setCornerRadius(10);
            holder.expenseLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.midnight));
            holder.expenseLayout.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.ruby)));
        }
        // With the left-amount flag, the details box starts collapsed behind the more-details
        // button and the left-amount box is shown. Without it, the details box is always open and
        // the button is hidden. The button's toggle is in TotalHeaderViewHolder.
        if (item.isShowLeftAmount()) {
            holder.btnMoreDetails.setVisibility(View.VISIBLE);
            holder.vBoxMoreDetail.setVisibility(View.GONE);
            holder.vBoxLeftAmount.setVisibility(View.VISIBLE);
        } else {
            holder.btnMoreDetails.setVisibility(View.GONE);
            holder.vBoxMoreDetail.setVisibility(View.VISIBLE);
            holder.vBoxLeftAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for account cards. Edit and delete send ACTION_ID_EDIT and ACTION_ID_DELETE with the
     * row position.
     */
    public class AccountViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private IconImageView imgMainIcon;
        private TextView txtName;
        private TextView txtTransactionCount;
        private TextView txtAmount;
        private View vBoxContainer;
        private View btnDelete;
        private View btnEdit;

        public AccountViewHolder(View mainView) {
            super(mainView);
            imgMainIcon = (IconImageView) mainView.findViewById(R.id.imgMainIcon);
            txtName = (TextView) mainView.findViewById(R.id.txtName);
            txtTransactionCount = (TextView) mainView.findViewById(R.id.txtTransactionCount);
            txtAmount = (TextView) mainView.findViewById(R.id.txtAmount);
            vBoxContainer = mainView.findViewById(R.id.vBoxContainer);
            btnDelete = mainView.findViewById(R.id.btnDelete);
            btnEdit = mainView.findViewById(R.id.btnEdit);

            FontHelper.setViewTextStyleTypeFace(mainView);

            // getAdapterPosition is read when the click happens, so it matches the current data.
            // During a pending layout it can be RecyclerView.NO_POSITION, which is passed on
            // unchanged.
            btnEdit.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_EDIT);
                }
            });

            btnDelete.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_DELETE);
                }
            });
        }
    }

    /**
     * Holder for bank cards. It wires share and note taps as well as edit and delete, and applies
     * the digit typeface to the whole card.
     */
    public class BankViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private View vBoxContainer;
        private View linearAccount;
        private View linearCard;
        private View linearNote;
        private ImageView imgBackgroundBank;
        private TextView txtName;
        private TextView txtAmount;
        private TextView txtAccountNumber;
        private TextView txtCardNumber;
        private TextView txtTransCount;
        private TextView txtNote;
        private View btnDelete;
        private View btnEdit;
        private View btnShare;
        private ImageView btnBankConnection;

        public BankViewHolder(View mainView) {
            super(mainView);
            vBoxContainer = mainView.findViewById(R.id.vBoxContainer);
            linearAccount = mainView.findViewById(R.id.linearAccount);
            linearCard = mainView.findViewById(R.id.linearCard);
            linearNote = mainView.findViewById(R.id.linearNote);
            imgBackgroundBank = (ImageView) mainView.findViewById(R.id.imgBackgroundBank);
            txtName = (TextView) mainView.findViewById(R.id.txtBankName);
            txtAmount = (TextView) mainView.findViewById(R.id.txtTotalAmount);
            txtAccountNumber = (TextView) mainView.findViewById(R.id.txtAccountNumber);
            txtCardNumber = (TextView) mainView.findViewById(R.id.txtCardNumber);
            txtTransCount = (TextView) mainView.findViewById(R.id.txtTransCount);
            txtNote = (TextView) mainView.findViewById(R.id.txtNote);
            btnDelete = mainView.findViewById(R.id.btnDelete);
            btnEdit = mainView.findViewById(R.id.btnEdit);
            btnShare = mainView.findViewById(R.id.btnShare);
            btnBankConnection = (ImageView) mainView.findViewById(R.id.btnBankConnection);
            FontHelper.setViewDigitTypeFace(mainView);

            btnEdit.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_EDIT);
                }
            });

            btnDelete.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_DELETE);
                }
            });

            btnShare.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_SHARE);
                }
            });

            // The whole note row is the tap target for ACTION_ID_NOTE. It can be reached only when
            // setBankViewData has shown it for a non-empty note.
            linearNote.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_NOTE);
                }
            });
        }
    }

    /**
     * Holder for contact cards, with two AccountExportListRecyclerView lists for card and account
     * numbers. Edit, delete and the note row report to the listener.
     */
    public class ContactViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private TextView txtName;
        private TextView txtAmount;
        private TextView txtNote;
        private TextView txtTransactionCount;
        private View vBoxContainer;
        private ImageView imgMainIcon;
        private ImageButton btnFavorite;
        private View btnDelete;
        private View btnEdit;
        private View linearNote;
        private AccountExportListRecyclerView cardNumberInputList;
        private AccountExportListRecyclerView accountNumberInputList;

        public ContactViewHolder(View mainView) {
            super(mainView);
            txtName = (TextView) mainView.findViewById(R.id.txtName);
            txtAmount = (TextView) mainView.findViewById(R.id.txtAmount);
            txtNote = (TextView) mainView.findViewById(R.id.txtNote);
            txtTransactionCount = (TextView) mainView.findViewById(R.id.txtTransactionCount);
            vBoxContainer = mainView.findViewById(R.id.vBoxContainer);
            imgMainIcon = (ImageView) mainView.findViewById(R.id.imgMainIcon);
            btnFavorite = (ImageButton) mainView.findViewById(R.id.btnFavorite);
            btnDelete = mainView.findViewById(R.id.btnDelete);
            btnEdit = mainView.findViewById(R.id.btnEdit);
            linearNote = mainView.findViewById(R.id.linearNote);
            cardNumberInputList = (AccountExportListRecyclerView) mainView.findViewById(R.id.cardNumberInputList);
            accountNumberInputList = (AccountExportListRecyclerView) mainView.findViewById(R.id.accountNumberInputList);
            FontHelper.setViewTextStyleTypeFace(mainView);

            btnEdit.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_EDIT);
                }
            });

            btnDelete.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_DELETE);
                }
            });

            linearNote.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_NOTE);
                }
            });
        }
    }

    /**
     * Holder for project cards; only edit and delete are wired.
     */
    public class ProjectViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private TextView txtName;
        private TextView txtAmount;
        private TextView txtTransactionCount;
        private View vBox_Container;
        private View btnDelete;
        private View btnEdit;

        public ProjectViewHolder(View mainView) {
            super(mainView);
            txtName = (TextView) mainView.findViewById(R.id.txtName);
            txtAmount = (TextView) mainView.findViewById(R.id.txtAmount);
            txtTransactionCount = (TextView) mainView.findViewById(R.id.txtTransactionCount);
            vBox_Container = mainView.findViewById(R.id.vBox_Container);
            btnDelete = mainView.findViewById(R.id.btnDelete);
            btnEdit = mainView.findViewById(R.id.btnEdit);
            FontHelper.setViewTextStyleTypeFace(mainView);

            btnEdit.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_EDIT);
                }
            });

            btnDelete.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_DELETE);
                }
            });
        }
    }

    /**
     * Holder for debt cards. Pay sends ACTION_ID_PAY_DEBT, the reminder box sends
     * ACTION_ID_SET_REMINDER, and the remove icon sends ACTION_ID_REMOVE_REMINDER. setDebtViewData
     * hides pay for a zero total and remove when no reminder is set.
     */
    public class DebtViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private TextView txtName;
        private TextView txtAmount;
        private TextView txtDebt;
        private TextView txtPay;
        private TextView txtReminder;
        private ImageView imgMainIcon;
        private View vBox_Container;
        private View vBox_Reminder;
        private ImageView btnRemoveReminder;
        private View vBox_subTitle;
        private View btnPay;


        public DebtViewHolder(View mainView) {
            super(mainView);
            txtName = (TextView) mainView.findViewById(R.id.txtName);
            txtAmount = (TextView) mainView.findViewById(R.id.txtAmount);
            txtDebt = (TextView) mainView.findViewById(R.id.txtDebt);
            txtPay = (TextView) mainView.findViewById(R.id.txtPay);
            txtReminder = (TextView) mainView.findViewById(R.id.txtReminder);
            imgMainIcon = (ImageView) mainView.findViewById(R.id.imgMainIcon);
            vBox_Container = mainView.findViewById(R.id.vBox_Container);
            vBox_Reminder = mainView.findViewById(R.id.vBox_Reminder);
            btnRemoveReminder = (ImageView) mainView.findViewById(R.id.btnRemoveReminder);
            vBox_subTitle = mainView.findViewById(R.id.vBox_subTitle);
            btnPay = mainView.findViewById(R.id.btnPay);

            FontHelper.setViewTextStyleTypeFace(mainView);

            btnPay.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_PAY_DEBT);
                }
            });

            vBox_Reminder.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_SET_REMINDER);
                }
            });

            btnRemoveReminder.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_REMOVE_REMINDER);
                }
            });
        }
    }

    /**
     * Holder for saving cards. The whole card first gets the text typeface and then the end-date
     * view alone is switched to the digit typeface, so the two calls must stay in this order.
     */
    public class SavingViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private View vBox_EndDate;
        private TextView txtName;
        private TextView txtRemainingDays;
        private TextView txtTargetAmount;
        private TextView txtSavingAmount;
        private TextView txtUpTargetAmount;
        private TextView txtEndDate;
        private View vBoxUpTarget;
        private View vBox_Container;
        private IconImageView imgMainIcon;
        private View btnDelete;
        private View btnEdit;

        public SavingViewHolder(View view) {
            super(view);
            vBox_EndDate = view.findViewById(R.id.vBox_EndDate);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtRemainingDays = (TextView) view.findViewById(R.id.txtRemainingDays);
            txtTargetAmount = (TextView) view.findViewById(R.id.txtTargetAmount);
            txtSavingAmount = (TextView) view.findViewById(R.id.txtSavingAmount);
            txtUpTargetAmount = (TextView) view.findViewById(R.id.txtUpTargetAmount);
            txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
            vBoxUpTarget = view.findViewById(R.id.vBoxUpTarget);
            vBox_Container = view.findViewById(R.id.vBox_Container);
            imgMainIcon = (IconImageView) view.findViewById(R.id.imgMainIcon);
            btnDelete = view.findViewById(R.id.btnDelete);
            btnEdit = view.findViewById(R.id.btnEdit);
            FontHelper.setViewTextStyleTypeFace(view);
            FontHelper.setViewDigitTypeFace(txtEndDate);

            btnEdit.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_EDIT);
                }
            });

            btnDelete.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_DELETE);
                }
            });
        }
    }

    /**
     * Holder for the pie chart. The chart is configured once here, and setPieChartViewData only
     * supplies data.
     */
    public class PieChartViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        private PieChart mChart;

        public PieChartViewHolder(View view) {
            super(view);
            mChart = (PieChart) view.findViewById(R.id.pieChart);
            mChart.setTransparentCircleRadius(0);
            mChart.setDescription("");
            mChart.setDrawYValues(true);
            mChart.setDrawCenterText(false);
            mChart.setDrawHoleEnabled(true);
            mChart.setDrawXValues(false);
            mChart.setDrawXValueBitmaps(true);
            mChart.setRotationEnabled(false);
            // Values are shown as percentages with icon bitmaps in place of x labels, and
            // rotation, legend and highlighting are turned off.
            mChart.setUsePercentValues(true);
            mChart.setDrawLegend(false);
            mChart.setHighlightEnabled(false);
            // Any slice selection is reported as onViewTapped(VIEW_TYPE_PIE_CHART, position), with
            // the view type first, unlike the position-then-action order of onContextMenuTapped.
            // Which slice was picked is not passed on.
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int dataSetIndex) {
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_PIE_CHART, getAdapterPosition());
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });
            mChart.setValueTypeface(FontHelper.getSystemTextStyleTypeFace());
        }
    }

    /**
     * Holder for the summary card. The income and expense boxes report taps as
     * ACTION_ID_TOTAL_INCOME and ACTION_ID_TOTAL_EXPENSE.
     */
    public class TotalHeaderViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private TextView txtTotalAmount;
        private TextView txtAmount;
        private TextView titleTxtAmount;
        private TextView txtTotalIncomeAmount;
        private TextView txtTotalExpenseAmount;
        private TextView txtTransactionCount;
        private TextView txtLeftAmountFromLastPeriods;
        private RoundedCornerLayout incomeLayout;
        private RoundedCornerLayout expenseLayout;
        private View vBoxContainer;
        private View vBoxShapeAmountContainer;
        private View vBoxTxtAmountContainer;
        private View btnMoreDetails;
        private View btnArrowMoreDetails;
        private View vBoxMoreDetail;
        private View vBoxLeftAmount;

        public TotalHeaderViewHolder(View mainView) {
            super(mainView);
            txtTotalAmount = (TextView) mainView.findViewById(R.id.txtTotalAmount);
            txtAmount = (TextView) mainView.findViewById(R.id.txtAmount);
            titleTxtAmount = (TextView) mainView.findViewById(R.id.titleTxtAmount);
            txtTotalIncomeAmount = (TextView) mainView.findViewById(R.id.txtTotalIncomeAmount);
            txtTotalExpenseAmount = (TextView) mainView.findViewById(R.id.txtTotalExpenseAmount);
            txtTransactionCount = (TextView) mainView.findViewById(R.id.txtTransactionCount);
            txtLeftAmountFromLastPeriods = (TextView) mainView.findViewById(R.id.txtLeftAmountFromLastPeriods);
            incomeLayout = (RoundedCornerLayout) mainView.findViewById(R.id.incomeLayout);
            expenseLayout = (RoundedCornerLayout) mainView.findViewById(R.id.expenseLayout);
            vBoxContainer = mainView.findViewById(R.id.vBoxContainer);
            vBoxShapeAmountContainer = mainView.findViewById(R.id.vBoxShapeAmountContainer);
            vBoxTxtAmountContainer = mainView.findViewById(R.id.vBoxTxtAmountContainer);
            btnMoreDetails = mainView.findViewById(R.id.btnMoreDetails);
            btnArrowMoreDetails = mainView.findViewById(R.id.btnArrowMoreDetails);
            vBoxMoreDetail = mainView.findViewById(R.id.vBoxMoreDetail);
            vBoxLeftAmount = mainView.findViewById(R.id.vBoxLeftAmount);

            FontHelper.setViewDigitTypeFace(mainView);

            incomeLayout.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_TOTAL_INCOME);
                }
            });


            expenseLayout.setOnClickListener(v -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_TOTAL_EXPENSE);
                }
            });

            // Toggles the details box in the view alone, without going through the adapter, and
            // rotates the arrow on each change. If the box is INVISIBLE neither branch runs, and
            // the next bind resets the box from isShowLeftAmount.
            btnMoreDetails.setOnClickListener(view -> {
                if (vBoxMoreDetail.getVisibility() == View.GONE) {
                    AnimateHelper.rotateArrow(btnArrowMoreDetails);
                    vBoxMoreDetail.setVisibility(View.VISIBLE);
                } else if (vBoxMoreDetail.getVisibility() == View.VISIBLE) {
                    vBoxMoreDetail.setVisibility(View.GONE);
                    AnimateHelper.rotateArrow(btnArrowMoreDetails);
                }
            });
        }
    }

    /**
     * Holder shared by all four detail-transaction renderers. A tap in selection mode toggles the
     * row; otherwise it reports onViewTapped with VIEW_TYPE_TRANSACTION_BY_DETAILS. Without a
     * listener a tap does nothing.
     */
    public class AccTransactionByDetailsViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private View mainView;
        private IconImageView imgIcon;
        private TextView txtAccountName;
        private TextView txtAmount;
        private TextView txtNoteDescription;
        private ImageView imgProjectIcon;
        private ImageView imgBankIcon;
        private ImageView imgPeopleIcon;
        private View vBoxDetail;
        private View vSelectedItemIndicator;
        private View mainDivider;

        public AccTransactionByDetailsViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            imgIcon = (IconImageView) itemView.findViewById(R.id.imgIcon);
            txtAccountName = (TextView) itemView.findViewById(R.id.txtAccountName);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtNoteDescription = (TextView) itemView.findViewById(R.id.txtNoteDescription);
            imgProjectIcon = (ImageView) itemView.findViewById(R.id.imgProjectIcon);
            imgBankIcon = (ImageView) itemView.findViewById(R.id.imgBankIcon);
            imgPeopleIcon = (ImageView) itemView.findViewById(R.id.imgPeopleIcon);
            vBoxDetail = itemView.findViewById(R.id.vBoxDetail);
            vSelectedItemIndicator = itemView.findViewById(R.id.vSelectedItemIndicator);
            mainDivider = itemView.findViewById(R.id.mainDivider);

            FontHelper.setViewTextStyleTypeFace(txtAccountName);
            FontHelper.setViewTextStyleTypeFace(txtNoteDescription);
            FontHelper.setViewDigitTypeFace(txtAmount);

            itemView.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null) {
                    if (isSelectionMode()) {
                        selectionClicked(getAdapterPosition());
                    } else {
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_TRANSACTION_BY_DETAILS, getAdapterPosition());
                    }
                }
            });

            // A long press toggles the row first and then turns selection mode on. Because
            // setSelectionMode(true) keeps the set, the pressed row stays selected. In selection
            // mode a long press toggles like a tap, and the event is always consumed.
            itemView.setOnLongClickListener(view -> {
                selectionClicked(getAdapterPosition());
                setSelectionMode(true);
                return true;
            });
        }
    }

    /**
     * Holder for SMS and bank notification rows. It is wired like the details holder but reports
     * VIEW_TYPE_TRANSACTION_BY_SMS_BANK on a plain tap.
     */
    public class AccTransactionBySmsBank extends BaseRecyclerViewAdapter.ViewHolder {
        private IconImageView imgIcon;
        private TextView txtAccountName;
        private TextView txtAmount;
        private TextView txtNoteDescription;
        private View vSelectedItemIndicator;
        private View mainDivider;

        public AccTransactionBySmsBank(View itemView) {
            super(itemView);
            imgIcon = (IconImageView) itemView.findViewById(R.id.imgIcon);
            txtAccountName = (TextView) itemView.findViewById(R.id.txtAccountName);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtNoteDescription = (TextView) itemView.findViewById(R.id.txtNoteDescription);
            vSelectedItemIndicator = itemView.findViewById(R.id.vSelectedItemIndicator);
            mainDivider = itemView.findViewById(R.id.mainDivider);

            FontHelper.setViewTextStyleTypeFace(txtAccountName);
            FontHelper.setViewTextStyleTypeFace(txtNoteDescription);
            FontHelper.setViewDigitTypeFace(txtAmount);

            itemView.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null) {
                    if (isSelectionMode()) {
                        selectionClicked(getAdapterPosition());
                    } else {
                        getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_TRANSACTION_BY_SMS_BANK, getAdapterPosition());
                    }
                }
            });

            // Uses the same long-press order as the details holder: toggle first, then enable
            // selection mode.
            itemView.setOnLongClickListener(view -> {
                selectionClicked(getAdapterPosition());
                setSelectionMode(true);
                return true;
            });
        }
    }

    /**
     * Holder for category headers, also built over the sticky header view by the header
     * decoration. A tap goes to onHeaderClicked, which acts only in selection mode. A long press
     * goes to onHeaderLongClicked, whose result decides whether the press is consumed.
     */
    public class HeaderViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private TextView txtTitle;
        private TextView txtAmount;
        private View vBoxContainer;
        private View vSelectedItemIndicator;
        private ImageButton btnCollapseExpand;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            vSelectedItemIndicator = itemView.findViewById(R.id.vSelectedItemIndicator);
            btnCollapseExpand = (ImageButton) itemView.findViewById(R.id.btnCollapseExpand);

            FontHelper.setViewTextStyleTypeFace(txtTitle);
            FontHelper.setViewDigitTypeFace(txtAmount);

            btnCollapseExpand.setOnClickListener(v -> {
            });

            itemView.setOnClickListener(view -> onHeaderClicked(getAdapterPosition()));

            itemView.setOnLongClickListener(v -> onHeaderLongClicked(getAdapterPosition()));
        }
    }

    /**
     * Holder for the empty-state row; setEmptyStateViewData sets its image, message and height.
     */
    public class EmptyStateViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private View vBoxContainer;
        private TextView txtMessage;
        private ImageView imgNoTransaction;

        public EmptyStateViewHolder(View itemView) {
            super(itemView);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            imgNoTransaction = (ImageView) itemView.findViewById(R.id.imgNoTransaction);
            FontHelper.setViewDigitTypeFace(itemView);
        }
    }
}
