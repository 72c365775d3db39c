/*
 * Models one node in a tree of static template parts: a part number, a divide mode, layout strings
 * for size, margins, padding and background colour, and a lock flag. Child parts are not held in a
 * field but are asked of the shared factory each time they are needed. divideTemplatePart replaces
 * the children with none or two new parts, createPartsXML writes the whole subtree as nested XML,
 * and duplicatePart copies the subtree under another template. Deletion is refused while a part is
 * in use or still has children.
 */
package com.norvatro.plugins.contentmanagement.templates.statictemplate;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.domain.HasValue;
import com.norvatro.plugins.contentmanagement.templates.AbstractTemplatePart;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.security.Unchecked;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.List;

import org.apache.ecs.xml.XML;

public class StaticTemplatePart extends AbstractTemplatePart<StaticTemplate> {
    private StaticTemplatePart parent;
    /**
     * Position among siblings; divideTemplatePart numbers its two new children 0 and 1.
     */
    private int partNumber;
    private Dividemode dividemode;
    private String width;
    private String height;
    /**
     * Style strings start empty, while width and height have no default and are only set through
     * the constructor or their setters.
     */
    private String backgroundColor = "";
    private String marginTop = "";
    private String marginBottom = "";
    private String marginLeft = "";
    private String marginRight = "";
    private String padding = "";
    private boolean lock;

    /**
     * One factory shared by every part; it creates parts and answers child lookups.
     */
    private static StaticTemplateFactory factory = StaticTemplateFactory.getInstance();

    /**
     * Each constant carries the integer code returned by getValue; HORIZONTAL and VERTICAL make
     * divideTemplatePart create two children, NONE leaves none.
     */
    public enum Dividemode implements HasValue {
        NONE (0),
        HORIZONTAL (1),
        VERTICAL (2);

        private int value;

