/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.norvatro.plugins.filesystem.files.reactions;

class FileReactionFactoryImpl$1
{
}
