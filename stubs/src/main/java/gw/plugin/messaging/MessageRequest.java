// Stand-in for the language runtime's messaging plug-in interfaces (not the real runtime).
package gw.plugin.messaging;

import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;

public interface MessageRequest extends InternalPlugin {
}
