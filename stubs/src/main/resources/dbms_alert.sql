-- Stand-in (stubs/) for Oracle's DBMS_ALERT: the routines of org.cytetor.stubs.DBMSAlert.
-- Run on connect, e.g. jdbc:h2:mem:db;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:dbms_alert.sql'
-- SIGNAL is also an H2 built-in function name
SET BUILTIN_ALIAS_OVERRIDE TRUE;
CREATE SCHEMA IF NOT EXISTS dbms_alert;
CREATE ALIAS IF NOT EXISTS dbms_alert.register FOR 'org.cytetor.stubs.DBMSAlert.register';
CREATE ALIAS IF NOT EXISTS dbms_alert.remove FOR 'org.cytetor.stubs.DBMSAlert.remove';
CREATE ALIAS IF NOT EXISTS dbms_alert.signal FOR 'org.cytetor.stubs.DBMSAlert.signal';
CREATE ALIAS IF NOT EXISTS dbms_alert.waitone FOR 'org.cytetor.stubs.DBMSAlert.waitone';
