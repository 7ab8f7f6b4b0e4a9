// Stand-in for the IDE platform's PSI-document events (not the real platform).
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;
import com.intellij.util.messages.Topic;

public interface PsiDocumentTransactionListener {
  Topic<PsiDocumentTransactionListener> TOPIC = new Topic<>("psi.DocumentTransactionListener", PsiDocumentTransactionListener.class);
  void transactionStarted(Document document, PsiFile file);
  void transactionCompleted(Document document, PsiFile file);
}
