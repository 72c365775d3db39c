-- Schema of a new server database on PostgreSQL, at the deployed build.
-- Run once on an empty database: psql -d <db> -f create_database.sql
-- Statements are separated by ";" at the end of a line.

-- Build information read by WorkplaceServerVersion and the installation verifier.
CREATE TABLE build (
  build_major int NOT NULL,
  build_minor int NOT NULL,
  build_number int NOT NULL
);
INSERT INTO build (build_major, build_minor, build_number) VALUES (32, 8, 0);

CREATE TABLE build_updates (
  bu_id int NOT NULL,
  CONSTRAINT PK_build_updates PRIMARY KEY (bu_id)
);

-- Entities: units (companies), groups and users share one id space.
CREATE TABLE wis_entities (
  we_id serial NOT NULL,
  we_type int NOT NULL,
  we_active boolean NOT NULL DEFAULT true,
  we_deleted boolean NOT NULL DEFAULT false,
  CONSTRAINT PK_wis_entities PRIMARY KEY (we_id)
);

-- Ids up to 5 belong to the built-in entities (SystemEntity: old 2, anonymous 3, unknown 4, system 5).
ALTER SEQUENCE wis_entities_we_id_seq RESTART WITH 6;

CREATE TABLE wis_entities_external (
  we_id int NOT NULL,
  wee_external_id varchar(255) NOT NULL,
  wee_synchronizer_id int NULL,
  CONSTRAINT PK_wis_entities_external PRIMARY KEY (we_id)
);

CREATE TABLE wis_units (
  we_id int NOT NULL,
  wc_name varchar(255) NULL,
  wc_parent_we_id int NULL,
  wc_contact int NULL,
  wc_address varchar(1000) NULL,
  wc_zip varchar(255) NULL,
  wc_city varchar(255) NULL,
  wc_state varchar(255) NULL,
  wc_country varchar(255) NULL,
  wc_phone varchar(255) NULL,
  wc_fax varchar(255) NULL,
  wc_url varchar(1000) NULL,
  wc_description varchar(4000) NULL,
  CONSTRAINT PK_wis_units PRIMARY KEY (we_id)
);
-- The system unit (UnitFactoryImpl.getSystemUnit, id 0): the owner of the server's system preferences.
INSERT INTO wis_entities (we_id, we_type) VALUES (0, 1);
INSERT INTO wis_units (we_id, wc_name) VALUES (0, 'System');

CREATE TABLE wis_groups (
  we_id int NOT NULL,
  wg_name varchar(255) NULL,
  wg_type int NULL,
  wg_share boolean NULL,
  wg_sharemode int NULL,
  wg_description varchar(4000) NULL,
  unit_we_id int NULL,
  CONSTRAINT PK_wis_groups PRIMARY KEY (we_id)
);

CREATE TABLE wis_entities_groups (
  group_we_id int NOT NULL,
  member_we_id int NOT NULL,
  CONSTRAINT PK_wis_entities_groups PRIMARY KEY (group_we_id, member_we_id)
);

CREATE TABLE wis_users (
  we_id int NOT NULL,
  wu_loginname varchar(255) NOT NULL,
  wu_password varchar(255) NULL,
  wu_title varchar(255) NULL,
  wu_firstname varchar(255) NULL,
  wu_middlename varchar(255) NULL,
  wu_lastname varchar(255) NULL,
  wu_fullname varchar(1000) NULL,
  wu_email varchar(255) NULL,
  wu_phone varchar(255) NULL,
  wu_fax varchar(255) NULL,
  wu_address varchar(1000) NULL,
  wu_zip varchar(255) NULL,
  wu_city varchar(255) NULL,
  wu_country varchar(255) NULL,
  wu_locale varchar(50) NULL,
  unit_we_id int NULL,
  CONSTRAINT PK_wis_users PRIMARY KEY (we_id)
);

-- Settings of a user (UserSettings): a key holds several names (as the 25.4 update UserSettingsUpdate
-- keys the table), each with a serialized value.
CREATE TABLE wis_users_settings (
  wus_id varchar(255) NOT NULL,
  we_id int NOT NULL,
  wus_name varchar(255) NOT NULL,
  wus_value bytea NULL,
  wus_expire timestamp NULL,
  CONSTRAINT PK_wis_users_settings PRIMARY KEY (wus_id, wus_name, we_id)
);

-- Preferences (the OSGi preferences service, PreferencesDaoImpl): the preferences set of each
-- bundle (preferences_fixed), one entry per owner entity and domain object with its root node
-- (preferences), the node tree (preferences_nodes) with every ancestor of a node below a root
-- (preferences_nodes_paths), and the values of a node: serialized (preferences_nodes_data) or
-- links to domain objects (preferences_nodes_domain_data).
CREATE TABLE preferences_fixed (
  pf_id bigserial NOT NULL,
  pf_unique_id varchar(512) NOT NULL,
  CONSTRAINT PK_preferences_fixed PRIMARY KEY (pf_id)
);

CREATE TABLE preferences (
  preferences_id serial NOT NULL,
  pf_id bigint NOT NULL,
  preferences_object_id int NOT NULL,
  preferences_object_type_id int NOT NULL,
  we_id int NOT NULL,
  pn_id int NOT NULL,
  CONSTRAINT PK_preferences PRIMARY KEY (preferences_id)
);

CREATE TABLE preferences_nodes (
  pn_id serial NOT NULL,
  pn_parent_id int NULL,
  pn_name varchar(512) NULL,
  CONSTRAINT PK_preferences_nodes PRIMARY KEY (pn_id)
);

CREATE TABLE preferences_nodes_paths (
  pn_id int NOT NULL,
  pnp_ancestor_id int NOT NULL,
  CONSTRAINT PK_preferences_nodes_paths PRIMARY KEY (pn_id, pnp_ancestor_id)
);

CREATE TABLE preferences_nodes_data (
  pn_id int NOT NULL,
  pnd_key varchar(512) NOT NULL,
  pnd_data bytea NULL,
  CONSTRAINT PK_preferences_nodes_data PRIMARY KEY (pn_id, pnd_key)
);

CREATE TABLE preferences_nodes_domain_data (
  pn_id int NOT NULL,
  pndd_key varchar(512) NOT NULL,
  pndd_object_type_id int NOT NULL,
  pndd_object_id int NOT NULL,
  CONSTRAINT PK_preferences_nodes_domain_data PRIMARY KEY (pn_id, pndd_key)
);

-- ===== scheduling: the Quartz 1.5 JDBC job store of SchedulingService (quartz.properties), as the
-- 26.1 update FixQuartzTables creates it (release_26_1/quartz_pgsql.sql) =====
CREATE TABLE wis_scheduling_job_details (
  job_name varchar(80) NOT NULL,
  job_group varchar(80) NOT NULL,
  description varchar(120) NULL,
  job_class_name varchar(128) NOT NULL,
  is_durable boolean NOT NULL,
  is_volatile boolean NOT NULL,
  is_stateful boolean NOT NULL,
  requests_recovery boolean NOT NULL,
  job_data bytea NULL,
  PRIMARY KEY (job_name, job_group)
);

