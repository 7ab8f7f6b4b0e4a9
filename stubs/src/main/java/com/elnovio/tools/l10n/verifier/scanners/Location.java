// Stand-in for the application platform (not the real platform).
package com.elnovio.tools.l10n.verifier.scanners;

public class Location {
}
