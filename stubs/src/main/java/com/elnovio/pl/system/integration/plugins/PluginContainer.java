// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.system.integration.plugins;

public class PluginContainer {
}
