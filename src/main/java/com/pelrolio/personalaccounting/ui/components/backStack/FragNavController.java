/*
 * Keeps a separate fragment stack per tab, shown in one container. Every change goes through a
 * FragmentTransaction that is committed and executed at once. The constructor either rebuilds the
 * stacks from saved tags or shows the selected tab's root. switchTab detaches the visible fragment
 * and re-attaches the top of the target stack, creating that tab's root through
 * RootFragmentListener on its first visit. pushFragment, popFragment and clearStack act only on
 * the selected tab. mCurrentFrag tracks what is shown, TransactionListener hears each tab change
 * and each push or pop, and the host must call onSaveInstanceState for the stacks to survive
 * recreation.
 */
package com.pelrolio.personalaccounting.ui.components.backStack;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Bottom-bar navigation: one fragment stack per root tab, shown in one container. switchTab shows
 * the top of another tab's stack (asking RootFragmentListener for the root the first time),
 * pushFragment/popFragment work on the current tab's stack. Fragments of hidden tabs are detached,
 * not destroyed, so each tab keeps its state.
 */
public class FragNavController {

    /**
     * The tab shown first: the home tab (index 4), the one back navigation falls back to.
     */
    public static final int DEFAULT_ROOT_TAB_INDEX = 4;

    /**
     * The keys are prefixed with the class name so they don't clash with other entries in the same
     * Bundle. The stack key also gets the tab index appended.
     */
    private static final String EXTRA_TAG_COUNT = FragNavController.class.getName() + ":EXTRA_TAG_COUNT";
    private static final String EXTRA_SELECTED_TAB_INDEX = FragNavController.class.getName() + ":EXTRA_SELECTED_TAB_INDEX";
    private static final String EXTRA_FRAGMENT_STACK = FragNavController.class.getName() + ":EXTRA_FRAGMENT_STACK";

    /**
     * Reported to TransactionListener. This class sends PUSH and POP, never REPLACE.
     */
    public enum TransactionType {
        PUSH,
        POP,
        REPLACE
    }

    /**
     * Asked only when a tab's stack is empty. The fragment it returns is pushed as the bottom of
     * that stack.
     */
    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    public static class Builder {
        private final Bundle mSavedInstanceState;
        private final FragmentManager mFragmentManager;
        private final int mContainerId;
        private RootFragmentListener mRootFragmentListener;
        private int mNumberOfTabs;
        private TransactionListener mTransactionListener;
        /**
         * Stays at the home tab unless selectedTabIndex is called.
         */
        private int mSelectedTabIndex = DEFAULT_ROOT_TAB_INDEX;

        private Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            mSavedInstanceState = savedInstanceState;
            mFragmentManager = fragmentManager;
            mContainerId = containerId;
        }

