/*
 * Unchecked exception thrown when the current user isn't a workspace member.
 */
package com.norvatro.ricli.program.workspace;

public class MembershipException extends RuntimeException {

}
