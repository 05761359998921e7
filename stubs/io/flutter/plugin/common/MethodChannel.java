/*
 * Stand-in for the Flutter engine's method channel. Calls from the Dart side come in through
 * receive and go to the handler; invokeMethod calls a method on the Dart side, which here is
 * whatever handler the host attaches as dartSide (with none, the call is not implemented).
 */
package io.flutter.plugin.common;

import unnamed.MethodResult;

public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, MethodResult result);
    }

    public final String name;
    private final MethodCallHandler handler;
    public volatile MethodCallHandler dartSide;

    public MethodChannel(String name, MethodCallHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        MethodCallHandler dart = dartSide;
        if (dart != null) {
            dart.onMethodCall(new MethodCall(method, arguments), callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    public void receive(MethodCall call, MethodResult result) {
        handler.onMethodCall(call, result);
    }
}
