/*
 * Builds a ConfigRegistry from the archive found at the given path.
 */
package com.elnovio.studio.configregistry;

import java.nio.file.Path;

public interface ConfigRegistryLoader
{
  ConfigRegistry load( Path zipPath );
}
