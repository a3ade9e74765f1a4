// Stand-in for the IntelliJ Platform's EmptyNavigatable: only what this plugin calls.
package com.intellij.navigation;

import com.intellij.pom.Navigatable;

public final class EmptyNavigatable implements Navigatable {
  public static final Navigatable INSTANCE = new EmptyNavigatable();

  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return false;
  }
}
