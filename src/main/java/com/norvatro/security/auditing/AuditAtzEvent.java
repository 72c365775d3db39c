package com.norvatro.security.auditing;

import com.norvatro.security.Privileged;
import com.norvatro.security.authentication.AuthToken;

import java.lang.reflect.Method;

/**
 * An event representing an attempt to access a secured resource.
 */
public class AuditAtzEvent extends AbstractAuditEvent{

	private boolean atzResult;
	private AuthToken token;
	private Object resource;
	private Method method;

	/**
	 * Instantiates an <code>AuditAtzEvent</code> with
	 * given parameters.
	 *
	 * @param method the method being accessed
	 * @param resource the resource being accessed
	 * @param token the <code>AuthToken</code> with the request
	 * @param authorizationResult the authorization result associated with the request
	 * @param failureException the exception thrown as a result of the request, may be null
	 */
	public AuditAtzEvent(Method method, Object resource, AuthToken token,
			boolean authorizationResult, Exception failureException){
		super(failureException);
		this.atzResult = authorizationResult;
		this.token = token;
		this.resource = resource;
		this.method = method;
	}

    public AuditSeverity getSeverity() {
		// An exception outranks the authorization result, so any failure exception gives ERROR
		// even when access was granted. Otherwise true gives SUCCESS and false gives FAILURE.
		if(failureException == null) {
			if(atzResult){
				return AuditSeverity.SUCCESS;
			}else{
				return AuditSeverity.FAILURE;
			}
		}
		return AuditSeverity.ERROR;
	}

    @Privileged
    public String getEventMessage() {
		StringBuffer sb = new StringBuffer();

		// Needs a non-null token and method, while a null resource prints as "null". For example,
		// a method named save yields "Method: save" between the tab-separated parts.
		sb.append("Severity: ").append(getSeverity().getSeverityString()).
	    append("\tUser: ").append(token.getUser()).
        append("\tMethod: ").append(method.getName()).
		append("\tObject: ").append(resource);

		if(getFailureException() != null) {
			sb.append("\n\tFailureException:").append(getFailureException().getMessage());
		}

		return sb.toString();
	}
}
