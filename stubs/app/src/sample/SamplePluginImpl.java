package sample;

import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;

/**
 * The Java class of the plugin that config/plugin/registry/SamplePlugin.gwp registers.
 */
public class SamplePluginImpl implements InternalPlugin {
}
