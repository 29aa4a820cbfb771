/*
 * Robolectric tests that give the touch module a single three-point "corner" pattern, then send
 * made-up multi-finger MotionEvents through MainActivity and check which events the module emits
 * to JavaScript. JsSide.EmitterRecorder records those events. start builds the pattern and its
 * config, touch builds each MotionEvent, and emitted and last read the recorder. After the
 * start-up work runs, start clears the recorder, so the assertions that follow see only what the
 * touches caused.
 */
package es.branobex.lingokids;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 10: touch patterns, with touches reaching the module through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsSide.EmitterRecorder.class)
public class TouchPatternsTest {

  /** Three fingers in a right isosceles triangle. */
  private static final float[][] FINGERS = {{100, 100}, {300, 100}, {100, 300}};

  /**
   * Set again before each test, so each test drives a freshly launched activity.
   */
  private MainActivity activity;
  private NativeTouchEventControllerModule touches;

  /**
   * Looks up the module under its JavaScript name and calls JsSide.listen on it before any test
   * sends a touch.
   */
  @Before
  public void launch() {
    activity = JsSide.launch(new Intent()).get();
    touches = new JsSide(activity).module("NativeTouchEventController");
    JsSide.listen(touches);
  }

  /** Starts recognition of the corner; a negative count gives the pattern no reading at all. */
  private void start(int pointsInReading, String... settings) {
    // The reading takes the first pointsInReading corners of FINGERS. For example, 2 gives only
    // (100,100) and (300,100). Counts above 3 run past FINGERS and throw
    // ArrayIndexOutOfBoundsException.
    WritableArray points = Arguments.createArray();
    for (int i = 0; i < pointsInReading; i++) {
      WritableMap point = Arguments.createMap();
      point.putDouble("x", FINGERS[i][0]);
      point.putDouble("y", FINGERS[i][1]);
      points.pushMap(point);
    }
    WritableArray readings = Arguments.createArray();
    // Zero gives one empty reading. A negative count leaves readings empty.
    if (pointsInReading >= 0) {
      readings.pushArray(points);
    }
    WritableMap pattern = Arguments.createMap();
    pattern.putString("id", "corner");
    pattern.putString("name", "Corner");
    pattern.putArray("readings", readings);
    WritableArray patterns = Arguments.createArray();
    patterns.pushMap(pattern);
    WritableMap config = Arguments.createMap();
    // Settings are read as key, value pairs. An odd number of strings makes settings[i + 1] run
    // past the array.
    for (int i = 0; i < settings.length; i += 2) {
      config.putString(settings[i], settings[i + 1]);
    }
    // These three are put after the settings, so a setting with the same key is overwritten by
    // them.
    config.putDouble("movementCount", 2);
    config.putDouble("dwellMs", 100);
    config.putDouble("progressIntervalMs", 50);
    touches.startPatternRecognition(patterns, config);
    // Runs the work posted to the main looper. The events it emits are then cleared, so tests see
    // only what their touches cause.
    ShadowLooper.idleMainLooper();
    JsSide.EmitterRecorder.emitted.clear();
  }

