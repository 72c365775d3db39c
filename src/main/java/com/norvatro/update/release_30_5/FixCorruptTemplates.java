/*
 * Reuses the release_29_6 FixCorruptTemplates update unchanged under this package.
 */
package com.norvatro.update.release_30_5;

public class FixCorruptTemplates extends com.norvatro.update.release_29_6.FixCorruptTemplates
{ }
