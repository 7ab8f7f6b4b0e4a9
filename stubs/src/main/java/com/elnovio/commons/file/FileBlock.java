// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.file;

public class FileBlock {
}
