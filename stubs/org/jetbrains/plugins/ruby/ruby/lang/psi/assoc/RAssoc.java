// Stand-in for the Ruby plugin's RAssoc (key => value, key: value): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.assoc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAssoc extends RPsiElement {
  @Nullable RPsiElement getKey();

  /** The key as written, without the quotes of a string or symbol and without the colon of a label. */
  @NotNull String getKeyText();

  @Nullable RPsiElement getValue();
}
