// Stand-in for the Ruby plugin's RClassObject (receiver of def self.foo): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RClassObject extends RPsiElement {
  @Nullable RPsiElement getExpression();
}
