/*
 * Declares the callbacks a cheque list view implements to show a loaded list, a loading state or
 * an empty list.
 */
package com.pelrolio.personalaccounting.mvvm.ui.tools.cheque;

import java.util.List;

public interface ChequeMainContract {

    interface View {

        void showChequeList(List<? extends Object> chequeList);

        void showLoading();

        void showEmptyList();
    }
}
