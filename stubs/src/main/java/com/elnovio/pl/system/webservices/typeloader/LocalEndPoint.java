// Stand-in for the application platform's local web service endpoint (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import gw.util.IProgressCallback;

public class LocalEndPoint {
  private static IProgressCallback _progress;

  public static void setProgress(IProgressCallback progress) {
    _progress = progress;
  }
}