CREATE TABLE wis_scheduling_job_listeners (
  job_name varchar(80) NOT NULL,
  job_group varchar(80) NOT NULL,
  job_listener varchar(80) NOT NULL,
  PRIMARY KEY (job_name, job_group, job_listener)
);

CREATE TABLE wis_scheduling_triggers (
  trigger_name varchar(80) NOT NULL,
  trigger_group varchar(80) NOT NULL,
  job_name varchar(80) NOT NULL,
  job_group varchar(80) NOT NULL,
  is_volatile boolean NOT NULL,
  description varchar(120) NULL,
  next_fire_time bigint NULL,
  prev_fire_time bigint NULL,
  trigger_state varchar(16) NOT NULL,
  trigger_type varchar(8) NOT NULL,
  start_time bigint NOT NULL,
  end_time bigint NULL,
  calendar_name varchar(80) NULL,
  misfire_instr smallint NULL,
  job_data bytea NULL,
  PRIMARY KEY (trigger_name, trigger_group)
);

CREATE TABLE wis_scheduling_simple_triggers (
  trigger_name varchar(80) NOT NULL,
  trigger_group varchar(80) NOT NULL,
  repeat_count bigint NOT NULL,
  repeat_interval bigint NOT NULL,
  times_triggered bigint NOT NULL,
  PRIMARY KEY (trigger_name, trigger_group)
);

CREATE TABLE wis_scheduling_cron_triggers (
  trigger_name varchar(80) NOT NULL,
  trigger_group varchar(80) NOT NULL,
  cron_expression varchar(80) NOT NULL,
  time_zone_id varchar(80) NULL,
  PRIMARY KEY (trigger_name, trigger_group)
);

CREATE TABLE wis_scheduling_blob_triggers (
  trigger_name varchar(80) NOT NULL,
  trigger_group varchar(80) NOT NULL,
  blob_data bytea NULL,
  PRIMARY KEY (trigger_name, trigger_group)
);

CREATE TABLE wis_scheduling_trigger_listeners (
  trigger_name varchar(80) NOT NULL,
  trigger_group varchar(80) NOT NULL,
  trigger_listener varchar(80) NOT NULL,
  PRIMARY KEY (trigger_name, trigger_group, trigger_listener)
);

CREATE TABLE wis_scheduling_calendars (
  calendar_name varchar(80) NOT NULL,
  calendar bytea NOT NULL,
  PRIMARY KEY (calendar_name)
);

CREATE TABLE wis_scheduling_paused_trigger_grps (
  trigger_group varchar(80) NOT NULL,
  PRIMARY KEY (trigger_group)
);

CREATE TABLE wis_scheduling_fired_triggers (
  entry_id varchar(95) NOT NULL,
  trigger_name varchar(80) NOT NULL,
  trigger_group varchar(80) NOT NULL,
  is_volatile boolean NOT NULL,
  instance_name varchar(80) NOT NULL,
  fired_time bigint NOT NULL,
  state varchar(16) NOT NULL,
  job_name varchar(80) NULL,
  job_group varchar(80) NULL,
  is_stateful boolean NULL,
  requests_recovery boolean NULL,
  PRIMARY KEY (entry_id)
);

CREATE TABLE wis_scheduling_scheduler_state (
  instance_name varchar(80) NOT NULL,
  last_checkin_time bigint NOT NULL,
  checkin_interval bigint NOT NULL,
  recoverer varchar(80) NULL,
  PRIMARY KEY (instance_name)
);

CREATE TABLE wis_scheduling_locks (
  lock_name varchar(40) NOT NULL,
  PRIMARY KEY (lock_name)
);
INSERT INTO wis_scheduling_locks (lock_name) VALUES ('TRIGGER_ACCESS');
INSERT INTO wis_scheduling_locks (lock_name) VALUES ('JOB_ACCESS');
INSERT INTO wis_scheduling_locks (lock_name) VALUES ('CALENDAR_ACCESS');
INSERT INTO wis_scheduling_locks (lock_name) VALUES ('STATE_ACCESS');
INSERT INTO wis_scheduling_locks (lock_name) VALUES ('MISFIRE_ACCESS');

-- ===== workspaces: sites (workspaces and workspace templates), members, build settings, page mappings =====
-- A site is a workspace (site_mst_id 4) or a workspace template (site_mst_id 2).
CREATE TABLE site (
  site_id serial NOT NULL,
  site_mst_id int NOT NULL,
  site_name varchar(256) NULL,
  site_description varchar(1000) NULL,
  site_active boolean NOT NULL DEFAULT false,
  unit_we_id int NULL,
  site_owner int NOT NULL DEFAULT -1,
  CONSTRAINT PK_site PRIMARY KEY (site_id)
);

CREATE TABLE site_workspace (
  site_id int NOT NULL,
  sw_type_site_id int NOT NULL,
  CONSTRAINT PK_site_workspace PRIMARY KEY (site_id)
);

CREATE TABLE site_workspace_type (
  site_id int NOT NULL,
  site_shared boolean NOT NULL DEFAULT false,
  site_startspace boolean NOT NULL DEFAULT false,
  site_hasmount boolean NOT NULL DEFAULT false,
  site_hasforum boolean NULL,
  site_show_membertab boolean NULL,
  CONSTRAINT PK_site_workspace_type PRIMARY KEY (site_id)
);

CREATE TABLE site_workspace_type_build (
  site_id int NOT NULL,
  we_id int NOT NULL,
  CONSTRAINT pk_site_workspace_type_build PRIMARY KEY (site_id, we_id)
);

CREATE TABLE site_workspace_type_build_settings (
  site_id int NOT NULL,
  swtbs_entity_types smallint NOT NULL,
  CONSTRAINT PK_site_workspace_type_build_settings PRIMARY KEY (site_id)
);

CREATE TABLE site_workspace_members (
  site_id int NOT NULL,
  we_id int NOT NULL,
  CONSTRAINT PK_site_workspace_members PRIMARY KEY (site_id, we_id)
);

-- The page of a workspace (sw_page_id) copied from the page of its template (swt_page_id).
CREATE TABLE site_workspace_pages (
  sw_page_id int NOT NULL,
  swt_page_id int NOT NULL,
  CONSTRAINT PK_site_workspace_pages PRIMARY KEY (sw_page_id)
);

CREATE TABLE site_default_roles (
  site_id int NOT NULL,
  wr_id int NOT NULL,
  CONSTRAINT PK_site_default_roles PRIMARY KEY (site_id, wr_id)
);

CREATE TABLE site_workspace_file_directories_mounts (
  site_id int NOT NULL,
  wfdm_id int NOT NULL,
  CONSTRAINT PK_site_workspace_file_directories_mounts PRIMARY KEY (site_id, wfdm_id)
);

CREATE TABLE site_workspace_discussion_mounts (
  site_id int NOT NULL,
  dm_id int NOT NULL,
  CONSTRAINT PK_site_workspace_discussion_mounts PRIMARY KEY (site_id, dm_id)
);

