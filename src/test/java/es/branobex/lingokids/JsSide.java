package es.branobex.lingokids;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CxxCallbackImpl;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcherProvider;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays React Native's JavaScript side for the tests: a React context on the launched activity
 * that takes its modules from the packages MainApplication registers, calls them as JavaScript
 * would, and records what they send back.
 */
class JsSide extends ReactApplicationContext implements EventDispatcherProvider {

  /** Device events, as {name, data}. */
  final List<Object[]> deviceEvents = new ArrayList<>();
  /** Events that views dispatch through the UI manager. */
  final List<Event<?>> viewEvents = new ArrayList<>();
  private final List<ReactPackage> packages;

  JsSide(Activity activity) {
    super(activity.getApplicationContext());
    // The tests run on the main thread, which serves as each of React Native's queues.
    MessageQueueThread queue = recorder(MessageQueueThread.class, (proxy, method, args) -> {
      if (method.getName().equals("runOnQueue")) {
        ((Runnable) args[0]).run();
      }
      return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
    });
    initializeMessageQueueThreads(recorder(ReactQueueConfiguration.class, (proxy, method, args) -> queue));
    onHostResume(activity);
    packages = ReflectionHelpers.callInstanceMethod(
        ((MainApplication) activity.getApplication()).getReactNativeHost(), "getPackages");
  }

  /** Launches MainActivity as the launcher does, with Unity and the launch payload reset. */
  static ActivityController<MainActivity> launch(Intent intent) {
    UnityPlayerHolder.assignUnityPlayer(null);
    UnityPlayerHolder.setUnityReady(false);
    UnityPlayer.sentMessages.clear();
    NotificationsModule.setInitialNotification(null);
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    ShadowLooper.idleMainLooper();
    return controller;
  }

  /** The registered module of that name, as React Native looks it up. */
  @SuppressWarnings("unchecked")
  <T extends NativeModule> T module(String name) {
    for (ReactPackage reactPackage : packages) {
      if (reactPackage instanceof BaseReactPackage) {
        NativeModule module = ((BaseReactPackage) reactPackage).getModule(name, this);
        if (module != null) {
          return (T) module;
        }
      } else {
        for (NativeModule module : reactPackage.createNativeModules(this)) {
          if (module.getName().equals(name)) {
            return (T) module;
          }
        }
      }
    }
    throw new AssertionError("no registered module " + name);
  }

  /** The registered view manager of that name. */
  @SuppressWarnings("unchecked")
  <T extends ViewManager<?, ?>> T viewManager(String name) {
    for (ReactPackage reactPackage : packages) {
      for (ViewManager<?, ?> manager : reactPackage.createViewManagers(this)) {
        if (manager.getName().equals(name)) {
          return (T) manager;
        }
      }
    }
    throw new AssertionError("no registered view manager " + name);
  }

  /** Hands a TurboModule the emitter through which its events reach JavaScript. */
  static void listen(NativeModule module) {
    EmitterRecorder.emitted.clear();
    ReflectionHelpers.callInstanceMethod(module, "setEventEmitterCallback",
        ClassParameter.from(CxxCallbackImpl.class, ReflectionHelpers.callConstructor(CxxCallbackImpl.class)));
  }

  /** A promise as JavaScript awaits it: the resolved value, or the rejection's map. */
  static PromiseImpl promise(Object[] outcome) {
    return new PromiseImpl(args -> outcome[0] = args[0], args -> outcome[1] = args[0]);
  }

  /** Events that TurboModules emit, in order: each {name, data...} as an array. */
  @Implements(CxxCallbackImpl.class)
  public static class EmitterRecorder {
    static final List<ReadableArray> emitted = new ArrayList<>();

    @Implementation
    protected void nativeInvoke(NativeArray args) {
      emitted.add((ReadableArray) args);
    }
  }

  private static <T> T recorder(Class<T> type, InvocationHandler handler) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
  }

  @Override
  public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
    return recorder(type, (proxy, method, args) -> {
      deviceEvents.add(args);
      return null;
    });
  }

  /** Where React Native's views dispatch their events when there is no bridge. */
  @Override
  public EventDispatcher getEventDispatcher() {
    return recorder(EventDispatcher.class, (proxy, method, args) -> {
      if (method.getName().equals("dispatchEvent")) {
        viewEvents.add((Event<?>) args[0]);
      }
      return null;
    });
  }

  @Override
  public UIManager getFabricUIManager() {
    return null;
  }

  @Override
  public boolean isBridgeless() {
    return true;
  }

  @Override
  public void handleException(Exception e) {
    throw new RuntimeException(e);
  }

  @Override
  public <T extends NativeModule> boolean hasNativeModule(Class<T> type) {
    return false;
  }

  @Override
  public Collection<NativeModule> getNativeModules() {
    return new ArrayList<>();
  }

  @Override
  public <T extends NativeModule> T getNativeModule(Class<T> type) {
    return null;
  }

  @Override
  public NativeModule getNativeModule(String name) {
    return null;
  }

  @Override
  public CatalystInstance getCatalystInstance() {
    return null;
  }

  @Override
  public boolean hasActiveCatalystInstance() {
    return false;
  }

  @Override
  public boolean hasActiveReactInstance() {
    return true;
  }

  @Override
  public boolean hasCatalystInstance() {
    return false;
  }

  @Override
  public boolean hasReactInstance() {
    return true;
  }

  @Override
  public void destroy() {
  }

  @Override
  public JavaScriptContextHolder getJavaScriptContextHolder() {
    return null;
  }

  @Override
  public CallInvokerHolder getJSCallInvokerHolder() {
    return null;
  }

  @Override
  public String getSourceURL() {
    return null;
  }

  @Override
  public void registerSegment(int segmentId, String path, Callback callback) {
  }
}
