/*
 * A flow collector that transforms each value before passing it to the delegate's g, with kind
 * choosing the transformation.
 */
package unnamed

class CatchingFlowCollector(
    val delegate: k00,
    val kind: Int,
) : k00 {
    // Kind 0 unwraps a state into its data; any other kind emits the keys of the preferences.
    override suspend fun g(value: Any?) {
        // A value that does not match the cast for its kind fails with ClassCastException.
        when(kind) {
            0 -> {
                // An am state passes on its data, a g01 state rethrows its stored throwable, and
                // the other states raise IllegalStateException.
                when (val data = value as te1) {
                    is am -> delegate.g(data.b)
                    is g01 -> throw data.b

                    is ar0,
                    is az,
                    is hn1,
                        -> error(
                        "This is a bug in DataStore. " +
                                "Please file a bug at: " +
                                "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                }
            }

            else -> delegate.g(
                (value as bq0).a().keys
            )
        }
    }
}
