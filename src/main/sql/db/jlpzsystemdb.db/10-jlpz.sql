-- jlpzsystemdb.db: system data of the side-station module (what is watched, its check items by
-- category, the option lists) and the division tree for plans, in its plainest working form.
-- user_version 3: FileUtil_jlpz replaces copies older than that.
PRAGMA user_version = 3;
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

-- Self-check items (check_item, a two-level list; insertCheckItem adds under "手动添加").
CREATE TABLE check_item (_id TEXT PRIMARY KEY, name TEXT, pid TEXT);
-- What a side-station record watches, for projects of the given item type.
CREATE TABLE check_side (_id TEXT PRIMARY KEY, name TEXT, sort INTEGER, ItemType TEXT);
-- The check items of a side (check_item_id = check_side._id) in categories 1-5, and their details.
-- item_details.item_category: 1 free text, 2 one of options_ids (ids joined by commas), 3 a date and time.
-- scene_category: 1 施工情况, 2 监理情况, the scene a category's answers are uploaded under.
CREATE TABLE side_items (_id TEXT PRIMARY KEY, check_item_id TEXT, item_category TEXT, name TEXT, sort INTEGER,
  scene_category TEXT);
CREATE TABLE item_details (_id TEXT PRIMARY KEY, side_items_id TEXT, name TEXT, options_ids TEXT,
  item_category INTEGER, sort INTEGER);
CREATE TABLE options (_id TEXT PRIMARY KEY, name TEXT);
-- Which sides an inspection batch item (T_Item._id) is sampled with, for the monthly plan.
CREATE TABLE item_side (_id TEXT PRIMARY KEY, item_id TEXT, side_id TEXT);
CREATE TABLE T_Dep (_id TEXT PRIMARY KEY, name TEXT, ordered INTEGER);
CREATE TABLE T_Sub_Dep (_id TEXT PRIMARY KEY, dep_id TEXT, name TEXT, ordered INTEGER);
CREATE TABLE T_Item (_id TEXT PRIMARY KEY, sub_dep_id TEXT, name TEXT, ordered INTEGER);

INSERT INTO check_item VALUES ('ci-1', '施工准备', '');
INSERT INTO check_item VALUES ('ci-1-1', '施工方案已审批', 'ci-1');
INSERT INTO check_item VALUES ('ci-1-2', '技术交底已完成', 'ci-1');
INSERT INTO check_item VALUES ('ci-2', '现场检查', '');
INSERT INTO check_item VALUES ('ci-2-1', '混凝土坍落度', 'ci-2');

INSERT INTO check_side VALUES ('cs-concrete', '混凝土浇筑', 1, '1');
INSERT INTO check_side VALUES ('cs-rebar', '钢筋隐蔽', 2, '1');
INSERT INTO check_side VALUES ('cs-pile', '桩基施工', 3, '1');
INSERT INTO check_side VALUES ('cs-gd-concrete', '车站混凝土浇筑', 4, '3');

INSERT INTO side_items VALUES ('si-c-1', 'cs-concrete', '1', '施工准备', 1, '1');
INSERT INTO side_items VALUES ('si-c-2', 'cs-concrete', '2', '材料设备', 2, '1');
INSERT INTO side_items VALUES ('si-c-3', 'cs-concrete', '3', '施工过程', 3, '1');
INSERT INTO side_items VALUES ('si-c-4', 'cs-concrete', '4', '质量检查', 4, '2');
INSERT INTO side_items VALUES ('si-c-5', 'cs-concrete', '5', '安全文明', 5, '2');
INSERT INTO side_items VALUES ('si-r-1', 'cs-rebar', '1', '施工准备', 1, '1');
INSERT INTO side_items VALUES ('si-r-4', 'cs-rebar', '4', '质量检查', 2, '2');
INSERT INTO side_items VALUES ('si-g-1', 'cs-gd-concrete', '1', '施工准备', 1, '1');
INSERT INTO side_items VALUES ('si-g-2', 'cs-gd-concrete', '2', '材料设备', 2, '1');
INSERT INTO side_items VALUES ('si-g-3', 'cs-gd-concrete', '3', '施工过程', 3, '1');
INSERT INTO side_items VALUES ('si-g-4', 'cs-gd-concrete', '4', '质量检查', 4, '2');
INSERT INTO side_items VALUES ('si-g-5', 'cs-gd-concrete', '5', '安全文明', 5, '2');

