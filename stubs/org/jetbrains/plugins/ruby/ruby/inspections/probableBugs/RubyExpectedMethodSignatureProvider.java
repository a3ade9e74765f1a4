// Stand-in for the Ruby plugin's RubyExpectedMethodSignatureProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.inspections.probableBugs;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/** Gives the parameters a call or yield is checked against (e.g. from RBS). */
public interface RubyExpectedMethodSignatureProvider {
  ExtensionPointName<RubyExpectedMethodSignatureProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyExpectedMethodSignatureProvider");

  @NotNull String getDisplayName();

  @Nullable List<ArgumentInfo> getExpectedMethodSignature(@NotNull RPossibleCall call);

  @Nullable List<ArgumentInfo> getExpectedMethodSignature(@NotNull RYieldStatement yield);
}
