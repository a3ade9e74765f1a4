/*
 * Registers the import map reference contributors with the Ruby call type registry. `pin_all_from`
 * is linked to the directory contributor and `pin` to the file contributor. Each call type gets
 * its own contributor instance, created once when the registration runs.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributor
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributorsRegistry

class RubyJavaScriptCallTypesReferenceContributorsProvider : RubyCallTypeReferenceContributor.Provider {
  override fun registerContributors(registry: RubyCallTypeReferenceContributorsRegistry) {
    listOf(
      RailsImportMapPinAllFromCallType.INSTANCE to RailsImportMapPinAllFromCallTypeReferencesContributor(),
      RailsImportMapPinCallType.INSTANCE to RailsImportMapPinCallTypeReferencesContributor()
    ).forEach { registry.registerContributor(it.first, it.second) }
  }
}
