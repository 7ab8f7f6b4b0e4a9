// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.system.server.config.manager;

public class SystemConfigurationImpl {
}
