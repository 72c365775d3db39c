package com.norvatro.plugins.assistant;

/**
 * Declares no fields, methods or behaviour of its own.
 */
class AssistantPlugin$1 {
}
