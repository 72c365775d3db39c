package com.norvatro.plugins.contentmanagement.objects.portlet;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.context.UserContext;
import com.norvatro.util.xml.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.pluto.om.common.Preference;
import org.apache.pluto.om.common.PreferenceCtrl;

public class PortletPreference implements Preference, PreferenceCtrl {

    private String name;

    private List values;

    /**
     * Never assigned in this class, so every instance reports id 0.
     */
    private int id = 0;

    // FIXME: This property probably should be a default. How is this set in
    // Pluto? It does not
    // matter if the user sets it to false - a new user will get it again
    private boolean readOnly;

    private User user = null;

    private PortletObject portletObject;

    public PortletPreference() {

    }

    public PortletPreference(String name, List values) {
        this.name = name;
        this.values = values;
    }

    public PortletPreference(XmlHelper xmlPreference) {
        // each preference has a name
        this.name = xmlPreference.searchString("name");

        // a preference may have multiple values
        this.values = new ArrayList();

        // iterate through the values
        String[] stringValues = xmlPreference.searchStringList("value");
        for (int i = 0; i < stringValues.length; i++) {
            values.add(stringValues[i]);

        }

        // read-only property of the preference
        String stringReadOnly = xmlPreference.searchString("read-only");
        if (stringReadOnly != null) {
            // Boolean.valueOf yields true only for "true" in any letter case; any other text
            // yields false.
            this.readOnly = Boolean.valueOf(stringReadOnly).booleanValue();
        } else {
            // A preference without a read-only element defaults to read-only.
            this.readOnly = true;
        }
    }

    public PortletPreference getPersonalizedPortletPreference(
            PortletObject po) {
        PortletPreference p = new PortletPreference();
        p.name = name;
        // Values go into a new list, so edits to the personalized copy leave the definition
        // defaults untouched; the elements themselves are shared.
        p.values = new ArrayList();
        Iterator it = values.iterator();
        while (it.hasNext()) {
            p.values.add(it.next());
        }
        // Bound to the user who is current at copy time.
        p.user = UserContext.currentUser();
        p.readOnly = readOnly;
        p.portletObject = po;
        return p;
    }

    // Preference implementation

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Iterator getValues() {
        return values.iterator();
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * A preference with an empty value list counts as unset.
     */
    public boolean isValueSet() {
        return values.size() > 0;
    }

    // PreferenceCtrl implementation

    public void setName(String name) {
        throw new UnsupportedOperationException(
                "The method setName is not supported because"
                        + " the name cannot be set from outside.");
    }

    public void setValues(List values) {
        // The given list is kept as is, not copied.
        this.values = values;
    }

    public void setReadOnly(String readOnly) {
        throw new UnsupportedOperationException(
                "The method setReadOnly is not supported.");
    }
}
