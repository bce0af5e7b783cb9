-- zlys.db: system data of the quality-acceptance module (divisions, inspection batches and their
-- check items), in its plainest working form. Names are plain text (EncryptState 0).
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, EncryptState INTEGER DEFAULT 0, ordered INTEGER,
  ItemType TEXT, DepPrj TEXT, ConstructMed TEXT);
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, EncryptState INTEGER DEFAULT 0, ordered INTEGER);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, EncryptState INTEGER DEFAULT 0, ordered INTEGER);

CREATE TABLE Jyp (_id TEXT PRIMARY KEY, name TEXT, EncryptState INTEGER DEFAULT 0, item_id TEXT, checkTypeID TEXT,
  ordered INTEGER, ItemType TEXT, RuleID TEXT, unitType INTEGER DEFAULT 0, is_glpz INTEGER DEFAULT 0,
  JypLinkID TEXT, Range INTEGER DEFAULT 0, hidden_works INTEGER DEFAULT 0, hidden_content_id TEXT,
  jyp_capacity TEXT);

CREATE TABLE Jyp_Items (_id TEXT PRIMARY KEY, pid TEXT, jyp_ID TEXT, name TEXT, EncryptState INTEGER DEFAULT 0,
  ordered INTEGER, hasChild INTEGER DEFAULT 0, uiType TEXT, list_content TEXT, range_name TEXT, instruction TEXT,
  radio_name TEXT, row INTEGER DEFAULT 0, col INTEGER DEFAULT 0, range_type INTEGER DEFAULT 2, min TEXT, max TEXT,
  content_id TEXT, variable TEXT, page_index INTEGER DEFAULT 0, coefficient TEXT, follow_type INTEGER DEFAULT 0,
  sample_num REAL DEFAULT 0, sample_type INTEGER DEFAULT 0, min_sample INTEGER DEFAULT 0,
  VariableRow INTEGER DEFAULT 0, VariableCol INTEGER DEFAULT 0, isNumber INTEGER DEFAULT 0);

CREATE TABLE Item_Ranges (_id TEXT PRIMARY KEY, jyp_ID TEXT, Jyp_Items_id TEXT, needChecked TEXT, name TEXT,
  EncryptState INTEGER DEFAULT 0, range_name TEXT, min TEXT, max TEXT, variable TEXT, coefficient TEXT,
  row INTEGER DEFAULT 0, col INTEGER DEFAULT 0, radio_position TEXT, range_type INTEGER DEFAULT 2,
  page_index INTEGER DEFAULT 0, follow_type INTEGER DEFAULT 0, sample_num REAL DEFAULT 0,
  sample_type INTEGER DEFAULT 0, min_sample INTEGER DEFAULT 0, isNumber INTEGER DEFAULT 0);

CREATE TABLE CheckPart (_id TEXT PRIMARY KEY, checkTypeID TEXT, name TEXT, EncryptState INTEGER DEFAULT 0);
CREATE TABLE hidden_content (_id TEXT PRIMARY KEY, content TEXT, type TEXT);
CREATE TABLE YbprojectCiKu (_id TEXT PRIMARY KEY, p_id TEXT, ybproname TEXT);
CREATE TABLE T_Chapter (_id TEXT PRIMARY KEY, standard_id TEXT, serialnumber TEXT, name TEXT, ordered INTEGER,
  brief BLOB, caption BLOB, content BLOB, EncryptState INTEGER DEFAULT 0);

-- One division tree for projects of item type 1 (the default).
INSERT INTO T_Dep VALUES ('dep-01', '地基与基础', 0, 1, '1', 'null', 'null');
INSERT INTO T_Dep VALUES ('dep-02', '主体结构', 0, 2, '1', 'null', 'null');
INSERT INTO T_Sub_Dep VALUES ('sub-0101', 'dep-01', '地基', 0, 1);
INSERT INTO T_Sub_Dep VALUES ('sub-0201', 'dep-02', '混凝土结构', 0, 1);
INSERT INTO T_Item VALUES ('item-010101', 'sub-0101', '素土、灰土地基', 0, 1);
INSERT INTO T_Item VALUES ('item-020101', 'sub-0201', '钢筋', 0, 1);
INSERT INTO T_Item VALUES ('item-020102', 'sub-0201', '混凝土', 0, 2);

