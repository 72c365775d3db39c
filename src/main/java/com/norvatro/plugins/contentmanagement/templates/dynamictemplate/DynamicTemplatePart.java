/*
 * Holds one part of a dynamic template's grid: its column x, row y and collapse value, plus
 * listeners told about changes to those three values. Each setter stores the new value and then
 * reports the old and new value to every registered listener, skipping equal values. Deleting a
 * part makes its template clean itself unless setCleanOnDelete(false) was called first.
 * getObjectView turns collapse 1, 2 or 3 into the matching column view.
 */
package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.templates.AbstractTemplatePart;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.norvatro.util.propertychange.PropertyChangeListenerSupport;
import com.norvatro.vetoable.VetoException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

@Secured
public class DynamicTemplatePart extends AbstractTemplatePart<DynamicTemplate>
        implements PropertyChangeListenerSupport<DynamicTemplatePart, DynamicTemplatePart.PropertyChange, Object> {

    /**
     * Column index; toString labels it column.
     */
    private int x;
    /**
     * Row index; toString labels it row.
     */
    private int y;
    /**
     * getObjectView accepts only 1, 2 or 3 here and treats any other value as corrupt.
     */
    private int collapse;

    /**
     * Tells listeners which of the three fields a PropertyChangeEvent concerns.
     */
    public enum PropertyChange {
        COLLAPSE, X, Y
    }

    /**
     * True by default, so a plain delete triggers template cleanup in doPostDeleteLogic.
     */
    private boolean cleanOnDelete = true;

    /**
     * Listeners are kept in registration order; a listener added twice is called twice per change.
     */
    private List<PropertyChangeListener<DynamicTemplatePart, PropertyChange, Object>> pcs = new ArrayList<PropertyChangeListener<DynamicTemplatePart, PropertyChange, Object>>();

    public DynamicTemplatePart() {
        super();
    }

    /**
     * Assigns the fields directly, so no change events fire during construction.
     */
    public DynamicTemplatePart( DynamicTemplate template, int x, int y, int collapse ) {
        super( template );
        this.x = x;
        this.y = y;
        this.collapse = collapse;
    }


    @Unchecked
    public int getCollapse() {
        return collapse;
    }

    @Unchecked
    public void setCollapse( int collapse ) {
        // The old value is captured before assignment so listeners receive both values.
        int currentValue = this.collapse;
        this.collapse = collapse;
        // The ints are boxed to Integer; setCollapse(2) on a part already at 2 reaches
        // firePropertyChange with equal values and notifies no one.
        firePropertyChange( PropertyChange.COLLAPSE, currentValue, collapse );
    }

    @Unchecked
    public int getX() {
        return x;
    }

    @Unchecked
    public void setX( int x ) {
        int currentValue = this.x;
        this.x = x;
        firePropertyChange( PropertyChange.X, currentValue, x );
    }

    @Unchecked
    public int getY() {
        return y;
    }

    @Unchecked
    public void setY( int y ) {
        int currentValue = this.y;
        this.y = y;
        firePropertyChange( PropertyChange.Y, currentValue, y );
    }

    void setCleanOnDelete( boolean cleanOnDelete ) {
        this.cleanOnDelete = cleanOnDelete;
    }


    protected void firePropertyChange( PropertyChange property, Object oldValue, Object newValue ) {
        // Fires only when the values differ. The identity test skips the same boxed instance, the
        // null tests let a change to or from null through, and equals catches distinct but equal
        // objects, for example two separately boxed Integer 500 values.
        if( oldValue != newValue && ( oldValue == null || newValue == null || !oldValue.equals( newValue ) ) ) {
            PropertyChangeEvent<DynamicTemplatePart, PropertyChange, Object> pce =
                    new PropertyChangeEvent<DynamicTemplatePart, PropertyChange, Object>(
                            this, property, oldValue, newValue );
            // Listeners run in list order on the caller's thread; an exception from one skips the
            // rest and reaches the setter's caller after the field has already changed.
            for( PropertyChangeListener<DynamicTemplatePart, PropertyChange, Object> listener : pcs ) {
                listener.propertyChange( pce );
            }
        }
    }

    public void addPropertyChangeListener(
            PropertyChangeListener<DynamicTemplatePart, PropertyChange, Object> changeListener ) {
        // Hands the call to its AspectWerkz join point class, which applies the registered advice
        // and then reaches the body below.
        DynamicTemplatePart_1_512567392__197518511___AW_JoinPoint.invoke( this, changeListener, this );
    }

    void aw$original$_AW_$addPropertyChangeListener$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplatePart(
            PropertyChangeListener<DynamicTemplatePart, PropertyChange, Object> changeListener ) {
        pcs.add( changeListener );
    }

    public void removePropertyChangeListener(
            PropertyChangeListener<DynamicTemplatePart, PropertyChange, Object> changeListener ) {
        // Same join point handoff as addPropertyChangeListener.
        DynamicTemplatePart_1__227607165_1750483424___AW_JoinPoint.invoke( this, changeListener, this );
    }

    void aw$original$_AW_$removePropertyChangeListener$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplatePart(
            PropertyChangeListener<DynamicTemplatePart, PropertyChange, Object> changeListener ) {
        // ArrayList.remove drops only the first equal entry, so a listener added twice must be
        // removed twice.
        pcs.remove( changeListener );
    }


    protected void doPostDeleteLogic() throws VetoException, WisException {
        // Cleanup runs before the parent's post-delete logic; cleanTemplate takes the template's
        // lock and fires a change only if the structure changed.
        if( cleanOnDelete )
            template.cleanTemplate();
        super.doPostDeleteLogic();
    }


    public String toString() {
        // Prints y as row and x as column.
        return "DynamicTemplatePart [id: " + id + ", row: " + y + ", column:" + x + ", collapse: " + collapse + "]";
    }

    @Unchecked
    public static ObjectView getObjectView( DynamicTemplatePart part ) {
        // With collapse 2 this returns DEFAULT_TWO_COLUMNS; a part with collapse 0 or 4 ends in a
        // RuntimeException naming the part.
        switch( part.getCollapse() ) {
            case 1:
                return ObjectView.DEFAULT_ONE_COLUMN;
            case 2:
                return ObjectView.DEFAULT_TWO_COLUMNS;
            case 3:
                return ObjectView.DEFAULT_THREE_COLUMNS;
            default:
                throw new RuntimeException( "DynamicTemplatePart: " + part + " is corrupt!" );
        }
    }
    
    private static final Class clazz;
    static {
        try {
            clazz = Class.forName("com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart");
            initJoinPoints();
        }
        catch(Throwable t) {
            // Lets any initialisation failure escape unwrapped, and the throw keeps the final
            // clazz definitely assigned on every normal path.
            throw rethrow(t);
        }
    }

    /**
     * Registers join points for the two listener methods, the ones that call into join point
     * classes.
     */
    private static final void initJoinPoints() 
    {
        //addPropertyChangeListener
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "addPropertyChangeListener",
            "(Lcom/norvatro/util/propertychange/PropertyChangeListener;)V",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart",
            "addPropertyChangeListener",
            "(Lcom/norvatro/util/propertychange/PropertyChangeListener;)V",
            1,
            -197518511,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart_1_512567392__197518511___AW_JoinPoint"
        );

        //removePropertyChangeListener
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "removePropertyChangeListener",
            "(Lcom/norvatro/util/propertychange/PropertyChangeListener;)V",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart",
            "removePropertyChangeListener",
            "(Lcom/norvatro/util/propertychange/PropertyChangeListener;)V",
            1,
            1750483424,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart_1__227607165_1750483424___AW_JoinPoint"
        );
    }

    /**
     * Throws t without declaring it, since T is inferred as RuntimeException at the call site; the
     * return type only allows throw rethrow(t).
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
