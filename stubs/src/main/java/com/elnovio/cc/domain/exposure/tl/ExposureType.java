// Stand-in for the application platform (not the real platform).
package com.elnovio.cc.domain.exposure.tl;

public class ExposureType {
}
