/*
 * Names five progress states, START, SUCCESS, ERROR, LOADING and EMPTY, for other code to report.
 */
package com.pelrolio.personalaccounting.mvvm.utils;

public enum Status {
	START, SUCCESS, ERROR, LOADING, EMPTY
}
