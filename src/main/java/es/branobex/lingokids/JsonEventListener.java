package es.branobex.lingokids;

import org.json.JSONObject;

/**
 * Receives the events that Unity sends through RBridge.callNative.
 */
public interface JsonEventListener {
  void onEvent(String method, JSONObject data);
}
