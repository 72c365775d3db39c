/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.services.webdav.servlet.resolve;

class WebdavPathCache$1
{
}
