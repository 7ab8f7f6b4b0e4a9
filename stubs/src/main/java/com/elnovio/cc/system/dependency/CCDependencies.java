// Stand-in for the application platform (not the real platform).
package com.elnovio.cc.system.dependency;

public class CCDependencies {
}
