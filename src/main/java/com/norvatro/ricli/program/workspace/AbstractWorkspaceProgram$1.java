/*
 * An empty package-private class with no members or behavior.
 */
package com.norvatro.ricli.program.workspace;

class AbstractWorkspaceProgram$1 { }