-- ===== pages and page templates =====
-- Templates of the pages of a site (st_type 1 static, 2 dynamic); a template has parts, a dynamic
-- part has its place in the template's grid.
CREATE TABLE site_templates (
  st_id serial NOT NULL,
  site_id int NULL,
  st_name varchar(256) NULL,
  st_description varchar(1000) NULL,
  st_share boolean NOT NULL DEFAULT false,
  st_type smallint NOT NULL,
  CONSTRAINT PK_site_templates PRIMARY KEY (st_id)
);

CREATE TABLE site_templates_parts (
  stp_id serial NOT NULL,
  st_id int NOT NULL,
  CONSTRAINT PK_site_templates_parts PRIMARY KEY (stp_id)
);

CREATE TABLE site_templates_parts_dynamic (
  stp_id int NOT NULL,
  stpd_x smallint NOT NULL,
  stpd_y smallint NOT NULL,
  stpd_collapse smallint NOT NULL,
  CONSTRAINT PK_site_templates_parts_dynamic PRIMARY KEY (stp_id)
);

-- Pages of a site (sp_type 0 a content page); the top page has no parent page.
CREATE TABLE site_pages (
  sp_id serial NOT NULL,
  sp_type int NOT NULL DEFAULT 0,
  site_id int NOT NULL,
  sp_parent_id int NULL,
  sp_name varchar(256) NULL,
  sp_order int NOT NULL DEFAULT 0,
  sp_active boolean NOT NULL DEFAULT true,
  sp_searchable boolean NOT NULL DEFAULT true,
  st_id int NULL,
  sp_creator_id int NULL,
  sp_created timestamp NULL,
  sp_owner_id int NULL,
  sp_last_modifier_id int NULL,
  sp_last_modified timestamp NULL,
  CONSTRAINT PK_site_pages PRIMARY KEY (sp_id)
);

-- The objects of a page and the shortcuts (spo_shortcut) to objects of other pages.
CREATE TABLE site_pages_objects (
  sp_id int NOT NULL,
  so_id int NOT NULL,
  spo_shortcut boolean NOT NULL DEFAULT false,
  spo_used boolean NOT NULL DEFAULT false,
  CONSTRAINT PK_site_pages_objects PRIMARY KEY (sp_id, so_id)
);

-- ===== entities =====
-- The workplace settings of each unit (UnitWorkplacePropertiesImpl); a new unit uses its parent's.
CREATE TABLE wis_units_workplace_settings (
  unit_we_id int NOT NULL,
  wcws_workplace_url varchar(1000) NULL,
  wcws_email_sender_address varchar(255) NULL,
  wcws_send_invitation boolean NOT NULL DEFAULT true,
  wcws_use_parent_settings boolean NOT NULL DEFAULT true,
  CONSTRAINT PK_wis_units_workplace_settings PRIMARY KEY (unit_we_id)
);

-- ===== files: directories, files, content versions and file system locks =====
-- Directories; a root directory (of a mount) has no parent.
CREATE TABLE wis_file_directories (
  wfd_id serial NOT NULL,
  wfd_parent_id int NULL,
  wfd_name varchar(255) NULL,
  wfd_description text NULL,
  wfd_owner_id int NULL,
  wfd_creator_id int NOT NULL,
  wfd_created timestamp NOT NULL,
  wfd_last_modifier_id int NOT NULL,
  wfd_last_modified timestamp NOT NULL,
  CONSTRAINT PK_wis_file_directories PRIMARY KEY (wfd_id)
);

-- Every ancestor of a directory, one row each (a root directory has none).
CREATE TABLE wis_file_directories_paths (
  wfd_id int NOT NULL,
  wfd_ancestor_id int NOT NULL,
  CONSTRAINT PK_wis_file_directories_paths PRIMARY KEY (wfd_id, wfd_ancestor_id)
);

-- Files; mft_id is the FileType id.
CREATE TABLE wis_file (
  wf_id serial NOT NULL,
  wfd_id int NOT NULL,
  wf_name varchar(255) NOT NULL,
  mft_id int NULL,
  wf_description text NULL,
  wf_owner_id int NULL,
  wf_creator_id int NOT NULL,
  wf_created timestamp NOT NULL,
  wf_last_modifier_id int NOT NULL,
  wf_last_modified timestamp NOT NULL,
  wf_view_count bigint NOT NULL DEFAULT 0,
  wf_download_count bigint NOT NULL DEFAULT 0,
  wf_read_only boolean NOT NULL DEFAULT false,
  wf_read_only_date timestamp NULL,
  CONSTRAINT PK_wis_file PRIMARY KEY (wf_id)
);

-- A file whose content is versioned: its checked out and its published version.
CREATE TABLE wis_file_content_versionable (
  wfcve_checked_out_major int NULL,
  wfcve_checked_out_minor int NULL,
  wfcve_checked_out_mode boolean NULL,
  wfcve_published_major int NULL,
  wfcve_published_minor int NULL,
  wf_id int NOT NULL,
  CONSTRAINT PK_wis_file_content_versionable PRIMARY KEY (wf_id)
);

CREATE TABLE wis_file_content_versions (
  wfcv_creator_id int NOT NULL,
  wfcv_created timestamp NOT NULL,
  wfcv_last_modifier_id int NOT NULL,
  wfcv_last_modified timestamp NOT NULL,
  wfcv_major int NOT NULL,
  wfcv_minor int NOT NULL,
  wf_id int NOT NULL,
  wfcv_size bigint NULL,
  wfcv_deleted boolean NOT NULL DEFAULT false,
  CONSTRAINT PK_wis_file_content_versions PRIMARY KEY (wfcv_major, wfcv_minor, wf_id)
);

-- Locks: one shared row, and one row in the table of the lock's kind.
CREATE TABLE wis_filesystem_locks (
  wfl_id serial NOT NULL,
  wfl_expiration_date timestamp NOT NULL,
  wfl_exclusive boolean NOT NULL,
  wfl_owner_id int NOT NULL,
  wfl_owner_information varchar(250) NULL,
  wfl_external_identifier varchar(100) NULL,
  wfl_creation_date timestamp NULL,
  CONSTRAINT PK_wis_filesystem_locks PRIMARY KEY (wfl_id)
);

CREATE TABLE wis_file_directories_locks (
  wfdl_inheritable boolean NOT NULL,
  wfd_id int NOT NULL,
  wfl_id int NOT NULL,
  CONSTRAINT PK_wis_file_directories_locks PRIMARY KEY (wfl_id)
);

CREATE TABLE wis_file_locks (
  wf_id int NOT NULL,
  wfl_id int NOT NULL,
  CONSTRAINT PK_wis_file_locks PRIMARY KEY (wfl_id)
);

-- Locks on a name not yet taken in a directory.
CREATE TABLE wis_file_null_locks (
  wfnl_name varchar(255) NOT NULL,
  wfd_id int NOT NULL,
  wfl_id int NOT NULL,
  CONSTRAINT PK_wis_file_null_locks PRIMARY KEY (wfl_id)
);

-- ===== bundles: OSGi bundles without down time (DownTimeRegistrationDaoImpl, the 32.1 update
-- AddBundleActiveTable): the bundles active when the server last stopped, and those started since =====
CREATE TABLE osgi_active_bundle (
  bundle_id bigint NOT NULL,
  CONSTRAINT PK_osgi_active_bundle PRIMARY KEY (bundle_id)
);

