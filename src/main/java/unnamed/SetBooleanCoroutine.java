/*
 * Coroutine body that stores one boolean under a key in the SharedPreferences chosen by the given
 * options. invoke uses create to build a fresh copy bound to the caller's continuation, then runs
 * it.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class SetBooleanCoroutine extends SuspendBlock implements BinaryFunction {
    public final SharedPreferencesPigeonOptions options;
    public final String key;
    public final boolean value;
    public final SharedPreferencesStore store;

    public SetBooleanCoroutine(SharedPreferencesStore store, SharedPreferencesPigeonOptions options, String key, boolean value, Continuation continuation) {
        super(2, continuation);
        this.store = store;
        this.options = options;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new SetBooleanCoroutine(this.store, this.options, this.key, this.value, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure carried in the resume value. The body has no suspension point, so
        // it writes once and completes with Unit.
        ResultKt.throwOnFailure(result);
        write();
        return Unit.INSTANCE;
    }

    private void write() {
        // apply() updates memory at once and writes to disk in the background, so nothing reports
        // the outcome of the disk write.
        SharedPreferencesStore.getPreferences(this.store, this.options).edit().putBoolean(this.key, this.value).apply();
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SetBooleanCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
