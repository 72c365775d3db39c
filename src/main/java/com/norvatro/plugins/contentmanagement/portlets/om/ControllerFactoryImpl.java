package com.norvatro.plugins.contentmanagement.portlets.om;

import java.util.Map;

import javax.servlet.ServletConfig;

import org.apache.pluto.om.Controller;
import org.apache.pluto.om.ControllerFactory;
import org.apache.pluto.om.Model;

/**
 * Gives the container the controller of a model object. The models here (portlet definitions,
 * entities, windows) are their own controllers.
 */
public class ControllerFactoryImpl implements ControllerFactory {

    /**
     * @throws IllegalArgumentException if the model cannot be changed
     */
    public Controller get(Model model) {
        if (model instanceof Controller) {
            return (Controller) model;
        }
        throw new IllegalArgumentException("No controller for " + (model == null ? null : model.getClass().getName()));
    }

    /**
     * Needs no configuration.
     */
    public void init(ServletConfig config, Map properties) {
    }

    /**
     * Holds nothing to release.
     */
    public void destroy() {
    }
}
