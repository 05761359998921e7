/*
 * A flow collector that transforms each value before passing it to the delegate's emit, with kind
 * choosing the transformation.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CatchingFlowCollector(
    val delegate: FlowCollector<Any?>,
    val kind: Int,
) : FlowCollector<Any?> {
    // Kind 0 unwraps a state into its data; any other kind emits the keys of the preferences.
    override suspend fun emit(value: Any?) {
        // A value that does not match the cast for its kind fails with ClassCastException.
        when(kind) {
            0 -> {
                // A StoreData state passes on its data, a ReadFailure state rethrows its stored throwable, and
                // the other states raise IllegalStateException.
                when (val data = value as StoreState) {
                    is StoreData -> delegate.emit(data.value)
                    is ReadFailure -> throw data.error

                    is Uninitialized,
                    is Closed,
                    is Reading,
                        -> error(
                        "This is a bug in DataStore. " +
                                "Please file a bug at: " +
                                "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                }
            }

            else -> delegate.emit(
                (value as Preferences).asMap().keys
            )
        }
    }
}
