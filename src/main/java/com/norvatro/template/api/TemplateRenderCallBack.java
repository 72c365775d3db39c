package com.norvatro.template.api;

/**
 * An implementation of this interface provides ways in which replacable
 * variables in a template are mapped to actual values, and this renderer
 * will be used as callback to render the template.
 * 
 */
public interface TemplateRenderCallBack {
  /**
   * Gets the value associated with a replacable variable in the template.
   * The type of the property does not need to be a String but needs to have
   * a 'toString()' method suitable for displaying the item as text. The 
   * following types can be returned
   * <ol>
   *   <li>A String.</li>
   *   <li>Null, the variable is then replaced by ''</li>
   *   <li>Any Object which implements its own toString() method</li>
   *   <li>A Collection</li>
   *   <li>A ITemplateRenederer</li>
   * </ol>
   *
   * If a collection is returned, a new rendering will be done for each object
   * in the collection, and the different templates will be concatinated.
   * 
   * If Collection or ITemplateRenderer is returned, the value that will be
   * rendered is the sum of different strings. This means that ITemplateRenderer
   * and Collection can be note as leaves of "a tree" which is evaluated when
   * the render method is called.
   * 
   * An Implementation of this method must return something non-null for all
   * the replacable variables in the template used.
   * 
   * @param variable name of the variable in the template
   * @return the value to put then replacing the variable in the template.
   */
  public Object getProperty(String variable);
}
