package es.branobex.lingokids;

/**
 * Resource ids that the app's setup code names.
 */
public final class LayoutIds {
  /** The small icon of Braze's notifications. */
  public static final int notificationIcon = R.drawable.ic_notification;

  private LayoutIds() {
  }
}
