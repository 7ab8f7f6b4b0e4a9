// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.domain.geodata.zone;

public class Zone {
}
