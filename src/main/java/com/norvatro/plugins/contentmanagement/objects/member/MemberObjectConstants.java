/*
 * Defines the member object's sort choices, the order clause for each sort option, and bit flags
 * for which entity kinds and fields are shown. It also sets per-view defaults. memberOptions uses
 * the small int flags 1, 2 and 4. The long SHOW_* flags form a separate mask, which is why
 * SHOW_USER_ONLINE_STATUS can equal MEMBER_SHOW_UNITS (4) without a clash. The composite defaults
 * are bitwise ORs of the single flags.
 */
package com.norvatro.plugins.contentmanagement.objects.member;

import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.services.language.KeywordConstants;

import java.util.HashMap;

public class MemberObjectConstants
{
    /**
     * Each constant pairs a fetch sort option with a field keyword and a direction keyword, which
     * are used to build its display label.
     */
    public enum SortField {
        ENTITY_TYPE_ASC(EntityFetchControl.EntitySortOptions.ENTITY_TYPE_ASC, KeywordConstants.ENTITY_TYPE_UCASE, KeywordConstants.Z_FIRST_UCASE),
        ENTITY_TYPE_DESC(EntityFetchControl.EntitySortOptions.ENTITY_TYPE_DESC, KeywordConstants.ENTITY_TYPE_UCASE, KeywordConstants.A_FIRST_UCASE),
        ENTITY_NAME_DESC(EntityFetchControl.EntitySortOptions.ENTITY_NAME_DESC, KeywordConstants.ENTITY_NAME_UCASE, KeywordConstants.Z_FIRST_UCASE),
        ENTITY_NAME_ASC(EntityFetchControl.EntitySortOptions.ENTITY_NAME_ASC, KeywordConstants.ENTITY_NAME_UCASE, KeywordConstants.A_FIRST_UCASE);

        private final EntityFetchControl.EntitySortOptions sort;

        KeywordConstants languageKeyword;
        KeywordConstants sortKeyword;

        SortField(EntityFetchControl.EntitySortOptions sort, KeywordConstants languageKeyword, KeywordConstants sortKeyword)
        {
            this.sort = sort;
            this.languageKeyword = languageKeyword;
            this.sortKeyword = sortKeyword;
        }

        public EntityFetchControl.EntitySortOptions getSort()
        {
            return sort;
        }

        public String toString()
        {
            // With no direction keyword the label is only the localised field name; otherwise it
            // reads as the field followed by the direction in parentheses.
            if(sortKeyword == null) return languageKeyword.getLocalized();
            return languageKeyword.getLocalized() + " (" + sortKeyword.getLocalized() + ")";
        }
    }

    /**
     * Translates each sort option into an order clause; it is filled in the static block after
     * SortField has been initialised, one entry per SortField constant.
     */
    public static final HashMap<EntityFetchControl.EntitySortOptions,String> ORDER_RESOLVER = new HashMap<EntityFetchControl.EntitySortOptions, String>();
    static {
        ORDER_RESOLVER.put(SortField.ENTITY_NAME_ASC.getSort(), "sortname ASC");
        ORDER_RESOLVER.put( SortField.ENTITY_NAME_DESC.getSort(), "sortname DESC" );
        ORDER_RESOLVER.put( SortField.ENTITY_TYPE_ASC.getSort(), "entitytype ASC" );
        ORDER_RESOLVER.put( SortField.ENTITY_TYPE_DESC.getSort(), "entitytype DESC" );
    }

    /**
     * Entity-kind flags for memberOptions; each is a distinct power of two, so they combine with
     * OR, as in 1|4 = 5 for users and units.
     */
    public static final int MEMBER_SHOW_USERS = 1;
    public static final int MEMBER_SHOW_TEAMS = 2;
    public static final int MEMBER_SHOW_UNITS = 4;

    /**
     * Flags for the view bitmask: each is a distinct power of two, and each group covers the user,
     * group or unit fields.
     */
    public static final long SHOW_USER_ONLINE_STATUS = 4;
    public static final long SHOW_USER_NAME = 8;
    public static final long SHOW_USER_LOGINNAME = 16;

