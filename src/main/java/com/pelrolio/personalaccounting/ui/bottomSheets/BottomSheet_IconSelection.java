/*
 * Shows an icon picker sheet whose layout depends on a view mode read from the fragment arguments.
 * The cash and bank modes show only their own icon grid and submit as soon as an icon is tapped.
 * General mode also shows a colour palette that tints the icons and a strip of icon packs that can
 * swap the grid's contents. Tapping an icon stores its resource name in ResourceName. submit then
 * sends that name, plus the palette colour in general mode, to the ItemSelectListener and closes
 * the sheet.
 */
package com.pelrolio.personalaccounting.ui.bottomSheets;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ColorPaletteListAdapter;
import com.pelrolio.personalaccounting.adapter.IconSelectionAdapter;
import com.pelrolio.personalaccounting.adapter.SimpleImageRecyclerAdapter;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;
import com.pelrolio.personalaccounting.ui.activities.Activity_Market;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import unnamed.DrawableLoader;

public class BottomSheet_IconSelection extends BottomSheet_BaseList implements View.OnClickListener, RecyclerView.OnItemTouchListener {
    //region variables
    public static final String KEY_VIEW_MODE = "ViewMode";
    /**
     * Argument key for the palette entry name to preselect. It falls back to DEFAULT_COLOR when
     * the key is absent.
     */
    public static final String KEY_DEFAULT_TINT_COLOR = "DefaultTintColor";
    /**
     * Result key for the chosen palette entry name. It is only put in the result in general mode.
     */
    public static final String KEY_SELECTED_COLOR_RESOURCE = "SelectedColorResourceName";
    public static final String KEY_SELECTED_ICON = "SelectedIcon";
    /**
     * Fallback tint name and the initial value of selectedColor.
     */
    public static final String DEFAULT_COLOR = "palette_17";
    /**
     * The three view mode values. Any value other than the cash and bank modes loads the general
     * icon list.
     */
    public static final int KEY_MODE_SPECIFIC_CASH = 100;
    public static final int KEY_MODE_SPECIFIC_BANK = 200;
    public static final int KEY_MODE_GENERAL = 300;


    public static final String KEY_SELECTED_ICON_RESOURCE_NAME = "SelectedIconResourceName";
    public static final String KEY_SHOW_PACKAGE_BAR = "ShowPackageBar";

    public IconSelectionAdapter iconAdapter;
    public View sepTop, sepBottom;
    public RecyclerView rcvIcons, rcvIconPackages, rcvColorPalette;
    public ColorPaletteListAdapter colorPaletteListAdapter;
    public SimpleImageRecyclerAdapter simpleImageRecyclerAdapter;
    public ItemSelectListener itemSelectListener;
    public View btnCancel, btnConfirm, vBoxActions;
    public int viewMode = KEY_MODE_GENERAL;
    public String defaultTintColor;
    public List<String> paletteColors = new ArrayList<>();
    public String selectedColor = DEFAULT_COLOR;
    /**
     * Only hides the pack strip and its separator. In general mode the strip is still built.
     */
    public Boolean showPackageBar = true;
    //endregion
    public String ResourceName = null;

