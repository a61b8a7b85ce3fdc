PRAGMA page_size = 512; -- small shipped files
-- sysdevice.db: this device's account uuid and android ids. tb_version.ver_num = config/DbSysdevice.db_ver.
-- tb_uuid_info ships empty: the start screen gets or makes the uuid when it has none.
CREATE TABLE tb_version (id INTEGER PRIMARY KEY AUTOINCREMENT, ver_num INTEGER);
INSERT INTO tb_version (ver_num) VALUES (1);
CREATE TABLE tb_uuid_info (id INTEGER PRIMARY KEY AUTOINCREMENT, my_uuid TEXT);
CREATE TABLE tb_android_ids (id INTEGER PRIMARY KEY AUTOINCREMENT, android_id TEXT);
CREATE TABLE tb_weburl (id INTEGER PRIMARY KEY AUTOINCREMENT, root_url_encode TEXT);
