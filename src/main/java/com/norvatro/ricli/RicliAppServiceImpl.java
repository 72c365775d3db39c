/*
 * Implements RicliAppService by returning the RicliApp instance from its static getInstance
 * accessor.
 */
package com.norvatro.ricli;

import com.norvatro.ricli.api.IRicliApp;
import com.norvatro.ricli.api.RicliAppService;

public class RicliAppServiceImpl implements RicliAppService {
   
   @Override
   public IRicliApp getActive() {
      return RicliApp.getInstance();
   }
}