-- ===== discussions =====
-- Discussion trees: each root forum has its own tree, in the unit of the forum.
CREATE TABLE discussion_element_tree (
  det_id serial NOT NULL,
  unit_we_id int NOT NULL,
  CONSTRAINT PK_discussion_element_tree PRIMARY KEY (det_id)
);

-- Forums (de_type 1) and topics (de_type 2), nested in their tree by the left and right indexes
-- de_left and de_right: a container's descendants lie strictly between its two indexes.
CREATE TABLE discussion_element (
  de_id serial NOT NULL,
  det_id int NOT NULL,
  de_parent_id int NULL,
  de_type int NOT NULL,
  de_left int NOT NULL,
  de_right int NOT NULL,
  de_name varchar(50) NOT NULL,
  de_creator_id int NULL,
  de_created timestamp NULL,
  de_modifier_id int NULL,
  de_modified timestamp NULL,
  CONSTRAINT PK_discussion_element PRIMARY KEY (de_id)
);

CREATE TABLE discussion_element_forum (
  de_id int NOT NULL,
  def_category boolean NOT NULL DEFAULT false,
  def_description text NULL,
  CONSTRAINT PK_discussion_element_forum PRIMARY KEY (de_id)
);

CREATE TABLE discussion_element_topic (
  de_id int NOT NULL,
  detp_closed boolean NOT NULL DEFAULT false,
  CONSTRAINT PK_discussion_element_topic PRIMARY KEY (de_id)
);

-- The messages of a topic (de_id).
CREATE TABLE discussion_messages (
  dmsg_id serial NOT NULL,
  de_id int NOT NULL,
  dmsg_body text NULL,
  dmsg_creator_id int NULL,
  dmsg_created timestamp NULL,
  dmsg_modifier_id int NULL,
  dmsg_modified timestamp NULL,
  CONSTRAINT PK_discussion_messages PRIMARY KEY (dmsg_id)
);

-- A mounted forum; site_workspace_discussion_mounts names the workspace of a workspace's mount.
CREATE TABLE discussion_mounts (
  dm_id serial NOT NULL,
  de_id int NOT NULL,
  CONSTRAINT PK_discussion_mounts PRIMARY KEY (dm_id)
);

-- ===== reactions: reactions on files (the 25.0 update FileReactions), a general one or one on a
-- content version (wfcv_major/wfcv_minor), and the download statistics of files (the 27.1 update
-- FileDownloadStatistics): one row per download, finished once fds_finishdate is set =====
CREATE TABLE wis_file_reactions (
  wfr_id serial NOT NULL,
  wfr_contents text NULL,
  wfr_creator_id int NOT NULL,
  wfr_created timestamp NOT NULL,
  wfr_last_modifier_id int NOT NULL,
  wfr_last_modified timestamp NOT NULL,
  wf_id int NOT NULL,
  wfcv_major int NULL,
  wfcv_minor int NULL,
  CONSTRAINT PK_wis_file_reactions PRIMARY KEY (wfr_id)
);

CREATE TABLE file_download_statistics (
  fds_id serial NOT NULL,
  fds_startdate timestamp NOT NULL,
  fds_finishdate timestamp NULL,
  user_we_id int NOT NULL,
  wf_id int NOT NULL,
  wfcv_major int NULL,
  wfcv_minor int NULL,
  CONSTRAINT PK_file_download_statistics PRIMARY KEY (fds_id)
);

-- ===== notifications: the users' distribution methods with their settings (IData ids), the
-- notifications queued for digesting methods per subscription (names from the 25.0 and 25.4 updates),
-- and the file-system mounts by which a changed file finds its workspace (the 25.0 mount updates) =====
CREATE TABLE notification_distribution_subscriptions (
  nds_id serial NOT NULL UNIQUE,
  nds_classname varchar(128) NOT NULL,
  we_id int NOT NULL,
  nds_enabled boolean NOT NULL,
  CONSTRAINT PK_notification_distribution_subscriptions PRIMARY KEY (nds_classname, we_id)
);

CREATE TABLE notification_distribution_subscriptions_properties (
  ndsp_name varchar(128) NOT NULL,
  ndsp_data_id int NULL,
  nds_id int NOT NULL,
  CONSTRAINT PK_notification_distribution_subscriptions_properties PRIMARY KEY (ndsp_name, nds_id)
);

CREATE TABLE notification_queue (
  nq_id serial NOT NULL,
  nq_serialized bytea NOT NULL,
  CONSTRAINT PK_notification_queue PRIMARY KEY (nq_id)
);

CREATE TABLE notification_queue_distribution_subscriptions (
  nq_id int NOT NULL,
  nds_id int NOT NULL,
  CONSTRAINT PK_notification_queue_distribution_subscriptions PRIMARY KEY (nq_id, nds_id)
);

CREATE TABLE wis_file_directories_mounts (
  wfdm_id serial NOT NULL,
  wfdm_name varchar(255) NULL,
  wfdm_creator int NOT NULL,
  wfdm_created timestamp NOT NULL,
  wfdm_last_modifier int NOT NULL,
  wfdm_last_modified timestamp NOT NULL,
  wfd_id int NOT NULL,
  CONSTRAINT PK_wis_file_directories_mounts PRIMARY KEY (wfdm_id)
);

-- ===== roles: the roles of entities on objects (the 24.0 update RoleObjectTableAddition), which the
-- role mapper copies whenever an object is created =====
CREATE TABLE wis_roles_objects (
  wr_id int NOT NULL,
  wro_object_id int NOT NULL,
  wro_object_type int NOT NULL,
  we_id int NOT NULL,
  CONSTRAINT PK_wis_roles_objects PRIMARY KEY (wr_id, wro_object_id, wro_object_type, we_id)
);

-- ===== portlets: the objects on the pages and the portlet objects =====
-- The common row of every object on a page; msot_id is the model id of the object's kind
-- (ObjectDaoImpl.register, e.g. 8 a portlet object).
CREATE TABLE site_objects (
  so_id serial NOT NULL,
  msot_id int NOT NULL,
  site_id int NOT NULL,
  so_name varchar(256) NULL,
  so_description varchar(250) NULL,
  so_shared boolean NOT NULL DEFAULT false,
  so_creator_id int NULL,
  so_created timestamp NULL,
  so_owner_id int NULL,
  so_last_modifier_id int NULL,
  so_last_modified timestamp NULL,
  CONSTRAINT PK_site_objects PRIMARY KEY (so_id)
);

-- A portlet object shows the portlet whose definition id is sop_id.
CREATE TABLE site_objects_portlet (
  so_id int NOT NULL,
  sop_id varchar(512) NOT NULL,
  CONSTRAINT PK_site_objects_portlet PRIMARY KEY (so_id)
);

