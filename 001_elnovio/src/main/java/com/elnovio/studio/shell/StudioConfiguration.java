/*
 * Process-wide singleton that holds Studio run flags. Auto-test and internal mode are plain
 * fields, testing mode is delegated to the FireTest type loader, and the host check is computed
 * once and then cached.
 */
package com.elnovio.studio.shell;

import gw.lang.FireTestGosuClassTypeLoader;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class StudioConfiguration {
  static private StudioConfiguration _instance = new StudioConfiguration();

  private boolean _isRunningInStudio;
  private boolean _autoTestMode;
  private boolean _internalMode;
  /**
   * Null means the host check has not run yet; isAtElnovio fills it on first use.
   */
  private Boolean _atElnovio = null;

  static public StudioConfiguration getInstance() {
    return _instance;
  }

  private StudioConfiguration() {
  }

  /**
   * The first call only sets the flag; any later call also forces the FireTest type loader to
   * refresh.
   */
  public void initializeTestToRunInStudio() {
    if (_isRunningInStudio) {
      FireTestGosuClassTypeLoader.instance().forceRefresh();
    }
    _isRunningInStudio = true;
  }

  public boolean isRunningInStudio() {
    return _isRunningInStudio;
  }

  public void setTestingMode(boolean b) {
    FireTestGosuClassTypeLoader.instance().setRunningFireTest(b);
  }

  public boolean isInTestingMode() {
    return FireTestGosuClassTypeLoader.instance().isRunningFireTest();
  }

  public void setAutoTestingMode(boolean b) {
    _autoTestMode = b;
  }

  public boolean isInAutoTestingMode() {
    return _autoTestMode;
  }


  public boolean isInInternalMode() {
    return _internalMode;
  }

  public void setInternalMode(boolean internalMode) {
    _internalMode = internalMode;
  }

  public boolean isAtElnovio() {
    if (_atElnovio == null) {
      try {
        // This is true only when the canonical local host name ends in a fixed domain suffix. A
        // failed lookup counts as false and is cached as well.
        _atElnovio = InetAddress.getLocalHost().getCanonicalHostName().endsWith(".studio-corp.example") ? Boolean.TRUE : Boolean.FALSE;
      } catch (UnknownHostException e) {
        _atElnovio = Boolean.FALSE;
      }
    }
    return _atElnovio;
  }
}
