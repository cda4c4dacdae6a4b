/*
 * Base for create/edit screens of a serializable entity T. onCreate reads the mode and any
 * existing entity from the intent, inflates the subclass layout, and then runs initActivity.
 * initActivity builds a new entity only in new mode, wires the custom toolbar and accept button,
 * and lets the subclass bind and fill its views. Accept runs validateActivity and, if it passes,
 * doneActivity. Cancel goes through onBackPressed.
 */
package com.pelrolio.personalaccounting.ui.activities.cu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.activities.Activity_Base;
import com.pelrolio.personalaccounting.ui.helper.AnimateHelper;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * T is read back from the intent's "Entity" extra, so it must be the type that was put there.
 */
public abstract class ActivityCU_Base<T> extends Activity_Base implements View.OnClickListener {

    //region intent parameter constants
    public static final String KEY_IS_FULL_SCREEN_STATE = "IsFullScreenState";
    //endregion

    //region crude activity states
    public static final int ACTIVITY_STATE_EDIT = 1;
    public static final int ACTIVITY_STATE_NEW_MODE = 2;
    public static final int ACTIVITY_STATE_GUEST_USER = 3;
    //endregion

    //region Components
    public ImageButton btnLeftTool;
    public ImageButton btnRightTool;
    public TextView txtToolbarTitle;
    public FloatingActionButton btnFabAccept;
    //endregion

    //region data attributes
    public T mEntity;
    /**
     * With no "ActivityState" extra, the screen opens in new mode.
     */
    public Integer mActivityState = ACTIVITY_STATE_NEW_MODE;

    public Toolbar toolBarCustomView;
    //endregion

    //region lifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        changeCrudStatusBarColorToDefault();

        // The bundle is read before anything else is built, so mActivityState and mEntity are
        // known when initActivity decides whether to create a new entity.
        initBundleData();

        setContentView(this.getActivityLayout());

        // The default action bar is hidden. The custom toolbar is installed later in
        // initActionBar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        initDataBinding();
        initActivity();
    }

    /**
     * initActionBar must run before initComponents, because initComponents animates btnFabAccept
     * and registers a keyboard listener on it.
     */
    public void initActivity() {

        if (mActivityState == ACTIVITY_STATE_NEW_MODE)
            initEntity();

        initActionBar();
        initComponents();

        loadComponentsValues();
    }

    public abstract int getActivityLayout();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //endregion

    //region init methods
    public void initComponents() {
        // Applies the app typeface to every view under the content root.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content));

        AnimateHelper.scaleUp(this, btnFabAccept);

        // Toggle the accept button with the keyboard visibility
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            // The accept button is hidden while the keyboard is open and shown again when it
            // closes.
            if (isOpen) btnFabAccept.hide();
            else btnFabAccept.show();
        });
    }

    public abstract void initDataBinding();

    public abstract void initEntity();

    public abstract void loadComponentsValues();

    /**
     * Only the "ActivityState" and "Entity" keys are read. A missing extra leaves the field at its
     * default.
     */
    public void initBundleData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("ActivityState"))
                mActivityState = extra.getInt("ActivityState");

            if (extra.containsKey("Entity"))
                mEntity = (T) extra.getSerializable("Entity");
        }
    }

    //endregion

    //region actions
    @Override
    public void onClick(View v) {

        // The keyboard is hidden for every click, including clicks subclasses handle after calling
        // super.
        UiHelper.hideSoftKeyboard(this);

        int viewId = v.getId();

        if (viewId == btnLeftTool.getId())
            actionCancelClicked();
        else if (viewId == btnFabAccept.getId())
            actionAcceptClicked();
    }

    /**
     * doneActivity runs only after validation passes, and the closing animation is applied right
     * after it.
     */
    public void actionAcceptClicked() {
        if (validateActivity()) {
            doneActivity();
            this.overridePendingTransition(R.anim.no_anitmation, R.anim.fade_out_dialog);
        }
    }

    public void actionCancelClicked() {
        // Cancelling goes through the normal back handling, so no entity is saved.
        onBackPressed();
        this.overridePendingTransition(R.anim.no_anitmation, R.anim.fade_out_dialog);
    }

    //endregion

    //region InitActionBar
    private void initActionBar() {

        // The toolbar sits inside the mainToolBar include and is looked up through it.
        toolBarCustomView = findViewById(R.id.mainToolBar).findViewById(R.id.supportToolbar);
        txtToolbarTitle = toolBarCustomView.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getActionBarTitle());

        btnFabAccept = findViewById(R.id.btnFabSubmit);
        btnLeftTool = toolBarCustomView.findViewById(R.id.btnLeftTool);
        btnRightTool = toolBarCustomView.findViewById(R.id.btnRightTool);

        btnLeftTool.setOnClickListener(this);
        btnRightTool.setOnClickListener(this);
        btnFabAccept.setOnClickListener(this);

        setSupportActionBar(toolBarCustomView);
    }

    //endregion

    public abstract String getActionBarTitle();

    public abstract void hideKeyboard(Activity activity);

    public abstract boolean validateActivity();

    public abstract void doneActivity();

    /**
     * A state of 0 removes the align-to-bottom rule, and any other value pins the accept button to
     * the parent's bottom. The button's layout params must be RelativeLayout ones for the cast to
     * succeed.
     */
    public void changeBtnFabAcceptPosition(int param_keyboard_state) {
        if (param_keyboard_state == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnFabAccept.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            btnFabAccept.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnFabAccept.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            btnFabAccept.setLayoutParams(layoutParams);
        }
    }
}
