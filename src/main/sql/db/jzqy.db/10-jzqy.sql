-- jzqy.db: system data of the witness-sampling module (material categories, the sampling standard
-- of each material, phrase lists, and the division tree for sampling plans), in its plainest form.
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

-- Material categories, two levels (top level pid '0'). Id '1' is kept for manually added materials.
CREATE TABLE inspection_category (_id TEXT PRIMARY KEY, name TEXT, pid TEXT);
-- One material and how it is sampled. qy_type picks the rule that turns the represented quantity
-- into a sampling count, base_namber holds its base number(s) ("n" or "n,m").
CREATE TABLE material_standard (_id TEXT PRIMARY KEY, inspection_category_id TEXT, material_name TEXT,
  test_items TEXT, lot_rule TEXT, sample_number TEXT, test_period TEXT, standard_id TEXT, standard_name TEXT,
  test_standard_id TEXT, test_standard_name TEXT, type INTEGER DEFAULT 0, base_namber TEXT, actual_unit TEXT,
  qy_unit TEXT, qy_type INTEGER DEFAULT 0);
-- Phrases: groups have p_id '0', their words carry the group id.
CREATE TABLE YbprojectCiKu (_id TEXT PRIMARY KEY, p_id TEXT, ybproname TEXT);
-- Which materials (CLBH) an inspection item (FXBH = T_Item._id) samples.
CREATE TABLE T_CL_JYP_Relation (_id TEXT PRIMARY KEY, FXBH TEXT, CLBH TEXT);
CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, ordered INTEGER);
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, ordered INTEGER);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, ordered INTEGER);

INSERT INTO inspection_category VALUES ('C01', '钢材', '0');
INSERT INTO inspection_category VALUES ('C02', '水泥', '0');
INSERT INTO inspection_category VALUES ('C03', '砂石', '0');
INSERT INTO inspection_category VALUES ('C0101', '钢筋', 'C01');
INSERT INTO inspection_category VALUES ('C0102', '钢筋连接', 'C01');
INSERT INTO inspection_category VALUES ('C0201', '通用硅酸盐水泥', 'C02');
INSERT INTO inspection_category VALUES ('C0301', '建设用砂', 'C03');

INSERT INTO material_standard VALUES ('M001', 'C0101', '热轧带肋钢筋', '屈服强度、抗拉强度、伸长率、弯曲性能、重量偏差',
  '同一牌号、同一炉罐号、同一规格，每批不大于60t', '拉伸2根、弯曲2根', '3', 'GB50204', '混凝土结构工程施工质量验收规范',
  'GB1499.2', '钢筋混凝土用钢 第2部分：热轧带肋钢筋', 0, '60', 't', '组', 2);
INSERT INTO material_standard VALUES ('M002', 'C0101', '热轧光圆钢筋', '屈服强度、抗拉强度、伸长率、弯曲性能、重量偏差',
  '同一牌号、同一炉罐号、同一规格，每批不大于60t', '拉伸2根、弯曲2根', '3', 'GB50204', '混凝土结构工程施工质量验收规范',
  'GB1499.1', '钢筋混凝土用钢 第1部分：热轧光圆钢筋', 0, '60', 't', '组', 2);
INSERT INTO material_standard VALUES ('M003', 'C0102', '钢筋机械连接接头', '抗拉强度',
  '同一施工条件、同一批材料、同等级同规格，每500个为一批', '3个', '3', 'JGJ107', '钢筋机械连接技术规程',
  'JGJ107', '钢筋机械连接技术规程', 0, '500', '个', '组', 2);
INSERT INTO material_standard VALUES ('M004', 'C0201', '普通硅酸盐水泥', '强度、安定性、凝结时间',
  '同一厂家、同一品种、同一强度等级、同一批号，袋装不超过200t', '12kg', '28', 'GB50204', '混凝土结构工程施工质量验收规范',
  'GB175', '通用硅酸盐水泥', 0, '200', 't', '组', 2);
INSERT INTO material_standard VALUES ('M005', 'C0301', '天然砂', '颗粒级配、含泥量、泥块含量',
  '同一产地、同一规格，每400m³或600t为一批', '20kg', '3', 'JGJ52', '普通混凝土用砂、石质量及检验方法标准',
  'GB/T14684', '建设用砂', 0, '400', 'm³', '组', 2);

INSERT INTO YbprojectCiKu VALUES ('G01', '0', '规格型号');
INSERT INTO YbprojectCiKu VALUES ('G0101', 'G01', 'HRB400E');
INSERT INTO YbprojectCiKu VALUES ('G0102', 'G01', 'HPB300');
INSERT INTO YbprojectCiKu VALUES ('G0103', 'G01', 'P.O 42.5');
INSERT INTO YbprojectCiKu VALUES ('G02', '0', '检测要求');
INSERT INTO YbprojectCiKu VALUES ('G0201', 'G02', '力学性能');
INSERT INTO YbprojectCiKu VALUES ('G0202', 'G02', '重量偏差');
INSERT INTO YbprojectCiKu VALUES ('P01', '{9CE75DB0-D05D-185C-C36E-46B93B746D71}', '直螺纹套筒');
INSERT INTO YbprojectCiKu VALUES ('P02', '{9CE75DB0-D05D-185C-C36E-46B93B746D71}', '锥螺纹套筒');

INSERT INTO T_Dep VALUES ('D01', '主体结构', 1);
INSERT INTO T_Dep VALUES ('D02', '地基与基础', 2);
INSERT INTO T_Sub_Dep VALUES ('S0101', 'D01', '混凝土结构', 1);
INSERT INTO T_Sub_Dep VALUES ('S0201', 'D02', '基础', 1);
INSERT INTO T_Item VALUES ('I010101', 'S0101', '钢筋', 1);
INSERT INTO T_Item VALUES ('I010102', 'S0101', '混凝土', 2);
INSERT INTO T_Item VALUES ('I020101', 'S0201', '钢筋混凝土扩展基础', 1);

INSERT INTO T_CL_JYP_Relation VALUES ('R01', 'I010101', 'M001');
INSERT INTO T_CL_JYP_Relation VALUES ('R02', 'I010101', 'M002');
INSERT INTO T_CL_JYP_Relation VALUES ('R03', 'I010101', 'M003');
INSERT INTO T_CL_JYP_Relation VALUES ('R04', 'I010102', 'M004');
INSERT INTO T_CL_JYP_Relation VALUES ('R05', 'I010102', 'M005');
INSERT INTO T_CL_JYP_Relation VALUES ('R06', 'I020101', 'M001');
