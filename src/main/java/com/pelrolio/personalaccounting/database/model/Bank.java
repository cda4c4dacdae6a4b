/*
 * Holds one cash box or bank account that belongs to a wallet, and converts it to and from the
 * key-value map that BaseModel's cloud sync works with. getProperties writes the stored account
 * fields under fixed keys, with "_id" for the bank id and "Bank" as the entity type. setProperties
 * reads the same keys back and takes the revision from its own argument. The constructors fill in
 * timestamps and editor details when none are given. The running total is not stored:
 * getTotalAmount sums matching transactions on first use and caches the figure in the object.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.DAO.AccTransactionDAO;
import com.pelrolio.personalaccounting.database.helper.FilterGroup;
import com.pelrolio.tools.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.NumberParser;

public class Bank extends BaseModel {

    /**
     * Bank type codes kept in mBankType. The default constructor starts at 1, the cash value,
     * while the other constructors keep whatever type they are given.
     */
    public static final int KEY_TYPE_CASH = 1;
    public static final int KEY_TYPE_BANK = 2;
    public static final int KEY_TYPE_DEFAULT_BANK = 3;
    private String mBankId;
    private String mBankName;
    private String mImageId;
    private long mBankType;
    private String mWalletId;
    /**
     * Cached transaction total. Null means it has not been computed yet, which makes
     * getTotalAmount query the database.
     */
    private Double mTotalAmount = null;
    /**
     * There are two independent selection flags. isSelected() and setSelected use this one,
     * getIsSelected and setIsSelected use mIsSelected, and getProperties writes neither.
     */
    private boolean isSelected;
    private boolean mIsSelected = false;
    private String mBankAccountNo;
    private String mBankCardNo;
    private String tag;
    private String revId;
    private String mNote;
    private String mSheba;
    private String mBankProfileId;
    private String mProvider;
    private String mDepositNumber;
    private String mBankKey;
    private Double mBalance;
    private boolean mIsConnectedToBank;
    private String mBankToken;
    private String mExpirationDateToken;

    /**
     * Gives an empty record with zero timestamps and blank editor fields. Unlike the long
     * constructor it does not fill the editor, device id or times, so these stay blank until
     * setProperties or a setter provides them.
     */
    public Bank() {
        this.mBankId = "";
        this.mBankName = "";
        this.mImageId = "";
        this.mBankType = 1;
        this.mWalletId = "";
        this.mBankAccountNo = "";
        this.mBankCardNo = "";
        this.mCreatedAt = 0L;
        this.mUpdatedAt = 0L;
        this.mEditorDeviceId = "";
        this.mEditor = "";
        tag = "";
        revId = "";
        mNote = "";
        mSheba = "";
        mBankProfileId = "";
        mProvider = "";
        mDepositNumber = "";
        mBankKey = "";
        mBalance = 0.0;
        mIsConnectedToBank = false;
        mBankToken = "";
        mExpirationDateToken = "";
    }

    /**
     * Passes 0 for both times, so they become the current time, and blank editor fields, so the
     * long constructor fills them from GlobalParams. Every other text field is blank, the balance
     * is 0.0 and the bank is not connected.
     */
    public Bank(String pBankId, String pBankName, String pIagePath, long pBankType, String pWalletId) {
        this(pBankId, pBankName, pIagePath, pBankType, "", "", "", "", "", "", "", "", 0.0, pWalletId, 0, 0, "", "", "", "", false, "", "");
    }

    public Bank(String pBankId, String pBankName, String pIagePath, long pBankType, String pBankAccountNo,
                String pBankCardNo, String pNote, String pSheba, String pBankProfileId, String pProvider,
                String pDepositNumber, String pBankKey, Double pBalance, String pWalletId, long pCreatedAt, long pUpdatedAt,
                String pEditor, String pEditorDeviceId, String pTag, String pRevId, boolean pIsConnectedToBank,
                String pBankToken, String pExpirationDateToken) {
        long c = pCreatedAt;
        long m = pUpdatedAt;
        // A created time of 0 marks a new record, and both times take the current clock. Otherwise
        // the given pair is kept as is, so created 5000 with updated 0 stays 5000 and 0.
        if (c == 0) {
            c = System.currentTimeMillis();
            m = c;
        }
        this.mBankId = pBankId;
        this.mBankName = pBankName;
        this.mImageId = pIagePath;
        this.mBankType = pBankType;
        this.mWalletId = pWalletId;
        this.mBankAccountNo = pBankAccountNo;
        this.mBankCardNo = pBankCardNo;
        this.mCreatedAt = c;
        this.mUpdatedAt = m;
        // A blank editor or device id falls back to GlobalParams.getInstallationID and
        // getCloudUserEmail. A null here throws NullPointerException from the equals call.
        this.mEditorDeviceId = pEditorDeviceId.equals("") ? GlobalParams.getInstallationID() : pEditorDeviceId;
        this.mEditor = pEditor.equals("") ? GlobalParams.getCloudUserEmail() : pEditor;
        tag = pTag;
        revId = pRevId;
        mNote = pNote;
        mSheba = pSheba;
        mBankProfileId = pBankProfileId;
        mProvider = pProvider;
        mDepositNumber = pDepositNumber;
        mBankKey = pBankKey;
        mBalance = pBalance;
        mIsConnectedToBank = pIsConnectedToBank;
        mBankToken = pBankToken;
        mExpirationDateToken = pExpirationDateToken;
    }

    /**
     * Two banks match when id, image id, created time and updated time all match. Name, type,
     * balance and the other fields are ignored, so an edited copy counts as equal until one of
     * those four changes.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj instanceof Bank) {
            Bank t = (Bank) obj;
            if (t.getBankId().equals(this.getBankId()) &&
                    t.getImageId().equals(this.getImageId()) &&
                    t.getCreatedAt().equals(this.getCreatedAt()) &&
                    t.getUpdatedAt().equals(this.getUpdatedAt()))
                res = true;
        }
        return res;
    }

    public Double getBalance() {
        return this.mBalance;
    }

    public String getBankAccountNo() {
        return this.mBankAccountNo;
    }

    public String getBankCardNo() {
        return this.mBankCardNo;
    }

    public String getBankId() {
        return this.mBankId;
    }

    public String getBankKey() {
        return this.mBankKey;
    }

    public String getBankName() {
        return this.mBankName;
    }

    public String getBankProfileId() {
        return this.mBankProfileId;
    }

    public String getBankToken() {
        return this.mBankToken;
    }

    public long getBankType() {
        return this.mBankType;
    }

    /**
     * A one-element array holding the wallet id, which getProperties stores under "Channel".
     */
    @Override
    public String[] getChannel() {
        return new String[]{getWalletId()};
    }

    @Override
    public String getCloudId() {
        return getBankId();
    }

    @Override
    public String getCloudType() {
        return "Bank";
    }

    public String getDepositNumber() {
        return this.mDepositNumber;
    }

    public String getExpirationDateToken() {
        return this.mExpirationDateToken;
    }

    public String getImageId() {
        return mImageId;
    }

    public boolean getIsConnectedToBank() {
        return this.mIsConnectedToBank;
    }

    public Boolean getIsSelected() {
        return mIsSelected;
    }

    public String getNote() {
        return this.mNote;
    }

    /**
     * Builds a fresh map on each call. The revision id, the selection flags and the cached total
     * are not written; setProperties receives the revision as a separate argument instead.
     */
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> prop = new HashMap<>();

        prop.put("_id", getCloudId());
        prop.put("BankName", getBankName());
        prop.put("BankType", getBankType());
        prop.put("ImageId", getImageId());
        prop.put("BankAccountNo", getBankAccountNo());
        prop.put("BankCardNo", getBankCardNo());
        prop.put("Note", getNote());
        prop.put("WalletId", getWalletId());
        prop.put("Sheba", getSheba());
        prop.put("BankProfileId", getBankProfileId());
        prop.put("Provider", getProvider());
        prop.put("DepositNumber", getDepositNumber());
        prop.put("BankKey", getBankKey());
        prop.put("Balance", getBalance());
        prop.put("Editor", getEditor());
        prop.put("EditorDeviceId", getEditorDeviceId());
        prop.put("CreatedAt", getCreatedAt());
        prop.put("UpdatedAt", getUpdatedAt());
        prop.put("Channel", getChannel());
        prop.put("EntityType", getCloudType());
        prop.put("Tag", getTag());
        prop.put("IsConnectedToBank", getIsConnectedToBank());
        prop.put("BankToken", getBankToken());
        prop.put("ExpirationDateToken", getExpirationDateToken());

        return prop;
    }

    public String getProvider() {
        return this.mProvider;
    }

    public String getRevId() {
        return this.revId;
    }

    public String getSheba() {
        return this.mSheba;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Computed once. The filter keeps transactions whose WalletId and BankId equal this bank's,
     * and the DAO's sum is cached. Later changes to the wallet id, bank id or transactions are not
     * picked up until setTotalAmount(null) clears the cache. A null result from the DAO makes the
     * next call query again.
     */
    public Double getTotalAmount() {
        if (mTotalAmount == null) {
            FilterGroup fg=new FilterGroup();
            fg.add("WalletId","=",getWalletId());
            fg.add("BankId","=",getBankId());
            mTotalAmount = AccTransactionDAO.getTotalSumByDynamicCondition(fg.getFilterString());
        }

        return mTotalAmount;
    }

    public String getWalletId() {
        return this.mWalletId;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * Does not call EntityUpdated. Among the setters, only those for bank id, name, image id,
     * wallet id, note, account number and card number do.
     */
    public void setBalance(Double pBalance) {
        this.mBalance = pBalance;
    }

    public void setBankAccountNo(String pBankAccountNo) {
        this.mBankAccountNo = pBankAccountNo;
        EntityUpdated();
    }

    public void setBankCardNo(String pBankCardNo) {
        this.mBankCardNo = pBankCardNo;
        EntityUpdated();
    }

    public void setBankId(String pBankId) {
        this.mBankId = pBankId;
        EntityUpdated();
    }

    public void setBankKey(String pBankKey) {
        this.mBankKey = pBankKey;
    }

    public void setBankName(String pBankName) {
        this.mBankName = pBankName;
        EntityUpdated();
    }

    public void setBankProfileId(String pBankProfileId) {
        this.mBankProfileId = pBankProfileId;
    }

    public void setBankToken(String pBankToken) {
        this.mBankToken = pBankToken;
    }

    public void setBankType(long pBankType) {
        this.mBankType = pBankType;
    }

    public void setDepositNumber(String pDepositNumber) {
        this.mDepositNumber = pDepositNumber;
    }

    public void setExpirationDateToken(String pExpirationDateToken) {
        this.mExpirationDateToken = pExpirationDateToken;
    }

    public void setImageId(String pImageId) {
        this.mImageId = pImageId;
        EntityUpdated();
    }

    public void setIsConnectedToBank(boolean pIsConnectedToBank) {
        this.mIsConnectedToBank = pIsConnectedToBank;
    }

    public void setIsSelected(Boolean pIsSelected) {
        this.mIsSelected = pIsSelected;
    }

    public void setNote(String pNote) {
        this.mNote = pNote;
        EntityUpdated();
    }

    /**
     * Fills this object through the setters, so the setters that call EntityUpdated run here too.
     * Bank id, name, image id, editor, device id and tag are read without a containsKey check, so
     * a missing key stores the text "null" through String.valueOf.
     */
    @Override
    public void setProperties(Map<String, Object> prop, String pRev) {
        this.setBankId(String.valueOf(prop.get("_id")));
        this.setBankName(String.valueOf(prop.get("BankName")));
        this.setImageId(String.valueOf(prop.get("ImageId")));
        this.setBankType(NumberParser.parseLong(String.valueOf(prop.get("BankType"))));
        // A missing wallet id, or one stored as the text "null", becomes blank. This keeps the
        // literal "null" out of getChannel and the transaction filter.
        if (prop.containsKey("WalletId") && !String.valueOf(prop.get("WalletId")).equals("null"))
            this.setWalletId(String.valueOf(prop.get("WalletId")));
        else
            this.setWalletId("");

        // Sheba, profile id, provider, deposit number, bank key and balance are optional: an
        // absent key keeps the current value instead of clearing it.
        if (prop.containsKey("Sheba")) {
            this.setSheba(String.valueOf(prop.get("Sheba")));
        }

        if (prop.containsKey("BankProfileId")) {
            this.setBankProfileId(String.valueOf(prop.get("BankProfileId")));
        }

        if (prop.containsKey("Provider")) {
            this.setProvider(String.valueOf(prop.get("Provider")));
        }

        if (prop.containsKey("DepositNumber")) {
            this.setDepositNumber(String.valueOf(prop.get("DepositNumber")));
        }

        if (prop.containsKey("BankKey")) {
            this.setBankKey(String.valueOf(prop.get("BankKey")));
        }

        if (prop.containsKey("Balance")) {
            this.setBalance(NumberParser.parseDouble(String.valueOf(prop.get("Balance"))));
        }

        this.setEditor(String.valueOf(prop.get("Editor")));
        this.setEditorDeviceId(String.valueOf(prop.get("EditorDeviceId")));
        this.setTag(String.valueOf(prop.get("Tag")));
        // The revision comes from the pRev argument, not from the map.
        this.setRevId(pRev);
        this.setCreatedAt(NumberParser.parseLong(String.valueOf(prop.get("CreatedAt"))));
        this.setUpdatedAt(NumberParser.parseLong(String.valueOf(prop.get("UpdatedAt"))));
        // Note, account number and card number are cleared to blank when absent, unlike the
        // optional fields above.
        if (prop.containsKey("Note"))
            this.setNote(String.valueOf(prop.get("Note")));
        else
            this.setNote("");
        if (prop.containsKey("BankAccountNo"))
            this.setBankAccountNo(String.valueOf(prop.get("BankAccountNo")));
        else
            this.setBankAccountNo("");
        if (prop.containsKey("BankCardNo"))
            this.setBankCardNo(String.valueOf(prop.get("BankCardNo")));
        else
            this.setBankCardNo("");

        // An absent key leaves the connection flag as it was, while the token and its expiry below
        // are cleared to blank when absent.
        if (prop.containsKey("IsConnectedToBank")) {
            this.setIsConnectedToBank(NumberParser.parseBoolean(String.valueOf(prop.get("IsConnectedToBank"))));
        }

        if (prop.containsKey("BankToken")) {
            this.setBankToken(String.valueOf(prop.get("BankToken")));
        } else {
            this.setBankToken("");
        }

        if (prop.containsKey("ExpirationDateToken")) {
            this.setExpirationDateToken(String.valueOf(prop.get("ExpirationDateToken")));
        } else {
            this.setExpirationDateToken("");
        }
    }

    public void setProvider(String pProvider) {
        this.mProvider = pProvider;
    }

    public void setRevId(String pId) {
        this.revId = pId;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setSheba(String pSheba) {
        this.mSheba = pSheba;
    }

    public void setTag(String pTag) {
        this.tag = pTag;
    }

    /**
     * Replaces the cached total; passing null makes the next getTotalAmount call query the
     * transactions again.
     */
    public void setTotalAmount(Double pTotalAmount) {
        this.mTotalAmount = pTotalAmount;
    }

    public void setWalletId(String pWalletId) {
        this.mWalletId = pWalletId;
        EntityUpdated();
    }
}
