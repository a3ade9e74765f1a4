/*
 * Module self-type as a type list owner; declares no members.
 */
package com.intellij.ruby.rbs.common.psi.api;

public interface RbsModuleSelfTypeElement extends RbsTypeListOwner {
}
