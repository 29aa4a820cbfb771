package es.branobex.lingokids;

/**
 * Resource ids that the splash code names.
 */
public final class DrawableIds {
  /** The colour the window background takes once the splash is hidden. */
  public static final int iconResId = R.color.splash_background;

  private DrawableIds() {
  }
}
