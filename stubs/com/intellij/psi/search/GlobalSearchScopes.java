// Stand-in for the IntelliJ Platform's GlobalSearchScopes: only what this plugin calls.
package com.intellij.psi.search;

public final class GlobalSearchScopes extends GlobalSearchScopesCore {
  private GlobalSearchScopes() {
  }
}
