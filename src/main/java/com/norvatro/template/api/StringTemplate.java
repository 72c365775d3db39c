package com.norvatro.template.api;

/**
 * A implementation of this template will result in the desired output using
 * a template and a mapping of variables to values in a TemplateRenderCallBack
 * object.
 * 
 */
public interface StringTemplate {
  /**
   * Implementations build the output by asking renderCallBack for each variable's value.
   */
  public String render(TemplateRenderCallBack renderCallBack);
}
