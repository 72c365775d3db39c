package com.norvatro.plugins.contentmanagement.templates.statictemplate;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.AbstractTemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.security.Unchecked;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.apache.ecs.xml.XML;
import org.apache.ecs.xml.XMLDocument;

/**
 * StaticTemplate is the container of all StaticTemplateParts that belong to
 * this Template and contains methods to access and manipulate all children (TemplateParts)
 * belonging to this Template
 */
public class StaticTemplate extends AbstractTemplate {

    private XMLDocument document;
    private XML rootElement;

    /**
     * Shared singleton factory; every part lookup and the duplication logic go through it.
     */
    private static StaticTemplateFactory factory = StaticTemplateFactory.getInstance();

    /**
     * The views a template can be rendered in, each naming its XSL stylesheet.
     */
    public enum View {
        SMALL("CMSTemplateViewSmall.xsl"),
        SMALL_WITH_SELECT("CMSTemplateViewSmallWithClick.xsl"),
        EDIT("CMSTemplateViewEdit.xsl"),
        LAYOUT("CMSTemplateViewLayout.xsl"),
        HTML("");

        private String xslFileName;

        View(String xslFileName) {
            this.xslFileName = xslFileName;
        }

        public String getXslFileName() {
            return xslFileName;
        }
    }

    /**
     * Protected c'tor. Used by the TemplateFactory
     *
     * @param site        The site that the Template belongs to.
     * @param name        The Template's name.
     * @param description The Template's description.
     */
    protected StaticTemplate(AbstractWorkspace site, String name,
                                String description) {
        super(name, description, site, ITemplate.Type.STATIC);
    }

    /**
     * Default c'tor.
     */
    public StaticTemplate() {

    }

    @Unchecked
    public StaticTemplatePart getTopPart() {
        return factory.getTopTemplatePart(this);
    }

    @Unchecked
    public List<StaticTemplatePart> getPlainParts() {
        return factory.getTemplatePartDao().getPlainParts(this);
    }

    @Unchecked
    public List<StaticTemplatePart> getLockedParts() {
        return factory.getTemplatePartDao().getLockedParts(this);
    }

    private InputStream getCMSTemplate() throws URISyntaxException {
        return this.getClass().getResourceAsStream("CMSTemplate.xsl");
    }

    protected void doPostDeleteLogic() throws VetoException, WisException {
        super.doPostDeleteLogic();
    }

    protected void doPostUpdateLogic() throws VetoException, WisException {
        super.doPostUpdateLogic();
    }

    /**
     * Needs ADD_TEMPLATE on this template's site to create the copy, and READ_TEMPLATE to read
     * this template.
     */
    @MethodPermissions({
                    @MethodPermission(oldType = OldPermissionConstants.ADD_TEMPLATE, target = "this.getSite()"),
                    @MethodPermission(oldType = OldPermissionConstants.READ_TEMPLATE)
            }
    )
    public StaticTemplate duplicate() throws WisException {
		// find the first template that does not exist using a template name pattern of 'template (i)'
		//  where i is the duplicate number starting with 1, incrementing until we find an unused id,
		//  and then up to MAX_INT incase the roof comes crashing down on our heads (so we dont loop forever)
		String aName = "";
		int i;
		// Tries "name (1)", "name (2)", ... until no template of that name exists in the site. For
		// example, if "Home" and "Home (1)" exist, the copy is named "Home (2)". The loop body is
		// empty on purpose; all the work happens in the condition.
		for(i = 1; factory.isExistingTemplate(site, (aName = name + " (" + i + ")")) && i <= Integer.MAX_VALUE; i++){}
		if (i >= Integer.MAX_VALUE) {
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_DUPLICATION_FAILED.getLocalized());
		}
		try {

			// createTemplate also creates the default top part, so getTopPart on the copy returns
			// it below. It throws if another template has taken the name in the meantime.
			StaticTemplate aTemplate = factory.createTemplate(this.site, aName, this.getDescription());
			StaticTemplatePart aPart = this.getTopPart();
			StaticTemplatePart aCopiedPart = aTemplate.getTopPart();

			// Copy the source top part's layout onto the generated top part, and persist it before
			// the children are attached under it.
			aCopiedPart.setPartNumber(aPart.getPartNumber());
			aCopiedPart.setDividemode(aPart.getDividemode());
			aCopiedPart.setWidth(aPart.getWidth());
			aCopiedPart.setHeight(aPart.getHeight());
			aCopiedPart.setLock(aPart.isLock());
			aCopiedPart.setMarginBottom(aPart.getMarginBottom());
			aCopiedPart.setMarginTop(aPart.getMarginTop());
			aCopiedPart.setMarginLeft(aPart.getMarginLeft());
			aCopiedPart.setMarginRight(aPart.getMarginRight());
			aCopiedPart.setPadding(aPart.getPadding());
			aCopiedPart.setBackgroundColor(aPart.getBackgroundColor());
			aCopiedPart.update();

			// Each direct child of the source top part is duplicated into the new template under
			// the copied top part.
			Iterator<StaticTemplatePart> aTTemplatePartIterator = aPart.getChildParts().iterator();
			while (aTTemplatePartIterator.hasNext()) {
				StaticTemplatePart aTemplatePart = aTTemplatePartIterator.next();
				aTemplatePart.duplicatePart(aTemplate, aCopiedPart);
			}

			return aTemplate;

		} catch (Exception e){
			// Any failure, vetoes included, is reported as one duplication error with the cause
			// attached.
			throw new WisException(KeywordConstants.EXCEPTION_TEMPLATE_DUPLICATION_FAILED.getLocalized(), e);
		}
	}

}
