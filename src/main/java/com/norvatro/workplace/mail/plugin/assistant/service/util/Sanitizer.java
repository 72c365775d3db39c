package com.norvatro.workplace.mail.plugin.assistant.service.util;

import java.util.regex.Pattern;

/**
 * Class for sanitising strings of attachment set subjects and attachment file names.
 */
public class Sanitizer {

    /**
     * Pattern of illegal characters in a file name.
     */
    private static final Pattern ILLEGAL_FILE_CHARS = Pattern.compile("[\\\\/:\\*\\?\"<>\\|]");

    /**
     * What discovered illegal characters in a file name are to be replaced with.
     */
    private static final String REPLACEMENT = "_";

    /**
     * The value to set in place of a subject or file name that is null or empty.
     */
    private String noSubject;


    /**
     * Creates instance of Sanitizer.
     * 
     * @param aNoSubject
     *            The value to set in place of a subject or file name that is null or empty.
     */
    public Sanitizer(final String aNoSubject) {
        // Trimmed once here; a null aNoSubject throws NullPointerException at construction.
        noSubject = aNoSubject.trim();
    }


    /**
     * Method for sanitising an array of attachment set subjects.
     * 
     * @param subjects
     *            The array of attachment set subjects to be sanitised.
     */
    public void sanitizeSubjects(final String[] subjects) {
        // The array is rewritten in place; a null array throws NullPointerException.
        for (int i = 0; i < subjects.length; i++) {
            String subject = subjects[i];
            subject = (subject != null ? subject.trim() : noSubject);
            if (subject.length() == 0) {
                // subject is empty here, so this yields noSubject itself.
                subject = noSubject + subject;
            }
            subjects[i] = subject;
        }
    }


    /**
     * Method for sanitising an array of attachment file names.
     * 
     * @param fileNames
     *            The array of attachment file names to be sanitised.
     */
    public void sanitizeFileNames(final String[] fileNames) {

        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            fileName = (fileName != null ? fileName.trim() : noSubject);
            // A name whose only dot is the first character counts as having no base name: with
            // noSubject "Untitled", ".pdf" becomes "Untitled.pdf". ".a.b" is left as is, since its
            // last dot is at index 2.
            if ((fileName.length() == 0) || (fileName.lastIndexOf('.') == 0)) {
                fileName = noSubject + fileName;
            }
            // Runs after the prefix is added, so illegal characters in noSubject are replaced too:
            // "a:b?.txt" becomes "a_b_.txt".
            fileName = ILLEGAL_FILE_CHARS.matcher(fileName).replaceAll(REPLACEMENT);
            fileNames[i] = fileName;
        }
    }

}
