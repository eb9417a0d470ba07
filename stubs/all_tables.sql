-- Stand-in for Oracle's dictionary view ALL_TABLES on MariaDB (Oracle can't run here): the tables of
-- the current schema, named in upper case as Oracle keeps them, for the Oracle-style queries of check.do and the generateOld.do path.
-- Loaded into the service's database by start.sh.
CREATE OR REPLACE VIEW all_tables AS
SELECT UPPER(table_name) AS table_name
FROM information_schema.tables
WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE';
