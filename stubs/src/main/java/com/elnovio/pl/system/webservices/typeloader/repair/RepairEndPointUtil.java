// Stand-in for the application platform's web service repair (not the real platform).
package com.elnovio.pl.system.webservices.typeloader.repair;

import com.elnovio.pl.system.webservices.typeloader.EndPoint;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;

public class RepairEndPointUtil {
  /**
   * A collection needs repair when it has no settings for every environment and server.
   */
  public static boolean needsRepair(IEndPoint endPoint) {
    return endPoint.getDefaultSettings() == null;
  }

  public static void repair(EndPoint endPoint) {
    if (endPoint.getDefaultSettings() == null) {
      endPoint.addSetting(new EndPointSettings());
    }
  }
}
