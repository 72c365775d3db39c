package com.norvatro.util.prefs.xml.impl.sqlmap;

/*SYNTHETIC*/ class XMLStorablePreferencesHandler$1
{
}
