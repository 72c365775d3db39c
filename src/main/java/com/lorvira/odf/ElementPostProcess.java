/*
 * Pairs an element's local name with the character to emit when that element closes, where (char)0
 * means emit nothing. Instances compare by name alone, and compareTo throws ClassCastException for
 * any argument that is not an ElementPostProcess.
 */
package com.lorvira.odf;

public class ElementPostProcess implements Comparable {
    protected String name;
    protected char postProcess;
    
    public ElementPostProcess() {
        this("", (char)0);
    }
    
    public ElementPostProcess(String name) {
        this(name, (char)0);
    }
    
    public ElementPostProcess(String name, char postProcess) {
        this.name = name;
        this.postProcess = postProcess;
    }
    
    public char getPostProcess() {
        return postProcess;
    }
    public void setPostProcess(char postProcess) {
        this.postProcess = postProcess;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int compareTo(Object o) {
        return name.compareTo(((ElementPostProcess)o).name);
    }
}
