/*
 * Resolves view-data binding classes for this app's five bound layouts, and translates between
 * layout ids, view tags and binding-variable names. A layout resource id is first turned into a
 * small local constant through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root
 * view's tag against the expected "layout/<name>_0" string before building the matching binding.
 * The two inner tables serve the reverse lookups used by getLayoutId and convertBrIdToString. All
 * tables are filled in static initializers, so they are ready before any instance method runs.
 */
package com.pelrolio.personalaccounting;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelrolio.personalaccounting.databinding.ActivityCuBudgetBindingImpl;
import com.pelrolio.personalaccounting.databinding.ActivityCuChequeBindingImpl;
import com.pelrolio.personalaccounting.databinding.ActivityCuChequeTransactionBindingImpl;
import com.pelrolio.personalaccounting.databinding.FragmentChequeMainBindingImpl;
import com.pelrolio.personalaccounting.databinding.FragmentEntityToolsBudgetRecyclerListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder reads as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYCUBUDGET = 1;

  private static final int LAYOUT_ACTIVITYCUCHEQUE = 2;

  private static final int LAYOUT_ACTIVITYCUCHEQUETRANSACTION = 3;

  private static final int LAYOUT_FRAGMENTCHEQUEMAIN = 4;

  private static final int LAYOUT_FRAGMENTENTITYTOOLSBUDGETRECYCLERLIST = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cu_budget, LAYOUT_ACTIVITYCUBUDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cu_cheque, LAYOUT_ACTIVITYCUCHEQUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cu_cheque_transaction, LAYOUT_ACTIVITYCUCHEQUETRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cheque_main, LAYOUT_FRAGMENTCHEQUEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_entity_tools_budget_recycler_list, LAYOUT_FRAGMENTENTITYTOOLSBUDGETRECYCLERLIST);
  }

  /**
   * Lists the base-adapters library mapper as a dependency, so the layouts and variables it knows
   * can be resolved alongside the ones in this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown layoutId yields 0, skips the whole block and ends in null. For a known layout, an
    // untagged view throws, and so does a tag that isn't exactly the expected string; the
    // IllegalArgumentException names the layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCUBUDGET: {
          // For example, R.layout.activity_cu_budget maps to 1, and its root view must carry the
          // tag "layout/activity_cu_budget_0".
          if ("layout/activity_cu_budget_0".equals(tag)) {
            return new ActivityCuBudgetBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cu_budget is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUCHEQUE: {
          if ("layout/activity_cu_cheque_0".equals(tag)) {
            return new ActivityCuChequeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cu_cheque is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUCHEQUETRANSACTION: {
          if ("layout/activity_cu_cheque_transaction_0".equals(tag)) {
            return new ActivityCuChequeTransactionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cu_cheque_transaction is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHEQUEMAIN: {
          if ("layout/fragment_cheque_main_0".equals(tag)) {
            return new FragmentChequeMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cheque_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTENTITYTOOLSBUDGETRECYCLERLIST: {
          if ("layout/fragment_entity_tools_budget_recycler_list_0".equals(tag)) {
            return new FragmentEntityToolsBudgetRecyclerListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_entity_tools_budget_recycler_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return null before any lookup. For a known layout only views[0] is
    // checked for a tag, and every path that doesn't throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null tag and for any tag absent from InnerLayoutIdLookup; 0 is the same
    // value used elsewhere here for "not found".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Reverse of the tag check in getDataBinder: each key is the exact tag string required there,
   * mapped to its layout resource id.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_cu_budget_0", com.pelrolio.personalaccounting.R.layout.activity_cu_budget);
      sKeys.put("layout/activity_cu_cheque_0", com.pelrolio.personalaccounting.R.layout.activity_cu_cheque);
      sKeys.put("layout/activity_cu_cheque_transaction_0", com.pelrolio.personalaccounting.R.layout.activity_cu_cheque_transaction);
      sKeys.put("layout/fragment_cheque_main_0", com.pelrolio.personalaccounting.R.layout.fragment_cheque_main);
      sKeys.put("layout/fragment_entity_tools_budget_recycler_list_0", com.pelrolio.personalaccounting.R.layout.fragment_entity_tools_budget_recycler_list);
    }

    private InnerLayoutIdLookup() {}
  }

  /**
   * Maps binding-variable ids to names. convertBrIdToString gets null for any id other than 0, 1
   * or 2, because SparseArray.get returns null for missing keys.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "budgetMainViewModel");
      sKeys.put(2, "chequeMainViewModel");
    }

    private InnerBrLookup() {}
  }
}
