// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.plugin.schema;

public class PluginJavaNode {
}
