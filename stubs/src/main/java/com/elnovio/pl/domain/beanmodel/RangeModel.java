// Stand-in for the application platform (not the real platform).
package com.elnovio.pl.domain.beanmodel;

public class RangeModel {
}
