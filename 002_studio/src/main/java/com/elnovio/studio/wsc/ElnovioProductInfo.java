/*
 * Holds a product name and its base URL.
 */
package com.elnovio.studio.wsc;

public class ElnovioProductInfo {

  private final String _name;
  private final String _url;

  public ElnovioProductInfo(String name, String urlString) {
    this._name = name;
    // Strips every trailing slash, so "a/b//" becomes "a/b"; a null URL fails here.
    while (urlString.endsWith("/")) {
      urlString = urlString.substring(0,urlString.length()-1);
    }
    this._url = urlString;
  }

  public String getName() {
    return _name;
  }

  public String getUrl() {
    return _url;
  }
}
