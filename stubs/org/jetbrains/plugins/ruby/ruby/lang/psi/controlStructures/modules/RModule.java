// Stand-in for the Ruby plugin's RModule: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public interface RModule extends RContainer {
  @Nullable RName getModuleName();
}
