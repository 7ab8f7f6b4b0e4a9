// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.io;

public class LineBlock {
}
