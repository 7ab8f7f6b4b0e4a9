// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.system.resource;

public class FileSystemAdapter {
}
