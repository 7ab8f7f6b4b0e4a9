// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.pli18n.api;

public class PropertiesBundleFactory {
}
