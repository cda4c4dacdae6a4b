/*
 * Describes how a screen's action bar should be built: whether to set it up at all, whether it
 * exists, whether it has dashboard styling, a back action, and one or two right actions, plus a
 * title, colors, an icon resource and a right action type. Callers configure it through a
 * constructor and setters. The two click methods forward right action clicks to listeners stored
 * here. It implements Parcelable so it can travel in a Bundle or Intent. Only the six flags, two
 * strings and four ints are written to the parcel, so the right action type and both listeners are
 * null on a rebuilt instance.
 */
package com.pelrolio.personalaccounting.database.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeneralActionBar implements Parcelable{
	private boolean mShouldSetActionBar;
	private boolean mIsActionBarExist;
	private boolean mIsDashBoardActionBar;
	private boolean mIsContainLeftActionBack;
	private boolean mIsContainRightAction;
	private boolean mIsTwoRightAction;

	private RightActionType mRightActionType;
	/**
	 * Invoked by OnRightActionClicked.
	 */
	private RightActionClickListener mOnRightActionListener;
	/**
	 * Invoked by OnRightActionTextClicked.
	 */
	private RightActionTextClickListener mOnRightActionTextListener;

	private String mTitle;
	private String mRightActionTitle;
	private int mRightActionIconRes;
	private int mBackgroundColor;
	private int mCustomTitleColor;
	private int mCustomRightActionColor;

	/**
	 * Defaults: the bar is set up and present, with no dashboard styling, back action or right
	 * action. Colors and the icon resource stay 0.
	 */
	public GeneralActionBar() {
		mShouldSetActionBar = true;
		mIsActionBarExist = true;
		mIsDashBoardActionBar = false;
		mIsContainLeftActionBack = false;
		mIsContainRightAction = false;
	}

	/**
	 * Same defaults as the no-argument form, but the caller decides whether the bar is set up.
	 */
	public GeneralActionBar(boolean shouldSetActionBar) {
		mShouldSetActionBar = shouldSetActionBar;
		mIsActionBarExist = true;
		mIsDashBoardActionBar = false;
		mIsContainLeftActionBack = false;
		mIsContainRightAction = false;
	}

	/**
	 * The int given here is what getBackgroundColor later returns. There is no back action or
	 * right action.
	 */
	public GeneralActionBar(boolean isActionBarExist, int backgroundColorRes) {
		mShouldSetActionBar = true;
		mIsActionBarExist = isActionBarExist;
		mIsDashBoardActionBar = false;
		mBackgroundColor = backgroundColorRes;
		mIsContainLeftActionBack = false;
		mIsContainRightAction = false;
	}

	/**
	 * mIsContainRightAction is not assigned here, so it keeps its default of false even when a
	 * right action type is given.
	 */
	public GeneralActionBar(String title, RightActionType rightActionType, boolean isContainLeftActionBack) {
		mShouldSetActionBar = true;
		this.mIsActionBarExist = true;
		mIsDashBoardActionBar = false;
		this.mTitle = title;
		this.mRightActionType = rightActionType;
		this.mIsContainLeftActionBack = isContainLeftActionBack;
	}

	/**
	 * Same as the three-argument form, with a background color added.
	 */
	public GeneralActionBar(String title, RightActionType rightActionType,
							boolean isContainLeftActionBack, int backgroundColor) {
		mShouldSetActionBar = true;
		this.mIsActionBarExist = true;
		mIsDashBoardActionBar = false;
		this.mTitle = title;
		this.mRightActionType = rightActionType;
		this.mIsContainLeftActionBack = isContainLeftActionBack;
		mBackgroundColor = backgroundColor;
	}

	/**
	 * Copies another bar's settings but always sets mShouldSetActionBar to true, whatever the
	 * source holds. The right action listener is the same object as the source's, so a click on
	 * either bar reaches that one listener.
	 */
	public GeneralActionBar(GeneralActionBar generalActionBarModel) {
		mShouldSetActionBar = true;
		mIsActionBarExist = generalActionBarModel.isActionBarExist();
		mIsDashBoardActionBar = generalActionBarModel.isDashBoardActionBar();
		mIsContainLeftActionBack = generalActionBarModel.isContainLeftActionBack();
		mIsContainRightAction = generalActionBarModel.isContainRightAction();

		mRightActionType = generalActionBarModel.getRightActionType();

		mTitle = generalActionBarModel.getTitle();
		mRightActionTitle = generalActionBarModel.getRightActionTitle();
		mRightActionIconRes = generalActionBarModel.getRightActionIconRes();
		mBackgroundColor = generalActionBarModel.getBackgroundColor();
		mCustomTitleColor = generalActionBarModel.getTitleColor();

		mOnRightActionListener = generalActionBarModel.getOnRightActionListener();

	}

	/**
	 * Reads the values in exactly the order writeToParcel writes them. Reordering one side without
	 * the other shifts every later value into the wrong field.
	 */
	public GeneralActionBar(Parcel in) {
		mShouldSetActionBar = in.readByte() != 0;
		mIsActionBarExist = in.readByte() != 0;
		mIsDashBoardActionBar = in.readByte() != 0;
		mIsContainLeftActionBack = in.readByte() != 0;
		mIsContainRightAction = in.readByte() != 0;
		mIsTwoRightAction = in.readByte() != 0;
		mTitle = in.readString();
		mRightActionTitle = in.readString();
		mRightActionIconRes = in.readInt();
		mBackgroundColor = in.readInt();
		mCustomTitleColor = in.readInt();
		mCustomRightActionColor = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean is written as a byte, 1 or 0, and read back by comparing it with 0.
		dest.writeByte((byte) (mShouldSetActionBar ? 1 : 0));
		dest.writeByte((byte) (mIsActionBarExist ? 1 : 0));
		dest.writeByte((byte) (mIsDashBoardActionBar ? 1 : 0));
		dest.writeByte((byte) (mIsContainLeftActionBack ? 1 : 0));
		dest.writeByte((byte) (mIsContainRightAction ? 1 : 0));
		dest.writeByte((byte) (mIsTwoRightAction ? 1 : 0));
		dest.writeString(mTitle);
		dest.writeString(mRightActionTitle);
		dest.writeInt(mRightActionIconRes);
		dest.writeInt(mBackgroundColor);
		dest.writeInt(mCustomTitleColor);
		dest.writeInt(mCustomRightActionColor);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the parcel, so there are no special contents to
		// report.
		return 0;
	}

	/**
	 * Android calls this to rebuild instances from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<GeneralActionBar> CREATOR = new Creator<GeneralActionBar>() {
		@Override
		public GeneralActionBar createFromParcel(Parcel in) {
			return new GeneralActionBar(in);
		}

		@Override
		public GeneralActionBar[] newArray(int size) {
			return new GeneralActionBar[size];
		}
	};

	public boolean isActionBarExist() {
		return mIsActionBarExist;
	}

	public boolean isDashBoardActionBar() {
		return mIsDashBoardActionBar;
	}

	public boolean isContainLeftActionBack() {
		return mIsContainLeftActionBack;
	}

	public boolean isContainRightAction() {
		return mIsContainRightAction;
	}

	public RightActionType getRightActionType() {
		return mRightActionType;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public RightActionClickListener getOnRightActionListener() {
		return mOnRightActionListener;
	}

	public RightActionTextClickListener getOnRightActionTextListener() {
		return mOnRightActionTextListener;
	}

	public String getRightActionTitle() {
		return mRightActionTitle;
	}

	public int getRightActionIconRes() {
		return mRightActionIconRes;
	}

	public int getTitleColor() {
		return mCustomTitleColor;
	}

	public int getRightActionColor() {
		return mCustomRightActionColor;
	}

	public void setRightActionColor(int titleColor) {
		mCustomRightActionColor = titleColor;
	}

	public void setTitleColor(int titleColor) {
		mCustomTitleColor = titleColor;
	}

	public void setRightActionIconRes(int rightActionIconRes) {
		mRightActionIconRes = rightActionIconRes;
	}

	public void setRightActionTitle(String rightActionTitle) {
		mRightActionTitle = rightActionTitle;
	}

	public boolean getShouldSetActionBar() {
		return mShouldSetActionBar;
	}

	public void setShouldSetActionBar(boolean shouldSetActionBar) {
		mShouldSetActionBar = shouldSetActionBar;
	}

	public void setActionBarExist(boolean actionBarExist) {
		mIsActionBarExist = actionBarExist;
	}

	public void setDashBoardActionBar(boolean dashBoardActionBar) {
		mIsDashBoardActionBar = dashBoardActionBar;
	}

	public void setContainLeftActionBack(boolean containLeftActionBack) {
		mIsContainLeftActionBack = containLeftActionBack;
	}

	public void setContainRightAction(boolean containRightAction) {
		mIsContainRightAction = containRightAction;
	}

	public void setIsTwoRightAction(boolean isTwoRightAction) {
		mIsTwoRightAction = isTwoRightAction;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setRightActionType(RightActionType rightActionType) {
		mRightActionType = rightActionType;
	}

	public void setOnRightActionListener(RightActionClickListener onRightActionClickListener) {
		mOnRightActionListener = onRightActionClickListener;
	}

	public void setOnRightActionTextListener(RightActionTextClickListener onRightActionTextListener) {
		mOnRightActionTextListener = onRightActionTextListener;
	}

	public void setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public boolean isTwoRightAction() {
		return mIsTwoRightAction;
	}

	public enum RightActionType {
		Confirm, Options, Add, Text, CustomIcon, TextAndIcon
	}

	/**
	 * Needs a listener set through setOnRightActionListener or taken over by the copy constructor.
	 * With none, this throws NullPointerException.
	 */
	public void OnRightActionClicked() {
		mOnRightActionListener.onRightActionClicked();
	}

	/**
	 * Needs a listener set through setOnRightActionTextListener. With none, this throws
	 * NullPointerException.
	 */
	public void OnRightActionTextClicked() {
		mOnRightActionTextListener.onRightActionTextClicked();
	}

	public interface RightActionClickListener {
		void onRightActionClicked();
	}

	public interface RightActionTextClickListener {
		void onRightActionTextClicked();
	}
}
