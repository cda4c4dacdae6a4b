/*
 * Holds one loan installment and converts it to and from the string-keyed property map used for
 * cloud storage. It stores two forms of the payment date, the installment, paid and deferred
 * amounts, a status code, and the wallet and loan ids. Both constructors set the editor, device id
 * and timestamps. The no-argument one takes them from GlobalParams and the current time, and fills
 * the remaining fields with empty strings or zero. Most setters call EntityUpdated from BaseModel,
 * including those that the full constructor and setProperties go through. getDaysDeferredPayment
 * derives overdue days from the numeric payment date and the current time.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.DateRangeHelper;
import unnamed.NumberParser;

public class Installment extends BaseModel {
	private String mInstallmentId;
	/**
	 * Same time unit as System.currentTimeMillis, since getDaysDeferredPayment passes both to
	 * daysBetween.
	 */
	private long mGePaymentDate;
	/**
	 * Kept as text beside the numeric date and stored under its own key.
	 */
	private String mFaPaymentDate;
	private double mInstallmentAmount;
	private double mPaidAmount;
	private double mDeferredAmount;
	private String mLoanId;
	private String mNote;
	private int mPaymentStatus;
	private String mWalletId;
	private String mWalletName;
	private int mInstallmentNumber;

	public String tag;
	public String revId;

	/**
	 * Lives only in memory: no constructor, setProperties or getProperties touches it, so it
	 * starts false.
	 */
	private boolean mIsPayable = false;

	final public static String REMINDER_ON_PAYMENT_DATE = "0";
	final public static String REMINDER_ON_ONE_DAY_BEFORE_DATE = "1";
	final public static String REMINDER_ON_TWO_DAY_BEFORE_DATE = "2";
	final public static String REMINDER_ON_ONE_WEEK_BEFORE_DATE = "7";

	/**
	 * Int codes, unlike the string reminder codes above.
	 */
	final public static int INSTALLMENT_TRANSACTION_PENDING = 0;
	final public static int INSTALLMENT_TRANSACTION_PAID = 1;
	final public static int INSTALLMENT_TRANSACTION_SUBMITTED = 2;

	/**
	 * Creation and update time share one instant. Strings start empty rather than null, so
	 * getProperties on a fresh instance writes empty text.
	 */
	public Installment() {
		mEditorDeviceId = GlobalParams.getInstallationID();
		mEditor = GlobalParams.getCloudUserEmail();
		mUpdatedAt = System.currentTimeMillis();
		mCreatedAt = mUpdatedAt;
		mInstallmentId = "";
		mGePaymentDate = 0;
		mFaPaymentDate = "";
		mInstallmentAmount = 0;
		mPaidAmount = 0;
		mDeferredAmount = 0;
		mLoanId = "";
		mNote = "";
		mPaymentStatus = 0;
		mWalletId = "";
		mWalletName = "";
		tag = "";
		revId = "";
	}

	/**
	 * Installment fields are assigned directly. The four base fields then go through setters, each
	 * of which calls EntityUpdated. createdAt must not be null, because it is unboxed for
	 * setCreatedAt(long).
	 */
	public Installment(String installmentId, long gePaymentDate, String faPaymentDate, double installmentAmount,
			double paidAmount, double deferredAmount, String loanId, String note, int paymentStatus, String walletId,
			String walletName, int installmentNumber, String tag, String rev, Long createdAt, Long updatedAt,
			String editor, String editorDeviceId) {
		mInstallmentId = installmentId;
		mGePaymentDate = gePaymentDate;
		mFaPaymentDate = faPaymentDate;
		mInstallmentAmount = installmentAmount;
		mPaidAmount = paidAmount;
		mDeferredAmount = deferredAmount;
		mLoanId = loanId;
		mNote = note;
		mPaymentStatus = paymentStatus;
		mWalletId = walletId;
		mWalletName = walletName;
		mInstallmentNumber = installmentNumber;
		this.tag = tag;
		this.revId = rev;

		setCreatedAt(createdAt);
		setUpdatedAt(updatedAt);
		setEditor(editor);
		setEditorDeviceId(editorDeviceId);
	}

	public boolean isPayable() {
		return mIsPayable;
	}

	public void setPayable(boolean isPayable) {
		mIsPayable = isPayable;
	}

	public String getInstallmentId() {
		return mInstallmentId;
	}

	public void setInstallmentId(String installmentId) {
		mInstallmentId = installmentId;
		EntityUpdated();
	}

	public long getGePaymentDate() {
		return mGePaymentDate;
	}

	public void setGePaymentDate(long paymentDate) {
		mGePaymentDate = paymentDate;
		EntityUpdated();
	}

	public String getFaPaymentDate() {
		return mFaPaymentDate;
	}

	public void setFaPaymentDate(String paymentDate) {
		mFaPaymentDate = paymentDate;
		EntityUpdated();
	}

	public double getInstallmentAmount() {
		return mInstallmentAmount;
	}

	public void setInstallmentAmount(double installmentAmount) {
		mInstallmentAmount = installmentAmount;
		EntityUpdated();
	}

	public double getDeferredAmount() {
		return mDeferredAmount;
	}

	public void setDeferredAmount(double deferredAmount) {
		mDeferredAmount = deferredAmount;
		EntityUpdated();
	}

	public String getLoanId() {
		return mLoanId;
	}

	public void setLoanId(String loanId) {
		mLoanId = loanId;
		EntityUpdated();
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String note) {
		mNote = note;
		EntityUpdated();
	}

	public double getPaidAmount() {
		return mPaidAmount;
	}

	/**
	 * Unlike the neighbouring setters, this one does not call EntityUpdated.
	 */
	public void setPaidAmount(double paidAmount) {
		mPaidAmount = paidAmount;
	}

	public int getPaymentStatus() {
		return mPaymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		mPaymentStatus = paymentStatus;
		EntityUpdated();
	}

	public String getWalletId() {
		return mWalletId;
	}

	public void setWalletId(String walletId) {
		mWalletId = walletId;
		EntityUpdated();
	}

	public String getWalletName() {
		return mWalletName;
	}

	public void setWalletName(String walletName) {
		mWalletName = walletName;
		EntityUpdated();
	}

	/**
	 * Counts days with DateRangeHelper.daysBetween from the payment date to now, the reverse
	 * argument order of Event.getRemainingDays. Any negative result becomes 0. For example, a
	 * count of -4 returns 0 and a count of 3 returns 3.
	 */
	public int getDaysDeferredPayment() {
		int i = DateRangeHelper.daysBetween(getGePaymentDate(), System.currentTimeMillis());
		return i < 0 ? 0 : i;
	}

	public int getInstallmentNumber() {
		return mInstallmentNumber;
	}

	public void setInstallmentNumber(int installmentNumber) {
		mInstallmentNumber = installmentNumber;
		EntityUpdated();
	}

	@Override
	public String getEditor() {
		return mEditor;
	}

	@Override
	public void setEditor(String editor) {
		mEditor = editor;
		EntityUpdated();
	}

	@Override
	public Long getCreatedAt() {
		return mCreatedAt;
	}

	public void setCreatedAt(long createdAt) {
		mCreatedAt = createdAt;
		EntityUpdated();
	}

	@Override
	public String getCloudId() {
		return getInstallmentId();
	}

	@Override
	public String getCloudType() {
		return "Installment";
	}

	@Override
	public String[] getChannel() {
		return new String[] { getWalletId() };
	}

	/**
	 * Base fields are set first, then the installment fields. A missing key becomes the text
	 * "null" through String.valueOf or the string concatenation. The installment number and paid
	 * amount are not read from the map and keep their current values.
	 */
	public void setProperties(Map<String, Object> prop, String revId) {
		this.setEditor(String.valueOf(prop.get("Editor")));
		this.setCreatedAt(NumberParser.parseLong(prop.get("CreatedAt") + ""));
		this.setEditorDeviceId(String.valueOf(prop.get("EditorDeviceId")));
		this.setUpdatedAt(NumberParser.parseLong(prop.get("UpdatedAt") + ""));
		this.setTag(String.valueOf(prop.get("Tag")));
		this.setRevId(revId);

		this.setInstallmentId(String.valueOf(prop.get("_id")));
		this.setGePaymentDate(NumberParser.parseLong(prop.get("GePaymentDate") + ""));
		this.setFaPaymentDate(String.valueOf(prop.get("FaPaymentDate")));
		this.setInstallmentAmount(NumberParser.parseDouble(prop.get("InstallmentAmount") + ""));
		this.setDeferredAmount(NumberParser.parseDouble(prop.get("DeferredAmount") + ""));
		this.setLoanId(String.valueOf(prop.get("LoanId")));
		this.setNote(String.valueOf(prop.get("Note")));
		this.setPaymentStatus(NumberParser.parseInt(prop.get("PaymentStatus") + ""));
		this.setWalletId(String.valueOf(prop.get("WalletId")));
		this.setWalletName(String.valueOf(prop.get("WalletName")));
	}

	public String getRevId() {
		return revId;
	}

	/**
	 * Unlike Event.setRevId, this one calls EntityUpdated.
	 */
	public void setRevId(String revId) {
		this.revId = revId;
		EntityUpdated();
	}

	/**
	 * Writes the keys setProperties reads, plus Channel and EntityType. The revision id, paid
	 * amount and installment number are not included.
	 */
	public Map<String, Object> getProperties() {
		Map<String, Object> prop = new HashMap<String, Object>();
		prop.put("_id", this.getCloudId());
		prop.put("Tag", this.getTag());
		prop.put("Editor", this.getEditor());
		prop.put("EditorDeviceId", this.getEditorDeviceId());
		prop.put("UpdatedAt", this.getUpdatedAt());
		prop.put("CreatedAt", this.getCreatedAt());
		prop.put("Channel", this.getChannel());
		prop.put("EntityType", this.getCloudType());

		prop.put("GePaymentDate", this.getGePaymentDate());
		prop.put("FaPaymentDate", this.getFaPaymentDate());
		prop.put("InstallmentAmount", this.getInstallmentAmount());
		prop.put("DeferredAmount", this.getDeferredAmount());
		prop.put("LoanId", this.getLoanId());
		prop.put("Note", this.getNote());
		prop.put("PaymentStatus", this.getPaymentStatus());
		prop.put("WalletId", this.getWalletId());
		prop.put("WalletName", this.getWalletName());
		return prop;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
		EntityUpdated();
	}
}
