package com.norvatro.security.auditing;

import com.norvatro.security.roles.RoleMapping;

/**
 * An event representing the addition or removal of a role mapping.
 */
public class AuditRoleEvent extends AbstractAuditEvent{

    /**
     * Values for roleAction. Any value other than ADD_ROLE is reported as a removal.
     */
    public static final int ADD_ROLE = 0;
    public static final int REMOVE_ROLE = 1;

    private int roleAction;
    private boolean roleResult;
    private RoleMapping roleMapping;

	/**
	 * Instantiates a successful <code>AuditRoleEvent</code> with
	 * given parameters.
	 *
	 * @param roleAction the action that is being audited (ADD_ROLE or REMOVE_ROLE)
	 * @param roleMapping the role mapping concerned
	 * @param failureException the exception thrown as a result of the request, may be null
	 */
	public AuditRoleEvent(int roleAction, RoleMapping roleMapping,
			Exception failureException) {
		// Records the mapping change as having succeeded. Use the four-argument constructor with
		// false to report a refused change.
		this(roleAction, roleMapping, failureException, true);
	}

	public AuditRoleEvent(int roleAction, RoleMapping roleMapping,
			Exception failureException, boolean roleResult){
		super(failureException);
		this.roleAction = roleAction;
        this.roleMapping = roleMapping;
		this.roleResult = roleResult;
    }

	public AuditSeverity getSeverity() {
		// Same order as authorization events: an exception gives ERROR, and otherwise roleResult
		// picks SUCCESS or FAILURE.
		if(failureException == null) {
			if(roleResult){
				return AuditSeverity.SUCCESS;
			}else{
				return AuditSeverity.FAILURE;
			}
		}
		return AuditSeverity.ERROR;
	}

    public String getEventMessage() {
		StringBuffer sb = new StringBuffer();

		// Requires a non-null roleMapping. The entity, resource and role each print through their
		// toString.
		sb.append("Severity: ").append(getSeverity().getSeverityString()).
			append("\tEntity: ").append(roleMapping.getEntity()).
			append("\tResource: ").append(roleMapping.getResource()).
			append("\tRole: ").append(roleMapping.getRole()).
			append("\tDetail: ");

		if(roleAction == ADD_ROLE) {
			sb.append("add role mapping");
		} else {
			sb.append("remove role mapping");
		}

		if(getFailureException() != null) {
			sb.append("\n\tFailureException:").append(getFailureException().getMessage());
		}

		return sb.toString();
	}
}
