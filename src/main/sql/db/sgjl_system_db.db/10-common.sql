-- sgjl_system_db.db: sample texts the example picker offers, per form field (table_id, the field's
-- TableDetailID in gdjt.db), kind (type) and, where a field has choices, the chosen one (optional).
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

CREATE TABLE ExampleInfo (_id TEXT PRIMARY KEY, content TEXT, table_id TEXT, type INTEGER, optional INTEGER DEFAULT 0);

INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('1', '混凝土浇筑连续进行，振捣密实，无漏振。', 'N-0-HNT-D06', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('2', '浇筑完成后及时覆盖洒水养护。', 'N-0-HNT-D06', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('3', '施工缝留置位置符合方案要求。', 'N-0-HNT-D06', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('4', '钢筋规格、数量、间距符合设计要求。', 'N-0-GJ-D06', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('5', '保护层垫块设置齐全。', 'N-0-GJ-D06', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('6', '回弹测区布置均匀，每构件不少于10个测区。', 'N-1-HT-D06', 1, 1);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('7', '测试面清洁平整，无浮浆。', 'N-1-HT-D06', 1, 2);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('8', '钢筋间距、排距符合设计要求。', 'N-0-GJ-D20-P2', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('9', '搭接长度及接头位置符合规范要求。', 'N-0-GJ-D20-P2', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('10', '保护层厚度满足要求，垫块设置牢固。', 'N-0-GJ-D20-P2', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('11', '钢筋间距、排距符合设计要求。', 'G-0-GJ-D20-P2', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('12', '搭接长度及接头位置符合规范要求。', 'G-0-GJ-D20-P2', 1, 0);
INSERT INTO ExampleInfo (_id, content, table_id, type, optional) VALUES ('13', '保护层厚度满足要求，垫块设置牢固。', 'G-0-GJ-D20-P2', 1, 0);