    //region constructor
    public BottomSheet_IconSelection(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    //endregion

    //region Override functions
    @Override
    public int getBottomSheetLayout() {
        return R.layout.bottom_sheet_icon_selection;
    }

    @Override
    public void onCreateBottomSheetView() {
        initComponents();
        loadComponentValues();
    }

    @Override
    public void initBundle() {
        super.initBundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the field defaults stay in place, and defaultTintColor stays null,
            // so no palette entry is matched later.
            viewMode = bundle.getInt(KEY_VIEW_MODE, KEY_MODE_GENERAL);
            defaultTintColor = bundle.getString(KEY_DEFAULT_TINT_COLOR, DEFAULT_COLOR);
            showPackageBar = bundle.getBoolean(KEY_SHOW_PACKAGE_BAR, true);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Handle touch event.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Disallow the touch request for parent scroll on touch of child view.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 2028 is the request code used when the pack strip opens the market. Rebuilding the
            // strip lists any packs downloaded there.
            case 2028:
                initIconPackagesRecyclerView();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm only sends a result once an icon has been tapped. Cancel closes the sheet
        // without a result.
        if (v == btnConfirm)
            submit();
        else if(v == btnCancel)
            dismiss();
    }
    //endregion

    //region OnCreate
    private void initComponents() {
        rcvIcons = mView.findViewById(R.id.rcvIcons);
        rcvIconPackages = mView.findViewById(R.id.rcvIconPackages);
        rcvColorPalette = mView.findViewById(R.id.rvColorPalette);
        sepBottom = mView.findViewById(R.id.sepBottom);
        sepTop = mView.findViewById(R.id.sepTop);
        btnConfirm = mView.findViewById(R.id.btnConfirm);
        btnCancel = mView.findViewById(R.id.btnCancel);
        vBoxActions = mView.findViewById(R.id.vBoxActions);
        // Hiding here covers general mode. In the other modes loadComponentValues hides the strip
        // again along with the palette and the action bar.
        if (!showPackageBar) {
            sepBottom.setVisibility(View.GONE);
            rcvIconPackages.setVisibility(View.GONE);
        }
    }

    private void loadComponentValues() {
        FontHelper.setViewTextStyleTypeFace(mView);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Set before the dialog is shown, so the base class's show listener opens the sheet fully
        // expanded.
        bottomSheetState = BottomSheetBehavior.STATE_EXPANDED;
        initIconsRecyclerView();
        // Non-general modes hide the confirm/cancel bar. They submit on tap instead.
        if (viewMode != KEY_MODE_GENERAL) {
            rcvIconPackages.setVisibility(View.GONE);
            sepBottom.setVisibility(View.GONE);
            sepTop.setVisibility(View.GONE);
            rcvColorPalette.setVisibility(View.GONE);
            vBoxActions.setVisibility(View.GONE);
        } else {
            initPaletteRecyclerView();
            initIconPackagesRecyclerView();
            // The bounds check keeps getItem in range before the icons take their initial tint
            // from the selected palette entry.
            if (colorPaletteListAdapter.getDataSet().size() > colorPaletteListAdapter.getSelectedItemIndex())
                iconAdapter.setTintColor(colorPaletteListAdapter.getItem(colorPaletteListAdapter.getSelectedItemIndex()));
        }
        FontHelper.setViewTextStyleTypeFace(mView);
    }
    //endregion

    //region Setup RecyclerViews
    private void initIconsRecyclerView() {
        if (rcvIcons == null)
            return;
        RecyclerView.LayoutManager layoutManager;
        // Cash mode lays out two rows in a horizontal grid; the other modes use three.
        if (viewMode == KEY_MODE_SPECIFIC_CASH)
            layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false);
        else
            layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.HORIZONTAL, false);
        rcvIcons.setLayoutManager(layoutManager);
        // Registered so that horizontal drags in the grid are not taken over by the sheet; see
        // onInterceptTouchEvent.
        rcvIcons.addOnItemTouchListener(this);
        iconAdapter = new IconSelectionAdapter(getContext(), new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
            @Override
            public void onDataChanged(int mode, int count) {
            }

            @Override
            public void onSelectionModeChanged(boolean startActionMode) {

            }

            @Override
            public void onViewTapped(int viewType, int position) {
                Object object = iconAdapter.getItem(position);
                // The tapped item's text becomes the result name. The highlight moves to it, and
                // outside general mode the result is sent at once.
                ResourceName = object.toString();
                iconAdapter.setSelectedItemIndex(position);
                if (viewMode != KEY_MODE_GENERAL)
                    submit();
            }

            @Override
            public void onContextMenuTapped(int viewType, int position) {
            }

            @Override
            public void onItemSelectionChanged(int selectedCount, boolean isReadyToRemove) {

            }
        });
        // Tinting is turned on only for the general list. Cash and bank icons keep their own
        // colours.
        boolean isTintingEnabled = false;
        String[] stringArray;
        switch (viewMode) {
            case KEY_MODE_SPECIFIC_CASH:
                stringArray = getContext().getResources().getStringArray(R.array.cash_icons_array);
                break;
            case KEY_MODE_SPECIFIC_BANK:
                stringArray = getContext().getResources().getStringArray(R.array.bank_icons_array);
                break;
            default:
                isTintingEnabled = true;
                stringArray = getContext().getResources().getStringArray(R.array.general_icons_array);
                break;
        }
        iconAdapter.setTintingEnabled(isTintingEnabled);
        iconAdapter.addRange(new ArrayList<>(Arrays.asList(stringArray)));
        rcvIcons.setAdapter(iconAdapter);
        iconAdapter.notifyDataSetChanged();
    }

    private void initIconPackagesRecyclerView() {

        simpleImageRecyclerAdapter = new SimpleImageRecyclerAdapter(new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
            @Override
            public void onDataChanged(int mode, int count) {

            }

            @Override
            public void onSelectionModeChanged(boolean startActionMode) {

            }

            @Override
            public void onViewTapped(int viewType, int position) {
                // Position 0 is the first item added below (the add entry) and opens the
                // market. Position 1 reloads the general icons. Other positions load a pack named
                // by the text before the first "/" of the item.
                if (position == 0) {
                    Intent intentActivity_iconMarket = new Intent(getContext(), Activity_Market.class);
                    startActivityForResult(intentActivity_iconMarket, 2028);
                } else {
                    // Both the default entry and a pack entry replace the grid's contents rather
                    // than adding to them.
                    iconAdapter.clearAll();
                    if (position == 1) {
                        String[] stringArray = getContext().getResources().getStringArray(R.array.general_icons_array);
                        iconAdapter.addRange(new ArrayList<>(Arrays.asList(stringArray)));
                    } else {
                        // The pack name is the text before the first slash, so an item
                        // "packA/icon1" selects pack "packA".
                        String selectedIconPackageName = simpleImageRecyclerAdapter.getItem(position).split("/")[0];
                        List<String> iconsFromIconsPack = new ArrayList<>();
                        try {
                            iconsFromIconsPack = MarketHelper.getIconPackByPackageName(selectedIconPackageName);
                        } catch (Exception e) {
                            // If loading the pack fails, the exception is tracked and the empty
                            // list is added, which leaves the grid empty.
                            AnalyticsTrackHelper.trackException("Activity_IconSelection.SimpleImageRecyclerAdapter.onViewTapped", e);
                        }
                        iconAdapter.addRange(new ArrayList<>(iconsFromIconsPack));
                    }
                    iconAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onContextMenuTapped(int viewType, int position) {

            }

            @Override
            public void onItemSelectionChanged(int selectedCount, boolean isReadyToRemove) {

            }
        });


        RecyclerView.LayoutManager layoutManagerIconPackage = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rcvIconPackages.setLayoutManager(layoutManagerIconPackage);
        rcvIconPackages.setAdapter(simpleImageRecyclerAdapter);
        // Adding order fixes the tap positions: 0 is the add entry, 1 the default pack, and
        // downloaded packs start at 2.
        simpleImageRecyclerAdapter.addItem("ic_tools_add");
        simpleImageRecyclerAdapter.addItem("ic_sign_default_icon_pack");
        // A fresh adapter is built on every call, so rebuilding after the market returns does not
        // duplicate entries.
        List<String> downloadedIconPackageList = MarketHelper.getAllDownloadedIcons();

        for (int i = 0; i < downloadedIconPackageList.size(); i++)
            simpleImageRecyclerAdapter.addItem(downloadedIconPackageList.get(i));
    }

    private void initPaletteRecyclerView() {

        colorPaletteListAdapter = new ColorPaletteListAdapter(new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
            @Override
            public void onDataChanged(int i, int i1) {

            }

            @Override
            public void onSelectionModeChanged(boolean b) {

            }

            @Override
            public void onViewTapped(int tappedViewId, int position) {
                selectedColor = paletteColors.get(position);
                iconAdapter.setTintColor(colorPaletteListAdapter.getItem(position));

            }

            @Override
            public void onContextMenuTapped(int i, int i1) {

            }

            @Override
            public void onItemSelectionChanged(int i, boolean b) {

            }
        });

        String[] stringArray = getContext().getResources().getStringArray(R.array.icon_selection_palette_array);
        // A random palette entry is the starting selection. A palette name equal to
        // defaultTintColor later replaces both index and selectedColor.
        int index = new Random().nextInt(20);
        selectedColor = stringArray[index];
        for (int i = 0; i < stringArray.length; i++) {
            String colorStringResourceName = stringArray[i];
            int backgroundColor = DrawableLoader.getColor(getContext(), colorStringResourceName);
            // paletteColors and the adapter are filled in step, so a tapped position indexes both
            // the same entry.
            paletteColors.add(colorStringResourceName);
            colorPaletteListAdapter.addItem(backgroundColor);
            if (colorStringResourceName.equals(defaultTintColor)) {
                index = i;
                selectedColor = colorStringResourceName;
            }
        }

        RecyclerView.LayoutManager layoutManagerPalette = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rcvColorPalette.setLayoutManager(layoutManagerPalette);
        rcvColorPalette.setAdapter(colorPaletteListAdapter);
        // The chosen index is highlighted and scrolled into view, so a preselected colour far
        // along the strip is visible.
        colorPaletteListAdapter.setSelectedItem(index);
        rcvColorPalette.scrollToPosition(index);
    }

    private void submit() {
        Bundle resultBundle = new Bundle();
        // Without a tapped icon, submit returns before dismissing, so the sheet stays open.
        if (ResourceName == null)
            return;
        resultBundle.putString(KEY_SELECTED_ICON_RESOURCE_NAME, ResourceName);
        if (viewMode == KEY_MODE_GENERAL)
            resultBundle.putString(KEY_SELECTED_COLOR_RESOURCE, selectedColor);
        // The result is delivered under the KEY_SELECTED_ICON tag before the sheet is dismissed.
        itemSelectListener.onEntitySelect(KEY_SELECTED_ICON, resultBundle);
        dismiss();
    }

    //endregion

}
