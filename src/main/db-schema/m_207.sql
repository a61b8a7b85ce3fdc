PRAGMA page_size = 512; -- small shipped files
-- m_207.db: a question-bank module database (the default one, AppConfig.model_database_default). tb_version.ver_num = config/DbDefault.db_ver.
CREATE TABLE tb_version (id INTEGER PRIMARY KEY AUTOINCREMENT, ver_num INTEGER);
INSERT INTO tb_version (ver_num) VALUES (1);
CREATE TABLE tb_tiku (id INTEGER PRIMARY KEY AUTOINCREMENT, display INTEGER, encoded INTEGER, n_xuanxiang INTEGER,
  is_html INTEGER, timu TEXT, biaozhunxuanxiang TEXT, jiexi TEXT, topic_id INTEGER, tixing_tag TEXT);
CREATE TABLE tb_treetiku (id INTEGER PRIMARY KEY AUTOINCREMENT, t_id INTEGER, cate_id INTEGER, t_from TEXT);
CREATE TABLE tb_category (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, title TEXT, pid INTEGER, sort INTEGER,
  list_row INTEGER, meta_title TEXT, keywords TEXT, description TEXT, template_index TEXT, template_lists TEXT,
  template_detail TEXT, template_edit TEXT, model TEXT, type TEXT, link_id INTEGER, allow_publish INTEGER,
  display INTEGER, reply INTEGER, "check" INTEGER, reply_model TEXT, extend TEXT, create_time INTEGER,
  update_time INTEGER, status INTEGER, icon INTEGER, encoded INTEGER);
