// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.collections.functors;

public class NotRemovedPredicate {
}
