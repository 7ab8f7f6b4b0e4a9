// Stand-in for the application platform's display key usage (not the real platform).
package com.elnovio.tools.l10n.verifier;

import com.elnovio.tools.l10n.verifier.scanners.Location;

public class DisplayKeyUsage {
  private final String _name;
  private final int _argsNumber;
  private final boolean _complex;
  private final Location _nameLocation;
  private final Location _entireLocation;

  public DisplayKeyUsage(String name, int argsNumber, boolean complex, Location nameLocation, Location entireLocation) {
    _name = name;
    _argsNumber = argsNumber;
    _complex = complex;
    _nameLocation = nameLocation;
    _entireLocation = entireLocation;
  }

  public String getName() {
    return _name;
  }

  public int getArgsNumber() {
    return _argsNumber;
  }

  public boolean isComplex() {
    return _complex;
  }

  public Location getNameLocation() {
    return _nameLocation;
  }

  public Location getEntireLocation() {
    return _entireLocation;
  }
}