  /** Sends one MotionEvent for the first {@code count} fingers, shifted right by dx. */
  private void touch(int action, int pointerIndex, int count, float dx) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = FINGERS[i][0] + dx;
      coords[i].y = FINGERS[i][1];
    }
    // Puts the pointer index into the action's index bits. For example, ACTION_POINTER_DOWN (5)
    // with index 2 gives 5 | (2 << 8) = 517.
    int masked = action | (pointerIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    // Every finger is shifted by the same dx and keeps its y. The event sets down time 0,
    // precision 1 and zero for meta state, buttons, device, edges, source and flags.
    activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), masked, count,
        properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  /**
   * Fingers land one at a time, and each event carries every pointer down so far, as Android
   * reports them.
   */
  private void putThreeFingersDown() {
    touch(MotionEvent.ACTION_DOWN, 0, 1, 0);
    touch(MotionEvent.ACTION_POINTER_DOWN, 1, 2, 0);
    touch(MotionEvent.ACTION_POINTER_DOWN, 2, 3, 0);
  }

  /**
   * Lifts in reverse order, so the pointer that leaves is always the last in the event, and
   * ACTION_UP ends with finger 0.
   */
  private void liftAll() {
    touch(MotionEvent.ACTION_POINTER_UP, 2, 3, 0);
    touch(MotionEvent.ACTION_POINTER_UP, 1, 2, 0);
    touch(MotionEvent.ACTION_UP, 0, 1, 0);
  }

  /**
   * Returns event names in order and appends the payload's progress when it has one. For example,
   * a progress of 0.5 gives "onMatchProgress 0.5". With false, onTouchGeometry events are dropped.
   */
  private static List<String> emitted(boolean withGeometry) {
    return JsSide.EmitterRecorder.emitted.stream()
        .filter(event -> withGeometry || !event.getString(0).equals("onTouchGeometry"))
        .map(event -> event.getString(0) + (event.size() > 1 && event.getMap(1).hasKey("progress")
            ? " " + event.getMap(1).getDouble("progress") : ""))
        .collect(Collectors.toList());
  }

  /**
   * Returns the payload of the newest event with that name. If none was emitted, get(-1) throws.
   */
  private static ReadableMap last(String name) {
    List<ReadableArray> events = JsSide.EmitterRecorder.emitted.stream()
        .filter(event -> event.getString(0).equals(name)).collect(Collectors.toList());
    return events.get(events.size() - 1).getMap(1);
  }

  @Test
  public void movementsOfTheShapeMatchThePattern() {
    start(3, "geometry", "full");
    putThreeFingersDown();
    assertEquals(List.of("onMatchProgress 0.5"), emitted(false));
    ReadableMap geometry = last("onTouchGeometry");
    assertEquals(3, geometry.getArray("angles").size());
    assertEquals(90.0, geometry.getArray("angles").getDouble(2), 0.01);
    assertEquals(3, geometry.getArray("points").size());

    // Moving every finger 20 to the right is the first of the two movements in the config.
    touch(MotionEvent.ACTION_MOVE, 0, 3, 20);
    ReadableMap matched = last("onPatternMatched");
    assertEquals("corner", matched.getString("patternId"));
    // After the move the x values are 120, 320 and 120, so the centroid x is 560 / 3 = 186.67 and
    // the centroid y is (100 + 100 + 300) / 3 = 166.67.
    assertEquals(186.67, matched.getDouble("centroidX"), 0.01);
    assertEquals(166.67, matched.getDouble("centroidY"), 0.01);
    touch(MotionEvent.ACTION_MOVE, 0, 3, 40);
    liftAll();
    assertEquals(List.of("onMatchProgress 0.5", "onPatternMatched", "onMatchProgress 1.0", "onTouchesEnd"),
        emitted(false));
  }

  @Test
  public void holdingTheShapeMatchesOnceAfterTheDwell() {
    start(3, "mode", "dwell", "geometry", "none");
    putThreeFingersDown();
    // The clock advances in 50 ms steps to match progressIntervalMs. Per the expected list,
    // progress reaches 0.0, then 0.5, then 1.0 at the 100 ms dwell. The extra 200 ms checks that
    // the match is emitted only once.
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    liftAll();
    assertEquals(List.of("onMatchProgress 0.0", "onMatchProgress 0.5", "onMatchProgress 1.0",
        "onPatternMatched", "onTouchesEnd"), emitted(true));

    JsSide.EmitterRecorder.emitted.clear();
    putThreeFingersDown();
    // Lifting a finger before any dwell time passes is expected to give onMatchFailed right after
    // the first progress.
    touch(MotionEvent.ACTION_POINTER_UP, 2, 3, 0);
    assertEquals(List.of("onMatchProgress 0.0", "onMatchFailed"), emitted(true));
  }

  @Test
  public void invalidPatternsLeaveTheRunningRecognition() {
    start(3);
    // Per the assertions below, the two-point and no-reading patterns are rejected, and the first
    // call's movement recognition keeps running.
    start(2, "mode", "dwell");
    start(-1, "mode", "dwell");
    putThreeFingersDown();
    assertEquals(List.of("onMatchProgress 0.5"), emitted(false));
    assertEquals(0, last("onTouchGeometry").getArray("points").size());

    // The recorder is not cleared here, so the earlier "onMatchProgress 0.5" stays first. After
    // the stop, the move is expected to add only onTouchesEnd.
    touches.stopPatternRecognition();
    ShadowLooper.idleMainLooper();
    touch(MotionEvent.ACTION_MOVE, 0, 3, 20);
    assertEquals(List.of("onMatchProgress 0.5", "onTouchesEnd"), emitted(false));
  }
}
