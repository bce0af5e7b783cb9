-- Zlbzh.db: the 质量测评 (ZLBZH) indicator library, in its plainest working form: construction
-- stages per project type, divisions / subdivisions / subentries, the indicators linked to the
-- subentries (T_SYS_Dynamic) and the general indicators chosen by stage (T_SYS_Index).
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

CREATE TABLE T_SYS_Stage (ID TEXT PRIMARY KEY, PrjType TEXT, StageName TEXT, StageValue TEXT, OrderNum INTEGER,
  IsSelect TEXT, BuildDate TEXT);
CREATE TABLE T_SYS_Division (ID TEXT PRIMARY KEY, DivisionName TEXT, PrjType TEXT, TypeID TEXT, OrderNum INTEGER,
  IsValid TEXT, BuildDate TEXT);
CREATE TABLE T_SYS_Subdivision (ID TEXT PRIMARY KEY, DivisionID TEXT, SubdivisionName TEXT, PrjType TEXT, TypeID TEXT,
  OrderNum INTEGER, IsValid TEXT, BuildDate TEXT);
CREATE TABLE T_SYS_Subentry (ID TEXT PRIMARY KEY, SubdivisionID TEXT, SubentryName TEXT, PrjType TEXT, TypeID TEXT,
  OrderNum INTEGER, IsValid TEXT, BuildDate TEXT);
CREATE TABLE T_SYS_DynamicLink (FXID TEXT, IndexID TEXT);
CREATE TABLE T_SYS_Dynamic (ID TEXT PRIMARY KEY, RoleID TEXT, ITID TEXT, IndexNum TEXT, IndexTitle TEXT,
  IndexStandard TEXT, IndexMark TEXT, ScoreList TEXT, LawID TEXT, TypeString TEXT, ActionString TEXT,
  StageString TEXT, IsMust TEXT, MajorType TEXT, OrderNum INTEGER, IsValid TEXT, BuildDate TEXT);
CREATE TABLE T_SYS_Index (ID TEXT PRIMARY KEY, RoleID TEXT, ITID TEXT, IndexNum TEXT, IndexTitle TEXT,
  IndexStandard TEXT, IndexMark TEXT, ScoreList TEXT, LawID TEXT, TypeString TEXT, ActionString TEXT,
  StageString TEXT, IsMust TEXT, MajorType TEXT, OrderNum INTEGER, IsValid TEXT, BuildDate TEXT);

-- Stage values: -1 stopped; type 1 ends at 7 (completed), type 2 at 4.
INSERT INTO T_SYS_Stage (ID, PrjType, StageName, StageValue, OrderNum, IsSelect, BuildDate) VALUES
  ('ST-1-0', '1', '停工', '-1', 0, '1', '2024-01-01'),
  ('ST-1-1', '1', '施工前准备阶段', '1', 1, '1', '2024-01-01'),
  ('ST-1-2', '1', '地基与基础阶段', '2', 2, '1', '2024-01-01'),
  ('ST-1-3', '1', '主体结构阶段', '3', 3, '1', '2024-01-01'),
  ('ST-1-4', '1', '装饰装修阶段', '4', 4, '1', '2024-01-01'),
  ('ST-1-5', '1', '机电安装阶段', '5', 5, '1', '2024-01-01'),
  ('ST-1-6', '1', '竣工验收阶段', '6', 6, '1', '2024-01-01'),
  ('ST-1-7', '1', '竣工', '7', 7, '1', '2024-01-01'),
  ('ST-2-0', '2', '停工', '-1', 0, '1', '2024-01-01'),
  ('ST-2-1', '2', '施工前准备阶段', '1', 1, '1', '2024-01-01'),
  ('ST-2-2', '2', '施工阶段', '2', 2, '1', '2024-01-01'),
  ('ST-2-3', '2', '验收阶段', '3', 3, '1', '2024-01-01'),
  ('ST-2-4', '2', '竣工', '4', 4, '1', '2024-01-01');

INSERT INTO T_SYS_Division (ID, DivisionName, PrjType, TypeID, OrderNum, IsValid, BuildDate) VALUES
  ('DV-1', '质量行为', '1', '', 1, '1', '2024-01-01'),
  ('DV-2', '实体质量', '1', '', 2, '1', '2024-01-01'),
  ('DV-21', '实体质量', '2', '', 1, '1', '2024-01-01');
