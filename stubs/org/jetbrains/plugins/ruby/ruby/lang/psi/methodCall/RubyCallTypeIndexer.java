// Stand-in for the Ruby plugin's RubyCallTypeIndexer: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.stubs.IndexSink;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;

/**
 * Puts index keys for the stubs of calls of one call type; registered with the {@code callType} attribute naming
 * the call type class.
 */
public interface RubyCallTypeIndexer<T> {
  ExtensionPointName<RubyCallTypeIndexer<?>> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyCallTypeIndexer");

  void indexStub(@NotNull RubyCallType<T> callType, @NotNull RPossibleCallStub<?> stub, @NotNull IndexSink sink);
}
