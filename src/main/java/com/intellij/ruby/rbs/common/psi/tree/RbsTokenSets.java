/*
 * Groups token types from RbsElementTypesGenerated into TokenSets for fast membership tests by
 * element type. The sets are built once at class initialisation, and the class cannot be
 * instantiated.
 */
package com.intellij.ruby.rbs.common.psi.tree;

import com.intellij.psi.tree.TokenSet;

import static com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated.*;

public final class RbsTokenSets {
  /**
   * Holds only the word keywords; punctuation tokens and RBS_KSELFQ are not members.
   */
  public static final TokenSet KEYWORDS = TokenSet.create(
    RBS_KALIAS, RBS_KAS, RBS_KATTRACCESSOR, RBS_KATTRREADER, RBS_KATTRWRITER, RBS_KBOOL, RBS_KBOT, RBS_KCLASS, RBS_KDEF,
    RBS_KEND, RBS_KEXTEND, RBS_KFALSE, RBS_KIN, RBS_KINCLUDE, RBS_KINSTANCE, RBS_KINTERFACE, RBS_KMODULE, RBS_KNIL, RBS_KOUT,
    RBS_KPREPEND, RBS_KPRIVATE, RBS_KPUBLIC, RBS_KSELF, RBS_KSINGLETON, RBS_KTODO, RBS_KTOP, RBS_KTRUE, RBS_KTYPE,
    RBS_KUNCHECKED, RBS_KUNTYPED, RBS_KUSE, RBS_KVOID);
  /**
   * Annotations are grouped with comments here, so a test against this set treats both alike.
   */
  public static final TokenSet COMMENTS = TokenSet.create(RBS_TCOMMENT, RBS_TANNOTATION);
  public static final TokenSet STRINGS = TokenSet.create(RBS_TSTRING, RBS_TSYMBOL);
  public static final TokenSet RBS_MODULE_TYPE_PARAM_VARIANCE = TokenSet.create(RBS_KIN, RBS_KOUT);
  /**
   * Covers comments, annotations, literals, and sigil-prefixed or quoted identifiers; plain
   * tLIDENT and tUIDENT tokens are not members.
   */
  public static final TokenSet RBS_KEYWORD_COMPLETION_LOCATION_BLACKLIST = TokenSet.create(
    RBS_TCOMMENT, RBS_TANNOTATION, RBS_TSTRING, RBS_TSYMBOL, RBS_TINTEGER, RBS_TIVAR, RBS_TCVAR, RBS_TGLOBALIDENT, RBS_TQUOTEDIDENT);
  public static final TokenSet RBS_KEYWORD_COMPLETION_LOCATION_PREVIOUS_LEAF_BLACKLIST = TokenSet.create(RBS_KCOLON2, RBS_KDOT, RBS_KAS);

  private RbsTokenSets() {
  }
}
