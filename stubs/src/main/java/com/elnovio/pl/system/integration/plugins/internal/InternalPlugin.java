// Stand-in for the application platform's plugin interface marker (not the real platform).
package com.elnovio.pl.system.integration.plugins.internal;

public interface InternalPlugin {
}
