// Stand-in for the application platform (not the real platform).
package com.elnovio.commons.product;

public class GWProduct {
}
