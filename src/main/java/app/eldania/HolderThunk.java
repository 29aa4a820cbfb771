/*
 * Wraps a StateHolder as an ActionCallback, so StateHolder.computeState runs on it only when
 * invoke is called.
 */
package app.eldania;

import callbacks.ActionCallback;

class HolderThunk implements ActionCallback {
    private final StateHolder holder;

    public HolderThunk(StateHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        return StateHolder.computeState(this.holder);
    }
}
