/*
 * PSI type for an extend member; adds nothing to the extend call.
 */
package com.intellij.ruby.rbs.common.psi.api;

public interface RbsExtendMember extends RbsExtendCallElement {
}
