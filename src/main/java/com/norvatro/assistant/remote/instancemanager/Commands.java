/*
 * Holds one shared client-side command object for each name in Constants, typed by the reply it
 * expects: a string, a boolean, or nothing. SHUTDOWN overrides handleException to return null, so
 * a failure while the other instance is stopping does not reach the caller.
 */
package com.norvatro.assistant.remote.instancemanager;

import com.norvatro.assistant.remote.tcp.client.TCPClientException;
import com.norvatro.assistant.remote.tcp.client.command.BooleanCommand;
import com.norvatro.assistant.remote.tcp.client.command.StringCommand;
import com.norvatro.assistant.remote.tcp.client.command.VoidCommand;

public class Commands {

   public static final StringCommand ID = new StringCommand(Constants.ID);

   public static final StringCommand USERNAME = new StringCommand(Constants.USERNAME);

   public static final VoidCommand SHUTDOWN = new VoidCommand(Constants.SHUTDOWN) {
      @Override
      public Void handleException(Exception e) throws TCPClientException {
         //do nothing since it is a void-return type. The server will shut down, so
         //any communication - errors are ok.
         return null;
      }
   };

   public static final VoidCommand LOGON = new VoidCommand(Constants.LOGON);

   /**
    * The reply is parsed as a boolean; the matching server handler answers with Boolean.toString.
    */
   public static final BooleanCommand ONLINE = new BooleanCommand(Constants.ONLINE);

   public static final BooleanCommand INWIZARD = new BooleanCommand(Constants.INWIZARD);
}
