/*
 * Shows a list of SimpleDialogObject rows inside an AlertDialog built from a caller-supplied
 * layout, and reports the user's choice to a listener along with a request code. A static factory
 * fills the configuration fields. onAttach stores the context, then onCreateDialog builds the list
 * view through CreateCustomView and adds the title and buttons. In single-choice mode, tapping a
 * row reports its tag and dismisses the dialog. In multi-choice mode, row taps toggle each item's
 * selected flag, and the positive button either gathers the selected tags or hands the adapter's
 * whole item list to the checkbox listener. Some buttons start the Activity given as the target
 * class instead of returning a result.
 */
package com.pelrolio.personalaccounting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseListAdapter;
import com.pelrolio.personalaccounting.adapter.CheckBoxDialogAdapter;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;

public class SelectionListDialogFragment extends DialogFragment implements
        AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    /**
     * Receives single- and multi-choice results. It may be null: results are then dropped, but the
     * dialog still dismisses as usual.
     */
    private OnSimpleDialogResult mResultListener;
    /**
     * Called only from the positive button, and only when the adapter is a CheckBoxDialogAdapter.
     */
    private OnCheckBoxDialogResult mChecksBoxResultListener;
    private BaseListAdapter<SimpleDialogObject> mAdapter;
    /**
     * Passed back in every listener callback, so one listener can tell several dialogs apart.
     */
    private int mRequestCode;
    private String mTitle;
    /**
     * In single-choice mode a non-empty value becomes the positive button; in multi-choice mode it
     * decides whether a Select button appears. The empty default keeps the equals checks in
     * onCreateDialog working when no title is set.
     */
    private String mAddButtonTitle = "";
    private String mConfirmTitle = "";
    /**
     * Activity class started, with extra ActivityState set to 2, by the buttons that open a new
     * screen.
     */
    private Class<?> mCurrentTypeClass;
    private boolean mShowNegativeButton;
    /**
     * Layout inflated by CreateCustomView. It must contain lstItems and txtEmptyListMessage, and
     * also txtDescription and sepDescription when a description is set.
     */
    private int mLayoutId;
    private boolean mHideAllButtons;
    private String mDescriptionText = "";
    private String mEmptyListMessage = "";
    /**
     * Set in onAttach. Views, resources and Intents built later all read it, so the dialog can
     * only be created after attachment.
     */
    private Context mContext;
    private boolean multiChoice;
    /**
     * Only the setter changes this. When true, the window is anchored to the bottom and the
     * content behind it is not dimmed.
     */
    private boolean mShowingFromBottom;

    /**
     * Builds a multi-choice dialog whose results go to the checkbox listener and whose positive
     * label is confirmTitle. No simple listener or add title is set, so the add title keeps its
     * empty default, and the description and empty-list message are blanked.
     */
    public static SelectionListDialogFragment getNewInstance(
            int requestCode, Class<?> targetTypeClass, String title,
            String confirmTitle, boolean showNegativeButton,
            BaseListAdapter<SimpleDialogObject> adapter,
            SelectionListDialogFragment.OnCheckBoxDialogResult result,
            int customViewLayout) {
        SelectionListDialogFragment dialog = new SelectionListDialogFragment();
        dialog.mShowNegativeButton = showNegativeButton;
        dialog.setRequestCode(requestCode);
        dialog.setAdapter(adapter);
        dialog.setTitle(title);
        dialog.setConfrimTitle(confirmTitle);
        dialog.setLayoutId(customViewLayout);
        dialog.setOnCheckResultListener(result);
        dialog.setCurrentTypeClass(targetTypeClass);
        dialog.setDescriptionText("");
        dialog.setEmptyListMessage("");
        dialog.setMultiChoice(true);
        return dialog;
    }

    /**
     * Single-choice shortcut that delegates to the full factory with multiChoice false.
     */
    public static SelectionListDialogFragment getNewInstance(int requestCode,
            Class<?> targetTypeClass, String title, String addButtonTitle,
            boolean showNegativeButton,
            BaseListAdapter<SimpleDialogObject> adapter,
            OnSimpleDialogResult result, int customViewLayout,
            String descriptionText, String noDataMessage) {
        return getNewInstance(requestCode, targetTypeClass, title,
                addButtonTitle, showNegativeButton, adapter, result,
                customViewLayout, descriptionText, noDataMessage, false);
    }

    /**
     * This factory never sets a confirm title. In multi-choice mode it therefore gets a positive
     * button only when addButtonTitle is non-empty, and that button is labelled Select.
     */
    public static SelectionListDialogFragment getNewInstance(int requestCode,
            Class<?> targetTypeClass, String title, String addButtonTitle,
            boolean showNegativeButton,
            BaseListAdapter<SimpleDialogObject> adapter,
            OnSimpleDialogResult result, int customViewLayout,
            String descriptionText, String noDataMessage, boolean multiChoice) {
        SelectionListDialogFragment dialog = new SelectionListDialogFragment();
        dialog.mShowNegativeButton = showNegativeButton;
        dialog.setRequestCode(requestCode);
        dialog.setAdapter(adapter);
        dialog.setTitle(title);
        dialog.setLayoutId(customViewLayout);
        dialog.setResultListener(result);
        dialog.setCurrentTypeClass(targetTypeClass);
        dialog.setAddButtonTitle(addButtonTitle);
        dialog.setDescriptionText(descriptionText);
        dialog.setEmptyListMessage(noDataMessage);
        dialog.setMultiChoice(multiChoice);
        return dialog;
    }

    /**
     * Inflates mLayoutId without a parent and fills it. The description and its separator appear
     * only when the text has non-whitespace content, so "  " keeps them hidden. The list height is
     * handed to UiHelper together with the dialog_bulk_list_height dimension. Row taps are routed
     * to onItemClick.
     */
    public View CreateCustomView() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(mLayoutId, null);

        if (mDescriptionText != null && !mDescriptionText.trim().equals("")) {
            TextView txtDescription = (TextView) mView.findViewById(R.id.txtDescription);
            txtDescription.setText(this.mDescriptionText);
            FontHelper.setViewTextStyleTypeFace(txtDescription);
            txtDescription.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.sepDescription).setVisibility(View.VISIBLE);
        }

        ListView lstItems = (ListView) mView.findViewById(R.id.lstItems);
        TextView txtEmptyListMessage = (TextView) mView.findViewById(R.id.txtEmptyListMessage);
        txtEmptyListMessage.setText(this.getEmptyListMessage());
        // When the adapter has no rows, the ListView shows the empty-message view in place of the
        // list.
        lstItems.setEmptyView(txtEmptyListMessage);

        lstItems.setAdapter(getAdapter());
        UiHelper.setListViewHeightBasedOnChildren(lstItems, mContext
                        .getResources().getDimensionPixelSize(
                                R.dimen.dialog_bulk_list_height));

        lstItems.setOnItemClickListener(this);
        return mView;
    }

    public BaseListAdapter<SimpleDialogObject> getAdapter() {
        return mAdapter;
    }

    public String getAddButtonTitle() {
        return mAddButtonTitle;
    }

    public String getConfimTitle() {
        return mConfirmTitle;
    }

    public Class<?> getCurrentTypeClass() {
        return mCurrentTypeClass;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public String getEmptyListMessage() {
        return mEmptyListMessage;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public OnCheckBoxDialogResult getOnCheckResultListener() {
        return this.mChecksBoxResultListener;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public OnSimpleDialogResult getResultListener() {
        return this.mResultListener;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public boolean isHideAllButtons() {
        return mHideAllButtons;
    }

    public boolean isMultiChoice() {
        return multiChoice;
    }

    public boolean isShowingFromBottom() {
        return this.mShowingFromBottom;
    }

    /**
     * Keeps the Activity as the context that onCreateDialog, CreateCustomView, onClick and the
     * show listener all use later.
     */
    @Override
    public void onAttach(Activity aActivity) {
        super.onAttach(aActivity);
        try {
            mContext = aActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(aActivity.toString()
                    + " must implement OnDialogCompleteResult");
        }
    }

    /**
     * Handles the dialog buttons; the same button constant means different things in each mode.
     * Neutral: in multi-choice it opens the target Activity and leaves the dialog open; in
     * single-choice (labelled Cancel) it reports a neutral result and dismisses. Negative: reports
     * and dismisses. Positive: with a CheckBoxDialogAdapter it passes the full item list without
     * dismissing; otherwise multi-choice returns the selected tags, and single-choice opens the
     * target Activity.
     */
    public void onClick(DialogInterface aDialog, int aWhich) {
        if (aWhich == DialogInterface.BUTTON_NEUTRAL) {
            if (multiChoice) {
                Intent intent = new Intent(mContext, mCurrentTypeClass);
                intent.putExtra("ActivityState", 2);
                startActivity(intent);
            } else {
                if (this.getResultListener() != null)
                    this.getResultListener().OnSimpleDialogNeutralResult(
                            getRequestCode());
                dismiss();
            }
        }
        if (aWhich == DialogInterface.BUTTON_NEGATIVE) {
            if (this.getResultListener() != null)
                this.getResultListener().OnSimpleDialogNegativeResult(
                        getRequestCode());
            dismiss();
        }
        if (aWhich == DialogInterface.BUTTON_POSITIVE) {
            // The branch depends on the adapter's runtime type, not on multiChoice, so a checkbox
            // adapter takes this path in either mode.
            if (getAdapter() instanceof CheckBoxDialogAdapter) {
                List<SimpleDialogObject> selectedObject = new ArrayList<SimpleDialogObject>();
                if (getOnCheckResultListener() != null)
                    this.getOnCheckResultListener().OnCheckBoxSelect(
                            getRequestCode(), mAdapter.getItemsList());
            } else {
                if (multiChoice) {
                    List<Object> selectedObject = new ArrayList<Object>();
                    // Example: rows A (selected), B and C (selected) produce a list of A's tag
                    // then C's tag, in adapter order. If nothing is selected, the listener still
                    // gets an empty list.
                    for (int i = 0; i < getAdapter().getCount(); i++) {
                        SimpleDialogObject item = getAdapter().getItem(i);
                        if(item.isSelected())
                            selectedObject.add(item.getTag());
                    }
                    if (this.getResultListener() != null)
                        this.getResultListener().OnSimpleDialogPositiveResult(
                                getRequestCode(), selectedObject);
                    dismiss();
                } else {
                    Intent intent = new Intent(mContext, mCurrentTypeClass);
                    intent.putExtra("ActivityState", 2);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Assembles the AlertDialog from the custom list view, a styled title view and mode-specific
     * buttons. It then sets the animation, button styling and optional bottom placement on the
     * created dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                mContext);
        dialogBuilder.setView(CreateCustomView());

        // A custom title view replaces the default so its size, color, font and centering can be
        // set. Its padding of 15 is in raw pixels.
        TextView lTxtTitle = new TextView(mContext);
        lTxtTitle.setText(getTitle());
        lTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.h2_font_size));
        lTxtTitle.setPadding(15, 15, 15, 15);
        lTxtTitle.setGravity(Gravity.CENTER);
        lTxtTitle.setTextColor(getResources().getColor(R.color.dialog_title_color));
        FontHelper.setViewTextBoldStyleTypeFace(lTxtTitle);

        dialogBuilder.setCustomTitle(lTxtTitle);

        // In multi-choice mode, setting the same button twice keeps the last text. With add title
        // "New" and no confirm title: neutral reads New, positive reads Select. With no add title
        // and confirm "OK": positive reads OK. In single-choice mode: neutral is Cancel, negative
        // is Clear when requested, and positive shows the add title when it is non-empty.
        if (!mHideAllButtons) {
            if (multiChoice){
                dialogBuilder.setNeutralButton(mAddButtonTitle, this);
                if (!mAddButtonTitle.equals("")) {
                    dialogBuilder.setPositiveButton(R.string.select, this);
                }
                if (!mConfirmTitle.equals("")) {
                    dialogBuilder.setPositiveButton(mConfirmTitle, this);
                }
                if (!mAddButtonTitle.equals("")) {
                    dialogBuilder.setNeutralButton(mAddButtonTitle, this);
                }
            }else{
                dialogBuilder.setNeutralButton(R.string.dialog_cancel_button_title, this);
                if (mShowNegativeButton) {
                    dialogBuilder.setNegativeButton(R.string.dialog_clear_button_title, this);
                }
                if (!mAddButtonTitle.equals("")) {
                    dialogBuilder.setPositiveButton(mAddButtonTitle, this);
                }
            }

        }

        // The window animation is set on the created dialog, so it applies from the first time it
        // is shown.
        Dialog pBuilder = dialogBuilder.create();
        pBuilder.getWindow().getAttributes().windowAnimations = R.style.DialogFadeInAnimation;

        // AlertDialog buttons exist only once the dialog is shown, so text size and typeface are
        // applied in this show listener.
        pBuilder.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface di) {
                androidx.appcompat.app.AlertDialog lAlertDialog = (androidx.appcompat.app.AlertDialog) di;
                Button btn = lAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(btn);
                // The negative button is styled only when it was requested, matching the condition
                // used when it was added.
                if (mShowNegativeButton) {
                    Button btnNegative = lAlertDialog
                            .getButton(DialogInterface.BUTTON_NEGATIVE);
                    btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources()
                            .getDimension(R.dimen.h3_font_size));
                    FontHelper.setViewTextStyleTypeFace(btnNegative);
                }
                btn = lAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources()
                        .getDimension(R.dimen.h3_font_size));
                FontHelper.setViewTextStyleTypeFace(btn);
            }
        });

        // Clearing FLAG_DIM_BEHIND leaves the screen behind the bottom-anchored dialog undimmed.
        if (mShowingFromBottom) {
            Window window = pBuilder.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
        }

        return pBuilder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the dialog's dismiss message before the base class tears down the view, so a later
     * dismiss sends no stored message.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * In multi-choice mode, flips the tapped item's selected flag and refreshes the adapter so the
     * row redraws; results wait for the positive button. In single-choice mode, reports the tapped
     * tag at once and dismisses only while a fragment manager is present.
     */
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long rowId) {
        if (multiChoice) {
            SimpleDialogObject item = (SimpleDialogObject) a
                    .getItemAtPosition(position);
            if (item != null) {
                item.setIsSelected(!item.isSelected());
                getAdapter().notifyDataSetChanged();
            }
        } else {
            Object pTag = ((SimpleDialogObject) a.getItemAtPosition(position))
                    .getTag();
            if (this.getResultListener() != null)
                this.getResultListener().OnSimpleDialogPositiveResult(getRequestCode(), pTag);
            if (getFragmentManager() != null)
                dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setAdapter(BaseListAdapter<SimpleDialogObject> mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void setAddButtonTitle(String mAddButtonTitle) {
        this.mAddButtonTitle = mAddButtonTitle;
    }

    /**
     * Used only by the checkbox factory. Its non-empty text becomes the positive label in
     * multi-choice mode, overriding Select.
     */
    public void setConfrimTitle(String mConfrimTitle) {
        this.mConfirmTitle = mConfrimTitle;
    }

    public void setCurrentTypeClass(Class<?> mCurrentTypeClass) {
        this.mCurrentTypeClass = mCurrentTypeClass;
    }

    public void setDescriptionText(String mDescriptionText) {
        this.mDescriptionText = mDescriptionText;
    }

    public void setEmptyListMessage(String mEmptyListMessage) {
        this.mEmptyListMessage = mEmptyListMessage;
    }

    /**
     * Must be set before onCreateDialog runs. When true, no buttons are added, so only row taps
     * can produce a result.
     */
    public void setHideAllButtons(boolean mHideAllButtons) {
        this.mHideAllButtons = mHideAllButtons;
    }

    public void setLayoutId(int mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    public void setOnCheckResultListener(OnCheckBoxDialogResult pNewResult) {
        this.mChecksBoxResultListener = pNewResult;
    }

    public void setRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    public void setResultListener(OnSimpleDialogResult pNewResult) {
        this.mResultListener = pNewResult;
    }

    public void setShowingFromBottom(boolean mShowingFromBottom) {
        this.mShowingFromBottom = mShowingFromBottom;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }


    /**
     * Callbacks for the simple listener. In single-choice mode value is one tag; in multi-choice
     * mode it is a List of the selected tags.
     */
    public interface OnSimpleDialogResult {
        void OnSimpleDialogPositiveResult(int pRequestCode, Object value);

        void OnSimpleDialogNegativeResult(int pRequestCode);

        void OnSimpleDialogNeutralResult(int pRequestCode);
    }

    /**
     * Receives the adapter's entire item list, so the caller reads each item's selected state
     * itself.
     */
    public interface OnCheckBoxDialogResult {
        void OnCheckBoxSelect(int pRequestCode,
                              List<SimpleDialogObject> pResultList);

    }

}