INSERT INTO item_details VALUES ('id-c-1-1', 'si-c-1', '施工人员', NULL, 1, 1);
INSERT INTO item_details VALUES ('id-c-1-2', 'si-c-1', '技术交底', 'op-yes,op-no', 2, 2);
INSERT INTO item_details VALUES ('id-c-2-1', 'si-c-2', '混凝土强度等级', NULL, 1, 1);
INSERT INTO item_details VALUES ('id-c-2-2', 'si-c-2', '商品混凝土进场', 'op-ok,op-bad', 2, 2);
INSERT INTO item_details VALUES ('id-c-3-1', 'si-c-3', '浇筑开始时间', NULL, 3, 1);
INSERT INTO item_details VALUES ('id-c-3-2', 'si-c-3', '振捣情况', 'op-ok,op-bad', 2, 2);
INSERT INTO item_details VALUES ('id-c-4-1', 'si-c-4', '坍落度(mm)', NULL, 1, 1);
INSERT INTO item_details VALUES ('id-c-4-2', 'si-c-4', '试块留置组数', NULL, 1, 2);
INSERT INTO item_details VALUES ('id-c-5-1', 'si-c-5', '安全防护', 'op-ok,op-bad', 2, 1);
INSERT INTO item_details VALUES ('id-r-1-1', 'si-r-1', '施工人员', NULL, 1, 1);
INSERT INTO item_details VALUES ('id-r-4-1', 'si-r-4', '钢筋间距', 'op-ok,op-bad', 2, 1);
INSERT INTO item_details VALUES ('id-g-1-1', 'si-g-1', '施工人员', NULL, 1, 1);
INSERT INTO item_details VALUES ('id-g-1-2', 'si-g-1', '浇筑方案交底', 'op-yes,op-no', 2, 2);
INSERT INTO item_details VALUES ('id-g-2-1', 'si-g-2', '混凝土强度及抗渗等级', NULL, 1, 1);
INSERT INTO item_details VALUES ('id-g-2-2', 'si-g-2', '商品混凝土进场', 'op-ok,op-bad', 2, 2);
INSERT INTO item_details VALUES ('id-g-3-1', 'si-g-3', '浇筑开始时间', NULL, 3, 1);
INSERT INTO item_details VALUES ('id-g-3-2', 'si-g-3', '分层浇筑及振捣', 'op-ok,op-bad', 2, 2);
INSERT INTO item_details VALUES ('id-g-4-1', 'si-g-4', '坍落度(mm)', NULL, 1, 1);
INSERT INTO item_details VALUES ('id-g-4-2', 'si-g-4', '抗压试块留置组数', NULL, 1, 2);
INSERT INTO item_details VALUES ('id-g-4-3', 'si-g-4', '抗渗试块留置组数', NULL, 1, 3);
INSERT INTO item_details VALUES ('id-g-5-1', 'si-g-5', '基坑临边防护', 'op-ok,op-bad', 2, 1);

INSERT INTO options VALUES ('op-yes', '是');
INSERT INTO options VALUES ('op-no', '否');
INSERT INTO options VALUES ('op-ok', '符合');
INSERT INTO options VALUES ('op-bad', '不符合');

INSERT INTO T_Dep VALUES ('dep-02', '主体结构', 2);
INSERT INTO T_Sub_Dep VALUES ('sub-0201', 'dep-02', '混凝土结构', 1);
INSERT INTO T_Item VALUES ('item-020101', 'sub-0201', '钢筋', 1);
INSERT INTO T_Item VALUES ('item-020102', 'sub-0201', '混凝土', 2);

INSERT INTO item_side VALUES ('is-1', 'item-020102', 'cs-concrete');
INSERT INTO item_side VALUES ('is-2', 'item-020101', 'cs-rebar');
