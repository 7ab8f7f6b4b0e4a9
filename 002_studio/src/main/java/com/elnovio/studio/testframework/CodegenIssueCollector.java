/*
 * Collects compiler messages reported during code generation as Issue values, so tests can query
 * them by category. Each message becomes an Issue whose text has absolute paths before the file
 * name stripped, and issue() stores it only if no equal Issue is already held. Issue equality is
 * loose: type and file must match exactly, a stored line of -1 matches any line, and the stored
 * message need only be contained in the new one.
 */
package com.elnovio.studio.testframework;

import com.google.common.base.Objects;
import com.elnovio.studio.codegen.CodegenMonitorListener;
import com.intellij.compiler.CompilerMessageImpl;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class CodegenIssueCollector implements CodegenMonitorListener {
    /**
     * Kept in arrival order; only issue() adds to it.
     */
    private List<Issue> _issues = new ArrayList<>();

    public List<Issue> getIssues(CompilerMessageCategory category) {
        List<Issue> result = new ArrayList<>();
        for (Issue issue : _issues) {
            if (issue.type == category) {
                result.add(issue);
            }
        }
        return result;
    }

    public List<Issue> getWarnings() {
        return getIssues(CompilerMessageCategory.WARNING);
    }

    public List<Issue> getErrors() {
        return getIssues(CompilerMessageCategory.ERROR);
    }

    @Override
    public void issue(CompilerMessageImpl msg) {
        Issue newIssue = new Issue(msg);
        // ArrayList.contains calls newIssue.equals(existing), so a message that contains an
        // already stored message for the same type and file is dropped as a duplicate, provided
        // the lines match or the stored line is -1.
        if (!_issues.contains(newIssue)) {
            _issues.add(newIssue);
        }
    }

    @Override
    public String toString() {
        String s = _issues.size() + " issues:\n";
        for (Issue issue : _issues) {
            s += issue.toString();
        }
        return s;
    }

    public static class Issue implements Comparable<Issue> {
        CompilerMessageCategory type;
        public String file;
        public int line;
        public String message;

        private static String removeAbsolutePath(String fileName, String messageString) {
            // The greedy regex removes everything from the first slash up to the last slash before
            // the file name, and the file name itself is part of the regex. Example: file Foo.gs
            // and message "see /a/b/Foo.gs here" give "see Foo.gs here".
            String result = messageString.replaceAll("/.*/" + fileName, fileName);
            return result;
        }

        public Issue(CompilerMessageImpl msg) {
            type = msg.getCategory();
            VirtualFile virtualFile = msg.getVirtualFile();
            file = virtualFile != null ? virtualFile.getName() : null;
            line = msg.getLine();
            message = removeAbsolutePath(file, msg.getMessage());
        }

        public Issue(CompilerMessageCategory type, String file, int line, String message) {
            this.type = type;
            this.file = file;
            this.line = line;
            this.message =  removeAbsolutePath(file, message);
        }

        @Override
        public String toString() {
            // A line of -1 means no line is known, so the ":line" part is left out.
            String lineStr = line != -1 ? ":" + line : "";
            return String.format("%s %s%s %s", type, file, lineStr, message);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Issue issue = (Issue) o;
            return Objects.equal(type, issue.type) && Objects.equal(file, issue.file) && equal(line, issue.line) && equal(message, issue.message);
        }

        private boolean equal(String thisMessage, String thatMessage) {
            // Containment, not equality: this message must contain that one, and a null on either
            // side makes the issues unequal.
            return thisMessage != null && thatMessage != null && thisMessage.contains(thatMessage);
        }

        private boolean equal(int thisLineCol, int thatLineCol) {
            // -1 on the other side acts as a wildcard for any line.
            if(thatLineCol == -1) {
                return true;
            }
            return thisLineCol == thatLineCol;
        }

        @Override
        public int hashCode() {
            // Only type and file are hashed, because line and message take part in equality only
            // loosely.
            return Objects.hashCode(type, file);
        }

        @Override
        public int compareTo(Issue that) {
            // Orders by file, with null treated as empty, then by line, then by message text.
            String thisFile = file != null ? file : "";
            String thatFile = that.file != null ? that.file : "";
            if (!thisFile.equals(thatFile)) {
                return thisFile.compareTo(thatFile);
            } else if (line != that.line) {
                return line - that.line;
            } else {
                return message.compareTo(that.message);
            }
        }
    }
}
