-- Table of the DBHandler log records (UtilDBHandler.SQL_INSERT), e.g. run on connect with
-- jdbc:h2:mem:db;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:alog.sql'
CREATE TABLE IF NOT EXISTS alog (
  dcre TIMESTAMP NOT NULL,
  lvel VARCHAR(20),
  msg VARCHAR(300),
  src VARCHAR(80),
  meth VARCHAR(80),
  stack VARCHAR(1999),
  thid INT
);
