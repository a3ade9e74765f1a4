/*
 * Registers the pin_all_from and pin call types with the Ruby call type registry, so matching
 * calls in importmap.rb files carry the data those types compute.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public final class RailsImportMapCallTypeProvider implements RubyCallTypeProvider {

  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    registry.registerCallType(RailsImportMapPinAllFromCallType.INSTANCE);
    registry.registerCallType(RailsImportMapPinCallType.INSTANCE);
  }
}
