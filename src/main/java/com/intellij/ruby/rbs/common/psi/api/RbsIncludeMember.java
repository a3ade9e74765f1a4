/*
 * PSI type for an include member; adds nothing to the include call.
 */
package com.intellij.ruby.rbs.common.psi.api;

public interface RbsIncludeMember extends RbsIncludeCallElement {
}
