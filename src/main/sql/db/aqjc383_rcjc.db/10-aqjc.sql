-- aqjc383_rcjc.db: daily check items used for projects in area 110000.
-- Text is plain (EncryptState 0); CheckName and Describle hold GBK bytes, as the queries read them.
CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT);
INSERT INTO android_metadata SELECT 'zh_CN' WHERE NOT EXISTS (SELECT 1 FROM android_metadata);

CREATE TABLE T_Standard (_id TEXT PRIMARY KEY, serialnumber TEXT, name TEXT, state INTEGER DEFAULT 1,
  ordered INTEGER, EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_Chapter (_id TEXT PRIMARY KEY, standard_id TEXT, serialnumber TEXT, name TEXT, brief TEXT,
  content BLOB, caption BLOB, isforced INTEGER DEFAULT 0, ordered INTEGER, EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_Chapter_Item (chapter_id TEXT, item_id TEXT);
CREATE TABLE T_CheckItem (_id TEXT PRIMARY KEY, pid TEXT, itemName TEXT, itemName_New TEXT, sort INTEGER,
  strGUID TEXT, EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_ItemCotents (_id TEXT, id TEXT PRIMARY KEY, itemId TEXT, title TEXT, rule TEXT,
  shouldScore INTEGER, itemType INTEGER DEFAULT 0, sort INTEGER, twshm TEXT, gfyj TEXT, EncryptState INTEGER DEFAULT 0);
CREATE TABLE T_ItemCotents_Details (ID TEXT PRIMARY KEY, PID TEXT, ItemID INTEGER, CheckName BLOB,
  CheckName_New TEXT, Describle BLOB, ContentTitle TEXT, ContentRule TEXT, ShouldScore INTEGER,
  minScore INTEGER, maxScore INTEGER, ConNote TEXT, Article BLOB, force INTEGER DEFAULT 0,
  HasPosition INTEGER DEFAULT 1, MyOrder INTEGER, ItemType TEXT, EncryptState INTEGER DEFAULT 0);

INSERT INTO T_Standard VALUES ('S383', 'DB11/383-2017', '建筑工程施工现场安全防护、场容卫生及消防保卫标准', 1, 1, 0);
INSERT INTO T_Chapter VALUES ('C383-1', 'S383', '4', '安全防护', '安全防护设施应符合规定。', X'3C68333E3420E5AE89E585A8E998B2E68AA43C2F68333E3C703EE696BDE5B7A5E78EB0E59CBAE79A84E5AE89E585A8E998B2E68AA4E8AEBEE696BDE5BA94E7ACA6E59088E69CACE6A087E58786E8A784E5AE9AE380823C2F703E', X'3C703EE5AE89E585A8E998B2E68AA4E8AEBEE696BDE5BA94E7ACA6E59088E8A784E5AE9AE380823C2F703E', 1, 1, 0);
INSERT INTO T_Chapter_Item VALUES ('C383-1', 'G-aqjc383_rcjc-1');
INSERT INTO T_CheckItem VALUES ('1', '', '安全防护', '安全防护', 1, 'G-aqjc383_rcjc-1', 0);
INSERT INTO T_CheckItem VALUES ('2', '', '消防保卫', '消防保卫', 2, 'G-aqjc383_rcjc-2', 0);
INSERT INTO T_ItemCotents VALUES ('101', '101', '1', '临边防护', '临边未设置防护栏杆', 10, 1, 1, '临边防护：临边未设置防护栏杆', '见 DB11/383-2017', 0);
INSERT INTO T_ItemCotents_Details VALUES ('10101', '101', 1, X'C2A5B2E3C1D9B1DFCEB4C9E8D6C3B7C0BBA4C0B8B8CB', '楼层临边未设置防护栏杆', X'C2A5B2E3A1A2CEDDC3E6C1D9B1DFCEB4C9E8D6C3B7C0BBA4C0B8B8CB', '临边防护', '临边未设置防护栏杆', 10, 0, 10, '楼层、屋面临边未设置防护栏杆', X'444231312F3338332D3230313720E4B8B4E8BEB9E998B2E68AA4', 1, 1, 1, '1', 0);
INSERT INTO T_ItemCotents VALUES ('201', '201', '2', '消防器材', '消防器材配置不足', 10, 0, 1, '消防器材：消防器材配置不足', '见 DB11/383-2017', 0);
INSERT INTO T_ItemCotents_Details VALUES ('20101', '201', 2, X'CFFBB7C0C6F7B2C4C5E4D6C3B2BBD7E3', '消防器材配置不足', X'CAA9B9A4CFD6B3A1CFFBB7C0C6F7B2C4C5E4D6C3CAFDC1BFB2BBD7E3', '消防器材', '消防器材配置不足', 10, 0, 10, '施工现场消防器材配置数量不足', X'444231312F3338332D3230313720E6B688E998B2E599A8E69D90', 0, 1, 1, '0', 0);
