/*
 * Shows one loan as a list whose data set mixes a Loan, drawn with a header layout, and
 * Installment objects, each drawn as a row. getItemViewType picks the type from the element's
 * exact class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder and fills it. Header binding reads the loan's installments through InstallmentDAO to show
 * the date range, the remaining and paid totals, the note and the next due installment. Row
 * binding looks up the installment's linked transaction and may save a changed payment status
 * while binding. Taps go to the listener as an event code plus a position.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.DAO.InstallmentDAO;
import com.pelrolio.personalaccounting.database.model.AccTransaction;
import com.pelrolio.personalaccounting.database.model.Installment;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.List;

import persian.calendar.PersianCalendar;

import unnamed.AccountColorHelper;
import unnamed.CurrencyFormatter;

public class LoanDetailAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * View-type codes. TYPE_INSTALLMENT (1) is also sent as the event code when a whole
     * installment row is tapped.
     */
    public static final int TYPE_LOAN = 0;
    public static final int TYPE_INSTALLMENT = 1;

    /**
     * Event codes for the listener. They are kept apart from the view-type values 0 and 1 so both
     * kinds of code can share onViewTapped.
     */
    public static final int BTN_DELETE = 100;
    public static final int BTN_EDIT = 200;
    public static final int BTN_PAY_ALL = 300;
    public static final int BTN_INSTALLMENT_PAY = 400;
    public static final int BTN_NOTE = 500;

    public LoanDetailAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public int getItemViewType(int position) {
        Object aDataSet = getDataSet().get(position);
        // The check compares exact classes, so only a plain Loan gets the header; every other
        // element is treated as an installment and is later cast to Installment.
        if (aDataSet.getClass() == Loan.class)
            return TYPE_LOAN;
        return TYPE_INSTALLMENT;
    }

    @Override
    public int getItemCount() {
        return getDataSet().size();
    }

    /**
     * Fills the header from the Loan at this position. Counts and amounts come from the loan's own
     * getters, while the date range comes from a fresh query of its installments.
     */
    private void setLoanHeaderViewData(LoanHeaderViewHolder holder, int position) {
        Loan loan = (Loan) getDataSet().get(position);
        holder.txtLoanName.setText(loan.getLoanName());
        holder.imgLoan.setImageById(loan.getImageId());
        String total = CurrencyFormatter.formatAmount(loan.getTotalAmount());
        holder.txtTotalAmount.setText(total);
        // With 3 of 12 installments paid this gives "3", the R.string.from text, "12", then the
        // R.string.loan text, joined by spaces.
        String paid = loan.getTotalPaidInstallmentsCount() + " " + getContext().getString(R.string.from) + " " + loan.getTotalInstallmentsCount() + " " + getContext().getString(R.string.loan);
        holder.txtPaymentStatus.setText(paid);
        // set loan interval date
        List<Installment> installments = InstallmentDAO.selectAllByLoanId(loan.getLoanId());
        // With no installments the method returns here, so the interval, totals, note,
        // next-installment box and background colour are not set on this bind.
        if (installments.size() == 0) return;
        Installment firstI = installments.get(0);
        // Start and end are the first and last elements in the order the DAO returns them; with a
        // single installment both dates are the same.
        Installment lastI = installments.get(0);
        if (installments.size() > 1)
            lastI = installments.get(installments.size() - 1);
        PersianCalendar startCal = new PersianCalendar();
        startCal.setTimeInMillis(firstI.getGePaymentDate());
        String startDate = startCal.getPersianDay() + " " + startCal.getPersianMonthName() + " " + startCal.getPersianYear();
        PersianCalendar endCal = new PersianCalendar();
        endCal.setTimeInMillis(lastI.getGePaymentDate());
        String endDate = endCal.getPersianDay() + " " + endCal.getPersianMonthName() + " " + endCal.getPersianYear();
        String intervalDate = getContext().getResources().getString(R.string.from) + " " + startDate + " " + getContext().getResources().getString(R.string.till) + " " + endDate;
        holder.txtLoanInterval.setText(intervalDate);
        // set remaining loan data & paid loan data =======================================================
        // remaining ======
        Spanned remainingAmount = CurrencyFormatter.formatAmountWithCurrency(loan.getTotalAmount() - loan.getTotalAmountPaidInstallments(), GlobalParams.getActiveWalletCurrencyFaName());
        // The count works the same way: 12 installments with 3 paid shows " (9 " followed by the
        // R.string.loan text.
        String remainingCount = " (" + (loan.getTotalInstallmentsCount() - loan.getTotalPaidInstallmentsCount()) + " " + getContext().getString(R.string.loan) + ") ";
        holder.txtRemainingAmount.setText(remainingAmount);
        holder.txtRemainingLoanCount.setText(remainingCount);
        // paid ======
        Spanned paidAmount = CurrencyFormatter.formatAmountWithCurrency(loan.getTotalAmountPaidInstallments(), GlobalParams.getActiveWalletCurrencyFaName());
        String paidCount = " (" + loan.getTotalPaidInstallmentsCount() + " " + getContext().getString(R.string.loan) + ") ";
        holder.txtPaidAmount.setText(paidAmount);
        holder.txtPaidLoanCount.setText(paidCount);
        // note
        String note = loan.getNote();
        // A null or empty note hides the note box, so tapping it can only send BTN_NOTE when a
        // note exists.
        if (note != null && note.length() > 0) {
            holder.vBox_note.setVisibility(View.VISIBLE);
            holder.txtNote.setText(note);
        } else
            holder.vBox_note.setVisibility(View.GONE);
        // next loan===================
        Installment nextInstallment = loan.getNextIncomingInstallment();
        // A null next installment is treated as a finished loan, so the pay-all button and the
        // next-installment box are hidden.
        if (nextInstallment != null) {
            holder.btnPayAll.setVisibility(View.VISIBLE);
            holder.vBox_nextLoan.setVisibility(View.VISIBLE);
            PersianCalendar cal = new PersianCalendar();
            // The shown date is parsed from the installment's Persian date string, while the
            // overdue test below uses its millisecond Gregorian date.
            cal.parsePersianDate(nextInstallment.getFaPaymentDate());
            String nextDateS = cal.getPersianDay() + " " + cal.getPersianMonthName() + " " + cal.getPersianYear();
            holder.txtNextLoan.setText(nextDateS);
            long nextTime = nextInstallment.getGePaymentDate();
            long nowTime = System.currentTimeMillis();
            // A due time already in the past switches the title to the deferred text; otherwise it
            // shows the next-loan text.
            if (nextTime < nowTime)
                holder.txtNextLoanTitle.setText(getContext().getString(R.string.deferred_loan));
            else
                holder.txtNextLoanTitle.setText(getContext().getString(R.string.next_loan));
        }
        // loan complete
        else {
            holder.btnPayAll.setVisibility(View.GONE);
            holder.vBox_nextLoan.setVisibility(View.GONE);
        }
        // set account bg color
        holder.vBox_Container.setBackgroundColor(AccountColorHelper.getColor(getContext(), loan.getImageId()));

    }

    /**
     * Fills one installment row. Status 1 is shown as done; statuses 0 and 2 are shown as open,
     * with an alert icon when the date has passed and a pay button when the installment is
     * payable.
     */
    private void setInstallmentViewData(InstallmentViewHolder holder, int position) {
        Installment installment = (Installment) getDataSet().get(position);
        // The transaction is found by using the installment id as its general reference id; it is
        // null when none is linked.
        AccTransaction transaction = AccTransactionDAO.selectByGeneralReferenceID(installment.getInstallmentId());
        String name = getContext().getString(R.string.loan) + " " + installment.getInstallmentNumber();

        holder.txtLoanName.setText(name);
        PersianCalendar cal = new PersianCalendar();
        cal.setTimeInMillis(installment.getGePaymentDate());
        String paymentDate = cal.getPersianLongDate();
        holder.txtLoanDate.setText(paymentDate);
        String remaining = CurrencyFormatter.formatAmount(installment.getInstallmentAmount());
        holder.txtLoanAmount.setText(remaining);
        // mark as paid when the linked transaction covers the whole amount
        if (transaction != null && installment.getPaymentStatus() == 0) {
            // Signs are ignored, so an installment of -500 with a transaction of 500 gives 500 -
            // 500 = 0. The status is then set to 1 and written back, which means binding a row can
            // change the database.
            if (Math.abs(installment.getInstallmentAmount()) - Math.abs(transaction.getAmount()) == 0) {
                installment.setPaymentStatus(1);
                InstallmentDAO.update(installment);
            }
        }
        // Any status other than 0 or 2 takes the else branch: a done icon and no pay button.
        if (installment.getPaymentStatus() == 2 || installment.getPaymentStatus() == 0) {
            // Compares the Gregorian payment time with the current time, so an open installment
            // whose date has passed gets the alert icon.
            if (installment.getGePaymentDate() < System.currentTimeMillis())
                holder.imgStatus.setImageResource(R.drawable.ic_alert);
            else
                holder.imgStatus.setImageResource(R.drawable.ic_status_pending);
            if (installment.isPayable())
                holder.btnPay.setVisibility(View.VISIBLE);
            else
                holder.btnPay.setVisibility(View.GONE);
        } else {
            holder.imgStatus.setImageResource(R.drawable.ic_status_done);
            holder.btnPay.setVisibility(View.GONE);
        }
        // paid text
        if (installment.getPaymentStatus() == 2) {
            // If status is 2 but there is no transaction, txtPaid is hidden.
            if (transaction != null) {
                // The text is the transaction amount with currency, then R.string.from, then the
                // installment amount formatted above, then the R.string.loan_some_paid text.
                String paidS = CurrencyFormatter.formatAmountWithCurrency(transaction.getAmount(), GlobalParams.getActiveWalletCurrencyFaName()) + " " + getContext().getString(R.string.from) + " " + remaining + " " + getContext().getString(R.string.loan_some_paid);
                holder.txtPaid.setVisibility(View.VISIBLE);
                holder.txtPaid.setText(paidS);
            } else
                holder.txtPaid.setVisibility(View.GONE);
        } else
            holder.txtPaid.setVisibility(View.GONE);

    }

    /**
     * Holds the header's views, looked up once when the holder is built, and sends each header
     * button's tap to the listener.
     */
    public class LoanHeaderViewHolder extends ViewHolder {
        public IconImageView imgLoan;
        public View vBox_Container; // background
        // amount horizontal layout
        public TextView txtTotalAmount;
        public TextView txtPaymentStatus;
        // interval date
        public TextView txtLoanInterval;
        // remaining
        public TextView txtRemainingAmount;
        public TextView txtRemainingLoanCount;
        // paid
        public TextView txtPaidAmount;
        public TextView txtPaidLoanCount;
        // next loan
        public TextView txtNextLoan;
        public TextView txtNextLoanTitle;
        // btn
        public View btnPayAll;
        public View btnDelete;
        public View btnEdit;
        // loan name
        public TextView txtLoanName;
        // note
        public TextView txtNote;
        public View vBox_note;
        public View vBox_nextLoan;

        public LoanHeaderViewHolder(View itemView) {
            super(itemView);
            imgLoan = (IconImageView) itemView.findViewById(R.id.imgLoan);
            txtLoanName = (TextView) itemView.findViewById(R.id.txtLoanName);
            txtTotalAmount = (TextView) itemView.findViewById(R.id.txtTotalAmount);
            txtPaymentStatus = (TextView) itemView.findViewById(R.id.txtPaymentStatus);
            txtLoanInterval = (TextView) itemView.findViewById(R.id.txtLoanInterval);
            txtRemainingAmount = (TextView) itemView.findViewById(R.id.txtRemainingAmount);
            txtRemainingLoanCount = (TextView) itemView.findViewById(R.id.txtRemainingLoanCount);
            txtPaidAmount = (TextView) itemView.findViewById(R.id.txtPaidAmount);
            txtPaidLoanCount = (TextView) itemView.findViewById(R.id.txtPaidLoanCount);
            txtNextLoan = (TextView) itemView.findViewById(R.id.txtNextLoan);
            txtNextLoanTitle = (TextView) itemView.findViewById(R.id.txtNextLoanTitle);
            txtNote = (TextView) itemView.findViewById(R.id.txtNote);
            vBox_nextLoan = itemView.findViewById(R.id.vBox_nextLoan);
            vBox_note = itemView.findViewById(R.id.vBox_note);
            vBox_Container = itemView.findViewById(R.id.vBox_Container);
            btnPayAll = itemView.findViewById(R.id.btnPayAll);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            // Header buttons always report position 0, whatever position the header holds in the
            // list; a null listener makes the tap do nothing.
            btnPayAll.setOnClickListener((v) -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(BTN_PAY_ALL, 0);
            });
            btnDelete.setOnClickListener((v) -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(BTN_DELETE, 0);
            });
            btnEdit.setOnClickListener((v) -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(BTN_EDIT, 0);
            });
            vBox_note.setOnClickListener((v) -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(BTN_NOTE, 0);
            });
            txtLoanName = (TextView) itemView.findViewById(R.id.txtLoanName);
            txtTotalAmount = (TextView) itemView.findViewById(R.id.txtTotalAmount);
            txtPaymentStatus = (TextView) itemView.findViewById(R.id.txtPaymentStatus);
            txtLoanInterval = (TextView) itemView.findViewById(R.id.txtLoanInterval);
            txtRemainingAmount = (TextView) itemView.findViewById(R.id.txtRemainingAmount);
            txtRemainingLoanCount = (TextView) itemView.findViewById(R.id.txtRemainingLoanCount);
            txtPaidAmount = (TextView) itemView.findViewById(R.id.txtPaidAmount);
            txtPaidLoanCount = (TextView) itemView.findViewById(R.id.txtPaidLoanCount);
            txtNextLoan = (TextView) itemView.findViewById(R.id.txtNextLoan);
            // The digit typeface is applied to the whole item view tree after every child view has
            // been looked up.
            FontHelper.setViewDigitTypeFace(itemView);

        }
    }

    /**
     * Holds one installment row's views. A tap on the row and a tap on its pay button are reported
     * with different codes.
     */
    public class InstallmentViewHolder extends ViewHolder {
        public IconImageView imgLoan;
        public TextView txtLoanName;
        public TextView txtLoanDate;
        public TextView txtLoanAmount;
        public View btnPay;
        public TextView txtPaid;
        public ImageView imgStatus;
        public View dividerLine;

        public InstallmentViewHolder(View itemV) {
            super(itemV);
            imgLoan = (IconImageView) itemV.findViewById(R.id.imgLoan);
            txtLoanName = (TextView) itemV.findViewById(R.id.txtLoanName);
            txtLoanDate = (TextView) itemV.findViewById(R.id.txtLoanDate);
            txtLoanAmount = (TextView) itemV.findViewById(R.id.txtLoanAmount);
            txtPaid = (TextView) itemV.findViewById(R.id.txtPaid);
            imgStatus = (ImageView) itemV.findViewById(R.id.imgStatus);
            btnPay = itemV.findViewById(R.id.btnPay);
            dividerLine = itemV.findViewById(R.id.divider);
            // set event
            itemV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onViewTapped(TYPE_INSTALLMENT, getLayoutPosition());
                }
            });
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null)
                        getRecyclerViewEventListener().onViewTapped(BTN_INSTALLMENT_PAY, getLayoutPosition());
                }
            });
            FontHelper.setViewDigitTypeFace(itemV);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's view type is the one it was created with, so each cast matches the layout
        // inflated in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case TYPE_LOAN: {
                LoanHeaderViewHolder viewHolder = (LoanHeaderViewHolder) holder;
                setLoanHeaderViewData(viewHolder, position);
            }
            break;
            case TYPE_INSTALLMENT: {
                InstallmentViewHolder viewHolder = (InstallmentViewHolder) holder;
                setInstallmentViewData(viewHolder, position);
            }
            break;

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;
        switch (type) {
            case TYPE_LOAN:
                // attachToRoot is false because RecyclerView attaches the view itself; the parent
                // is passed only so the layout's params are resolved.
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_loan_header, viewGroup, false);
                return new LoanHeaderViewHolder(v);
            case TYPE_INSTALLMENT:
                v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_installment, viewGroup, false);
                return new InstallmentViewHolder(v);

        }

        // Only the two view types that getItemViewType returns produce a holder; any other value
        // reaches this null.
        return null;
    }
}
