// Stand-in for the application platform's bean (not the real platform).
package com.elnovio.commons.entity;

public interface KeyableBean extends Bean {
  Key getId();

  String getPublicID();

  void setPublicID(String publicID);

  String getDisplayName();

  Object getBundle();
}
