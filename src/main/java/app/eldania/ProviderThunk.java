/*
 * Holds no state, so the shared INSTANCE serves every caller; each invoke returns a fresh
 * DefaultProvider.createDefault call.
 */
package app.eldania;

import callbacks.ActionCallback;

class ProviderThunk implements ActionCallback {
    public static final ProviderThunk INSTANCE = new ProviderThunk();

    public ProviderThunk() {
    }

    @Override
    public Object invoke() {
        return DefaultProvider.createDefault();
    }
}