INSERT INTO T_SYS_Subdivision (ID, DivisionID, SubdivisionName, PrjType, TypeID, OrderNum, IsValid, BuildDate) VALUES
  ('SD-1-1', 'DV-1', '质量管理体系', '1', '', 1, '1', '2024-01-01'),
  ('SD-2-1', 'DV-2', '地基基础', '1', '', 1, '1', '2024-01-01'),
  ('SD-2-2', 'DV-2', '主体结构', '1', '', 2, '1', '2024-01-01'),
  ('SD-21-1', 'DV-21', '土建工程', '2', '', 1, '1', '2024-01-01');
INSERT INTO T_SYS_Subentry (ID, SubdivisionID, SubentryName, PrjType, TypeID, OrderNum, IsValid, BuildDate) VALUES
  ('SE-1-1-1', 'SD-1-1', '质量责任制落实', '1', '', 1, '1', '2024-01-01'),
  ('SE-2-1-1', 'SD-2-1', '桩基工程', '1', '', 1, '1', '2024-01-01'),
  ('SE-2-2-1', 'SD-2-2', '钢筋工程', '1', '', 1, '1', '2024-01-01'),
  ('SE-2-2-2', 'SD-2-2', '混凝土工程', '1', '', 2, '1', '2024-01-01'),
  ('SE-21-1-1', 'SD-21-1', '结构实体', '2', '', 1, '1', '2024-01-01');
INSERT INTO T_SYS_DynamicLink (FXID, IndexID) VALUES
  ('SE-1-1-1', 'ZB-101'), ('SE-2-1-1', 'ZB-201'), ('SE-2-2-1', 'ZB-221'), ('SE-2-2-1', 'ZB-222'),
  ('SE-2-2-2', 'ZB-223'), ('SE-21-1-1', 'ZB-301');
INSERT INTO T_SYS_Dynamic (ID, RoleID, ITID, IndexNum, IndexTitle, IndexStandard, IndexMark, ScoreList, LawID, TypeString,
  ActionString, StageString, IsMust, MajorType, OrderNum, IsValid, BuildDate) VALUES
  ('ZB-101', '5', '1', '1.1', '项目质量责任制', '项目负责人、技术负责人到岗履职，责任分解到人。', '10', '10,8,5,0', '', '1', '', '1,2,3,4,5,6', '1', '1', 1, '1', '2024-01-01'),
  ('ZB-201', '5', '1', '2.1', '桩基检测', '桩身完整性和承载力检测数量、结果符合设计和规范要求。', '10', '10,6,3,0', '', '1', '', '2', '1', '1', 1, '1', '2024-01-01'),
  ('ZB-221', '5', '1', '2.2.1', '钢筋安装', '钢筋规格、数量、间距和保护层厚度符合设计要求。', '10', '10,8,5,0', '', '1', '', '3', '1', '1', 1, '1', '2024-01-01'),
  ('ZB-222', '5', '1', '2.2.2', '钢筋连接', '接头位置、接头面积百分率符合规范要求。', '5', '5,3,0', '', '1', '', '3', '0', '1', 2, '1', '2024-01-01'),
  ('ZB-223', '5', '1', '2.2.3', '混凝土外观', '无严重蜂窝、孔洞、露筋和裂缝。', '10', '10,8,5,0', '', '1', '', '3', '1', '1', 3, '1', '2024-01-01'),
  ('ZB-301', '5', '1', '3.1', '结构实体质量', '结构实体检验结果符合设计要求。', '10', '10,6,0', '', '2', '', '2', '1', '1', 1, '1', '2024-01-01');
INSERT INTO T_SYS_Index (ID, RoleID, ITID, IndexNum, IndexTitle, IndexStandard, IndexMark, ScoreList, LawID, TypeString,
  ActionString, StageString, IsMust, MajorType, OrderNum, IsValid, BuildDate) VALUES
  ('IX-01', '5', '1', '0.1', '施工现场质量资料', '施工资料与工程进度同步，真实完整。', '10', '10,8,5,0', '', '1,2', '', '1,2,3,4,5,6', '1', '1', 1, '1', '2024-01-01'),
  ('IX-02', '5', '1', '0.2', '样板引路', '关键工序实行样板引路制度。', '5', '5,3,0', '', '1,2', '', '2,3', '0', '1', 2, '1', '2024-01-01');
