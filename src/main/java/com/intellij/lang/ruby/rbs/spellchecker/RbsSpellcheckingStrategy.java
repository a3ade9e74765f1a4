/*
 * Decides how RBS PSI elements are spellchecked. Lowercase identifiers inside type alias names,
 * lower- or uppercase identifiers inside use aliases, and interface identifiers inside interface
 * names get an identifier tokenizer. Every other element falls back to the default strategy. Being
 * DumbAware, it also runs while indexes are incomplete.
 */
package com.intellij.lang.ruby.rbs.spellchecker;

import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceName;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeAliasName;
import com.intellij.ruby.rbs.common.psi.api.RbsUseAlias;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

final class RbsSpellcheckingStrategy extends SpellcheckingStrategy implements DumbAware {
    @Override
    public @NotNull Tokenizer<?> getTokenizer(@NotNull PsiElement element) {
        final IElementType elementType = PsiUtilCore.getElementType(element);
        // Only the direct parent is checked, so the same token types elsewhere, such as in
        // references, take the default path.
        final PsiElement parent = element.getParent();
        if (elementType == RbsElementTypesGenerated.RBS_TLIDENT && parent instanceof RbsTypeAliasName) {
            return MyIdentifierTokenizer.INSTANCE;
        }
        if ((elementType == RbsElementTypesGenerated.RBS_TLIDENT ||
            elementType == RbsElementTypesGenerated.RBS_TUIDENT) &&
            parent instanceof RbsUseAlias) {
            return MyIdentifierTokenizer.INSTANCE;
        }
        if (elementType == RbsElementTypesGenerated.RBS_TINTERFACEIDENT && parent instanceof RbsInterfaceName) {
            return MyIdentifierTokenizer.INSTANCE;
        }
        // Anything not matched above is tokenized as the base strategy decides, which may mean it
        // is not checked at all.
        return super.getTokenizer(element);
    }

    /**
     * Stateless, so one shared instance serves every match.
     */
    private static final class MyIdentifierTokenizer extends Tokenizer<PsiElement> {
        private static final Tokenizer<PsiElement> INSTANCE = new MyIdentifierTokenizer();

        @Override
        public void tokenize(@NotNull PsiElement element, @NotNull TokenConsumer consumer) {
            // IdentifierSplitter breaks names at case and underscore boundaries so each word is
            // checked on its own. Passing true lets a typo fix apply as a rename of the
            // identifier.
            consumer.consumeToken(element, true, IdentifierSplitter.getInstance());
        }
    }
}
