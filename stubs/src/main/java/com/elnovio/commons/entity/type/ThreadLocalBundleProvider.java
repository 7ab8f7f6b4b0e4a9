// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.entity.type;

public class ThreadLocalBundleProvider {
}
