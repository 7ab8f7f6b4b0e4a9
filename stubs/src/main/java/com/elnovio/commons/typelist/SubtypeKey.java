// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.typelist;

public class SubtypeKey {
}
