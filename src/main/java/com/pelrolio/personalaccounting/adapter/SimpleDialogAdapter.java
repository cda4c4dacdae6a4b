/*
 * Shows SimpleDialogObject rows in a classic ListView as a title, an optional description, a
 * selection mark and up to two images, reusing each row's inflated views through a tagged
 * ViewHolder. getView either inflates and wires a new row or takes the holder from a recycled one,
 * then rebinds every field from mItemsList so no state carries over from the previous item. An
 * optional gravity set through setGravity is applied to the title only when it is nonzero.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.SimpleDialogObject;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;

public class SimpleDialogAdapter extends BaseListAdapter<SimpleDialogObject> {
    /**
     * Check-mark drawable loaded and tinted with the action bar background color once, in the
     * constructor.
     */
    public Drawable selection;
    /**
     * Zero means the title keeps the gravity set in the layout.
     */
    private int mGravity;

    public SimpleDialogAdapter(Context context){
        super(context);
        selection= DrawableLoader.loadDrawable(context, R.drawable.ic_accept);
        GraphicHelper.tintDrawable(selection , context.getResources().getColor(R.color.actionbar_background));
    }

    public int getGravity() {
        return mGravity;
    }
    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    public class ViewHolder {
        public TextView txtTitle;
        public TextView txtDescription;
        public View vSelectedItemIndicator;
        public View vSeparator;
        public View relativeImage;
        public IconImageView imgItemImage;
        public ImageView imgOverPlusItem;
        public int position;

        private ViewHolder() {}
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means ListView has no row to recycle, so views are inflated, looked
        // up and styled once here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           // inflate from xml
            view = inflater.inflate(R.layout.list_item_dialog_list_selection, null);

            holder = new ViewHolder();

            holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            holder.vSelectedItemIndicator = view.findViewById(R.id.vSelectedItemIndicator);
            holder.vSeparator = view.findViewById(R.id.separator);
            holder.relativeImage = view.findViewById(R.id.relativeImage);
            holder.imgItemImage = (IconImageView) view.findViewById(R.id.imgItemImage);
            holder.imgOverPlusItem = (ImageView) view.findViewById(R.id.imgOverPlusItem);
            FontHelper.setViewTextStyleTypeFace(holder.txtTitle);
            FontHelper.setViewTextStyleTypeFace(holder.txtDescription);

            // The tag holds the holder so a recycled row skips the findViewById lookups.
            view.setTag(holder);
        } else {
            // already have it, so recycle it
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // and populate fields
        SimpleDialogObject item = mItemsList.get(pos);
        holder.txtTitle.setText(DateTextFormatter.format(item.getTitle()));
        // The title view carries its bound item, so code holding that view can reach the item.
        holder.txtTitle.setTag(item);
        // Once applied, gravity stays on the recycled view, because a zero value does not reset
        // it.
        if (mGravity != 0)
            holder.txtTitle.setGravity(mGravity);
        holder.txtDescription.setText(DateTextFormatter.format(item.getDescription()));
        // Whitespace-only descriptions hide the line entirely; getDescription() is dereferenced
        // here, so it must not return null.
        if(item.getDescription().trim().equals(""))
            holder.txtDescription.setVisibility(View.GONE);
        else
            holder.txtDescription.setVisibility(View.VISIBLE);

        if (!item.isSelected()){
            // INVISIBLE rather than GONE keeps the indicator's space, so the text does not shift
            // when selection changes.
            holder.vSelectedItemIndicator.setVisibility(View.INVISIBLE);
        }else{
            holder.vSelectedItemIndicator.setVisibility(View.VISIBLE);
        }
        // The overlay image is named by a string and resolved to a drawable resource id by that
        // name.
        if(item.getImagePlus()!=null&&item.getImagePlus().length()>0){
            holder.imgOverPlusItem.setVisibility(View.VISIBLE);
            holder.imgOverPlusItem.setImageResource(DrawableLoader.getResourceIdByName(context,"drawable" , item.getImagePlus()));
        }
        else {
            holder.imgOverPlusItem.setVisibility(View.GONE);
        }
        if(item.getImageId()!=null&&item.getImageId().length()>0){
            // The whole image container is shown or hidden, not just the icon.
            holder.relativeImage.setVisibility(View.VISIBLE);
            holder.imgItemImage.setImageById(item.getImageId());
        }else{
            holder.relativeImage.setVisibility(View.GONE);
        }
        return view;
    }
}
