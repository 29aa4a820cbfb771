/*
 * Casts its single argument to Envelope and returns MessageConverter.convert of it, so a
 * non-Envelope argument throws ClassCastException.
 */
package app.eldania;

import kotlin.jvm.functions.Function1;

import messages.Envelope;

class ResultMapper implements Function1 {
    public static final ResultMapper INSTANCE = new ResultMapper();

    public ResultMapper() {
    }

    @Override
    public Object invoke(Object o) {
        return MessageConverter.convert((Envelope) o);
    }
}
