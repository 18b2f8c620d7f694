package com.miretra.lang.java.sourceview;

import com.miretra.util.Signature;

import org.eclipse.jdt.core.dom.ASTNode;

/**
 * One indexed field or method: its signature and the line it is declared on.
 */
public class IndexedMember {

   public final Signature signature;
   public final int line;
   final SourceIndexer owner;
   final ASTNode declaration;

   IndexedMember(SourceIndexer owner, Signature signature, int line, ASTNode declaration) {
      this.owner = owner;
      this.signature = signature;
      this.line = line;
      this.declaration = declaration;
   }

   @Override
   public String toString() {
      return signature.toString();
   }
}