-- Inspection batches. jyp-rebar has a hidden-works check and may be linked to side-station records.
INSERT INTO Jyp VALUES ('jyp-soil', '素土、灰土地基检验批', 0, 'item-010101', '1', 1, '1', '', 0, 0, '', 0, 0, NULL, '100');
INSERT INTO Jyp VALUES ('jyp-rebar', '钢筋安装检验批', 0, 'item-020101', '2', 1, '1', '', 1, 1, '', 0, 1, 'hc-01', '50');
INSERT INTO Jyp VALUES ('jyp-concrete', '混凝土施工检验批', 0, 'item-020102', '3', 1, '1', '', 2, 1, '', 0, 0, NULL, '200');

-- Division trees for engineering projects (item type 3), chosen by the unit's part type (DepPrj)
-- and construction method (ConstructMed); their batches carry the project's rule (RuleID).
INSERT INTO T_Dep VALUES ('dep-g-01', '车站主体结构', 0, 1, '3', '1', '明挖顺作');
INSERT INTO T_Dep VALUES ('dep-g-02', '盾构隧道', 0, 2, '3', '1', '盾构');
INSERT INTO T_Sub_Dep VALUES ('sub-g-0101', 'dep-g-01', '混凝土结构', 0, 1);
INSERT INTO T_Sub_Dep VALUES ('sub-g-0201', 'dep-g-02', '管片拼装', 0, 1);
INSERT INTO T_Item VALUES ('item-g-010101', 'sub-g-0101', '钢筋', 0, 1);
INSERT INTO T_Item VALUES ('item-g-010102', 'sub-g-0101', '混凝土', 0, 2);
INSERT INTO T_Item VALUES ('item-g-020101', 'sub-g-0201', '管片', 0, 1);
INSERT INTO Jyp VALUES ('jyp-g-rebar', '车站钢筋安装检验批', 0, 'item-g-010101', '2', 1, '3', '{0F4944D5-9900-47E2-9E71-D9C6DABC2901}', 1, 0, '', 0, 0, NULL, '50');
INSERT INTO Jyp VALUES ('jyp-g-concrete', '车站混凝土施工检验批', 0, 'item-g-010102', '3', 1, '3', '{0F4944D5-9900-47E2-9E71-D9C6DABC2901}', 1, 0, '', 0, 0, NULL, '200');
INSERT INTO Jyp VALUES ('jyp-g-segment', '管片拼装检验批', 0, 'item-g-020101', '4', 1, '3', '{0F4944D5-9900-47E2-9E71-D9C6DABC2901}', 14, 0, '', 0, 0, NULL, '10');

-- Check items: uiType 1 = main control (主控项目), 0 = general (一般项目); range_type 2 = entered
-- values without a drawing, 1 = points on a drawing. isNumber 2 = measured values against
-- min/max (formulas of variable when variable is set), 0 or 1 = yes/no.
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-soil-1', '', 'jyp-soil', '地基承载力', 1, 0, '1', '不小于设计值', '检查试验报告', 2, NULL, NULL, 'ch-0101', NULL, 1, 0, 0, 0);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-soil-2', '', 'jyp-soil', '表面平整度(mm)', 2, 0, '0', '±15', '2m靠尺', 2, '-15', '15', 'ch-0102', NULL, 3, 0.1, 3, 2);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-rebar-1', '', 'jyp-rebar', '受力钢筋的品种、级别、规格和数量', 1, 0, '1', '符合设计要求', '观察，尺量', 2, NULL, NULL, 'ch-0201', NULL, 1, 0, 0, 0);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-rebar-2', '', 'jyp-rebar', '钢筋安装位置的偏差', 2, 1, '0', NULL, NULL, 0, NULL, NULL, NULL, NULL, 0, 0, 0, 0);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-rebar-2-1', 'ji-rebar-2', 'jyp-rebar', '绑扎钢筋网长、宽(mm)', 1, 0, '0', '±10', '尺量', 2, '-10', '10', 'ch-0202', NULL, 3, 0.1, 3, 2);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-rebar-2-2', 'ji-rebar-2', 'jyp-rebar', '受力钢筋保护层厚度(mm)', 2, 0, '0', '设计值c，允许c-5～c+5', '尺量', 2, 'c-5', 'c+5', 'ch-0202', 'c', 3, 0.1, 3, 2);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-concrete-1', '', 'jyp-concrete', '混凝土强度等级', 1, 0, '1', '符合设计要求', '检查试件强度试验报告', 2, NULL, NULL, 'ch-0301', NULL, 1, 0, 0, 0);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-concrete-2', '', 'jyp-concrete', '轴线位置(mm)', 2, 0, '0', '8', '经纬仪及尺量', 1, '-8', '8', 'ch-0302', NULL, 5, 0, 0, 2);
-- Check items of the engineering batches.
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-g-rebar-1', '', 'jyp-g-rebar', '受力钢筋的品种、级别、规格和数量', 1, 0, '1', '符合设计要求', '观察，尺量', 2, NULL, NULL, 'ch-0201', NULL, 1, 0, 0, 0);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-g-rebar-2', '', 'jyp-g-rebar', '受力钢筋保护层厚度(mm)', 2, 0, '0', '±5', '尺量', 2, '-5', '5', 'ch-0202', NULL, 3, 0.1, 3, 2);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-g-concrete-1', '', 'jyp-g-concrete', '混凝土强度等级', 1, 0, '1', '符合设计要求', '检查试件强度试验报告', 2, NULL, NULL, 'ch-0301', NULL, 1, 0, 0, 0);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-g-segment-1', '', 'jyp-g-segment', '管片无贯穿裂缝、无渗漏', 1, 0, '1', '符合设计要求', '观察', 2, NULL, NULL, NULL, NULL, 1, 0, 0, 0);
INSERT INTO Jyp_Items (_id, pid, jyp_ID, name, ordered, hasChild, uiType, range_name, instruction, range_type, min, max, content_id, variable, sample_type, sample_num, min_sample, isNumber)
  VALUES ('ji-g-segment-2', '', 'jyp-g-segment', '相邻管片环向错台(mm)', 2, 0, '0', '0～6', '尺量', 2, '0', '6', NULL, NULL, 3, 0.1, 3, 2);

