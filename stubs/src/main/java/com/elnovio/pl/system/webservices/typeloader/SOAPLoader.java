// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

public class SOAPLoader {
}
