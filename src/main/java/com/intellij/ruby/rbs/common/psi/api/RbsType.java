/*
 * Common supertype of RBS type elements; adds no members.
 */
package com.intellij.ruby.rbs.common.psi.api;

public interface RbsType extends RbsTypeElement {
}
