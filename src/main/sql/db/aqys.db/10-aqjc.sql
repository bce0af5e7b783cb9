-- aqys.db: the items of safety acceptance and the entries to fill in for each, in plain text.
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

CREATE TABLE AQYS_Item (ID TEXT PRIMARY KEY, PID TEXT, ItemName TEXT, isdetails INTEGER DEFAULT 0,
  Sort INTEGER, IsDetele TEXT DEFAULT '0');
CREATE TABLE AQYS_Item_Detil (ID TEXT PRIMARY KEY, ItemID TEXT, Content TEXT, Options TEXT, ResultType TEXT, Sort INTEGER);

INSERT INTO AQYS_Item VALUES ('1', NULL, '脚手架工程', 0, 1, '0');
INSERT INTO AQYS_Item VALUES ('2', NULL, '起重机械', 0, 2, '0');
INSERT INTO AQYS_Item VALUES ('11', '1', '扣件式钢管脚手架', 0, 1, '0');
INSERT INTO AQYS_Item VALUES ('12', '1', '悬挑式脚手架', 0, 2, '0');
INSERT INTO AQYS_Item VALUES ('21', '2', '塔式起重机', 0, 1, '0');
INSERT INTO AQYS_Item VALUES ('111', '11', '施工方案', 1, 1, '0');
INSERT INTO AQYS_Item VALUES ('112', '11', '立杆基础', 1, 2, '0');
INSERT INTO AQYS_Item VALUES ('113', '11', '其他要求', 0, 3, '0');
INSERT INTO AQYS_Item VALUES ('1121', '112', '底座和垫板', 0, 1, '0');
INSERT INTO AQYS_Item VALUES ('1122', '112', '扫地杆', 0, 2, '0');
INSERT INTO AQYS_Item VALUES ('121', '12', '悬挑钢梁', 1, 1, '0');
INSERT INTO AQYS_Item VALUES ('211', '21', '安全装置', 1, 1, '0');
INSERT INTO AQYS_Item VALUES ('2111', '211', '起重量限制器', 0, 1, '0');
INSERT INTO AQYS_Item_Detil VALUES ('D11-1', '11', '搭设高度(m)', '', '1', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D11-2', '11', '脚手架类型', '双排,单排', '2', 2);
INSERT INTO AQYS_Item_Detil VALUES ('D111-1', '111', '专项方案是否审批', '是,否', '2', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D112-1', '112', '立杆间距(m)', '', '1', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D112-2', '112', '垫板规格', '木垫板,槽钢', '2', 2);
INSERT INTO AQYS_Item_Detil VALUES ('D1121-1', '1121', '底座是否松动', '是,否', '2', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D1122-1', '1122', '扫地杆距地高度(mm)', '', '1', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D12-1', '12', '悬挑长度(m)', '', '1', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D121-1', '121', '钢梁型号', '', '1', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D21-1', '21', '设备编号', '', '1', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D211-1', '211', '限制器是否灵敏', '灵敏,不灵敏', '2', 1);
INSERT INTO AQYS_Item_Detil VALUES ('D2111-1', '2111', '起重量限制器动作是否可靠', '是,否', '2', 1);
