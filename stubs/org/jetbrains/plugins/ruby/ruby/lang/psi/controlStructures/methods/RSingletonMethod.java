// Stand-in for the Ruby plugin's RSingletonMethod (def self.foo): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.annotations.Nullable;

public interface RSingletonMethod extends RMethod {
  @Nullable RClassObject getClassObject();
}
