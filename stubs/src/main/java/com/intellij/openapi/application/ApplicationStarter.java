// Stand-in for the IDE platform's command-line application entry (not the real platform).
package com.intellij.openapi.application;

public interface ApplicationStarter {
  String getCommandName();

  default void premain(String[] args) {
  }

  void main(String[] args);
}
