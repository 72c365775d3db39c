package com.norvatro.echo.app;

import com.norvatro.echo.app.layout.TitledCanvasLayoutData;

import nextapp.echo.app.Component;
import nextapp.echo.app.FillImageBorder;
import nextapp.echo.app.Insets;
import nextapp.echo.app.LayoutData;

/**
 * Abstract class for implementing TitledCanvas components.
 * Child components must add themselves such that their
 * <code>LayoutData</code> property is set to instances of
 * <code>TitledCanvasLayoutData</code>.
 */
public abstract class AbstractTitledCanvas
extends Component {
  
    /**
     * <code>border</code> property.  This border is rendered around the
     * entire <code>TitledCanvas</code>
     */
    public static final String PROPERTY_BORDER = "border";
    
    /**
     * <code>insets</code> property.  The <code>insets</code> is used by the
     * title and content components.  It is not applied to the outside of the
     * component, but rather as padding between elements of the <code>
     * TitledCanvas</code>.
     */
    public static final String PROPERTY_INSETS = "insets";
    
    /**
     * <code>titleInsets</code> property.  This property defines the insets
     * around the title component, as opposed to the content component.
     */
    public static final String PROPERTY_TITLE_INSETS = "titleInsets";

    /**
     * Every subclass instance gets the "TitledCanvas" style name here. The other constructor
     * chains to this one, so both carry it.
     */
    public AbstractTitledCanvas() {
        super();
        setStyleName("TitledCanvas");
    }

    /**
     * Chains to the no-argument constructor first, so the style name is set before the title child
     * is added.
     */
    public AbstractTitledCanvas(Component titleComponent) {
        this();
        setTitleComponent(titleComponent);
    }
    
    /**
     * Children are told apart only by the position in their TitledCanvasLayoutData: 1 for title, 2
     * for header, 3 for content. This returns the first child at position 1, or null when there is
     * none. The cast relies on isValidChild having admitted only children with that layout data.
     */
    public Component getTitleComponent() {
        for(int i=0;i<getComponentCount();i++) {
            Component child = getComponent(i);
            TitledCanvasLayoutData layoutData = 
                (TitledCanvasLayoutData)child.getLayoutData();
            
            // position 1: title
            if(layoutData.getPosition() == 1)
                return child;
        }
        return null;
    }

    /**
     * Keeps at most one title by removing the current one before adding the new one. Passing null
     * just removes the title.
     */
    public void setTitleComponent(Component c) {
        Component current = getTitleComponent();
        if(current != null)
            remove(current);
        // The layout data must be set before add, because isValidChild rejects any child without
        // TitledCanvasLayoutData. Any layout data c already had is overwritten.
        if(c != null) {
            c.setLayoutData(new TitledCanvasLayoutData(1));
            add(c);
        }
    }

    /**
     * Same lookup as getTitleComponent, but for position 3. Returns null when no content is set.
     */
    public Component getContentComponent() {
        for(int i=0;i<getComponentCount();i++) {
            Component child = getComponent(i);
            TitledCanvasLayoutData layoutData = 
                (TitledCanvasLayoutData)child.getLayoutData();
            
            // position 3: content
            if(layoutData.getPosition() == 3)
                return child;
        }
        return null;
    }
    
    /**
     * Replaces the content child the same way the title is replaced. Null only removes the current
     * content.
     */
    public void setContentComponent(Component c) {
        Component current = getContentComponent();
        if(current != null)
            remove(current);
        if(c != null) {
          c.setLayoutData(new TitledCanvasLayoutData(3));
          add(c);
        }
    }

    /**
     * Gets the number of header components in the TitledCanvas
     */
    public int getHeaderComponentCount() {
        // Counts the children at position 2. Unlike title and content, several headers may exist.
        int count = 0;
        for(int i=0;i<getComponentCount();i++) {
            Component component = getComponent(i);
            LayoutData layoutData = component.getLayoutData();
            if(layoutData!=null) {
                TitledCanvasLayoutData tlayoutData = (TitledCanvasLayoutData)layoutData;
                // position 2: header
                if(tlayoutData.getPosition()==2)
                    count++;
            }
        }
        return count;
    }

    /**
     * Adds a new header component to the end of the component list.
     */
    public void addHeaderComponent(Component c) {
        c.setLayoutData(new TitledCanvasLayoutData(2));
        add(c);
    }
    
    /**
     * inserts header component at the given index
     */
    public void addHeaderComponent(Component c,int index) {
        // The index counts all children, including title and content, not only the headers.
        c.setLayoutData(new TitledCanvasLayoutData(2));
        add(c,index);
    }
    
    /**
     * Removes the given header component.
     */
    public void removeHeaderComponent(Component c) {
        // Removes c whatever its position. It is not checked to be a header.
        remove(c);
    }
    
    /**
     * Removes all the header components
     */
    public void removeHeaderComponents() {
        for(int i=0;i<getComponentCount();i++) {
            Component component = getComponent(i);
            LayoutData layoutData = component.getLayoutData();
            if(layoutData!=null) {
                TitledCanvasLayoutData tlayoutData = (TitledCanvasLayoutData)layoutData;
                if(tlayoutData.getPosition()==2) {
                    remove(component);
                    // Steps back because removal shifts the next child into slot i. For example,
                    // with headers at 0 and 1, removing index 0 moves the other header to 0. The
                    // i-- and the loop's i++ then revisit 0.
                    i--;
                }
            }
        }
    }
    
    /**
     * Returns the <code>FillImageBorder</code> to render.
     *
     * @return the border
     */
    public FillImageBorder getBorder() {
        return (FillImageBorder) get(PROPERTY_BORDER);
    }
    
    /**
     * Sets the <code>FillImageBorder</code> to render
     *
     * @param newValue the new border
     */
    public void setBorder(FillImageBorder newValue) {
        set(PROPERTY_BORDER, newValue);
    }
    
    /**
     * Gets the content <code>Insets</code>.  These are the insets between the
     * title and and content components, but are not used around them.  That is
     * to say, they only control the difference between the two blocks.
     * External insets of the entire component is controlled by the border.
     *
     * @return the content <code>Insets</code> to be rendered (may be null).
     */
    public Insets getInsets() {
        return (Insets) get(PROPERTY_INSETS);
    }

    /**
     * Sets the content <code>Insets</code>.  These spacing values are used
     * in the following parts of the element:
     * <ol> <li>Between the title and content components</li>
     * <li>Between the header and title</li>
     * <li>Between the header components</li>
     * <li>To pad the title component</li>
     *
     * @param newValue the new <code>Insets</code> to be rendered (may be null).
     */
    public void setInsets(Insets newValue) {
        set(PROPERTY_INSETS, newValue);
    }
    
    /**
    * Gets the <code>Insets</code> to pad around the title border.
    * These insets control how much padding is between the title and surrounding
    * area
    *
    * @return the <code>Insets</code>
    */
    public Insets getTitleInsets() {
    return (Insets) get(PROPERTY_TITLE_INSETS);
    }

    /**
    * Sets the <code>Insets</code> to pad around the title border.
    *
    * @param newValue the new <code>Insets</code> to set
    */
    public void setTitleInsets(Insets newValue) {
    set(PROPERTY_TITLE_INSETS, newValue);
    }

    @Override
    public boolean isValidChild(Component child) {
        // Only children carrying TitledCanvasLayoutData are accepted. This is why every setter
        // assigns layout data before add.
        return child.getLayoutData() instanceof TitledCanvasLayoutData;
    }
}