    public static final long SHOW_GROUP_NAME = 32;
    public static final long SHOW_GROUP_DESCRIPTION = 64;
    public static final long SHOW_GROUP_MEMBERCOUNT = 128;
    public static final long SHOW_GROUP_USERS_ONLINE = 256;

    public static final long SHOW_UNIT_NAME = 512;
    public static final long SHOW_UNIT_DESCRIPTION = 1024;
    public static final long SHOW_UNIT_MEMBERCOUNT = 2048;
    public static final long SHOW_UNIT_USERS_ONLINE = 4096;

    /**
     * Detail display modes; the one-column and two-column defaults pick inline, and the
     * three-column and overview defaults pick none.
     */
    public static final long SHOW_DETAILS_INLINE = 8192;
    public static final long SHOW_DETAILS_IN_POPUP = 16384;
    public static final long SHOW_NO_DETAILS = 32768;
    
    public static final long SHOW_USER_EMAIL = 131072;
    public static final long SHOW_USER_ROLES = 262144;
    public static final long SHOW_GROUP_ROLES = 524288;
    public static final long SHOW_UNIT_ROLES = 1048576;

    public static final String PROPERTY_BITMASK_KEY = "MemberPropertyBitmask";
    public static final String PROPERTY_DEAFULT_ITEM_COUNT = "DefaultItemCount";
    
    /**
     * 8|32|512 = 552, the name field of each entity kind.
     */
    public static final long DEFAULT_SHOW_NAME_COMBINE = SHOW_USER_NAME | SHOW_GROUP_NAME | SHOW_UNIT_NAME;
    /**
     * 262144|524288|1048576 = 1835008, the roles of each entity kind.
     */
    public static final long DEFAULT_SHOW_ROLES_COMBINE = SHOW_USER_ROLES | SHOW_GROUP_ROLES | SHOW_UNIT_ROLES;
    /**
     * All the extra columns combined come to 1972628; no name flags and no detail mode are
     * included.
     */
    public static final long DEFAULT_COLUMNS_OPTIONS_COBINE = DEFAULT_SHOW_ROLES_COMBINE | SHOW_USER_EMAIL | SHOW_USER_ONLINE_STATUS | SHOW_USER_LOGINNAME | SHOW_GROUP_MEMBERCOUNT | SHOW_GROUP_USERS_ONLINE | SHOW_UNIT_MEMBERCOUNT | SHOW_UNIT_USERS_ONLINE;
    
    /**
     * 552|4|8192 = 8748, which gives names, online status and inline details.
     */
    public static final long OneColumnDefaultOptions = DEFAULT_SHOW_NAME_COMBINE | SHOW_USER_ONLINE_STATUS | SHOW_DETAILS_INLINE; 
    public static final int OneColumnDefaultItemCount = 10;    
    public static final long TwoColumnsDefaultOptions = DEFAULT_SHOW_NAME_COMBINE | SHOW_USER_ONLINE_STATUS | SHOW_DETAILS_INLINE; 
    public static final int TwoColumnsDefaultItemCount = 10;
    /**
     * 1972628|552|32768 = 2005948, which gives every column and no details; the overview default
     * uses the same value.
     */
    public static final long ThreeColumnsDefaultOptions = DEFAULT_COLUMNS_OPTIONS_COBINE | DEFAULT_SHOW_NAME_COMBINE | SHOW_NO_DETAILS;
    public static final int ThreeColumnsDefaultItemCount = 10;
    public static final long OverviewDefaultOptions = DEFAULT_COLUMNS_OPTIONS_COBINE | DEFAULT_SHOW_NAME_COMBINE | SHOW_NO_DETAILS;
    public static final int OverviewDefaultItemCount = 10;
    /**
     * 1972628|552 = 1973180; unlike the other defaults, it sets no detail-mode flag.
     */
    public static final long DetailDefaultOptions = DEFAULT_COLUMNS_OPTIONS_COBINE | DEFAULT_SHOW_NAME_COMBINE;
    
}
