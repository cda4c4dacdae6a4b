package com.pelrolio.personalaccounting.ui.components.backStack;

import java.util.ArrayList;

/**
 * The order in which the bottom-bar tabs were visited, the latest on top. A tab is kept once:
 * pushing it again moves it to the top.
 */
public class FragmentHistory {

    private final ArrayList<Integer> stackArr;

    public FragmentHistory() {
        stackArr = new ArrayList<>();
    }

    public void push(int entry) {
        stackArr.remove(Integer.valueOf(entry));
        stackArr.add(entry);
    }

    /**
     * Removes the top entry and returns the one below it (now the top), or -1 if there is none.
     */
    public int popPrevious() {
        if (!isEmpty()) {
            stackArr.remove(stackArr.size() - 1);
        }
        return peek();
    }

    public int peek() {
        if (!isEmpty()) {
            return stackArr.get(stackArr.size() - 1);
        }
        return -1;
    }

    public boolean isEmpty() {
        return stackArr.size() == 0;
    }

    public int getStackSize() {
        return stackArr.size();
    }

    public void emptyStack() {
        stackArr.clear();
    }
}
