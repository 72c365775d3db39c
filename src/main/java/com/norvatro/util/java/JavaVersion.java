package com.norvatro.util.java;

import java.util.ArrayList;
import java.util.List;

/**
 * A Java version such as "1.4.2", "1.6.0_20" or "1.8.0-b132", compared part by part as numbers:
 * "1.4.2" < "1.4.10" < "1.6.0" < "1.6.0_20". Parts are separated by '.', '_' or '-'; a part that
 * does not start with a digit (such as "b132" or "ea") ends the comparable version. Missing parts
 * count as 0, so "1.6" equals "1.6.0".
 */
public class JavaVersion implements Comparable<JavaVersion> {

    private final String version;

    private final int[] parts;

    /**
     * @throws IllegalArgumentException if the version does not start with a number
     */
    public JavaVersion(String version) {
        this.version = version.trim();
        List<Integer> numbers = new ArrayList<Integer>();
        for (String part : this.version.split("[._-]")) {
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            if (end == 0) {
                break;
            }
            numbers.add(Integer.valueOf(part.substring(0, end)));
            if (end < part.length()) {
                break;
            }
        }
        if (numbers.isEmpty()) {
            throw new IllegalArgumentException("Not a Java version: " + version);
        }
        parts = new int[numbers.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = numbers.get(i).intValue();
        }
    }

    public int compareTo(JavaVersion other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return version;
    }

}
