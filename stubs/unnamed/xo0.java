/*
 * Stand-in for the Flutter engine's method channel. Calls from the Dart side come in through
 * receive and go to the handler; a invokes a method on the Dart side, which here is whatever
 * handler the host attaches as dartSide (with none, the call is not implemented).
 */
package unnamed;

public final class xo0 {
    public interface Handler {
        void onMethodCall(po0 call, MethodResult result);
    }

    public final String name;
    private final Handler handler;
    public volatile Handler dartSide;

    public xo0(String name, Handler handler) {
        this.name = name;
        this.handler = handler;
    }

    public void a(String method, Object arguments, MethodResult callback) {
        Handler dart = dartSide;
        if (dart != null) {
            dart.onMethodCall(new po0(method, arguments), callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    public void receive(po0 call, MethodResult result) {
        handler.onMethodCall(call, result);
    }
}
