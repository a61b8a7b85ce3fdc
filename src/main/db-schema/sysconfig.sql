PRAGMA page_size = 512; -- small shipped files
-- sysconfig.db: app categories. tb_version.ver_num = config/DbSysconfig.db_ver.
CREATE TABLE tb_version (id INTEGER PRIMARY KEY AUTOINCREMENT, ver_num INTEGER);
INSERT INTO tb_version (ver_num) VALUES (21);
CREATE TABLE tb_appcategory (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, pid INTEGER, status INTEGER, sort INTEGER);
