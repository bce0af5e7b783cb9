// Stand-in for the JMessage IM SDK's per-conversation auxiliary table definition.
package cn.jpush.im.android.db.tables;

public class AuxTable {
    public static String buildCreateSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT)";
    }
}
