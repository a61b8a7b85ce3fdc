PRAGMA page_size = 512; -- small shipped files
-- personal_notes.db: personal notes and their collections. tb_version.ver_num = config/DbPersonalNotes.db_ver.
CREATE TABLE tb_version (id INTEGER PRIMARY KEY AUTOINCREMENT, ver_num INTEGER);
INSERT INTO tb_version (ver_num) VALUES (1);
CREATE TABLE tb_notes (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_type INTEGER, content_text TEXT, content_extra TEXT,
  duration INTEGER, create_time INTEGER, is_top INTEGER DEFAULT 0);
CREATE TABLE tb_collections (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE, color TEXT DEFAULT '#007AFF',
  create_time INTEGER NOT NULL);
CREATE TABLE tb_note_collection (note_id INTEGER PRIMARY KEY, collection_id INTEGER NOT NULL,
  FOREIGN KEY(collection_id) REFERENCES tb_collections(id) ON DELETE CASCADE);
