/*
 * Shows a list of SimpleDialogObject items as checkbox rows and writes each tap by the user back
 * to that item's selected flag. Rows are reused through a ViewHolder stored in the view tag. The
 * holder's isCheckFromUser flag tells the listener whether a check change came from binding code
 * or from the user.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;

public class CheckBoxDialogAdapter extends BaseListAdapter<SimpleDialogObject> {

    public Drawable selection;

    public CheckBoxDialogAdapter(Context context) {
        super(context);
        // Loads the accept icon and tints it with the action bar background colour once, when the
        // adapter is built.
        selection = DrawableLoader.getDrawable(context, R.drawable.ic_accept);
        GraphicHelper.tintDrawable(selection, context.getResources().getColor(R.color.actionbar_background));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is cached in the tag; otherwise the cached holder is read back.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_checkbox_list_selection, null);
            holder = new ViewHolder();
            holder.chkBox = (CheckBox) convertView.findViewById(R.id.chkBox);
            holder.vBox_Container = convertView.findViewById(R.id.vBox_Container);
            FontHelper.setViewTextStyleTypeFace(holder.chkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SimpleDialogObject customList = mItemsList.get(position);
        holder.chkBox.setText(DateTextFormatter.format(customList.getTitle()));
        // isCheckFromUser is cleared while the state is set from code so the listener ignores it
        if (customList.isSelected()) {
            holder.isCheckFromUser = false;
            holder.chkBox.setChecked(true);
            holder.isCheckFromUser = true;
        } else {
            holder.isCheckFromUser = false;
            holder.chkBox.setChecked(false);
            holder.isCheckFromUser = true;
        }
        // Runs after the checked state is set. During setChecked the listener still attached is
        // the one from this row's previous binding, with its old position, which is why the flag
        // must be false there. Replacing the listener on every bind makes later taps update the
        // item at the current position.
        holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.isCheckFromUser) {
                    mItemsList.get(position).setIsSelected(isChecked);
                }
            }
        });
        holder.isCheckFromUser = true;
        return convertView;
    }

    public class ViewHolder {
        public int position;
        public CheckBox chkBox;
        public View vBox_Container;
        /**
         * True only between bindings, so only check changes made by the user reach the item list.
         */
        public boolean isCheckFromUser;

        private ViewHolder() {
        }
    }

}
