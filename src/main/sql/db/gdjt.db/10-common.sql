-- gdjt.db: the form definitions of the construction-log (type 0) and site-test (type 1) modules,
-- in their plainest working form: form groups and forms per rule (national and Guangdong rule
-- tables), each form's fields (TypeId: 0 name, 1 text, 2 input, 3 date, 4 number, 5 drop-down,
-- 7 part, 8 radio, 9 check box, 10 list, 14 date+time, 17 signature) and the drop-down dictionaries.
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

CREATE TABLE T_Table (TableID TEXT PRIMARY KEY, TableName TEXT, ParentID TEXT, Leveled INTEGER DEFAULT 0,
  type TEXT, RuleID TEXT, Ordered INTEGER DEFAULT 0);
CREATE TABLE T_TableDetail (TableDetailID TEXT PRIMARY KEY, TableID TEXT, Ordered INTEGER DEFAULT 0,
  TypeId INTEGER, Caption TEXT, DicID INTEGER DEFAULT 0, DefaultValue TEXT, PDetailID TEXT,
  CellDouble INTEGER DEFAULT 0);
CREATE TABLE T_DIC (DicID INTEGER PRIMARY KEY, DicName TEXT, PDicID INTEGER DEFAULT 0, Ordered INTEGER DEFAULT 0);
CREATE TABLE T_Type (TypeId INTEGER PRIMARY KEY, TypeName TEXT);

INSERT INTO T_Type (TypeId, TypeName) VALUES (0, '名称'), (1, '文本'), (2, '输入框'), (3, '年月日'), (4, '数字'),
  (5, '下拉'), (7, '专业分部分项'), (8, '单选'), (9, '多选'), (10, '子表'), (11, '图纸'), (12, '拍照'), (13, '组表'),
  (14, '年月日时分'), (15, '年月日时分秒'), (16, '编号'), (17, '签名');

INSERT INTO T_DIC (DicID, DicName, PDicID, Ordered) VALUES
  (1, '天气', 0, 1), (101, '晴', 1, 1), (102, '阴', 1, 2), (103, '雨', 1, 3),
  (2, '结论', 0, 2), (201, '合格', 2, 1), (202, '不合格', 2, 2),
  (3, '试验类别', 0, 3), (301, '见证取样', 3, 1), (302, '现场检测', 3, 2);

INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-0-G1', '土建工程', NULL, 1, '0', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 1);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-0-HNT', '混凝土浇筑记录', 'N-0-G1', 2, '0', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D01', 'N-0-HNT', 1, 0, '记录名称', 0, '混凝土浇筑记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D02', 'N-0-HNT', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D03', 'N-0-HNT', 3, 5, '天气', 1, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D04', 'N-0-HNT', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D05', 'N-0-HNT', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D06', 'N-0-HNT', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D07', 'N-0-HNT', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D08', 'N-0-HNT', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D09', 'N-0-HNT', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D10', 'N-0-HNT', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D11', 'N-0-HNT', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-HNT-D12', 'N-0-HNT', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-0-GJ', '钢筋隐蔽验收记录', 'N-0-G1', 2, '0', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 2);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D01', 'N-0-GJ', 1, 0, '记录名称', 0, '钢筋隐蔽验收记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D02', 'N-0-GJ', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D03', 'N-0-GJ', 3, 5, '天气', 1, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D04', 'N-0-GJ', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D05', 'N-0-GJ', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D06', 'N-0-GJ', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D07', 'N-0-GJ', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D08', 'N-0-GJ', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D09', 'N-0-GJ', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D10', 'N-0-GJ', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D11', 'N-0-GJ', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D12', 'N-0-GJ', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-0-G2', '安装工程', NULL, 1, '0', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 2);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-0-GD', '管道安装记录', 'N-0-G2', 2, '0', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D01', 'N-0-GD', 1, 0, '记录名称', 0, '管道安装记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D02', 'N-0-GD', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D03', 'N-0-GD', 3, 5, '天气', 1, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D04', 'N-0-GD', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D05', 'N-0-GD', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D06', 'N-0-GD', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D07', 'N-0-GD', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D08', 'N-0-GD', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D09', 'N-0-GD', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D10', 'N-0-GD', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D11', 'N-0-GD', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GD-D12', 'N-0-GD', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-1-G1', '地基与基础', NULL, 1, '1', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 1);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-1-HT', '回弹法检测混凝土强度记录', 'N-1-G1', 2, '1', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D01', 'N-1-HT', 1, 0, '记录名称', 0, '回弹法检测混凝土强度记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D02', 'N-1-HT', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D03', 'N-1-HT', 3, 5, '试验类别', 3, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D04', 'N-1-HT', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D05', 'N-1-HT', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D06', 'N-1-HT', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D07', 'N-1-HT', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D08', 'N-1-HT', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D09', 'N-1-HT', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D10', 'N-1-HT', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D11', 'N-1-HT', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-HT-D12', 'N-1-HT', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-1-G2', '主体结构', NULL, 1, '1', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 2);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('N-1-BHC', '钢筋保护层厚度检测记录', 'N-1-G2', 2, '1', '6A4E33E2-072F-495E-B99D-675BD0F2725D', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D01', 'N-1-BHC', 1, 0, '记录名称', 0, '钢筋保护层厚度检测记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D02', 'N-1-BHC', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D03', 'N-1-BHC', 3, 5, '试验类别', 3, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D04', 'N-1-BHC', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D05', 'N-1-BHC', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D06', 'N-1-BHC', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D07', 'N-1-BHC', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D08', 'N-1-BHC', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D09', 'N-1-BHC', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D10', 'N-1-BHC', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D11', 'N-1-BHC', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-1-BHC-D12', 'N-1-BHC', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-0-G1', '土建工程', NULL, 1, '0', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-0-HNT', '混凝土浇筑记录', 'G-0-G1', 2, '0', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D01', 'G-0-HNT', 1, 0, '记录名称', 0, '混凝土浇筑记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D02', 'G-0-HNT', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D03', 'G-0-HNT', 3, 5, '天气', 1, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D04', 'G-0-HNT', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D05', 'G-0-HNT', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D06', 'G-0-HNT', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D07', 'G-0-HNT', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D08', 'G-0-HNT', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D09', 'G-0-HNT', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D10', 'G-0-HNT', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D11', 'G-0-HNT', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-HNT-D12', 'G-0-HNT', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-0-GJ', '钢筋隐蔽验收记录', 'G-0-G1', 2, '0', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 2);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D01', 'G-0-GJ', 1, 0, '记录名称', 0, '钢筋隐蔽验收记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D02', 'G-0-GJ', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D03', 'G-0-GJ', 3, 5, '天气', 1, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D04', 'G-0-GJ', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D05', 'G-0-GJ', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D06', 'G-0-GJ', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D07', 'G-0-GJ', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D08', 'G-0-GJ', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D09', 'G-0-GJ', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D10', 'G-0-GJ', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D11', 'G-0-GJ', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D12', 'G-0-GJ', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-0-G2', '安装工程', NULL, 1, '0', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 2);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-0-GD', '管道安装记录', 'G-0-G2', 2, '0', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D01', 'G-0-GD', 1, 0, '记录名称', 0, '管道安装记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D02', 'G-0-GD', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D03', 'G-0-GD', 3, 5, '天气', 1, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D04', 'G-0-GD', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D05', 'G-0-GD', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D06', 'G-0-GD', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D07', 'G-0-GD', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D08', 'G-0-GD', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D09', 'G-0-GD', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D10', 'G-0-GD', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D11', 'G-0-GD', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GD-D12', 'G-0-GD', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-1-G1', '地基与基础', NULL, 1, '1', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-1-HT', '回弹法检测混凝土强度记录', 'G-1-G1', 2, '1', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D01', 'G-1-HT', 1, 0, '记录名称', 0, '回弹法检测混凝土强度记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D02', 'G-1-HT', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D03', 'G-1-HT', 3, 5, '试验类别', 3, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D04', 'G-1-HT', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D05', 'G-1-HT', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D06', 'G-1-HT', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D07', 'G-1-HT', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D08', 'G-1-HT', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D09', 'G-1-HT', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D10', 'G-1-HT', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D11', 'G-1-HT', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-HT-D12', 'G-1-HT', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-1-G2', '主体结构', NULL, 1, '1', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 2);
INSERT INTO T_Table (TableID, TableName, ParentID, Leveled, type, RuleID, Ordered) VALUES ('G-1-BHC', '钢筋保护层厚度检测记录', 'G-1-G2', 2, '1', '19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16', 1);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D01', 'G-1-BHC', 1, 0, '记录名称', 0, '钢筋保护层厚度检测记录', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D02', 'G-1-BHC', 2, 3, '日期', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D03', 'G-1-BHC', 3, 5, '试验类别', 3, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D04', 'G-1-BHC', 4, 7, '施工部位', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D05', 'G-1-BHC', 5, 1, '部位说明', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D06', 'G-1-BHC', 6, 2, '内容及情况', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D07', 'G-1-BHC', 7, 4, '数量', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D08', 'G-1-BHC', 8, 8, '结论', 2, '201', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D09', 'G-1-BHC', 9, 9, '需要复查', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D10', 'G-1-BHC', 10, 14, '记录时间', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D11', 'G-1-BHC', 11, 17, '施工员签字', 0, '施工员', NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-1-BHC-D12', 'G-1-BHC', 12, 17, '监理工程师签字', 0, '监理', NULL, 0);
-- The rebar form has a drawing field whose markers each carry a name and a finding.
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D20', 'N-0-GJ', 20, 11, '检查点示意图', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D20-P1', 'N-0-GJ', 1, 0, '检查点名称', 0, NULL, 'N-0-GJ-D20', 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('N-0-GJ-D20-P2', 'N-0-GJ', 2, 2, '检查情况', 0, NULL, 'N-0-GJ-D20', 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D20', 'G-0-GJ', 20, 11, '检查点示意图', 0, NULL, NULL, 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D20-P1', 'G-0-GJ', 1, 0, '检查点名称', 0, NULL, 'G-0-GJ-D20', 0);
INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, DefaultValue, PDetailID, CellDouble) VALUES ('G-0-GJ-D20-P2', 'G-0-GJ', 2, 2, '检查情况', 0, NULL, 'G-0-GJ-D20', 0);
