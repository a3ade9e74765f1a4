// Stand-in for the Ruby plugin's RClass: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public interface RClass extends RContainer {
  @Nullable RName getClassName();

  /** The superclass expression after {@code <}. */
  @Nullable RPsiElement getSuperClass();
}
