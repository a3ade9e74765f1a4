/*
 * Recognizes pin calls that have at least one argument in files named importmap.rb. Their call
 * data is the first argument evaluated as a string or symbol.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public final class RailsImportMapPinCallType extends RubyCallTypeBase<List<String>> {
  static final RailsImportMapPinCallType INSTANCE = new RailsImportMapPinCallType();

  RailsImportMapPinCallType() {
    super("pin");
  }

  @Override
  public @NotNull List<String> getCallData(@NotNull RPossibleCall call) {
    var arguments = call.getArguments();
    var frameworkNameValue = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(arguments));
    // pin "stimulus" gives ["stimulus"]; a first argument that cannot be evaluated gives an empty
    // list.
    return ContainerUtil.createMaybeSingletonList(frameworkNameValue);
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    if (call.getArguments().isEmpty()) {
      return false;
    }
    // Only the file name is checked here, so an importmap.rb in any folder matches.
    VirtualFile file = PsiUtilCore.getVirtualFile(call);
    return file != null && file.getName().equals("importmap.rb");
  }

  @Override
  public boolean isPersistent() {
    return true;
  }
}
