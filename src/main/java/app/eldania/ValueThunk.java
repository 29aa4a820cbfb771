/*
 * Wraps a ConfigHolder as an ActionCallback, so ConfigHolder.computeValue runs on it only when
 * invoke is called.
 */
package app.eldania;

import callbacks.ActionCallback;

class ValueThunk implements ActionCallback {
    private final ConfigHolder holder;

    public ValueThunk(ConfigHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        return ConfigHolder.computeValue(this.holder);
    }
}
