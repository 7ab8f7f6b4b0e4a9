// Stand-in for the application platform (not the real platform).
package com.elnovio.util.diff.lcs;

public class ComplexLCS<T, U> {
}
