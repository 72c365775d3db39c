/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.norvatro.services.dao.fetchcontrol.util;

class FetchResultIterable$1 {
}
