/*
 * Shows an HTML table of per-method timing statistics kept by TimerAspect, with links back to the
 * "timing" path that reset them. A request with action=reset and no method parameter resets every
 * entry before the page is built. When a method parameter is present, only the entry whose generic
 * signature equals it is reset, and this happens while its row is written, so that row already
 * shows the cleared values.
 */
package com.norvatro.services.util;

import com.norvatro.services.InvocationTimeRunTime;
import com.norvatro.services.TimerAspect;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MethodTimerServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		String method = null;
		String action;
		
		// The assignment happens inside the condition; a missing or different action skips the
		// whole reset branch and leaves method null.
		if ((action = req.getParameter("action")) != null
			&& action.equals("reset"))
		{
			method = req.getParameter("method");
			
			if (method == null)
			{
				for (InvocationTimeRunTime invocationResult : TimerAspect.getRunTimes())
				{
					invocationResult.reset();
				}
			}
			
			// Redirects relative to the current request path, to the plain "timing" page.
			resp.sendRedirect("timing");
		}
			
		PrintWriter out = resp.getWriter();
		
		out.write("<html><head><title>Method timing results</title><style>");
		out.write("body, p, td, th { font-family: Verdana; font-size: 10pt;}");
		out.write("td {border-top: 1px black solid; border-left: 1px black solid; text-align: right;}");
		out.write("thead th {background-color: SaddleBrown; text-align: center; color: SandyBrown;}");
		out.write("tbody th {background-color: Bisque ; border-top: 1px black solid; text-align: left;}");
		out.write("table {border: 1px black solid;}");
		out.write("</style></head>");
		out.write("<body><h1>Method timing results</h1>");
		out.write("<h3><a href=\"" + resp.encodeURL("timing?action=reset")
				+ "\">reset all</a></h3>");
		out.write("<table cellpadding=\"5\" cellspacing=\"0\"><thead>");
		out.write("<tr><th>Method</th><th>Call count</th><th>Average duration (ms)</th>"
					+ "<th>Standard deviation</th><th>Min. duration (ms)</th>"
					+ "<th>Max. duration (ms)</th><th>Total duration (ms)</th><th>Action</th></tr>");
		out.write("</thead><tbody>");
		
		// Uses the default locale and fixes exactly two decimals, e.g. an average of 3.5 prints as
		// "3.50" where the locale's decimal separator is a dot.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		
		List<InvocationTimeRunTime> timingResults = TimerAspect.getRunTimes();
		
		for (InvocationTimeRunTime timing : timingResults)
		{
			Method m = timing.getMethod();
			
			// method stays null unless a reset request named one, and equals(null) is false, so
			// rows are reset only on a matching request.
			if (m.toGenericString().equals(method))
			{
				timing.reset();
			}
			
			// The full generic signature goes in the hover title and only the short name is shown,
			// so overloaded methods look alike until hovered.
			out.write("<tr><th title=\"" + m.toGenericString() + "\">");
			out.write(m.getName());
			out.write("</th><td>");
			out.write(Integer.toString(timing.getTimingCount()));
			out.write("</td><td>");
			out.write(nf.format(timing.getAverage()));
			out.write("</td><td>");
			out.write(nf.format(timing.getStandardDeviation()));
			out.write("</td><td>");
			// Min, max and total durations are written as raw longs, unlike the formatted average
			// and deviation.
			out.write(Long.toString(timing.getMinTime()));
			out.write("</td><td>");
			out.write(Long.toString(timing.getMaxTime()));
			out.write("</td><td>");
			out.write(Long.toString(timing.getTotalTime()));
			out.write("</td><td><a href=\"");
			// The link carries the full generic signature, which the row loop compares against on
			// the next request.
			out.write(resp.encodeURL("timing?action=reset&method="
					+ m.toGenericString()));
			out.write("\">reset</a>");
			out.write("</td></tr>");
		}
		
		out.write("</table></body></html>");
	}
}
