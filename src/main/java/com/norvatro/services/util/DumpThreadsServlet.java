/*
 * Answers GET with a plain-text dump of each live thread's stack, taken from
 * Thread.getAllStackTraces. Each thread's name is followed by its frames, one "at" line each. A
 * dashed separator follows each thread.
 */
package com.norvatro.services.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumpThreadsServlet
	extends HttpServlet
{
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		resp.setContentType("text/plain");
		PrintWriter out = resp.getWriter();
		
		// A single snapshot: threads that start later are missing from it, and a thread with no
		// frames prints only its name.
		Map threadTraces = Thread.getAllStackTraces();
		
		for (Map.Entry threadEntry : (Set<Map.Entry>)threadTraces.entrySet())
		{
			out.println(((Thread)threadEntry.getKey()).getName());
			
			for (StackTraceElement trace : (StackTraceElement[])threadEntry.getValue())
			{
				out.println("   at " + trace.toString());
			}
			
			out.println();
			out.println("----------------");
			out.println();
		}
	}
}
