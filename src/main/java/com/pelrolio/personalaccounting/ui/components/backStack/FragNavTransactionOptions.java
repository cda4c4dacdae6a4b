package com.pelrolio.personalaccounting.ui.components.backStack;

/**
 * Options for one FragNavController transaction: the custom animations to run (0 = none).
 */
public class FragNavTransactionOptions {

    public int enterAnimation;
    public int exitAnimation;
    public int popEnterAnimation;
    public int popExitAnimation;
}
