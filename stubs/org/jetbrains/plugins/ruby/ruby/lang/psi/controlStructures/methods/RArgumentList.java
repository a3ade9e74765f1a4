// Stand-in for the Ruby plugin's RArgumentList (parameters): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RArgumentList extends RPsiElement {
  @NotNull List<RArgument> getArguments();

  default @NotNull List<ArgumentInfo> getArgumentInfos() {
    return getArguments().stream().map(RArgument::getArgumentInfo).toList();
  }
}
