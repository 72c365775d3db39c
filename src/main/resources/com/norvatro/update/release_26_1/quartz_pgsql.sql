-- The tables of the Quartz 1.5 JDBC job store (prefix wis_scheduling_) on PostgreSQL, made anew
-- by the 26.1 update FixQuartzTables after it drops them.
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
