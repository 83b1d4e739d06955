/*
 * Callback contract that pairs a DocType visit with error, warning and info reports. Each report
 * takes a skip flag, a v_2 value and an ErrorType.
 */
package audit;

import html.DocType;

import org.htmlcleaner.audit.ErrorType;
import org.htmlcleaner.v_2;

public interface AuditListener {
    public void visit(DocType docType, v_2 node);

    public void reportError(boolean skip, v_2 node, ErrorType errorType);

    public void reportWarning(boolean skip, v_2 node, ErrorType errorType);

    public void reportInfo(boolean skip, v_2 node, ErrorType errorType);
}
