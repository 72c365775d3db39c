/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.assistant.comm.ws;

class AxisConfigurator$1 {
}
