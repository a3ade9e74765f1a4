/*
 * Registers how Ruby code insight treats the arguments of two import-map methods. Each element of
 * the array argument of javascript_import_module_tag on Importmap::ImportmapTagsHelper becomes a
 * reference to an import-map module symbol. The argument of pin on Importmap::Map becomes a
 * declaration of such a symbol. Pin declarations are what the tag's references resolve to.
 */
package com.intellij.ruby.javascript.rails.importmap.codeInsight;

import com.intellij.ruby.javascript.rails.importmap.model.psi.declaration.RailsImportMapModuleSymbolDeclaration;
import com.intellij.ruby.javascript.rails.importmap.model.psi.reference.RailsImportMapModuleSymbolReference;

import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public final class RailsImportMapParamDefProvider extends ParamDefProviderBase {

  @Override
  protected void registerParamDefs() {
    register(FQN.of("Importmap::ImportmapTagsHelper"), registrar -> {
      registrar.define("javascript_import_module_tag", ParamDefExpressionUtil.array(ParamDefExpressionUtil.reference(
        RailsImportMapModuleSymbolReference::create)));
    });
    register(FQN.of("Importmap::Map"), registrar -> {
      registrar.define("pin", ParamDefExpressionUtil.declaration(RailsImportMapModuleSymbolDeclaration::create));
    });
  }
}
