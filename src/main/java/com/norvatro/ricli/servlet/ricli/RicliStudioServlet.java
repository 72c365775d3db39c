package com.norvatro.ricli.servlet.ricli;

import com.norvatro.ricli.api.RicliAppMode;

/**
 * Servlet which initializes the {@link com.norvatro.ricli.RicliApp} and allows newly opened
 * apps to be given an initial list of actions via HTTP POST or GET.
 */
public class RicliStudioServlet extends RicliServlet {

    public RicliStudioServlet() {
        super(RicliAppMode.STUDIO);
    }
}