-- ===== ldap: synchronizer descriptors (EntitySynchronizerDescriptorDaoImpl; columns as the 27.3
-- update ChangeEntitySynchronizerConfiguration leaves them, es_configuration holding the
-- configuration as an XML preferences document), their schedules (AddEntitySynchronizerScheduling)
-- and the external keys handled in the current run of each (EntitySynchronizationMarkerDaoImpl);
-- the activation token of a user (ActivationDaoImpl), which the user's removal deletes =====
CREATE TABLE entity_synchronizer (
  es_id serial NOT NULL,
  es_name varchar(50) NOT NULL,
  es_description text NULL,
  es_last_synchronized timestamp NULL,
  es_factory_classname varchar(256) NOT NULL,
  es_configuration text NOT NULL,
  company_we_id int NOT NULL,
  CONSTRAINT PK_entity_synchronizer PRIMARY KEY (es_id)
);

CREATE TABLE entity_synchronizer_scheduling (
  es_id int NOT NULL,
  ess_minutes smallint NOT NULL,
  CONSTRAINT PK_entity_synchronizer_scheduling PRIMARY KEY (es_id)
);

CREATE TABLE entity_synchronizer_marker (
  es_id int NOT NULL,
  esm_external_id varchar(255) NOT NULL,
  CONSTRAINT PK_entity_synchronizer_marker PRIMARY KEY (es_id, esm_external_id)
);

CREATE TABLE wis_users_activation (
  we_id int NOT NULL,
  wua_token varchar(255) NOT NULL,
  CONSTRAINT PK_wis_users_activation PRIMARY KEY (we_id),
  CONSTRAINT UQ_wis_users_activation_token UNIQUE (wua_token)
);

-- ===== (wscreate) announcements and calendar items of workspaces, as the 25.0 updates AnnouncementUpdate
-- and CalendarItemsUpdate create them =====
CREATE TABLE announcements (
  an_id serial NOT NULL,
  site_id int NOT NULL,
  an_title varchar(250) NOT NULL,
  an_summary varchar(500) NOT NULL,
  an_content text NULL,
  an_publish_date timestamp NOT NULL,
  an_expiry_date timestamp NULL,
  CONSTRAINT PK_announcements PRIMARY KEY (an_id)
);

CREATE TABLE calendar_items (
  ci_id serial NOT NULL,
  site_id int NOT NULL,
  ci_title varchar(250) NOT NULL,
  ci_description varchar(500) NULL,
  ci_location varchar(50) NULL,
  ci_start timestamp NOT NULL,
  ci_end timestamp NULL,
  CONSTRAINT PK_calendar_items PRIMARY KEY (ci_id)
);

-- ===== (index) search engine: the documents QueuedIndexer has queued and not indexed yet, and those
-- removed from an index while queued (the 24.0 update SearchEngineUpdate); type is the document type
-- of IDocument (0 a file, 1 a directory, 3 a workspace object, 5 a topic), wfs_id its id =====
CREATE TABLE se_documentqueue (
  wfs_id int NOT NULL,
  "type" int NOT NULL
);

CREATE TABLE se_deleteddocuments (
  wfs_id int NOT NULL,
  "type" int NOT NULL
);

-- ===== (maps) typed data values (IDataDaoImpl and its typed subclasses): the common row with its type
-- id (DataType) and the value tables the 29.6 update FixDataTablesCorruption names; text and varchar
-- values have one row per language (ml_id, the Language id) =====
CREATE TABLE data (
  data_id serial NOT NULL,
  dty_id int NOT NULL,
  CONSTRAINT PK_data PRIMARY KEY (data_id)
);

CREATE TABLE data_text (
  data_id int NOT NULL,
  ml_id int NOT NULL,
  dte_data text NULL,
  CONSTRAINT PK_data_text PRIMARY KEY (data_id, ml_id)
);

CREATE TABLE data_varchar (
  data_id int NOT NULL,
  ml_id int NOT NULL,
  dva_data varchar(4000) NULL,
  CONSTRAINT PK_data_varchar PRIMARY KEY (data_id, ml_id)
);

CREATE TABLE data_datetime (
  data_id int NOT NULL,
  dd_data timestamp NULL,
  CONSTRAINT PK_data_datetime PRIMARY KEY (data_id)
);

CREATE TABLE data_numeric (
  data_id int NOT NULL,
  dn_data int NULL,
  CONSTRAINT PK_data_numeric PRIMARY KEY (data_id)
);

CREATE TABLE data_real (
  data_id int NOT NULL,
  dr_data double precision NULL,
  CONSTRAINT PK_data_real PRIMARY KEY (data_id)
);

CREATE TABLE data_bigint (
  data_id int NOT NULL,
  dbi_data bigint NULL,
  CONSTRAINT PK_data_bigint PRIMARY KEY (data_id)
);

CREATE TABLE data_bit (
  data_id int NOT NULL,
  db_data boolean NULL,
  CONSTRAINT PK_data_bit PRIMARY KEY (data_id)
);

-- ===== (maps) the last visit of each user to each workspace (SiteWorkspaceVisitDaoImpl) =====
CREATE TABLE site_workspace_visits (
  site_id int NOT NULL,
  we_id int NOT NULL,
  swv_last_visit timestamp NOT NULL,
  CONSTRAINT PK_site_workspace_visits PRIMARY KEY (site_id, we_id)
);

-- ===== (maps) favorites of entities (the favorites DAOs), as the 24.0 updates SiteWorkspaceFavorites
-- and AddWorkspaceFavoritesTypesTable create them; types as IFavoriteDaoImpl.Type numbers them =====
CREATE TABLE manage_site_workspace_entity_favorites_types (
  msweft_id int NOT NULL,
  msweft_name varchar(20) NOT NULL,
  CONSTRAINT PK_manage_site_workspace_entity_favorites_types PRIMARY KEY (msweft_id)
);
INSERT INTO manage_site_workspace_entity_favorites_types (msweft_id, msweft_name) VALUES (0, 'workspace');
INSERT INTO manage_site_workspace_entity_favorites_types (msweft_id, msweft_name) VALUES (1, 'url');

CREATE TABLE site_workspace_entity_favorites (
  swef_id serial NOT NULL,
  we_id int NOT NULL,
  swef_name varchar(50) NOT NULL,
  msweft_id int NOT NULL,
  CONSTRAINT PK_site_workspace_entity_favorites PRIMARY KEY (swef_id)
);

CREATE TABLE site_workspace_entity_favorites_urls (
  swef_id int NOT NULL,
  swef_url varchar(250) NOT NULL,
  CONSTRAINT PK_site_workspace_entity_favorites_urls PRIMARY KEY (swef_id)
);

CREATE TABLE site_workspace_entity_favorites_workspaces (
  swef_id int NOT NULL,
  site_id int NOT NULL,
  CONSTRAINT PK_site_workspace_entity_favorites_workspaces PRIMARY KEY (swef_id)
);

-- ===== (maps) the objects that fill the template parts of pages (IPageDaoImpl's FilledTemplatePart
-- statements; the table WisObjectShortcutImpl and the 29.7 update FixDuplicateTemplates use) =====
CREATE TABLE site_templates_parts_objects_pages (
  stp_id int NOT NULL,
  sp_id int NOT NULL,
  so_id int NOT NULL,
  stpop_searchable boolean NOT NULL DEFAULT true,
  CONSTRAINT PK_site_templates_parts_objects_pages PRIMARY KEY (stp_id, sp_id)
);

