// Stand-in for the application platform's rules administration API (not the real platform).
package com.elnovio.pl.system.rule;

public class RulesAdminAPI {
  private static final RulesAdminAPI INSTANCE = new RulesAdminAPI();

  public static RulesAdminAPI instance() {
    return INSTANCE;
  }

  public void ping() {
  }
}
