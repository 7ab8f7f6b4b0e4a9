// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.scm;

public class P4Adapter {
}
