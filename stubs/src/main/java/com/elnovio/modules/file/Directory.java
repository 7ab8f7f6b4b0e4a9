// Stand-in for the application platform (not the real platform).
package com.elnovio.modules.file;

public class Directory {
}
