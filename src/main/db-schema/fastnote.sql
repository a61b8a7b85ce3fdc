PRAGMA page_size = 512; -- small shipped files
-- fastnote.db: fastnote documents, tags, their links and the sync times. The version table is
-- tb_fastnote_version (config/DbFastnote.db_ver). doc_uuid / res_uuid are the keys the sync's
-- INSERT OR REPLACE replaces on.
CREATE TABLE tb_fastnote_version (id INTEGER PRIMARY KEY AUTOINCREMENT, ver_num INTEGER);
INSERT INTO tb_fastnote_version (ver_num) VALUES (1);
CREATE TABLE tb_fastnote_document (id INTEGER PRIMARY KEY AUTOINCREMENT, doc_uuid TEXT UNIQUE, create_time INTEGER,
  update_time INTEGER, member_id INTEGER, content TEXT, title TEXT, view_count INTEGER, good_count INTEGER);
CREATE TABLE tb_fastnote_tag (id INTEGER PRIMARY KEY AUTOINCREMENT, tag_name TEXT, tag_uuid TEXT, res_uuid TEXT UNIQUE,
  create_time INTEGER, update_time INTEGER);
CREATE TABLE tb_fastnote_document_tag (id INTEGER PRIMARY KEY AUTOINCREMENT, doc_uuid TEXT, tag_uuid TEXT, display INTEGER,
  res_uuid TEXT UNIQUE, create_time INTEGER, update_time INTEGER);
CREATE TABLE tb_fastnote_runtime (id INTEGER PRIMARY KEY AUTOINCREMENT, run_time INTEGER);
CREATE TABLE tb_fastnote_tag_runtime (id INTEGER PRIMARY KEY AUTOINCREMENT, run_time INTEGER);
CREATE TABLE tb_fastnote_document_tag_runtime (id INTEGER PRIMARY KEY AUTOINCREMENT, run_time INTEGER);
