/*
 * Public class with no fields, constructors or methods of its own.
 */
package com.pelrolio.personalaccounting;

public class DataBindingTriggerClass {
}