-- ===== (maps) the parts of static templates (IStaticTemplatePartDaoImpl), as the 25.0 updates
-- StaticTemplateUpdate, StaticTemplatePartsColumns and StaticTemplatePartNullParentUpdate leave them;
-- stps_divide_mode is StaticTemplatePart.Dividemode's value =====
CREATE TABLE site_templates_parts_static (
  stp_id int NOT NULL,
  stps_parent_id int NULL,
  stps_part int NOT NULL,
  stps_divide_mode smallint NOT NULL,
  stps_width varchar(50) NULL,
  stps_height varchar(50) NULL,
  stps_background_color varchar(50) NULL,
  stps_margin_top varchar(50) NULL,
  stps_margin_bottom varchar(50) NULL,
  stps_margin_left varchar(50) NULL,
  stps_margin_right varchar(50) NULL,
  stps_padding varchar(50) NULL,
  stps_lock boolean NOT NULL,
  CONSTRAINT PK_site_templates_parts_static PRIMARY KEY (stp_id)
);

-- ===== (maps) the properties of objects on pages (ObjectPropertyDaoImpl: a data value by the name of its
-- key constant) and their view properties (ObjectViewPropertiesDaoImpl), as the 25.0 update
-- AlterObjectViewProperties creates site_objects_view_properties =====
CREATE TABLE site_objects_properties (
  so_id int NOT NULL,
  sopr_name varchar(250) NOT NULL,
  data_id int NOT NULL,
  CONSTRAINT PK_site_objects_properties PRIMARY KEY (so_id, sopr_name)
);

CREATE TABLE site_objects_view_properties (
  so_id int NOT NULL,
  sovp_view_type varchar(50) NOT NULL,
  sovp_property_name varchar(250) NOT NULL,
  data_id int NOT NULL,
  CONSTRAINT PK_site_objects_view_properties PRIMARY KEY (so_id, sovp_view_type, sovp_property_name)
);

-- ===== (maps) the settings of the objects on pages, by kind (the DAOs registered with ObjectDaoImpl;
-- discussion, file reaction and last modified files objects keep only their common row) =====
CREATE TABLE site_objects_content (
  so_id int NOT NULL,
  soc_content text NULL,
  CONSTRAINT PK_site_objects_content PRIMARY KEY (so_id)
);

CREATE TABLE site_objects_custom (
  so_id int NOT NULL,
  soc_type_class varchar(250) NOT NULL,
  CONSTRAINT PK_site_objects_custom PRIMARY KEY (so_id)
);

-- as the 23.0 update MailObject creates them and the 24.0 update MailObjectUpdate changes them
CREATE TABLE site_objects_mailreader (
  so_id int NOT NULL,
  som_protocol varchar(10) NOT NULL,
  som_host varchar(50) NOT NULL,
  som_port int NOT NULL,
  som_use_ssl boolean NOT NULL,
  som_webmail_type smallint NOT NULL,
  som_webmail_url varchar(250) NULL,
  som_domain varchar(250) NULL,
  som_path varchar(250) NULL,
  som_spn varchar(250) NULL,
  CONSTRAINT PK_site_objects_mailreader PRIMARY KEY (so_id)
);

CREATE TABLE site_objects_mailreader_layout (
  so_id int NOT NULL,
  soml_msgs_per_page int NOT NULL DEFAULT 20,
  soml_allow_attachments boolean NOT NULL DEFAULT true,
  CONSTRAINT PK_site_objects_mailreader_layout PRIMARY KEY (so_id)
);

-- as the 25.0 update MemberObjectUpdate creates it
CREATE TABLE site_objects_member (
  so_id int NOT NULL,
  some_sort_order varchar(250) NOT NULL,
  some_filter_options int NOT NULL,
  CONSTRAINT PK_site_objects_member PRIMARY KEY (so_id)
);

-- as the 25.0 updates TeamPortletUpdate, TeamUpdateMemberOptions and TeamObjectPropertyUpdate leave it
CREATE TABLE site_objects_team (
  so_id int NOT NULL,
  sot_sort_order varchar(250) NOT NULL,
  sot_workspace_only_filter boolean NOT NULL,
  sot_member_options int NOT NULL,
  CONSTRAINT PK_site_objects_team PRIMARY KEY (so_id)
);

CREATE TABLE site_objects_workspaces (
  so_id int NOT NULL,
  sow_sort_order varchar(250) NOT NULL,
  sow_one_column_options int NOT NULL,
  sow_two_columns_options int NOT NULL,
  sow_three_columns_options int NOT NULL,
  CONSTRAINT PK_site_objects_workspaces PRIMARY KEY (so_id)
);

-- as the 25.0 updates AnnouncementObjectUpdate, AnnouncementObjectColumnRemover and
-- CalendarAndPortletSiteColumnDropper leave it; soa_type 0 a portlet, 1 a startlet
CREATE TABLE site_objects_announcement (
  so_id int NOT NULL,
  soa_filtered boolean NOT NULL,
  soa_defined_sort_order text NULL,
  soa_filter_amount int NOT NULL,
  soa_sort_order varchar(50) NOT NULL,
  soa_filter_type varchar(50) NOT NULL,
  soa_type int NOT NULL,
  CONSTRAINT PK_site_objects_announcement PRIMARY KEY (so_id)
);

-- soca_type 0 a portlet, 1 a startlet
CREATE TABLE site_objects_calendar (
  so_id int NOT NULL,
  soca_type int NOT NULL,
  soca_period varchar(50) NOT NULL,
  soca_first_day int NOT NULL,
  soca_sort_order varchar(50) NOT NULL,
  soca_publish_site_id int NULL,
  CONSTRAINT PK_site_objects_calendar PRIMARY KEY (so_id)
);

-- ===== (maps) the preferences users keep for portlet objects (PortletObjectDaoImpl): the table the 24.0
-- update CreatePortletObjectTables creates (renamed by RenameSiteObjectPortlets, its user column by the
-- 27.2 update LegacyUserIdConversion), keyed by sopp_id as the DAO keys a preference, its values in
-- rows of their own =====
CREATE TABLE site_objects_portlet_preferences (
  sopp_id serial NOT NULL,
  so_id int NOT NULL,
  user_we_id int NOT NULL,
  sopp_preference varchar(512) NOT NULL,
  CONSTRAINT PK_site_objects_portlet_preferences PRIMARY KEY (sopp_id)
);

CREATE TABLE site_objects_portlet_preferences_values (
  sopp_id int NOT NULL,
  sopp_value text NULL
);

