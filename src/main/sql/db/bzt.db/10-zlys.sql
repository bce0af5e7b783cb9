-- bzt.db: the standards (T_Standard) and their clauses (T_Chapter), in their plainest working form.
-- brief is GBK text (EncryptState 0), as the readers decode it.
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

-- type_dir: index of the standard's kind (0 national standard, 1 trade, 2 local, 3 group, 4 enterprise, 5 national code).
CREATE TABLE T_Standard (_id TEXT PRIMARY KEY, serialnumber TEXT, name TEXT, type_dir INTEGER DEFAULT 0,
  state INTEGER DEFAULT 0, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_Chapter (_id TEXT PRIMARY KEY, standard_id TEXT, serialnumber TEXT, name TEXT, ordered INTEGER,
  brief BLOB, caption BLOB, content BLOB, isforced INTEGER DEFAULT 0, EncryptState INTEGER DEFAULT 0);

INSERT INTO T_Standard VALUES ('GB50202', 'GB 50202-2018', '建筑地基基础工程施工质量验收标准', 0, 0, 1, 0);
INSERT INTO T_Standard VALUES ('GB50204', 'GB 50204-2015', '混凝土结构工程施工质量验收规范', 0, 0, 2, 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, isforced, EncryptState) VALUES ('ch-0101', 'GB50202', '4.2.2', '素土、灰土地基', 1, X'B5D8BBF9B3D0D4D8C1A6B2BBD3A6D0A1D3DAC9E8BCC6D6B5A1A3', 1, 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, isforced, EncryptState) VALUES ('ch-0102', 'GB50202', '4.2.3', '素土、灰土地基', 2, X'B1EDC3E6C6BDD5FBB6C8D4CAD0EDC6ABB2EEA1C031356D6DA1A3', 1, 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, isforced, EncryptState) VALUES ('ch-0201', 'GB50204', '5.2.1', '钢筋进场检验', 3, X'B8D6BDEEBDF8B3A1CAB1A3ACD3A6B0B4B9FABCD2CFD6D0D0B1EAD7BCB5C4B9E6B6A8B3E9C8A1CAD4BCFED7F7C7FCB7FEC7BFB6C8A1A2BFB9C0ADC7BFB6C8A1A2C9ECB3A4C2CABCECD1E9A1A3', 1, 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, isforced, EncryptState) VALUES ('ch-0202', 'GB50204', '5.5.3', '钢筋安装偏差', 4, X'B8D6BDEEB0B2D7B0C6ABB2EEBCB0BCECD1E9B7BDB7A8D3A6B7FBBACFB9E6B6A8A1A3', 1, 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, isforced, EncryptState) VALUES ('ch-0301', 'GB50204', '7.4.1', '混凝土强度', 5, X'BDE1B9B9BBECC4FDCDC1B5C4C7BFB6C8B5C8BCB6B1D8D0EBB7FBBACFC9E8BCC6D2AAC7F3A1A3', 1, 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, isforced, EncryptState) VALUES ('ch-0302', 'GB50204', '8.3.2', '现浇结构位置和尺寸偏差', 6, X'D6E1CFDFCEBBD6C3D4CAD0EDC6ABB2EE386D6DA1A3', 1, 0);
