/*
 * Switches off the bottom navigation bar's shifting mode by writing a non-public field of its menu
 * view through reflection; if the field is missing or can't be written, the error is logged and
 * the bar stays as it was.
 */
package com.pelrolio.personalaccounting.ui.helper;

import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrolio.personalaccounting.database.helper.L;

import java.lang.reflect.Field;

import androidx.appcompat.view.menu.MenuView;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

public class BottomNavigationViewHelper {
    // Turns off the shifting mode of the menu view by reflection and re-applies each item's checked state
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes the bar's first child is its menu view; any other child type throws
        // ClassCastException here.
        ViewGroup menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // getDeclaredField looks only in the menu view's own class, so a field that is renamed
            // or declared elsewhere ends in the NoSuchFieldException branch.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // Every child is cast to an item view, so any other kind of child would throw.
                MenuView.ItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            L.e("Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            L.e("Unable to change value of shift mode", e);
        }
    }
}
