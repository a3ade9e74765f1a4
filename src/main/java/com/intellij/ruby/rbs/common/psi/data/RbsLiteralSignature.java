/*
 * Common supertype of literal type signatures; adds no members.
 */
package com.intellij.ruby.rbs.common.psi.data;

public interface RbsLiteralSignature extends RbsTypeSignature {
}
