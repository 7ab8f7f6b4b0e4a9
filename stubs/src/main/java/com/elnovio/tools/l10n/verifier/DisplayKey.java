// Stand-in for the application platform's display key definition (not the real platform).
package com.elnovio.tools.l10n.verifier;

import com.elnovio.tools.l10n.verifier.scanners.Location;
import java.io.File;

public class DisplayKey {
  private final String _name;
  private final int _argsNumber;
  private final File _file;
  private final Location _location;

  public DisplayKey(String name, int argsNumber, File file, Location location) {
    _name = name;
    _argsNumber = argsNumber;
    _file = file;
    _location = location;
  }

  public String getName() {
    return _name;
  }

  public int getArgsNumber() {
    return _argsNumber;
  }

  public File getFile() {
    return _file;
  }

  public Location getLocation() {
    return _location;
  }
}
