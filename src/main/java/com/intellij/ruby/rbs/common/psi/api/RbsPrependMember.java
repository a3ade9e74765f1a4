/*
 * PSI type for a prepend member; adds nothing to the prepend call.
 */
package com.intellij.ruby.rbs.common.psi.api;

public interface RbsPrependMember extends RbsPrependCallElement {
}
