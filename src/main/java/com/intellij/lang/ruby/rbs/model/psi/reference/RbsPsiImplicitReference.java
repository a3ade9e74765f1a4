/*
 * Marker interface that tags the RBS plugin's implicit symbol references.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import com.intellij.model.psi.PsiSymbolReference;

interface RbsPsiImplicitReference extends PsiSymbolReference {
}