-- ===== roles: the roles (IRoleDaoImpl, DefaultRole), the permissions (manage_permissions: the ids
-- of PermissionConstants, the names of the constant and of its keyword), the status of each
-- permission in each role (wis_roles_entries, StandardRoleEntryDaoImpl: 0 undefined, 1 granted,
-- 2 denied) and of each role's right to assign each role (wis_roles_assignment_entries,
-- RoleAssignmentRoleEntryDaoImpl), as the 24.0 role updates shape the tables. The five default
-- roles belong to the top unit (UnitFactoryImpl.getTopUnit, id 1) and are shared with the units
-- below it (the 26.3 update DefaultRoleSet with release_26_3/role_entries_pgsql.sql, and the
-- permissions that the 26.3 to 31.3 updates give them: 98-100 WorkspaceMemberRoles, 101
-- RolePermissionsUpdate, 102-103 AddLicenseToolPermissions, 110 FileReadOnlyUpdate) =====
-- The top unit's parent is the system unit, where the walks up a unit's parents end (UnitHelper.isBelow).
INSERT INTO wis_entities (we_id, we_type) VALUES (1, 1);
INSERT INTO wis_units (we_id, wc_name, wc_parent_we_id) VALUES (1, 'Top unit', 0);
-- The top unit keeps its own workplace settings (it has no parent to take them from), as the 25.11
-- update FixWorkplaceSettings gives it; units made later get theirs when they are created (UnitFactoryImpl).
INSERT INTO wis_units_workplace_settings (unit_we_id, wcws_send_invitation, wcws_use_parent_settings) VALUES (1, true, false);

CREATE TABLE wis_roles (
  wr_id serial NOT NULL,
  wr_name varchar(50) NOT NULL,
  wr_description varchar(255) NULL,
  unit_we_id int NOT NULL,
  wr_shared boolean NOT NULL DEFAULT false,
  CONSTRAINT PK_wis_roles PRIMARY KEY (wr_id)
);
INSERT INTO wis_roles (wr_id, wr_name, wr_description, unit_we_id, wr_shared) VALUES (1, 'Supervisor', 'Supervising role', 1, true);
INSERT INTO wis_roles (wr_id, wr_name, wr_description, unit_we_id, wr_shared) VALUES (2, 'User Administrator', NULL, 1, true);
INSERT INTO wis_roles (wr_id, wr_name, wr_description, unit_we_id, wr_shared) VALUES (3, 'Administrator', NULL, 1, true);
INSERT INTO wis_roles (wr_id, wr_name, wr_description, unit_we_id, wr_shared) VALUES (4, 'Participant', NULL, 1, true);
INSERT INTO wis_roles (wr_id, wr_name, wr_description, unit_we_id, wr_shared) VALUES (5, 'Guest', NULL, 1, true);
ALTER SEQUENCE wis_roles_wr_id_seq RESTART WITH 6;

