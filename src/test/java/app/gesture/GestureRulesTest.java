/*
 * Checks touch-pattern rules: settings parsing and clamping, GestureMatcher's progress from
 * movements, and PatternTracker's dwell timing, all against one triangle template and three
 * fingers.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Triple;

import org.junit.Test;

/** The rules that touch-pattern recognition rests on. */
public class GestureRulesTest {

  /** A right isosceles triangle, in any size. */
  private static final GestureTemplate CORNER = new GestureTemplate("corner", "Corner",
      Collections.singletonList(new Triple<>(new Pair<>(0, 0), new Pair<>(100, 0), new Pair<>(0, 100))));

  /**
   * The template's triangle at twice its size, shifted dx pixels right, so changing dx moves all
   * three fingers equally.
   */
  private static List<TouchPoint> corner(float dx) {
    return Arrays.asList(new TouchPoint(1, dx, 0), new TouchPoint(2, dx + 200, 0), new TouchPoint(3, dx, 200));
  }

  /**
   * Three fingers in a wide, low triangle that does not have the template's shape.
   */
  private static List<TouchPoint> flat(float dx) {
    return Arrays.asList(new TouchPoint(1, dx, 0), new TouchPoint(2, dx + 200, 0), new TouchPoint(3, dx + 100, 20));
  }

  private static double progressOf(MatchResult result) {
    return ((MatchResult.Matching) result).getProgress();
  }

  @Test
  public void settingsDefaultAndClamp() {
    RecognitionSettings defaults = RecognitionSettings.Companion.parse(null);
    assertEquals(new RecognitionSettings(RecognitionSettings.Mode.MOVEMENT, 3.0, 30.0, 2000, 33,
        RecognitionSettings.Geometry.CENTROID), defaults);

    // Mode "dwell" is read; a dwell of -5.0 is clamped up to 0, and an interval of 5.7 comes back
    // as 8.
    RecognitionSettings clamped = RecognitionSettings.Companion.create("dwell", 5.0, 4.0, -5.0, 5.7, "full");
    assertEquals(RecognitionSettings.Mode.DWELL, clamped.getMode());
    assertEquals(0, clamped.getDwellMs());
    assertEquals(8, clamped.getProgressIntervalMs());
    assertEquals(RecognitionSettings.Geometry.FULL, clamped.getGeometry());
    // In capitals with null numbers, the geometry is expected to stay CENTROID, not FULL.
    assertEquals(RecognitionSettings.Geometry.CENTROID,
        RecognitionSettings.Companion.create("DWELL", null, null, null, null, "FULL").getGeometry());
  }

  @Test
  public void movementsCountOnlyWhenSignificantAndDecayWhenUnmatched() {
    GestureMatcher matcher = new GestureMatcher(Collections.singletonList(CORNER), 3f, 4.0, 10f);
    // Each counted movement adds 0.25, so four reach 1.0; the first matching frame already counts
    // as one.
    assertEquals(0.25, progressOf(matcher.match(corner(0))), 1e-9);
    assertEquals(0.5, progressOf(matcher.match(corner(20))), 1e-9);
    // Five pixels is under the tolerance: no movement counted.
    assertEquals(0.5, progressOf(matcher.match(corner(25))), 1e-9);
    // Moved far but no longer the pattern's shape: half a movement decays.
    assertEquals(0.375, progressOf(matcher.match(flat(60))), 1e-9);
    // Two fingers make no triangle.
    assertEquals(MatchResult.NoMatch.INSTANCE, matcher.match(corner(0).subList(0, 2)));
    // Six more 20-pixel moves add more than the 0.625 still missing; the expected 1.0 afterwards
    // shows progress is capped at one.
    for (int i = 1; i <= 6; i++) {
      matcher.match(corner(60 + 20 * i));
    }
    assertEquals(1.0, progressOf(matcher.match(corner(400))), 1e-9);
  }

  @Test
  public void dwellFiresOnceAfterTheWindow() {
    PatternTracker tracker = new PatternTracker(Collections.singletonList(CORNER), 3f, 1000L);
    // The dwell starts at 0.0 when the shape first appears, and trackProgress(500) is half of the
    // 1000 ms window.
    assertEquals(Collections.singletonList(new PatternResult.Progress(CORNER, 0.0)), tracker.update(corner(0), 0));
    assertEquals(Collections.singletonList(new PatternResult.Progress(CORNER, 0.5)), tracker.trackProgress(500));
    // At 1000 ms, progress 1.0 and Matched come together; a later update yields nothing because
    // tracking has ended.
    assertEquals(Arrays.asList(new PatternResult.Progress(CORNER, 1.0), new PatternResult.Matched(CORNER)),
        tracker.update(corner(0), 1000));
    assertTrue(tracker.update(corner(0), 1500).isEmpty());
    assertFalse(tracker.isTracking());
  }

  @Test
  public void dwellIsAbandonedWhenAFingerLifts() {
    PatternTracker tracker = new PatternTracker(Collections.singletonList(CORNER), 3f, 1000L);
    tracker.update(corner(0), 0);
    // Lifting one finger mid-dwell reports Failed for the template and stops tracking.
    assertEquals(Collections.singletonList(new PatternResult.Failed(CORNER)),
        tracker.update(corner(0).subList(0, 2), 100));
    assertFalse(tracker.isTracking());
  }
}
