// Stand-in for the application platform (not the real platform).
package com.elnovio.cc.domain.claim;

public class BusinessLineConfiguration {
}
