/*
 * Static entry point that forwards a method name and JSON payload string to
 * NativeRBridgeModule.callNative.
 */
package es.branobex.lingokids;

public class RBridge {
    public static void callNative(String method, String payload) {
        NativeRBridgeModule.callNative(method, payload);
    }
}
