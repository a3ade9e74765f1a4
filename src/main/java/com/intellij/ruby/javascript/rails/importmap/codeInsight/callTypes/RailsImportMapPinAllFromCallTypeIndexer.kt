/*
 * Indexes a Ruby call stub of this call type by the first string in its call data, under the
 * dynamic module declaration index key, so lookups by that string find the call.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import com.intellij.ruby.javascript.rails.importmap.psi.indexes.RailsImportMapModuleDynamicDeclarationIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RailsImportMapPinAllFromCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
  override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    // Any strings after the first are ignored; if the call data list is empty, the method returns
    // early and nothing is indexed for this stub.
    val directory = stub.callData.getData(callType).firstOrNull() ?: return
    sink.occurrence(RailsImportMapModuleDynamicDeclarationIndex.KEY, directory)
  }
}
