/*
 * Captures a source holder and a factory binder at construction, and passes both to the static
 * FactoryBinder.create only when invoke runs, returning its result.
 */
package app.eldania;

import sources.SourceHolder;

import callbacks.ActionCallback;

class DeferredInvoker implements ActionCallback {
    private final SourceHolder source;
    private final FactoryBinder provider;

    public DeferredInvoker(SourceHolder source, FactoryBinder provider) {
        this.source = source;
        this.provider = provider;
    }

    @Override
    public Object invoke() {
        return FactoryBinder.create(this.source, this.provider);
    }
}
