package com.pelrolio.personalaccounting.database.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of conditions joined by And (the default) or Or. getFilterString gives
 * " ( a And b ) ", or "" when the group holds no condition, so callers append it after " And ".
 */
public class FilterGroup extends Filter
{
    public enum FilterType
    {
        And,
        Or
    }

    private List<Filter> mFilterList = new ArrayList<>();

    private FilterType mFilterType = FilterType.And;

    public FilterGroup() {
    }

    public FilterGroup(FilterType filterType) {
        mFilterType = filterType;
    }

    /**
     * A group to add more conditions to without changing the source group. The source is kept
     * whole, as the first condition of the new And group, so conditions added to the source later
     * apply here too.
     */
    public FilterGroup(FilterGroup source) {
        if (source != null)
            mFilterList.add(source);
    }

    public void add(String param, String operand, Object value) {
        mFilterList.add(new FilterSingle(param, operand, value));
    }

    public void add(FilterGroup group) {
        mFilterList.add(group);
    }

    public void clear() {
        mFilterList.clear();
    }

    public List<Filter> getFilterList() {
        return mFilterList;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    public void setFilterType(FilterType filterType) {
        mFilterType = filterType;
    }

    /**
     * Empty member groups are skipped, so an Or group with no condition adds nothing.
     */
    @Override
    public String getFilterString() {
        StringBuilder strFilter = new StringBuilder();
        for (Filter filter : mFilterList) {
            String part = filter.getFilterString();
            if (part == null || part.trim().length() == 0)
                continue;
            if (strFilter.length() > 0)
                strFilter.append(mFilterType == FilterType.Or ? " Or " : " And ");
            strFilter.append(part);
        }
        if (strFilter.length() == 0)
            return "";
        return " ( " + strFilter + " ) ";
    }
}
