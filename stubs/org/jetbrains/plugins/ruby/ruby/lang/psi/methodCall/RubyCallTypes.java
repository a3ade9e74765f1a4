// Stand-in for the Ruby plugin's RubyCallTypes: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/** The built-in call types and the lookup of the call type of a call among them and the registered ones. */
public final class RubyCallTypes {
  public static final RubyAttrCallTypeImpl ATTR_READER_CALL = new RubyAttrCallTypeImpl("attr_reader");
  public static final RubyAttrCallTypeImpl ATTR_WRITER_CALL = new RubyAttrCallTypeImpl("attr_writer");
  public static final RubyAttrCallTypeImpl ATTR_ACCESSOR_CALL = new RubyAttrCallTypeImpl("attr_accessor");

  private RubyCallTypes() {
  }

  /** The built-in call types and those the {@link RubyCallTypeProvider}s register. */
  public static @NotNull List<RubyCallType<?>> getAll() {
    List<RubyCallType<?>> all = new ArrayList<>(List.of(ATTR_READER_CALL, ATTR_WRITER_CALL, ATTR_ACCESSOR_CALL));
    for (RubyCallTypeProvider provider : RubyCallTypeProvider.EP_NAME.getExtensionList()) {
      provider.registerCallTypes(all::add);
    }
    return all;
  }

  public static @Nullable RubyCallType<?> find(@NotNull RPossibleCall call) {
    String command = call.getCommand();
    if (command == null) return null;
    for (RubyCallType<?> type : getAll()) {
      if (type.getName().equals(command) && type.isCompatible(call)) return type;
    }
    return null;
  }
}
