// Stand-in for the application platform's undo marker (not the real platform).
package com.elnovio.pl.system.util;

public interface INonStateEdit {
}
