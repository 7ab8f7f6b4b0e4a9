// Stand-in for the application platform (not the real platform).
package com.elnovio.logging;

public class LoggerCategory {
}
