PRAGMA page_size = 512; -- small shipped files
-- syslocal.db: the app's local state (answers, favourites, notes on questions, registrations).
-- tb_version.ver_num = config/DbSyslocal.db_ver; tb_app_curr needs its row id 1 (the current module).
CREATE TABLE tb_version (id INTEGER PRIMARY KEY AUTOINCREMENT, ver_num INTEGER);
INSERT INTO tb_version (ver_num) VALUES (17);
CREATE TABLE tb_app_curr (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT);
INSERT INTO tb_app_curr (id, mod_code) VALUES (1, 'm_207');
CREATE TABLE tb_datika (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, t_id INTEGER, cate_id INTEGER,
  user_xuanxiang TEXT, biaozhun_xuanxiang TEXT, tixing_tag TEXT, error_n INTEGER, right_n INTEGER,
  create_time INTEGER, update_time INTEGER);
CREATE TABLE tb_tongtai_time (id INTEGER PRIMARY KEY AUTOINCREMENT, view_time INTEGER);
CREATE TABLE tb_local_maxtime (id INTEGER PRIMARY KEY AUTOINCREMENT, max_timespan INTEGER);
CREATE TABLE tb_local_store (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, cate_id INTEGER, t_id INTEGER);
CREATE TABLE tb_local_store2 (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, cate_id INTEGER, t_id INTEGER);
CREATE TABLE tb_local_timunote (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, t_id INTEGER,
  best_comment TEXT, note_content TEXT, create_time INTEGER, update_time INTEGER);
CREATE TABLE tb_lockinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, my_uuid TEXT);
CREATE TABLE tb_reginfo (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, reg_code TEXT);
CREATE TABLE tb_local_tag (id INTEGER PRIMARY KEY AUTOINCREMENT, mod_code TEXT, t_id INTEGER);
