-- bzt.db, quality check part (zljc): the 分部/子分部/分项 tree the daily check starts from, the
-- links from 分项 to the clauses of 10-zlys.sql, and the 质量评价 score table (T_SYS_CheckScore).
CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, ordered INTEGER, ItemType TEXT, DepPrj TEXT, ConstructMed TEXT,
  EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_Chapter_Item (_id TEXT PRIMARY KEY, item_id TEXT, Chapter_id TEXT);
CREATE TABLE T_CheckItem (_id TEXT PRIMARY KEY, strGUID TEXT, name TEXT);
CREATE TABLE T_SYS_CheckScore (ID TEXT PRIMARY KEY, Pid TEXT, Sort INTEGER, StandardScore REAL, MinScore REAL,
  MaxScore REAL, ItemContent TEXT, ItemType INTEGER DEFAULT 0, ScoreType INTEGER DEFAULT 1, UnitType TEXT,
  ConNote TEXT, Forcibly TEXT DEFAULT 'FALSE', ContainItem TEXT DEFAULT 'FALSE', EncryptState INTEGER DEFAULT 0);

-- 房屋建筑 (ItemType 1), and the two construction methods of the metro project (ItemType 3).
INSERT INTO T_Dep (_id, name, ordered, ItemType, DepPrj, ConstructMed) VALUES
  ('DEP-01', '地基与基础', 1, '1', '', ''),
  ('DEP-02', '主体结构', 2, '1', '', ''),
  ('DEP-31', '车站主体结构', 1, '3', '', '明挖顺作'),
  ('DEP-32', '盾构隧道', 1, '3', '', '盾构');
INSERT INTO T_Sub_Dep (_id, dep_id, name, ordered) VALUES
  ('SUB-0101', 'DEP-01', '地基', 1),
  ('SUB-0201', 'DEP-02', '混凝土结构', 1),
  ('SUB-3101', 'DEP-31', '混凝土结构', 1),
  ('SUB-3201', 'DEP-32', '管片拼装', 1);
INSERT INTO T_Item (_id, sub_dep_id, name, ordered) VALUES
  ('ITEM-010101', 'SUB-0101', '素土、灰土地基', 1),
  ('ITEM-020101', 'SUB-0201', '钢筋', 1),
  ('ITEM-020102', 'SUB-0201', '混凝土', 2),
  ('ITEM-310101', 'SUB-3101', '钢筋', 1),
  ('ITEM-320101', 'SUB-3201', '管片拼装', 1);
INSERT INTO T_Chapter_Item (_id, item_id, Chapter_id) VALUES
  ('CI-01', 'ITEM-010101', 'ch-0101'),
  ('CI-02', 'ITEM-010101', 'ch-0102'),
  ('CI-03', 'ITEM-020101', 'ch-0201'),
  ('CI-04', 'ITEM-020101', 'ch-0202'),
  ('CI-05', 'ITEM-020102', 'ch-0301'),
  ('CI-06', 'ITEM-020102', 'ch-0302'),
  ('CI-07', 'ITEM-310101', 'ch-0201'),
  ('CI-08', 'ITEM-320101', 'ch-0302');
INSERT INTO T_CheckItem (_id, strGUID, name) VALUES
  ('CS-01', 'ITEM-020101', '主体结构工程'),
  ('CS-0101', 'ITEM-020101', '钢筋工程'),
  ('CS-0102', 'ITEM-020102', '混凝土工程');

-- 质量评价: top items (no Pid) -> sub items -> contents (大项) -> deduction rules (小项, ContainItem TRUE).
INSERT INTO T_SYS_CheckScore (ID, Pid, Sort, StandardScore, MinScore, MaxScore, ItemContent, ItemType, ScoreType, UnitType, ConNote, Forcibly, ContainItem) VALUES
  ('CS-01', '', 1, 100, 0, 0, '主体结构工程', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-02', '', 2, 100, 0, 0, '地基基础工程', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-0101', 'CS-01', 1, 100, 0, 0, '钢筋工程', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-0102', 'CS-01', 2, 100, 0, 0, '混凝土工程', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-0201', 'CS-02', 1, 100, 0, 0, '地基', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-010101', 'CS-0101', 1, 20, 0, 0, '钢筋安装', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-010102', 'CS-0101', 2, 10, 0, 0, '钢筋连接', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-010201', 'CS-0102', 1, 30, 0, 0, '混凝土外观质量', 0, 1, '', '', 'FALSE', 'FALSE'),
  ('CS-020101', 'CS-0201', 1, 20, 0, 0, '地基承载力', 0, 1, '', '', 'TRUE', 'FALSE'),
  ('CS-01010101', 'CS-010101', 1, 20, 0, 5, '钢筋间距偏差超出允许值', 0, 1, '处', '每处扣分不超过规定值', 'FALSE', 'TRUE'),
  ('CS-01010102', 'CS-010101', 2, 20, 2, 8, '保护层厚度不足', 0, 2, '处', '', 'FALSE', 'TRUE'),
  ('CS-01010201', 'CS-010102', 1, 10, 0, 2, '接头位置不符合要求', 0, 3, '处', '', 'FALSE', 'TRUE'),
  ('CS-01020101', 'CS-010201', 1, 30, 0, 6, '蜂窝、麻面', 0, 1, '处', '', 'FALSE', 'TRUE'),
  ('CS-02010101', 'CS-020101', 1, 20, 0, 20, '承载力检测不合格', 0, 1, '处', '', 'TRUE', 'TRUE');
