/*
 * Default no-op hooks around creating a Type object; overrides may throw VetoException or
 * WisException.
 */
package com.norvatro.plugins;

import com.norvatro.WisException;
import com.norvatro.vetoable.VetoException;

public abstract class AbstractFactoryLogic<Type> {

   protected void doPreCreateLogic(Type object) throws VetoException, WisException {}

   protected void doPostCreateLogic(Type object) throws VetoException, WisException {}
   
}
