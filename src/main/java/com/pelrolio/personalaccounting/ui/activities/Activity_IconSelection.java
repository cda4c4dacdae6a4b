/*
 * Lets the user pick an icon from a grid and, in general mode, a tint colour from a palette, then
 * returns both to the caller. The launch extras set a view mode, which picks the icon array and
 * whether icons are tinted; only general mode shows the palette and the icon-pack bar. Tapping a
 * grid cell records its icon resource name, and confirming returns result code 1 with that name
 * and, in general mode, the palette colour name. The pack bar can open the market screen, and on
 * return the pack list is rebuilt from the downloaded packs.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.adapter.ColorPaletteListAdapter;
import com.pelrolio.personalaccounting.adapter.IconSelectionGridAdapter;
import com.pelrolio.personalaccounting.adapter.SimpleImageRecyclerAdapter;
import com.pelrolio.personalaccounting.application.common.AnalyticsTrackHelper;
import com.pelrolio.personalaccounting.application.inAppPayHelpers.MarketHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import androidx.core.content.ContextCompat;
import unnamed.DrawableLoader;

public class Activity_IconSelection extends Activity_GeneralBase implements AdapterView.OnItemClickListener {


    /**
     * Result key for the tapped icon's resource name, which submit always sets.
     */
    public static final String KEY_SELECTED_ICON_RESOURCE_NAME = "SelectedIconResourceName";
    /**
     * Result key for the palette colour name; submit sets it only in general mode.
     */
    public static final String KEY_SELECTED_COLOR_RESOURCE = "SelectedColorResourceName";
    public static final String KEY_VIEW_MODE = "ViewMode";
    public static final String KEY_SHOW_PACKAGE_BAR = "ShowPackageBar";
    /**
     * Input key naming a palette entry to preselect; when the extras exist but lack it,
     * DEFAULT_COLOR is used.
     */
    public static final String KEY_DEFAULT_TINT_COLOR = "DefaultTintColor";
    /**
     * use this value for action of specific cash to show related cash icons
     */
    public static final int KEY_MODE_SPECIFIC_CASH = 100;
    /**
     * use this value for action of specific bank to show related bank icons
     */
    public static final int KEY_MODE_SPECIFIC_BANK = 200;

    /**
     * use this value for other actions to show general icons
     */
    public static final int KEY_MODE_GENERAL = 300;

    /**
     * the mode of view
     */
    public int viewMode = KEY_MODE_GENERAL;
    /**
     * the default palette color
     */
    public static final String DEFAULT_COLOR = "palette_17";


    public GridView grdIcons;
    public IconSelectionGridAdapter iconAdapter;

    public RecyclerView rcvIconPackages;
    public RecyclerView rcvColorPalette;

    public SimpleImageRecyclerAdapter simpleImageRecyclerAdapter;
    public ColorPaletteListAdapter colorPaletteListAdapter;

    /**
     * Stays null when the activity starts with no extras, and initPaletteRecyclerView then keeps
     * its random pick.
     */
    public String defaultTintColor;
    /**
     * Colour names kept in the same order as the colour values in colorPaletteListAdapter, so both
     * share one position.
     */
    public List<String> paletteColors = new ArrayList<>();

    /**
     * Holds a palette name such as the default, not a colour value; the value is resolved through
     * DrawableLoader.
     */
    public String selectedColor = DEFAULT_COLOR;

    public View sepBottom;
    public View sepTop;

    /**
     * When false, only the bottom separator and pack list are hidden; in general mode the pack
     * adapter is still built.
     */
    public Boolean showPackageBar = true;

    @Override
    public void onActivityFirstInit() {

        setSelectionActivityActionBar(true);

        // Arguments must be read first because initComponents and loadComponentValues branch on
        // showPackageBar and viewMode.
        initArguments();
        initComponents();
    }

    private void initArguments() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Unknown integers fall to the default case in loadComponentValues, so they show
            // general icons but still hide the palette and pack bar.
            viewMode = extras.getInt(KEY_VIEW_MODE,KEY_MODE_GENERAL);
            defaultTintColor = extras.getString(KEY_DEFAULT_TINT_COLOR, DEFAULT_COLOR);
            showPackageBar = extras.getBoolean(KEY_SHOW_PACKAGE_BAR, true);
        }
    }

    private void initComponents() {

        grdIcons = findViewById(R.id.grdIcons);

        rcvIconPackages = (RecyclerView) findViewById(R.id.rcvIconPackages);
        sepBottom = findViewById(R.id.sepBottom);
        sepTop = findViewById(R.id.sepTop);
        rcvColorPalette = (RecyclerView) findViewById(R.id.rvColorPalette);

        if (!showPackageBar) {
            sepBottom.setVisibility(View.GONE);
            rcvIconPackages.setVisibility(View.GONE);
        }

        loadComponentValues();
    }

    /**
     * Builds a new adapter on each call, so calling it again after the market returns rebuilds the
     * list with newly downloaded packs. The two fixed items must stay first and in this order,
     * because onViewTapped treats positions 0 and 1 specially.
     */
    private void initIconPackagesRecyclerView() {

        simpleImageRecyclerAdapter = new SimpleImageRecyclerAdapter(new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
            @Override
            public void onViewTapped(int tappedViewId, int position) {
                // Positions follow insertion order: 0 is the add item that opens the market, 1 is
                // the built-in pack, and later positions are downloaded packs.
                if (position == 0) {
                    Intent intent = new Intent(Activity_IconSelection.this, Activity_Market.class);
                    startActivityForResult(intent, 2028);

                } else {
                    if (position == 1) {

                        String[] defaultIcons = getApplicationContext().getResources().getStringArray(R.array.general_icons_array);
                        iconAdapter.setItemsList(new ArrayList<>(Arrays.asList(defaultIcons)));


                    } else {

                        // The pack name is the part of the item text before its first slash.
                        String packageName = simpleImageRecyclerAdapter.getItem(position).split("/")[0];
                        List<String> iconsList = new ArrayList<>();
                        // If the pack cannot be read, the exception is reported and the empty list
                        // stays, so the grid is cleared.
                        try {
                            iconsList = MarketHelper.getIconPackByPackageName(packageName);
                        } catch (Exception e) {
                            AnalyticsTrackHelper.trackException("Activity_IconSelection.SimpleImageRecyclerAdapter.onViewTapped", e);
                        }
                        // The current tint and selected index of the grid adapter are kept; only
                        // its items change.
                        iconAdapter.setItemsList(iconsList);
                    }
                    iconAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDataChanged(int pos, int id) {

            }

            @Override
            public void onContextMenuTapped(int pos, int id) {

            }

            @Override
            public void onSelectionModeChanged(boolean inSelectionMode) {

            }

            @Override
            public void onItemSelectionChanged(int pos, boolean selected) {

            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcvIconPackages.setLayoutManager(manager);
        rcvIconPackages.setAdapter(simpleImageRecyclerAdapter);
        // These two fixed items are added before the downloaded packs, keeping positions 0 and 1
        // as onViewTapped expects.
        simpleImageRecyclerAdapter.addItem("ic_tools_add");
        simpleImageRecyclerAdapter.addItem("ic_sign_default_icon_pack");

        // Each downloaded pack becomes one more item, in the order this list returns them.
        List<String> defaultPacks = MarketHelper.getAllDownloadedIcons();

        for (int i = 0; i < defaultPacks.size(); i++) {

            simpleImageRecyclerAdapter.addItem(defaultPacks.get(i));
        }

    }

    private void initPaletteRecyclerView() {

        colorPaletteListAdapter = new ColorPaletteListAdapter(new BaseRecyclerViewAdapter.RecyclerViewEventListener() {
            @Override
            public void onViewTapped(int tappedViewId, int position) {

                // paletteColors and the adapter are filled in the same order, so one position
                // selects both the colour name and its colour value.
                selectedColor = paletteColors.get(position);
                iconAdapter.setTintColor(colorPaletteListAdapter.getItem(position));

            }

            @Override
            public void onDataChanged(int pos, int id) {

            }

            @Override
            public void onContextMenuTapped(int pos, int id) {

            }

            @Override
            public void onSelectionModeChanged(boolean inSelectionMode) {

            }

            @Override
            public void onItemSelectionChanged(int pos, boolean selected) {

            }
        });


        String[] colors = getApplicationContext().getResources().getStringArray(R.array.icon_selection_palette_array);
        Random random = new Random();
        // nextInt(20) gives an index from 0 to 19, so the palette array must hold at least 20
        // colours or the next line throws.
        int defaultIdx = random.nextInt(20);
        selectedColor = colors[defaultIdx];
        for (int i = 0; i < colors.length; i++) {
            String color = colors[i];
            int paletteColor = DrawableLoader.getPaletteColor(this, color);
            paletteColors.add(color);
            colorPaletteListAdapter.addItem(paletteColor);
            // A matching requested tint replaces the random pick, so the random index is used only
            // when no entry matches.
            if (defaultTintColor != null && color.equals(defaultTintColor)) {
                defaultIdx = i;
                selectedColor = color;
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcvColorPalette.setLayoutManager(manager);
        rcvColorPalette.setAdapter(colorPaletteListAdapter);
        // The highlight and the scroll position use the same index, whether it is the random one
        // or the requested one.
        colorPaletteListAdapter.setSelectedItem(defaultIdx);
        rcvColorPalette.scrollToPosition(defaultIdx);
    }

    private void loadComponentValues() {

        if (grdIcons != null) {


            // The grid starts with the DEFAULT_COLOR tint; in general mode loadComponentValues
            // later replaces it with the palette's selected colour.
            iconAdapter = new IconSelectionGridAdapter(this, DrawableLoader.getPaletteColorOrDefault(this, DEFAULT_COLOR));
            String[] resourceNames;
            boolean tinting = true;
            // Bank and cash icons are shown untinted; other modes use the general array with
            // tinting on.
            switch (viewMode) {
                case KEY_MODE_SPECIFIC_BANK:
                    tinting = false;
                    resourceNames = getApplicationContext().getResources().getStringArray(R.array.bank_icons_array);
                    break;

                case KEY_MODE_SPECIFIC_CASH:
                    tinting = false;
                    resourceNames = getApplicationContext().getResources().getStringArray(R.array.cash_icons_array);
                    break;

                default:
                    resourceNames = getApplicationContext().getResources().getStringArray(R.array.general_icons_array);
                    break;
            }
            // The tint setting is applied before the items, so the first render already uses it.
            iconAdapter.setTintingEnabled(tinting);
            iconAdapter.setItemsList(new ArrayList<String>(Arrays.asList(resourceNames)));

            grdIcons.setAdapter(iconAdapter);
            grdIcons.setOnItemClickListener( this);
            iconAdapter.notifyDataSetChanged();

        }
        // In bank and cash modes the palette and pack bar are hidden and their adapters are never
        // created, which is why submit adds a colour only in general mode.
        if (viewMode != KEY_MODE_GENERAL) {
            rcvIconPackages.setVisibility(View.GONE);
            sepBottom.setVisibility(View.GONE);
            sepTop.setVisibility(View.GONE);
            rcvColorPalette.setVisibility(View.GONE);

        } else {
            initPaletteRecyclerView();
            initIconPackagesRecyclerView();


            // This size check guards getItem against a selected index past the end of the palette.
            if(colorPaletteListAdapter.getDataSet().size()>colorPaletteListAdapter.getSelectedItemIndex()){
                iconAdapter.setTintColor(colorPaletteListAdapter.getItem(colorPaletteListAdapter.getSelectedItemIndex()));
            }

        }

    }

    private void submit() {


        Intent i = new Intent();
        // With no icon tapped yet, confirm does nothing and the screen stays open.
        if (ResourceName == null) {
            return;
        }
        i.putExtra(KEY_SELECTED_ICON_RESOURCE_NAME, ResourceName);

        if(viewMode == KEY_MODE_GENERAL) {
            i.putExtra(KEY_SELECTED_COLOR_RESOURCE, selectedColor);
        }
        // The result code is 1, not RESULT_OK, so callers must compare against 1.
        setResult(1, i);
        finish();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_icon_selection;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_general_icon_selection);
    }

    @Override
    public void onActionBackClicked() {
        finish();
    }

    @Override
    public void onActionConfirmClicked() {
        submit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The Up button behaves like the system back action.
                onBackPressed();
                break;


        }
        // Every menu item is reported as handled, including any that the switch does not match.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode == 2028){
            // The pack list is rebuilt whatever result the market returned; the grid keeps showing
            // its current icons.
            initIconPackagesRecyclerView();
        }
    }

    /**
     * Holds the last tapped icon name, or null until a cell is tapped; submit reads it.
     */
    public String ResourceName = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The name is read from the tag on the tapped cell's imgIcon view, so the grid adapter
        // must set that tag for every cell.
        ResourceName =  view.findViewById(R.id.imgIcon).getTag().toString();
        iconAdapter.setSelectedItemIndex(position);
        // In cash mode one tap both selects and confirms, so the activity returns right away.
        if(viewMode == KEY_MODE_SPECIFIC_CASH){
            onActionConfirmClicked();
        }
    }
}
