package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;
import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.entity.sync.ldap.util.LDAPContextConfiguration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapName;

/**
 * LDAPConfigurationHelper generates LDAP filters and search controls based on a
 * given {@link LDAPSynchronizerConfiguration} instance. It also takes care of
 * synchronization settings and the extraction of attribute values.
 */
public class LDAPConfigurationHelper
{
  // Object class name attribute
  public static final String OBJECT_CLASS_ATTRIBUTE_NAME = "objectClass";

  // List of DN attribute names
  public static final String[] DN_ATTRIBUTE_NAMES  = {"dn", "distinguishedName"};

  // Collection of group member attribute names
  public static final String[] MEMBER_ATTRIBUTE_NAMES = {"member", "uniqueMember"};

  // Configuration reference
  private final LDAPSynchronizerConfiguration config;

  /**
   * Creates a new instance using the given configuration.
   *
   * @param config The configuration to use.
   */
  public LDAPConfigurationHelper( LDAPSynchronizerConfiguration config )
  {
    // The configuration is read on every call, so later changes to its mappings show up in later
    // filters and controls.
    this.config = config;
  }

  /**
   * Constructs a filter using the given {@link LDAPSynchronizerConfiguration}.
   * The filter will match all object classes given by the {@code types}
   * parameter, and will match either of the selected types.
   *
   * @param types The types to include in the search.
   * @return The resulting filter.
   */
  public String constructFilter( LDAPSynchronizerConfiguration.ExternalEntityType... types )
  {
    // Create the resulting filter.
    String filter = "(|";

    // Append the different components to the filter.
    for ( LDAPSynchronizerConfiguration.ExternalEntityType type : types )
      filter += getEntityFilter( config.getMappings( type ) );

    // Append end tag.
    filter += ")";

    // A disabled type adds nothing. For example, two enabled types with object classes person and
    // group give (|(objectClass=person)(objectClass=group)). Callers check
    // isSynchronizationRequired first, so at least one term is present.
    return filter;
  }

  /**
   * Builds the key filter for the given {@code type}.
   *
   * @param type The type to build the key filter for.
   * @return The key filter for the given {@code type}.
   */
  public String constructKeyFilter( LDAPSynchronizerConfiguration.ExternalEntityType type )
  {
    // Get the mappings for the given type
    EntityMappingConfig mappings = config.getMappings( type );

    // Build the filter
    return "(" + mappings.getKeyAttribute().getName() + "={0}" + ")";
  }

  /**
   * Returns the key attribute for the given entity type.
   *
   * @param type The type to get the key attribute for.
   * @return The key attribute for the given entity type.
   */
  public LDAPAttribute getKeyAttribute( LDAPSynchronizerConfiguration.ExternalEntityType type )
  {
    // Returns the key attribute whether or not the mapping is enabled.
    return config.getMappings( type ).getKeyAttribute();
  }

  /**
   * Gets the correct object class filter based on a given {@code
   * EntityMappingConfig}. An additional filter, if provided, is combined with
   * the object class filter using an 'AND' block.
   *
   * @param mappings The mapping to get a filter from.
   * @return mappings The mapping filter.
   */
  public String getEntityFilter( EntityMappingConfig mappings )
  {
    // Check if mappings should be used
    if ( !mappings.isEnabled() )
      return "";

    // Construct the base filter
    String filter = "(" + OBJECT_CLASS_ATTRIBUTE_NAME + "=" + mappings.getObjectClassName() + ")";

    // Get the additional filter (if provided).
    String additionalFilter = mappings.getFilter();

    // If an additional filter is provided.
    if ( additionalFilter != null && additionalFilter.length() > 0 )
    {
      // Construct the additional filter.
      filter = "(&" + filter + additionalFilter + ")";
    }

    // The additional filter is appended verbatim, so it must be a complete parenthesized filter.
    // For example, object class person with (mail=*) gives (&(objectClass=person)(mail=*)).
    return filter;
  }

  /**
   * Constructs the search control based on the given {@link
   * LDAPSynchronizerConfiguration}. The controls will include all attributes
   * that are relevant for the mapped attributes inside all enabled {@link
   * EntityMappingConfig} instances.
   *
   * @param types The types to include in the search.
   * @return The resulting search controls.
   */
  public SearchControls constructSearchControl( LDAPSynchronizerConfiguration.ExternalEntityType... types )
  {
    // Create default search controls
    Set<String> attrs = new HashSet<String>();

    // Add the object class attribute
    attrs.add( OBJECT_CLASS_ATTRIBUTE_NAME );

    // Append the attributes of the different types.
    for ( LDAPSynchronizerConfiguration.ExternalEntityType type : types )
    {
      // Groups also need their member attributes
      if ( type == LDAPSynchronizerConfiguration.ExternalEntityType.GROUP )
        attrs.addAll( Arrays.asList( MEMBER_ATTRIBUTE_NAMES ) );

      // Append the entity attributes
      attrs.addAll( getEntityAttributes( config.getMappings( type ) ) );
    }

    // Construct the resulting search controls
    SearchControls controls = new SearchControls();
    // Subtree scope returns entries at any depth below the base, including the base entry itself,
    // which the search loop skips.
    controls.setSearchScope( SearchControls.SUBTREE_SCOPE );
    // Only these attributes come back from the server; an attribute read later that is missing
    // here will be absent from results. The set removes names shared between types.
    controls.setReturningAttributes( attrs.toArray( new String[attrs.size()] ) );

    return controls;
  }

