// Stand-in for the application platform's zone (not the real platform).
package com.elnovio.pl.domain.geodata.zone;

public interface Zone {
}
