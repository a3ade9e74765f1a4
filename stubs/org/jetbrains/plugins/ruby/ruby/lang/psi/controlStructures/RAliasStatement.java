// Stand-in for the Ruby plugin's RAliasStatement: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** {@code alias new old} for methods or global variables. */
public interface RAliasStatement extends RPsiElement {
  @Nullable RPsiElement getPsiNewName();

  @Nullable RPsiElement getPsiOldName();

  @Nullable String getNewName();

  @Nullable String getOldName();

  boolean isMethodAlias();

  boolean isGlobalVariableAlias();
}
