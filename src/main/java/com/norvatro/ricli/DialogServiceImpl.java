/*
 * Implements DialogService by passing each window pane straight to the static RicliApp window
 * methods, and keeps no state of its own.
 */
package com.norvatro.ricli;

import com.norvatro.ricli.api.DialogService;

import nextapp.echo.app.WindowPane;

public class DialogServiceImpl implements DialogService {
   
   @Override
   public boolean isShown(WindowPane wp) {
      return RicliApp.isWindowShown(wp);
   }
   
   @Override
   public void show(WindowPane wp) {
      RicliApp.showWindow(wp);
   }
}
