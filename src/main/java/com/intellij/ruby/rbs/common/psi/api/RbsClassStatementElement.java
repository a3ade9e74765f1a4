/*
 * Marker for statements allowed in a class body; declares no members.
 */
package com.intellij.ruby.rbs.common.psi.api;

public interface RbsClassStatementElement extends RbsStatementElement {
}
