/*
 * Renders an HTML table of every role mapping found by walking the unit tree from the top unit.
 * doGet writes header, body and footer in that order to the response writer. printBody writes the
 * seven column headings and then starts printAllChildren, which recurses depth-first so each child
 * is printed before its own children. Domain objects get one row per role mapping from the shared
 * role mapper. Other children get a single row padded with "Invalid" cells. Display names pass
 * through escapeHtml before output.
 */
package com.norvatro.services.support;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.UnitFactoryImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SecuritySupportServlet extends HttpServlet
{

	
	private static final Logger logger = Logger.getLogger(SecuritySupportServlet.class);
	private static final String OPEN_TD_TAG = "<td>";
	private static final String CLOSE_TD_TAG = "</td>";
	private static final String OPEN_TR_TAG = "<tr>";
	private static final String CLOSE_TR_TAG = "</tr>";

	
	/**
	 * Looked up once when the servlet instance is created and then shared by all requests.
	 */
	private IRoleMapper mapper = ServiceLocator.getService(SecurityProvider.class).getRoleMapper();
	
	
	static final long serialVersionUID = 7076445772222030681L;
	
	@Privileged
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("SecuritySupportServlet::doGet()");
		}

		
		PrintWriter pw = response.getWriter();		
		printHeader(pw);
		printBody(pw);
		printFooter(pw);
		// Flushes before closing so any buffered rows reach the client.
		pw.flush();pw.close();
	}


	private void printFooter(PrintWriter pw) throws IOException
	{
		pw.write("</html>");
		
	}


	private void printBody(PrintWriter pw) throws IOException
	{
		pw.write("<body><table border='1'>");
		pw.write(OPEN_TR_TAG);
		pw.write("<th>ObjectType</th>");
		pw.write("<th>Name</th>");
		pw.write("<th>Id</th>");
		pw.write("<th>Role</th>");
		pw.write("<th>Entity</th>");
		pw.write("<th>Entity id</th>");
		pw.write("<th>EntityType</th>");
		pw.write(CLOSE_TR_TAG);
		
		printAllChildren(UnitFactoryImpl.getInstance().getTopUnit(), pw);
		pw.write("</table></body>");
	}
	
	/**
	 * Writes one row per role mapping, so an object with no mappings produces no row at all.
	 */
	private void printDomainObject(IDomainObject child, PrintWriter pw)
	{
		List mappings = mapper.getRoleMappings(child);
		
		for(RoleMapping mapping : (List<RoleMapping>)mappings)
		{
			pw.write(OPEN_TR_TAG);
			pw.write(OPEN_TD_TAG + child.getClass().getName() + CLOSE_TD_TAG);
			// Uses the display name when the object offers one and falls back to toString
			// otherwise; both are escaped.
			if(child instanceof IDisplayName)
			{
				pw.write(OPEN_TD_TAG + escapeHtml(((IDisplayName)child).getDisplayName()) + CLOSE_TD_TAG);
			}
			else
			{
				pw.write(OPEN_TD_TAG + escapeHtml(child.toString()) + CLOSE_TD_TAG);
			}
			
			pw.write(OPEN_TD_TAG + child.getId() + CLOSE_TD_TAG);
			pw.write(OPEN_TD_TAG + mapping.getRole().getName() + " (" + mapping.getRole().getId() + ")" + CLOSE_TD_TAG);
			Entity entity = mapping.getEntity();
			pw.write(OPEN_TD_TAG + escapeHtml(entity.getDisplayName()) + CLOSE_TD_TAG);
			pw.write(OPEN_TD_TAG + entity.getId() + CLOSE_TD_TAG);
			
			// Checks User, then Group, then Unit, which is shown as "Company", and labels anything
			// else "Entity"; an entity matching several types gets the first match.
			String type;
			if(entity instanceof User)
			{
				type = "User".intern();
			}
			else if(entity instanceof Group)
			{
				type = "Group".intern();
			}
			else if(entity instanceof Unit)
			{
				type = "Company".intern();
			}
			else
			{
				type = "Entity".intern();
			}
			pw.write(OPEN_TD_TAG + type + CLOSE_TD_TAG);
			
			pw.write(CLOSE_TR_TAG);
			
			// Flushes after each row so that a long table streams to the client as it is built.
			pw.flush();
		}
		
	}
	
	private void printInvalidChild(IChild child, PrintWriter pw)
	{
		pw.write(OPEN_TR_TAG);
		pw.write(OPEN_TD_TAG + child.getClass().getName() + CLOSE_TD_TAG);
		pw.write(OPEN_TD_TAG + child.toString() + CLOSE_TD_TAG);
		// Fills the five remaining columns (Id, Role, Entity, Entity id, EntityType), which with
		// the two cells above matches the seven headings.
		pw.write("<td>Invalid</td>".intern());
		pw.write("<td>Invalid</td>".intern());
		pw.write("<td>Invalid</td>".intern());
		pw.write("<td>Invalid</td>".intern());
		pw.write("<td>Invalid</td>".intern());
		pw.write(CLOSE_TR_TAG);
	}


	private static String escapeHtml(String s)
	{
		// String.valueOf turns null into "null", so the replace chain never sees a null; "&" is
		// replaced first so the entities added by later replacements are not escaped again, e.g.
		// "a<b" becomes "a&lt;b".
		String text = String.valueOf(s);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}


	private void printHeader(PrintWriter pw) throws IOException
	{
		pw.write("<html><head><title>Security Support 1.0</title></head>");
		
	}
	
	private void printAllChildren(IParent parent, PrintWriter pw)
	{
		IChild[] currentChildren = parent.getIChildren();
		for(IChild child : currentChildren)
		{
			if(child instanceof IDomainObject)
			{
				printDomainObject((IDomainObject)child, pw);
			}
			else
			{
				printInvalidChild(child, pw);
			}
			
			
			// Descends into any child that is itself a parent, whether its own row was valid or
			// "Invalid".
			if(child instanceof IParent)
			{
				IParent tempParent = (IParent)child;
				printAllChildren(tempParent, pw);
			}
		}
	}

}