        private Dividemode(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Leaves parent, dividemode, width and height null.
     */
    public StaticTemplatePart() {}

    public StaticTemplatePart(StaticTemplate template, StaticTemplatePart parent, int part, Dividemode dividemode, String width, String height, boolean lock) {
        super(template);
        this.parent = parent;
        this.partNumber = part;
        this.dividemode = dividemode;
        this.width = width;
        this.height = height;
        this.lock = lock;
    }

    @Unchecked
    public String getPadding() {
        return padding;
    }

    /**
     * Setters require EDIT_TEMPLATE permission on the owning template and only change the field in
     * memory; callers such as divideTemplatePart and duplicatePart call update() afterwards to
     * persist.
     */
    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setPadding(final String padding) {
        this.padding = padding;
    }

    @Unchecked
    public StaticTemplatePart getParent() {
        return parent;
    }

    @Unchecked
    public Dividemode getDividemode() {
        return dividemode;
    }

    @Unchecked
    public String getHeight() {
        return height;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setHeight(final String height) {
        this.height = height;
    }

    @Unchecked
    public boolean isLock() {
        return lock;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Unchecked
    public String getMarginBottom() {
        return marginBottom;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setMarginBottom(final String marginBottom) {
        this.marginBottom = marginBottom;
    }

    @Unchecked
    public String getMarginLeft() {
        return marginLeft;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setMarginLeft(final String marginLeft) {
        this.marginLeft = marginLeft;
    }

    @Unchecked
    public String getMarginRight() {
        return marginRight;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setMarginRight(final String marginRight) {
        this.marginRight = marginRight;
    }

    @Unchecked
    public String getMarginTop() {
        return marginTop;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setMarginTop(final String marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Protected and without a permission check; divideTemplatePart assigns the field directly
     * instead.
     */
    protected void setDividemode(final Dividemode dividemode) {
        this.dividemode = dividemode;
    }

    @Unchecked
    public int getPartNumber() {
        return partNumber;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setPartNumber(final int partNumber) {
        this.partNumber = partNumber;
    }

    @Unchecked
    public String getWidth() {
        return width;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setWidth(final String width) {
        this.width = width;
    }

    @Unchecked
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Unchecked
    public List<StaticTemplatePart> getChildParts() {
        // Nothing is cached here, so every call asks the factory again.
        return factory.getTemplatePartChildParts(this);
    }

    @Transactional
    @MethodPermission(oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "this.getTemplate()")
    public List<StaticTemplatePart> divideTemplatePart(final Dividemode dividemode) throws WisException {
        List<StaticTemplatePart> parts = getChildParts();
        // Old children are deleted first; because doPreDeleteLogic refuses a part that has
        // children or is in use, dividing a part whose child was itself divided throws here.
        for (StaticTemplatePart part : parts) {
            part.delete();
        }
        // The cleared list is reused as the return value.
        parts.clear();
        // Set before the switch so the update() in either branch saves the new mode.
        this.dividemode = dividemode;
        StaticTemplatePart part;
        switch (dividemode) {
            case NONE:
                update();
                // NONE saves this part and returns an empty list.
                parts.clear();
                break;
            case HORIZONTAL:
            case VERTICAL:
                // create the first part
                part = factory.createTemplatePart(template, this, 0, Dividemode.NONE, "100%", "100%", false);
                part.setBackgroundColor(backgroundColor);
                part.update();
                parts.add(part);
                // create the second part
                part = factory.createTemplatePart(template, this, 1, Dividemode.NONE, "100%", "100%", false);
                part.setBackgroundColor(backgroundColor);
                part.update();
                // This part is saved only after both children have been created.
                update();
                parts.add(part);
                break;
        }
        return parts;
    }

    @Override
    protected void doPreDeleteLogic() throws WisException, VetoException {
        // The superclass check runs only when this part is unused and childless.
        if (isInUse() || getChildParts().size() > 0) {
            throw new WisException( KeywordConstants.EXCEPTION_TEMPLATE_PART_IN_USE.getLocalized() );
        }
        super.doPreDeleteLogic();
    }

    @Unchecked
    public XML createPartsXML() {
        XML rootpart = new XML("site_template_part");

        // String concatenation gives the enum name, for example "HORIZONTAL", not its numeric
        // value.
        rootpart.addElement( (new XML("stp_divide_mode")).addElement(dividemode + "") );
        rootpart.addElement( (new XML("stp_width")).addElement(width) );
        rootpart.addElement( (new XML("stp_height")).addElement(height) );
        rootpart.addElement( (new XML("stp_background_color")).addElement(backgroundColor) );
        rootpart.addElement( (new XML("stp_margin_top")).addElement(marginTop) );
        rootpart.addElement( (new XML("stp_margin_bottom")).addElement(marginBottom) );
        rootpart.addElement( (new XML("stp_margin_left")).addElement(marginLeft) );
        rootpart.addElement( (new XML("stp_margin_right")).addElement(marginRight) );
        rootpart.addElement( (new XML("stp_padding")).addElement(padding) );
        rootpart.addElement( (new XML("stp_part")).addElement(partNumber + "") );
        // id comes from the superclass.
        rootpart.addElement( (new XML("stp_id")).addElement(id + "") );
        // Lock is written as "1" or "0".
        rootpart.addElement( (new XML("stp_lock")).addElement((lock ? "1" : "0" )));
        // Children are appended after the part's own fields, recursing depth first, so the XML
        // nests like the tree.
        for (StaticTemplatePart tpart: getChildParts()) {
            rootpart.addElement( tpart.createPartsXML() );
        }
        return rootpart;
    }

    protected void duplicatePart(final StaticTemplate newTemplate, final StaticTemplatePart newParent) throws WisException {
        // Copies this part's values into a new part under newTemplate and newParent.
        StaticTemplatePart newPart =  factory.createTemplatePart(newTemplate, newParent, partNumber, dividemode, width, height, lock);
        newPart.setMarginBottom(marginBottom);
        newPart.setMarginTop(marginTop);
        newPart.setMarginLeft(marginLeft);
        newPart.setMarginRight(marginRight);
        newPart.setPadding(padding);
        newPart.setBackgroundColor(backgroundColor);
        // The copy is saved before its children are duplicated with it as their parent.
        newPart.update();
        for (final StaticTemplatePart tPart : getChildParts()) {
            tPart.duplicatePart(newTemplate, newPart);
        }
    }
}
