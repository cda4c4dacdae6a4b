/*
 * Final class with no fields or methods; it holds no state.
 */
package com.pelrolio.personalaccounting.mvvm.data.repository;

public final class BudgetRepository {
}
