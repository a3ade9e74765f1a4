// Stand-in for the Ruby plugin's RubySystemCallVisitor: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;

/** Sends {@code attr_reader}/{@code attr_writer}/{@code attr_accessor} calls to their own methods. */
public class RubySystemCallVisitor extends RubyElementVisitor {
  @Override
  public void visitRCall(@NotNull RCall call) {
    RubyCallType<?> type = call.getCallType();
    if (type == RubyCallTypes.ATTR_READER_CALL) visitAttrReaderCall(call);
    else if (type == RubyCallTypes.ATTR_WRITER_CALL) visitAttrWriterCall(call);
    else if (type == RubyCallTypes.ATTR_ACCESSOR_CALL) visitAttrAccessorCall(call);
    else super.visitRCall(call);
  }

  public void visitAttrReaderCall(@NotNull RCall call) {
    super.visitRCall(call);
  }

  public void visitAttrWriterCall(@NotNull RCall call) {
    super.visitRCall(call);
  }

  public void visitAttrAccessorCall(@NotNull RCall call) {
    super.visitRCall(call);
  }
}
