// Stand-in for the IntelliJ Platform's ViewSettings: only what this plugin calls.
package com.intellij.ide.projectView;

public interface ViewSettings {
  ViewSettings DEFAULT = new ViewSettings() {
  };
}
