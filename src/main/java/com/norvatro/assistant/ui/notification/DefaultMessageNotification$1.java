/*
 * Declares an empty package-private class with no members and no behavior.
 */
package com.norvatro.assistant.ui.notification;

class DefaultMessageNotification$1
{
}
