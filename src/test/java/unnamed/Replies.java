package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records what reaches a method result or event sink, one entry per call. */
class Replies implements MethodResult, EventChannelResult {
    final List<List<Object>> calls = new ArrayList<>();

    @Override
    public void success(Object result) {
        calls.add(Arrays.asList("success", result));
    }

    @Override
    public void error(String code, String message, Object details) {
        calls.add(Arrays.asList("error", code, message));
    }

    @Override
    public void notImplemented() {
        calls.add(Arrays.asList("notImplemented"));
    }

    List<Object> last() {
        return calls.get(calls.size() - 1);
    }
}
