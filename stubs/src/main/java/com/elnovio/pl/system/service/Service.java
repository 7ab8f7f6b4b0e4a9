// Stand-in for the application platform's service marker: what a service factory hands out (not the real platform).
package com.elnovio.pl.system.service;

public interface Service {
}
