/*
 * Superclass clause as a type list owner; declares no members.
 */
package com.intellij.ruby.rbs.common.psi.api;

public interface RbsSuperClassElement extends RbsTypeListOwner {
}
