/*
 * Supplies workspaces and workspace templates of one unit to an overview, querying a search index
 * through Compass. Results are limited to the two aliases and to entries whose unit id term
 * matches the unit. Any ordering passed in is preceded by an ascending sort on type, so items
 * group by type before any other key; the default is type, then name. getValueFor maps each column
 * field to a value for one item, returning null for fields with no value.
 */
package com.norvatro.ricli.program.studio.sitemanagement;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.ItemFieldWrapper;
import com.norvatro.ricli.components.item.orderable.MutableOrderSettings;
import com.norvatro.ricli.components.item.orderable.Order;
import com.norvatro.ricli.components.item.orderable.OrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.DefaultOrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.OrderSettingImpl;
import com.norvatro.ricli.components.overview2.advanced.AbstractCompassItemModel;
import com.norvatro.ricli.components.overview2.advanced.OverviewIconSet;
import com.norvatro.ricli.components.overview2.advanced.OverviewIconSetUtil;
import com.norvatro.ricli.style.RicliImages;

import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;

/**
 * model that implements the <code>CompassItemModel</code> for workspaces
 */
public class WorkspaceModel extends AbstractCompassItemModel<AbstractWorkspace, ItemFieldWrapper<WorkspaceModel.Field>>
{
    /**
     * Keys for the model's columns; TYPE has no column in the site management program and serves
     * only as a sort key.
     */
    public static enum Field
    {
        ICON,
        NAME,
        OWNER,
        TEMPLATE,
        TYPE
    }


   	public static ItemFieldWrapper<WorkspaceModel.Field> ICON = ItemFieldWrapper.create(Field.ICON, false, false);
    public static ItemFieldWrapper<WorkspaceModel.Field> NAME = new ItemFieldWrapper<Field>(Field.NAME, "name", true, true);
    public static ItemFieldWrapper<WorkspaceModel.Field> OWNER = new ItemFieldWrapper<Field>(Field.OWNER, "owner_name", true, true);
    public static ItemFieldWrapper<WorkspaceModel.Field> TEMPLATE = new ItemFieldWrapper<Field>(Field.TEMPLATE, "template_name", true, true);
    /**
     * TYPE is marked numeric, and every ordering this model applies starts with it.
     */
    public static ItemFieldWrapper<WorkspaceModel.Field> TYPE = new ItemFieldWrapper<Field>(Field.TYPE, "type", true, true, ItemField.DataClass.NUMERIC);

    private static OverviewIconSet WORKSPACE_ICONS = OverviewIconSetUtil.create(RicliImages.Set.ICON_WORKSPACE);
    private static OverviewIconSet WORKSPACE_TEMPLATE_ICONS = OverviewIconSetUtil.create(RicliImages.Set.ICON_WORKSPACE_TEMPLATE);

	private final Unit unit;


    /**
     * creates a new <code>WorkspaceModel</code> that returns all workspaces of the
     * unit, sorted by type first
     *
     * @param unit the <code>Unit</code> to obtain workspaces for
     */
	public WorkspaceModel(Unit unit)
	{
		this.unit = unit;
        // Registers for additions and removals of AbstractWorkspace items in this unit, so the
        // list follows new and deleted workspaces.
        initItemAddRemoveListener(unit, AbstractWorkspace.class);

        // enable item update listening of the UI elements
        setItemUpdateListenersEnabled(true);
	}


	@Override
	public void setOrderSettings(OrderSettings orderSettings)
	{
		// The type setting is put first and the caller's settings are appended after it, so a user
		// sort only orders items within each type.
		final MutableOrderSettings newSettings = new DefaultOrderSettings(new OrderSettingImpl(TYPE, Order.ASCENDING));
		newSettings.appendAll(orderSettings.getOrderSettings());

		super.setOrderSettings(newSettings);
	}


	/**
	 * returns the default order settings
	 * @return the default order settings
	 */
	@Override
	public OrderSettings getDefaultOrderSettings() {
		// With no settings chosen, items sort by type and then by name, both ascending.
		final DefaultOrderSettings orderSettings = new DefaultOrderSettings(new OrderSettingImpl(TYPE, Order.ASCENDING));
		orderSettings.append(new OrderSettingImpl(NAME, Order.ASCENDING));
		return orderSettings;
	}


	@Override
	protected String[] getAliases()
	{
		// Both workspaces and workspace templates are searched.
		return new String[] {"Workspace", "WorkspaceTemplate"};
	}


	@Override
	protected CompassQuery getRestrictionQuery(CompassQueryBuilder builder)
	{
		// Restricts the query to items whose unit id term equals this unit's id.
		return builder.term("AbstractWorkspace.unit.id", unit.getId());
	}


	public Object getValueFor(AbstractWorkspace item, ItemFieldWrapper<WorkspaceModel.Field> field)
	{
        switch (field.getField())
        {
            case ICON:
                // WorkspaceImpl items get the workspace icons; every other item, such as a
                // template, gets the template icons.
                return item instanceof WorkspaceImpl? WORKSPACE_ICONS : WORKSPACE_TEMPLATE_ICONS;

            case NAME:
                // NAME returns the item itself, not a string, leaving the cell to decide how to
                // render it.
                return item;

            case OWNER:
                return item.getOwner();

            case TEMPLATE:
                if (item instanceof WorkspaceImpl)
                {
                    // Only WorkspaceImpl items have a template name; other items fall through to
                    // break and return null.
                    return ((Workspace) item).getWorkspaceTemplate().getDisplayName();
                }

                break;

            default:
                // TYPE reaches this default branch and therefore has no displayed value.
                break;
        }

        return null;
	}
}