INSERT INTO CheckPart VALUES ('cp-1', '1', '基槽', 0);
INSERT INTO CheckPart VALUES ('cp-2', '2', '柱', 0);
INSERT INTO CheckPart VALUES ('cp-3', '2', '梁', 0);
INSERT INTO CheckPart VALUES ('cp-4', '2', '板', 0);
INSERT INTO CheckPart VALUES ('cp-5', '3', '楼板', 0);

INSERT INTO hidden_content VALUES ('hc-01', '钢筋品种、规格、数量、位置、间距及保护层厚度', '1');

INSERT INTO YbprojectCiKu VALUES ('ck-1', '0', '钢筋');
INSERT INTO YbprojectCiKu VALUES ('ck-1-1', 'ck-1', 'HRB400钢筋');
INSERT INTO YbprojectCiKu VALUES ('ck-1-2', 'ck-1', '箍筋间距符合要求');
INSERT INTO YbprojectCiKu VALUES ('ck-2', '0', '混凝土');
INSERT INTO YbprojectCiKu VALUES ('ck-2-1', 'ck-2', 'C30混凝土');

-- brief is GBK text, as the readers decode it.
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, EncryptState) VALUES ('ch-0101', 'GB50202', '4.2.2', '素土、灰土地基', 1, X'B5D8BBF9B3D0D4D8C1A6B2BBD3A6D0A1D3DAC9E8BCC6D6B5A1A3', 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, EncryptState) VALUES ('ch-0102', 'GB50202', '4.2.3', '素土、灰土地基', 2, X'B1EDC3E6C6BDD5FBB6C8D4CAD0EDC6ABB2EEA1C031356D6DA1A3', 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, EncryptState) VALUES ('ch-0201', 'GB50204', '5.2.1', '钢筋进场检验', 3, X'B8D6BDEEBDF8B3A1CAB1A3ACD3A6B0B4B9FABCD2CFD6D0D0B1EAD7BCB5C4B9E6B6A8B3E9C8A1CAD4BCFED7F7C7FCB7FEC7BFB6C8A1A2BFB9C0ADC7BFB6C8A1A2C9ECB3A4C2CABCECD1E9A1A3', 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, EncryptState) VALUES ('ch-0202', 'GB50204', '5.5.3', '钢筋安装偏差', 4, X'B8D6BDEEB0B2D7B0C6ABB2EEBCB0BCECD1E9B7BDB7A8D3A6B7FBBACFB9E6B6A8A1A3', 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, EncryptState) VALUES ('ch-0301', 'GB50204', '7.4.1', '混凝土强度', 5, X'BDE1B9B9BBECC4FDCDC1B5C4C7BFB6C8B5C8BCB6B1D8D0EBB7FBBACFC9E8BCC6D2AAC7F3A1A3', 0);
INSERT INTO T_Chapter (_id, standard_id, serialnumber, name, ordered, brief, EncryptState) VALUES ('ch-0302', 'GB50204', '8.3.2', '现浇结构位置和尺寸偏差', 6, X'D6E1CFDFCEBBD6C3D4CAD0EDC6ABB2EE386D6DA1A3', 0);