CREATE TABLE manage_permissions (
  mp_id int NOT NULL,
  mp_name varchar(255) NOT NULL,
  mp_keyword varchar(512) NULL,
  CONSTRAINT PK_manage_permissions PRIMARY KEY (mp_id)
);
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (1, 'COMPANY_ADD', 'PERM_UNIT_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (2, 'COMPANY_DELETE', 'PERM_UNIT_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (3, 'COMPANY_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (4, 'COMPANY_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (5, 'GROUP_OVERVIEW', 'PERM_GROUP_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (6, 'GROUP_ADD', 'PERM_GROUP_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (7, 'GROUP_DELETE', 'PERM_GROUP_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (8, 'GROUP_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (9, 'GROUP_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (10, 'GROUP_MEMBERS_VIEW', 'PERM_GROUP_MEMBERS_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (11, 'GROUP_MEMBERS_ADD', 'PERM_GROUP_MEMBERS_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (12, 'GROUP_MEMBERS_DELETE', 'PERM_GROUP_MEMBERS_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (15, 'USER_OVERVIEW', 'PERM_USER_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (16, 'USER_ADD', 'PERM_USER_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (17, 'USER_DELETE', 'PERM_USER_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (18, 'USER_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (19, 'USER_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (22, 'ROLE_OVERVIEW', 'PERM_ROLE_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (23, 'ROLE_ADD', 'PERM_ROLE_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (24, 'ROLE_DELETE', 'PERM_ROLE_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (25, 'ROLE_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (26, 'ROLE_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (27, 'ROLE_PERMISSIONS_VIEW', 'PERM_ROLE_PERMISSIONS_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (28, 'ROLE_PERMISSIONS_EDIT', 'PERM_ROLE_PERMISSIONS_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (29, 'WORKSPACE_MGT_OVERVIEW', 'PERM_WORKSPACE_MGT_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (30, 'WORKSPACE_TEMPLATE_ADD', 'PERM_WORKSPACE_TEMPLATE_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (31, 'WORKSPACE_TEMPLATE_DELETE', 'PERM_WORKSPACE_TEMPLATE_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (32, 'WORKSPACE_TEMPLATE_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (33, 'WORKSPACE_TEMPLATE_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (36, 'WORKSPACE_ADD', 'PERM_WORKSPACE_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (37, 'WORKSPACE_DELETE', 'PERM_WORKSPACE_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (38, 'WORKSPACE_OPEN', 'PERM_WORKSPACE_OPEN');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (39, 'WORKSPACE_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (40, 'WORKSPACE_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (43, 'PAGE_VIEW', 'PERM_PAGE_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (44, 'PAGE_ADD', 'PERM_PAGE_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (45, 'PAGE_DELETE', 'PERM_PAGE_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (46, 'PAGE_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (47, 'PAGE_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (50, 'PORTLET_MOVE', 'PERM_PORTLET_MOVE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (51, 'PORTLET_CHANGE_COLUMNS', 'PERM_PORTLET_CHANGE_COLUMNS');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (52, 'WORKSPACE_PORTLETS_ADD', 'PERM_WORKSPACE_PORTLETS_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (53, 'WORKSPACE_PORTLETS_REMOVE', 'PERM_WORKSPACE_PORTLETS_REMOVE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (54, 'PAGE_PORTLETS_ADD', 'PERM_PAGE_PORTLETS_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (55, 'PAGE_PORTLETS_REMOVE', 'PERM_PAGE_PORTLETS_REMOVE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (56, 'PORTLET_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (57, 'PORTLET_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (58, 'PORTLET_PRESENTATION_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (59, 'PORTLET_PRESENTATION_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (60, 'PORTLET_CONTENTS_VIEW', 'PERM_PORTLET_CONTENTS_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (61, 'PORTLET_ANNOUNCEMENT_ITEM_ADD', 'PERM_PORTLET_ANNOUNCEMENT_ITEM_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (62, 'PORTLET_ANNOUNCEMENT_ITEM_EDIT', 'PERM_PORTLET_ANNOUNCEMENT_ITEM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (63, 'PORTLET_ANNOUNCEMENT_ITEM_DELETE', 'PERM_PORTLET_ANNOUNCEMENT_ITEM_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (64, 'PORTLET_CALENDAR_ITEM_ADD', 'PERM_PORTLET_CALENDAR_ITEM_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (65, 'PORTLET_CALENDAR_ITEM_EDIT', 'PERM_PORTLET_CALENDAR_ITEM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (66, 'PORTLET_CALENDAR_ITEM_DELETE', 'PERM_PORTLET_CALENDAR_ITEM_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (67, 'PORTLET_CONTENT_CONTENTS_EDIT', 'PERM_PORTLET_CONTENT_CONTENTS_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (68, 'DIRECTORY_CONTENTS_VIEW', 'PERM_DIRECTORY_CONTENTS_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (69, 'DIRECTORY_ADD', 'PERM_DIRECTORY_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (70, 'DIRECTORY_DELETE', 'PERM_DIRECTORY_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (71, 'DIRECTORY_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (72, 'DIRECTORY_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (75, 'FILE_ADD', 'PERM_FILE_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (76, 'FILE_DELETE', 'PERM_FILE_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (77, 'FILE_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (78, 'FILE_PROPERTIES_EDIT', 'PERM_FILE_PROPERTIES_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (79, 'FILE_CONTENTS_VIEW', 'PERM_FILE_CONTENTS_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (80, 'FILE_CONTENTS_EDIT', 'PERM_FILE_CONTENTS_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (84, 'FILE_REACTION_OVERVIEW', 'PERM_FILE_REACTION_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (85, 'FILE_REACTION_ADD', 'PERM_FILE_REACTION_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (86, 'FILE_REACTION_EDIT', 'PERM_FILE_REACTION_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (87, 'FILE_REACTION_DELETE', 'PERM_FILE_REACTION_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (88, 'DISCUSSION_TOPIC_OVERVIEW', 'PERM_DISCUSSION_TOPIC_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (89, 'DISCUSSION_TOPIC_ADD', 'PERM_DISCUSSION_TOPIC_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (90, 'DISCUSSION_TOPIC_EDIT', 'PERM_DISCUSSION_TOPIC_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (91, 'DISCUSSION_TOPIC_DELETE', 'PERM_DISCUSSION_TOPIC_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (92, 'DISCUSSION_TOPIC_CLOSE', 'PERM_DISCUSSION_TOPIC_CLOSE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (93, 'DISCUSSION_MESSAGE_OVERVIEW', 'PERM_DISCUSSION_MESSAGE_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (94, 'DISCUSSION_MESSAGE_ADD', 'PERM_DISCUSSION_MESSAGE_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (95, 'DISCUSSION_MESSAGE_EDIT', 'PERM_DISCUSSION_MESSAGE_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (96, 'DISCUSSION_MESSAGE_DELETE', 'PERM_DISCUSSION_MESSAGE_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (97, 'STUDIO_LOGIN', 'PERM_STUDIO_LOGIN');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (98, 'WORKSPACE_MEMBERS_OVERVIEW', 'PERM_WORKSPACE_MEMBERS_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (99, 'WORKSPACE_MEMBERS_ADD', 'PERM_WORKSPACE_MEMBERS_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (100, 'WORKSPACE_MEMBERS_REMOVE', 'PERM_WORKSPACE_MEMBERS_REMOVE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (101, 'ROLE_ASSIGNMENTS_VIEW', 'PERM_ROLE_ASSIGNMENTS_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (102, 'LICENSE_MANAGEMENT_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (103, 'LICENSE_MANAGEMENT_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (104, 'FILE_UNLOCK_FORCED', 'PERM_FILE_UNLOCK_FORCED');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (105, 'SYNCHRONIZER_OVERVIEW', 'PERM_SYNCHRONIZER_OVERVIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (106, 'SYNCHRONIZER_ADD', 'PERM_SYNCHRONIZER_ADD');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (107, 'SYNCHRONIZER_DELETE', 'PERM_SYNCHRONIZER_DELETE');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (108, 'SYNCHRONIZER_PROPERTIES_VIEW', 'PERM_VIEW');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (109, 'SYNCHRONIZER_PROPERTIES_EDIT', 'PERM_EDIT');
INSERT INTO manage_permissions (mp_id, mp_name, mp_keyword) VALUES (110, 'FILE_PROPERTIES_READONLY_EDIT', 'PERM_FILE_PROPERTIES_READONLY_EDIT');

CREATE TABLE wis_roles_entries (
  wr_id int NOT NULL,
  mp_id int NOT NULL,
  wre_status int NOT NULL,
  CONSTRAINT PK_wis_roles_entries PRIMARY KEY (wr_id, mp_id)
);
-- Every permission in every role, undefined; then what each role grants: the Supervisor all of
-- them, the User Administrator units, groups, users, roles and synchronizers, the Administrator the
-- workspaces and their contents, the Participant working in a workspace, the Guest reading it.
INSERT INTO wis_roles_entries (wr_id, mp_id, wre_status)
  SELECT R.wr_id, P.mp_id, 0 FROM wis_roles R CROSS JOIN manage_permissions P;
UPDATE wis_roles_entries SET wre_status = 1 WHERE wr_id = 1;
UPDATE wis_roles_entries SET wre_status = 1 WHERE wr_id = 2 AND mp_id IN (1, 2, 3, 4, 5, 6, 7, 8, 9,
  10, 11, 12, 15, 16, 17, 18, 19, 22, 23, 24, 25, 26, 27, 28, 97, 98, 99, 100, 101, 103, 105, 106,
  107, 108, 109);
UPDATE wis_roles_entries SET wre_status = 1 WHERE wr_id = 3 AND mp_id IN (29, 30, 31, 32, 33, 36,
  37, 38, 39, 40, 43, 44, 45, 46, 47, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64,
  65, 66, 67, 68, 69, 70, 71, 72, 75, 76, 77, 78, 79, 80, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93,
  94, 95, 96, 97, 98, 99, 100, 101, 103, 104, 110);
UPDATE wis_roles_entries SET wre_status = 1 WHERE wr_id = 4 AND mp_id IN (38, 39, 43, 46, 56, 58,
  60, 61, 64, 68, 69, 71, 75, 77, 78, 79, 80, 84, 85, 88, 89, 93, 94, 98, 103, 110);
UPDATE wis_roles_entries SET wre_status = 1 WHERE wr_id = 5 AND mp_id IN (38, 39, 43, 46, 56, 58,
  60, 68, 71, 77, 79, 84, 88, 93, 98, 103);

CREATE TABLE wis_roles_assignment_entries (
  wr_id int NOT NULL,
  wrae_status int NOT NULL,
  wrae_assign_role_id int NOT NULL,
  CONSTRAINT PK_wis_roles_assignment_entries PRIMARY KEY (wr_id, wrae_assign_role_id)
);
-- The Supervisor assigns every role, the User Administrator every role but the Supervisor, the
-- Administrator the Administrator, Participant and Guest, the others none (the 26.3 update
-- RoleAssignmentEntriesForDefaultRoles).
INSERT INTO wis_roles_assignment_entries (wr_id, wrae_status, wrae_assign_role_id)
  SELECT R.wr_id, CASE WHEN R.wr_id <= 3 AND A.wr_id >= R.wr_id THEN 1 ELSE 0 END, A.wr_id
  FROM wis_roles R CROSS JOIN wis_roles A;

-- ===== search mirror queue: the domain objects changed since the search kernel's GPS device last
-- indexed them (SpiderGpsDeviceQueueDaoImpl), in the order of the changes =====
CREATE TABLE search_mirror_queue (
  smq_seq serial NOT NULL,
  smq_alias varchar(255) NOT NULL,
  smq_object_id int NOT NULL,
  smq_event_type varchar(50) NOT NULL,
  CONSTRAINT PK_search_mirror_queue PRIMARY KEY (smq_seq)
);