        /**
         * numberOfTabs sets how many stacks exist, and switchTab rejects indexes at or above it.
         * Without this call the count is 0, and building without saved state throws when the
         * selected tab's stack is looked up.
         */
        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int numberOfTabs) {
            mRootFragmentListener = rootFragmentListener;
            mNumberOfTabs = numberOfTabs;
            return this;
        }

        public Builder transactionListener(TransactionListener transactionListener) {
            mTransactionListener = transactionListener;
            return this;
        }

        public Builder selectedTabIndex(int selectedTabIndex) {
            mSelectedTabIndex = selectedTabIndex;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this, mSavedInstanceState);
        }
    }

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final RootFragmentListener mRootFragmentListener;
    private final TransactionListener mTransactionListener;
    /**
     * One stack per tab, indexed by tab. A stack's bottom is the tab's root, and its top is the
     * fragment shown when that tab is selected.
     */
    private final List<Stack<Fragment>> mFragmentStacks;
    private int mSelectedTabIndex;
    /**
     * Appended to class names by generateTag so each added fragment gets its own tag. It is saved
     * and restored so that tags made after recreation don't repeat earlier ones.
     */
    private int mTagCount;
    /**
     * The fragment currently in the container. It is null after clearAll, and getCurrentFrag fills
     * it from the stack top when it can.
     */
    private Fragment mCurrentFrag;

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    private FragNavController(Builder builder, Bundle savedInstanceState) {
        mFragmentManager = builder.mFragmentManager;
        mContainerId = builder.mContainerId;
        mRootFragmentListener = builder.mRootFragmentListener;
        mTransactionListener = builder.mTransactionListener;
        // The stacks start empty. restoreFromBundle fills them from saved tags; otherwise
        // getRootFragment fills the selected one.
        mFragmentStacks = new ArrayList<>(builder.mNumberOfTabs);
        for (int i = 0; i < builder.mNumberOfTabs; i++) {
            mFragmentStacks.add(new Stack<Fragment>());
        }

        // Restoring fails when there is no saved state or the selected tab's stack came back
        // empty. In that case the builder's tab index replaces any restored one, and that tab's
        // root is added.
        if (!restoreFromBundle(savedInstanceState)) {
            mSelectedTabIndex = builder.mSelectedTabIndex;
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment fragment = getRootFragment(mSelectedTabIndex);
            ft.add(mContainerId, fragment, generateTag(fragment));
            commit(ft);
            mCurrentFrag = fragment;
            if (mTransactionListener != null) {
                mTransactionListener.onTabTransaction(mCurrentFrag, mSelectedTabIndex);
            }
        }
    }

    public void switchTab(int index) {
        // Only the upper bound is checked here; a negative index throws from mFragmentStacks.get
        // instead.
        if (index >= mFragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, " +
                    "Index : " + index + ", current stack size : " + mFragmentStacks.size());
        }
        // Reselecting the current tab does nothing and sends no listener call.
        if (mSelectedTabIndex == index) {
            return;
        }
        mSelectedTabIndex = index;

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The visible fragment is detached, not removed: its view is torn down, but the instance
        // and its state are kept for when its tab is shown again.
        detachCurrentFragment(ft);

        // This must run after mSelectedTabIndex changes, because it reads the new tab's stack. A
        // null result means the stack is empty, so the root is created and added instead.
        Fragment fragment = reattachPreviousFragment(ft);
        if (fragment == null) {
            fragment = getRootFragment(mSelectedTabIndex);
            ft.add(mContainerId, fragment, generateTag(fragment));
        }
        // The transaction is executed right away, so isAdded and findFragmentByTag already reflect
        // it for the next call.
        commit(ft);
        mCurrentFrag = fragment;

        if (mTransactionListener != null) {
            mTransactionListener.onTabTransaction(mCurrentFrag, mSelectedTabIndex);
        }
    }

    /**
     * Shows the given tab, as switchTab does.
     */
    public void setSelectedRootTabIndex(int index) {
        switchTab(index);
    }

    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, null);
    }

    public void pushFragment(Fragment fragment, FragNavTransactionOptions options) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        applyOptions(ft, options);
        detachCurrentFragment(ft);
        // Each pushed fragment gets a new tag, which onSaveInstanceState records so that the
        // fragment can be found again.
        ft.add(mContainerId, fragment, generateTag(fragment));
        commit(ft);

        mFragmentStacks.get(mSelectedTabIndex).push(fragment);
        mCurrentFrag = fragment;

        if (mTransactionListener != null) {
            mTransactionListener.onFragmentTransaction(mCurrentFrag, TransactionType.PUSH);
        }
    }

    /**
     * Removes the top fragment of the current tab and shows the one below it. The root fragment is
     * never popped.
     */
    public void popFragment() {
        if (isRootFragment()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The popped fragment is removed rather than detached, so its state is dropped. The new
        // top is re-attached in the same transaction.
        Fragment popped = mFragmentStacks.get(mSelectedTabIndex).pop();
        ft.remove(popped);

        Fragment fragment = reattachPreviousFragment(ft);
        commit(ft);
        mCurrentFrag = fragment;

        if (mTransactionListener != null) {
            mTransactionListener.onFragmentTransaction(mCurrentFrag, TransactionType.POP);
        }
    }

    /**
     * Pops the current tab's stack back to its root fragment.
     */
    public void clearStack() {
        Stack<Fragment> fragmentStack = mFragmentStacks.get(mSelectedTabIndex);
        // A stack of one holds only the root, so nothing is removed and no listener call is made.
        if (fragmentStack.size() <= 1) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Example: a stack of root, A, B has B and then A removed in one transaction, which leaves
        // root on top to be re-attached.
        while (fragmentStack.size() > 1) {
            ft.remove(fragmentStack.pop());
        }
        Fragment fragment = reattachPreviousFragment(ft);
        commit(ft);
        mCurrentFrag = fragment;

        if (mTransactionListener != null) {
            mTransactionListener.onFragmentTransaction(mCurrentFrag, TransactionType.POP);
        }
    }

    /**
     * Removes every fragment of every tab. The controller is not usable afterwards; a new one is
     * built in its place.
     */
    public void clearAll() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Stack<Fragment> fragmentStack : mFragmentStacks) {
            while (!fragmentStack.isEmpty()) {
                ft.remove(fragmentStack.pop());
            }
        }
        // mCurrentFrag is removed as well, in case it is not in any stack.
        if (mCurrentFrag != null && mCurrentFrag.isAdded()) {
            ft.remove(mCurrentFrag);
        }
        commit(ft);
        mCurrentFrag = null;
    }

    public Fragment getCurrentFrag() {
        // When mCurrentFrag is null, the selected stack's top is used. After clearAll every stack
        // is empty, so the result stays null.
        if (mCurrentFrag == null && mSelectedTabIndex < mFragmentStacks.size()) {
            Stack<Fragment> fragmentStack = mFragmentStacks.get(mSelectedTabIndex);
            if (!fragmentStack.isEmpty()) {
                mCurrentFrag = fragmentStack.peek();
            }
        }
        return mCurrentFrag;
    }

    public boolean isRootFragment() {
        // True for a stack of size 0 or 1, which is why popFragment never pops a tab's root.
        return mFragmentStacks.get(mSelectedTabIndex).size() <= 1;
    }

    public int getCurrentStackIndex() {
        return mSelectedTabIndex;
    }

    /**
     * Only tags are saved. The FragmentManager restores the fragments themselves, and
     * restoreFromBundle finds them again by these tags.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_TAG_COUNT, mTagCount);
        outState.putInt(EXTRA_SELECTED_TAB_INDEX, mSelectedTabIndex);

        for (int i = 0; i < mFragmentStacks.size(); i++) {
            ArrayList<String> tags = new ArrayList<>();
            for (Fragment fragment : mFragmentStacks.get(i)) {
                tags.add(fragment.getTag());
            }
            outState.putStringArrayList(EXTRA_FRAGMENT_STACK + i, tags);
        }
    }

    private boolean restoreFromBundle(Bundle savedInstanceState) {
        // The selected-tab key marks a Bundle written by onSaveInstanceState; any other Bundle
        // leads to a fresh start.
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_SELECTED_TAB_INDEX)) {
            return false;
        }
        mTagCount = savedInstanceState.getInt(EXTRA_TAG_COUNT, 0);
        mSelectedTabIndex = savedInstanceState.getInt(EXTRA_SELECTED_TAB_INDEX, DEFAULT_ROOT_TAB_INDEX);

        for (int i = 0; i < mFragmentStacks.size(); i++) {
            ArrayList<String> tags = savedInstanceState.getStringArrayList(EXTRA_FRAGMENT_STACK + i);
            // A missing list leaves that stack empty. Tags with no matching fragment are skipped,
            // so a restored stack keeps the saved order but can be shorter.
            if (tags == null) {
                continue;
            }
            for (String tag : tags) {
                Fragment fragment = mFragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    mFragmentStacks.get(i).push(fragment);
                }
            }
        }

        Stack<Fragment> current = mFragmentStacks.get(mSelectedTabIndex);
        if (current.isEmpty()) {
            return false;
        }
        mCurrentFrag = current.peek();
        return true;
    }

    private Fragment getRootFragment(int index) {
        Stack<Fragment> fragmentStack = mFragmentStacks.get(index);
        // A tab that already holds fragments returns its bottom entry, so the listener is asked
        // for a root only while that tab's stack is empty.
        if (!fragmentStack.isEmpty()) {
            return fragmentStack.firstElement();
        }
        if (mRootFragmentListener == null) {
            throw new IllegalStateException("No root fragment listener to create the root of tab " + index);
        }
        Fragment fragment = mRootFragmentListener.getRootFragment(index);
        fragmentStack.push(fragment);
        return fragment;
    }

    /**
     * Re-attaches the top fragment of the selected tab's stack, or returns null if the stack is
     * empty.
     */
    private Fragment reattachPreviousFragment(FragmentTransaction ft) {
        Stack<Fragment> fragmentStack = mFragmentStacks.get(mSelectedTabIndex);
        if (fragmentStack.isEmpty()) {
            return null;
        }
        Fragment fragment = fragmentStack.peek();
        // A fragment that the manager still knows, such as a detached one, is re-attached. One the
        // manager no longer has is added back under a fresh tag.
        if (fragment.isAdded() || mFragmentManager.findFragmentByTag(fragment.getTag()) != null) {
            ft.attach(fragment);
        } else {
            ft.add(mContainerId, fragment, generateTag(fragment));
        }
        return fragment;
    }

    private void detachCurrentFragment(FragmentTransaction ft) {
        Fragment current = getCurrentFrag();
        if (current != null && current.isAdded()) {
            ft.detach(current);
        }
    }

    private void applyOptions(FragmentTransaction ft, FragNavTransactionOptions options) {
        if (options != null) {
            ft.setCustomAnimations(options.enterAnimation, options.exitAnimation,
                    options.popEnterAnimation, options.popExitAnimation);
        }
    }

    private String generateTag(Fragment fragment) {
        // This is a pre-increment, so the first fragment added gets its full class name followed
        // by 1, and the next fragment of any class gets 2.
        return fragment.getClass().getName() + ++mTagCount;
    }

    private void commit(FragmentTransaction ft) {
        ft.commit();
        // executePendingTransactions makes the change take effect before this method returns. Like
        // any commit, it throws if the host has already saved its state.
        mFragmentManager.executePendingTransactions();
    }
}
