// Stand-in for the application platform (not the real platform).
package com.elnovio.util;

public class ComparableUtil {
}