  /**
   * Returns a list containing all attributes in the given {@link
   * EntityMappingConfig}.
   *
   * @param mappings The mapping to get the attributes in.
   * @return All attribute names that should be retrieved from the LDAP server.
   */
  private List<String> getEntityAttributes( EntityMappingConfig mappings )
  {
    // Check if mappings should be used
    if ( !mappings.isEnabled() )
      return Collections.emptyList();

    // Create a collection containing all attributes
    List<String> attrs = new ArrayList<String>();

    // Append each mapped name
    for ( FieldMapping mapping : mappings.getFieldMappings() )
      attrs.add( mapping.getLdapAttribute().getFetchName() );

    // Validate if the key attribute is also included
    String keyAttrName = mappings.getKeyAttribute().getFetchName();

    // Also append the keyAttrName if not already included
    if ( !attrs.contains( keyAttrName ) )
      attrs.add( keyAttrName );

    // Fetch names are requested rather than mapping names. The key attribute is added only if no
    // field mapping already fetches it.
    return attrs;
  }

  /**
   * Returns whether synchronization is required. The result will be {@code
   * true} if one of the {@link EntityMappingConfig} instances is enabled.
   *
   * @return Whether synchronization is required.
   */
  public boolean isSynchronizationRequired()
  {
    // True if any type's mapping is enabled.
    return isSynchronizationRequired( LDAPSynchronizerConfiguration.ExternalEntityType.values() );
  }

  /**
   * Returns whether synchronization is required for the given types. The
   * result will be {@code true} if one of the {@link EntityMappingConfig}
   * instances identified by the given {@code types} is enabled.
   *
   * @param types The types to check if they should be included in a
   *              synchronization.
   * @return Whether synchronization is required.
   */
  public boolean isSynchronizationRequired( LDAPSynchronizerConfiguration.ExternalEntityType... types )
  {

    // Loop through all types
    for ( LDAPSynchronizerConfiguration.ExternalEntityType type : types )
    {
      // Check if it should be used
      if ( config.getMappings( type ).isEnabled() )
        return true;
    }

    // An empty types array also yields false.
    return false;
  }

  /**
   * Creates an {@link LDAPContextConfiguration} based on this
   * LDAPConfigurationHelper's parent {@link LDAPSynchronizerConfiguration}.
   *
   * @return The resulting context configuration.
   * @throws java.net.UnknownHostException If the host could not be determined.
   */
  public LDAPContextConfiguration createContextConfiguration() throws UnknownHostException
  {
    // Construct the ldap context configuration
    LDAPContextConfiguration contextConfig = new LDAPContextConfiguration( InetAddress.getByName( config.getHost() ),
                                                                           config.getPort(),
                                                                           config.getAuthenticationType() );
    // Assign fields
    contextConfig.setUsername( config.getUsername() );
    contextConfig.setPassword( config.getPassword() );
    contextConfig.setConnectSecure( config.isUseSsl() );
    contextConfig.setFollowReferrals( config.isFollowReferrals() );

    // The host is resolved once, when this method runs, so the returned configuration keeps that
    // address. An unresolvable host throws UnknownHostException before any field is set.
    return contextConfig;
  }

  /**
   * Returns the value for {@code attribute} in the {@link Attributes} for the
   * given {@code name}. If the given attribute is a DN attribute this method
   * will return {@code name} instead.
   *
   * @param name       The name of the attributes.
   * @param attributes The attributes to retrieve.
   * @param attribute  The name of the attribute to retrieve.
   * @return The value with name {@code name} inside the given attributes.
   * @throws NamingException If the attribute could not be extracted.
   */
  public static Object extractValue( LdapName name, Attributes attributes, LDAPAttribute attribute ) throws NamingException
  {
    // Check if it is a DN attribute
    if ( isDNAttribute( attribute ) )
      return name.toString();
    else return LDAPSynchronizerUtil.extractValue( attributes, attribute );
  }

  /**
   * Returns whether the given {@code attribute} represents a DN attribute.
   *
   * @param attribute The attribute to check.
   * @return Whether the given {@code attribute} represents a DN attribute.
   */
  public static boolean isDNAttribute( LDAPAttribute attribute )
  {
    // Matching is exact and case-sensitive, so only dn and distinguishedName count. For these,
    // extractValue answers from the entry name instead of the attribute set.
    return Arrays.asList( DN_ATTRIBUTE_NAMES ).contains( attribute.getName() );
  }
}
