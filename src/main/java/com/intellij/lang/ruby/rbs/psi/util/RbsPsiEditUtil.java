/*
 * Edits RBS PSI trees. It deletes union alternatives and list elements together with their
 * separating bar or comma. It inserts statements before the first existing statement that sorts
 * after them, or appends them at the end.
 */
package com.intellij.lang.ruby.rbs.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.psi.api.RbsClassStatementElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodTypeMore;
import com.intellij.ruby.rbs.common.psi.api.RbsStatementElement;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypesGenerated;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsPsiEditUtil {
    private RbsPsiEditUtil() {
    }

    public static void deleteMethodTypeMoreElement(@NotNull RbsMethodTypeMore methodTypeMore) {
        PsiElement parent = methodTypeMore.getParent();
        // Removing the bar together with the alternative keeps the rest separated; with no
        // preceding bar, only the element itself is deleted.
        PsiElement prevSibling = PsiTreeUtil.skipWhitespacesBackward(methodTypeMore);
        if (parent != null &&
            prevSibling != null && PsiUtilCore.getElementType(prevSibling) == RbsElementTypesGenerated.RBS_KBAR) {
            parent.deleteChildRange(prevSibling, methodTypeMore);
            return;
        }
        methodTypeMore.delete();
    }

    public static void deleteListElement(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent != null) {
            PsiElement nextSibling = PsiTreeUtil.skipWhitespacesForward(element);
            // A following comma is preferred, so deleting b in "a, b, c" removes "b," and leaves
            // "a, c".
            if (PsiUtilCore.getElementType(nextSibling) == RbsElementTypesGenerated.RBS_KCOMMA) {
                parent.deleteChildRange(element, nextSibling);
                return;
            }
            // For the last element, as c in "a, b, c", the preceding comma goes instead, giving
            // "a, b"; unlike the forward search, this one also skips comments.
            PsiElement prevSibling = PsiTreeUtil.skipWhitespacesAndCommentsBackward(element);
            if (prevSibling != null && PsiUtilCore.getElementType(prevSibling) == RbsElementTypesGenerated.RBS_KCOMMA) {
                prevSibling.delete();
                element.delete();
                return;
            }
        }
        element.delete();
    }
    
    public static <T extends RbsStatementElement> @NotNull T insertStatement(@NotNull PsiElement parent, @NotNull T statement) {
        PsiElement anchor = findStatementAnchor(parent, statement);
        // A private declaration appended at the end needs a "private" section marker if none exists yet
        if (statement instanceof RbsClassStatementElement && 
            RbsPsiUtil.getDeclarationVisibility((RbsClassStatementElement)statement) == RbsVisibility.PRIVATE_VISIBILITY && 
            anchor == null && !ContainerUtil.exists(parent.getChildren(), ch -> PsiUtilCore.getElementType(ch) == RbsElementTypesGenerated.RBS_PRIVATE_MEMBER)) {
            parent.add(RbsPsiElementFactory.createPrivateMember(parent.getProject()));
        }
        // The cast is unchecked; the returned element is the one placed in the tree, which callers
        // should use instead of the argument.
        return (T)(anchor != null ? parent.addBefore(statement, anchor) : parent.add(statement));
    }
    
    private static @Nullable PsiElement findStatementAnchor(@NotNull PsiElement parent, @NotNull RbsStatementElement statement) {
        // Children are scanned in document order and only a strictly smaller comparison stops the
        // loop. A statement that compares equal to existing ones is therefore placed after them;
        // with no larger child it returns null and the statement is appended.
        for (RbsStatementElement child : ContainerUtil.filterIsInstance(parent.getChildren(), RbsStatementElement.class)) {
            if (RbsPsiComparators.STATEMENT_COMPARATOR.compare(statement, child) < 0) {
                return child;
            }
        }
        return null;
    }
}
