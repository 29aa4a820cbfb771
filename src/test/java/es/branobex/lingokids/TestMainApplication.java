package es.branobex.lingokids;

import com.braze.Braze;

/** The app as tests start it: Braze in its offline mode, so nothing leaves the machine. */
public class TestMainApplication extends MainApplication {

  @Override
  public void onCreate() {
    Braze.enableMockNetworkRequestsAndDropEventsMode();
    super.onCreate();
  }
}
