// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.m12n.osgi.utils;

public class Maven2OSGiMapper {
}
