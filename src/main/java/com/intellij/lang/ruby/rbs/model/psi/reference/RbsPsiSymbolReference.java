/*
 * Marker interface tying RBS symbol references to RenamablePsiSymbolReference.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import org.jetbrains.plugins.ruby.model.psi.reference.RenamablePsiSymbolReference;

public interface RbsPsiSymbolReference extends RenamablePsiSymbolReference {
}
