/*
 * Builds RecyclerTabLayout tab headers from the ViewPager's FragmentStatePagerAdapter. The tab
 * count and titles come from that adapter. The header at the current indicator position is marked
 * selected, so its color state list can highlight it. Tapping a header moves the pager to that
 * page.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.nshmura.recyclertablayout.RecyclerTabLayout;

import androidx.core.content.ContextCompat;

public class RecyclerTabLayoutAdapter extends RecyclerTabLayout.Adapter<RecyclerTabLayoutAdapter.ViewHolder> {

    private FragmentStatePagerAdapter mAdapater;

    public RecyclerTabLayoutAdapter(ViewPager viewPager) {
        super(viewPager);
        // The pager must already have its adapter, and it must be a FragmentStatePagerAdapter.
        // Otherwise the cast fails, or later calls find nothing.
        mAdapater = (FragmentStatePagerAdapter) mViewPager.getAdapter();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recycler_tab_header, parent, false);
        return new RecyclerTabLayoutAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String txt = mAdapater.getPageTitle(position).toString();
        holder.txtHeaderTitle.setText(txt);
        // Only the tab at the indicator is selected, and the selected state picks its color from
        // tab_header_state_color.
        holder.txtHeaderTitle.setSelected(position == getCurrentIndicatorPosition());
    }

    @Override
    public int getItemCount() {
        // Tabs map one-to-one to pager pages, so a tab position is also a page index.
        return mAdapater.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        
        public TextView txtHeaderTitle;

        public ViewHolder(View v) {    
            super(v);
            txtHeaderTitle = (TextView) itemView.findViewById(R.id.txtHeaderTitle);

            // The state list gives selected and unselected headers different text colors without
            // code on each change.
            ColorStateList stateList = ContextCompat.getColorStateList( v.getContext(), R.color.tab_header_state_color);
            txtHeaderTitle.setTextColor(stateList);
            FontHelper.setViewTextStyleTypeFace(txtHeaderTitle);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab index is used directly as the page index, and setCurrentItem
                    // switches the page.
                    getViewPager().setCurrentItem(getAdapterPosition());
                }
            });
        }
    }
}
