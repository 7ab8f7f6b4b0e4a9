// Stand-in for the application platform (not the real platform).
package com.elnovio.cc.domain.claim.tl;

public class LossType {
}
