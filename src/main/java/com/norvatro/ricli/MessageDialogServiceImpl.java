/*
 * Implements MessageDialogService by handing each error, with or without a text, to the static
 * RicliApp throwable handlers.
 */
package com.norvatro.ricli;

import com.norvatro.ricli.api.MessageDialogService;

public class MessageDialogServiceImpl implements MessageDialogService {

   @Override
   public void showError(Throwable t) {
      RicliApp.throwable(t);
   }
   
   @Override
   public void showError(String text, Throwable t) {
      RicliApp.throwable(text, t);
   }
}
