// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.system.gx;

public class GXModellerXMLModel {
}
