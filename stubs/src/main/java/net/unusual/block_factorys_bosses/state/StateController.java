// Stand-in for the boss mod's StateController: a stack of states; the top one is running.
package net.unusual.block_factorys_bosses.state;

import java.util.ArrayDeque;
import java.util.Deque;

public class StateController<T> {
    private final Deque<StateRef<T>> stateStack = new ArrayDeque<>();

    public Deque<StateRef<T>> getStateStack() {
        return stateStack;
    }

    public void push(StateRef<T> state) {
        stateStack.push(state);
    }

    public boolean isStateActive(StateRef<T> state) {
        return state.equals(stateStack.peek());
    }

    public boolean hasActiveStateRef(StateRef<T> state) {
        return stateStack.contains(state);
    }
}
