// Stand-in for the Ruby plugin's RubyAttrCallTypeImpl (attr_reader, attr_writer, attr_accessor): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** The data of an attribute call: the attribute names. */
public final class RubyAttrCallTypeImpl extends RubyCallTypeBase<List<String>> {
  RubyAttrCallTypeImpl(@NotNull String name) {
    super(name);
  }

  @Override
  public @NotNull List<String> getCallData(@NotNull RPossibleCall call) {
    List<String> names = new ArrayList<>();
    for (RPsiElement argument : call.getArguments()) {
      String name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      if (name != null) names.add(name);
    }
    return names;
  }
}
