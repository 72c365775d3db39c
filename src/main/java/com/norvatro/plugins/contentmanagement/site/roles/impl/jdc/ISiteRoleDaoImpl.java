/*
 * Keeps each site's default roles as rows that pair a site id with a role id in
 * site_default_roles, and runs every statement through QueryExecuter. Reads turn the stored ids
 * back into Role objects through RoleFactory. Writes only add or delete rows and keep no state
 * between calls.
 */
package com.norvatro.plugins.contentmanagement.site.roles.impl.jdc;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.roles.ISiteRoleDao;
import com.norvatro.security.roles.NoSuchRoleException;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleFactory;

public class ISiteRoleDaoImpl implements ISiteRoleDao
{
    /**
     * {@inheritDoc}
     */
    public Role[] getDefaultRoles( AbstractWorkspace site )
    {
        String roleQuery = "SELECT wr_id FROM site_default_roles WHERE site_id = ?";

        JDCResultSet rs = QueryExecuter.executeQuery( roleQuery, site.getId() );

        // The array is sized from the row count the result set reports, and i moves on only after
        // a role is resolved, so slots fill from index 0 in result order.
        Role[] result = new Role[rs.getMaxrows()];
        int i = 0;

        while( rs.next() )
        {
            try
            {
                result[i] = RoleFactory.getInstance().getRole( rs.getInt( 1 ) );
                ++i;
            } // end try
            catch( NoSuchRoleException nsre )
            {
                // An id with no matching role stops the whole read with an unchecked exception
                // instead of skipping that row.
                throw new RuntimeException( nsre );
            } // end catch
        } // end while

        return result;
    } // end method getDefaultRoles

    /**
     * {@inheritDoc}
     */
    public void removeDefaultRole( AbstractWorkspace site, Role role )
    {
        String roleQuery = "DELETE FROM site_default_roles WHERE site_id = ? AND wr_id = ?";

        QueryExecuter.executeUpdate( roleQuery, new Object[] { site.getId(), role.getId() } );
    } // end method removeDefaultRole

    /**
     * {@inheritDoc}
     */
    public void addDefaultRole( AbstractWorkspace site, Role role )
    {
        // check to see if the role is already present
        String checkQuery = "SELECT COUNT (wr_id) FROM site_default_roles WHERE site_id = ? AND wr_id = ?";

        Number count = ( Number )QueryExecuter.executeScalar( checkQuery, new Object[] { site.getId(), role.getId() } );

        // A count of zero means the pair is absent; adding a role the site already has gives a
        // count of 1 and no insert, so repeated calls leave one row.
        if( count.intValue() == 0 )
        {
            String roleQuery = "INSERT INTO site_default_roles (site_id, wr_id) VALUES(?, ?)";

            QueryExecuter.executeInsert( roleQuery, new Object[] { site.getId(), role.getId() } );
        } // end if
    } // end method addDefaultRole

    /**
     * {@inheritDoc}
     */
    public void removeRole( Role role )
    {
        // There is no site_id filter, so this drops the role from the defaults of every site at
        // once.
        String roleQuery = "DELETE FROM site_default_roles WHERE wr_id = ?";

        QueryExecuter.executeUpdate( roleQuery, role.getId() );
    } // end method removeRole

    /**
     * {@inheritDoc}
     */
    public void removeAllRoles( AbstractWorkspace site )
    {
        String roleQuery = "DELETE FROM site_default_roles WHERE site_id = ?";

        QueryExecuter.executeUpdate( roleQuery, site.getId() );
    } // end method removeAllRoles
}
