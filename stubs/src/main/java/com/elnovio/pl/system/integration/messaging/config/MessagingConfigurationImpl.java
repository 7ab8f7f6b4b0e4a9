// Stand-in for the application platform's configuration service (not the real platform).
package com.elnovio.pl.system.integration.messaging.config;

public class MessagingConfigurationImpl {
  public static void initWithoutValidation() {
  }
}
