/*
 * Walks a parsed compilation unit and feeds its declarations into the SourceIndexer. The package
 * name comes first, then each class, interface and enum opens a nesting level that its endVisit
 * closes. Fields, methods and enum constants go into the type currently open. Every visit returns
 * true, so nested types are reached, and each entry records the line of its node's start position.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.util.Signature;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

class IndexingVisitor extends ASTVisitor {
   final CompilationUnit unit;
   final SourceIndexer owner;

   IndexingVisitor(SourceIndexer owner, CompilationUnit unit) {
      this.owner = owner;
      this.unit = unit;
   }

   public boolean visit(PackageDeclaration node) {

      // Stored on the indexer and read by every later toKey call, so it must be set before any
      // type is added.
      owner.packageName = node.getName().getFullyQualifiedName();
      return true;
   }

   public boolean visit(TypeDeclaration node) {

      // Both branches take the simple name from the resolved binding and differ only in the
      // interface flag.
      if (node.isInterface()) {
         owner
               .addClass(node.getName().resolveBinding().getName(),
                     true, unit.getLineNumber(node.getStartPosition()));
      } else {
         String clsName = node.getName().resolveBinding().getName();
         owner.addClass(clsName, false, unit.getLineNumber(node.getStartPosition()));
      }
      return true;
   }

   /**
    * Leaving a type makes its outer type current again.
    */
   public void endVisit(TypeDeclaration node) {
      owner.current = owner.current.outer;
   }

   /**
    * An enum is indexed as a class, its constants as fields of its own type.
    */
   public boolean visit(EnumDeclaration node) {
      owner.addClass(node.getName().getIdentifier(), false, unit.getLineNumber(node.getStartPosition()));
      return true;
   }

   public void endVisit(EnumDeclaration node) {
      // Pairs with the addClass in visit(EnumDeclaration); without it, members that follow the
      // enum would land inside it.
      owner.current = owner.current.outer;
   }

   public boolean visit(EnumConstantDeclaration node) {
      // Added straight to the open enum, without the declaring-type correction that addField
      // applies.
      owner.current.members.add(new IndexedMember(owner, new Signature(node.getName().getIdentifier(),
            owner.current.name), unit.getLineNumber(node.getStartPosition()), node));
      return true;
   }

   public boolean visit(FieldDeclaration node) {

      owner.addField(node, unit.getLineNumber(node.getStartPosition()));
      return true;
   }

   public boolean visit(MethodDeclaration node) {
      owner.addMethod(node, unit.getLineNumber(node.getStartPosition()));
      return true;
   }
}
