/*
 * Task continuation that receives the result of a table-existence check and, when it is true,
 * asynchronously updates one row by id with the values captured at construction. When the check is
 * false it logs and resolves to false. buildMessage chains it after tableExistsAsync to backfill a
 * column on a row it has just read.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;

import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.StringUtil;

final class RowUpdater implements Continuation<Boolean, Task<Boolean>> {
	private static final String[] strings;

	// Builds the string table by XOR-decoding each entry
	static {
		String[] decoded = new String[3];
		String encoded = "";
		int state = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int pending;
			if (length <= 1) {
				pos = 0;
				pending = 1;
			} else {
				pos = 0;
				pending = 0;
			}
			while (true) {
				if (pending != 0) {
					int counter = pos;
					while (true) {
						char c = chars[pos];
						int mod = counter % 5;
						chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 25 : 29 : 117 : 37 : 76));
						counter++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = counter;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					if (state != 0) {
						if (state != 1) {
							decoded[index] = value;
							encoded = "";
							state = 0;
							index = 1;
							break;
						}
						decoded[index] = value;
						strings = decoded;
						break outer;
					}
					decoded[index] = value;
					encoded = "";
					state = 1;
					index = 2;
					break;
				}
				pending = 1;
			}
		}
	}

	/**
	 * The table, values and row id are captured at construction and read only when the
	 * continuation runs, which can be after the constructing call has returned.
	 */
	final String tableName;
	/**
	 * This holds the caller's ContentValues reference itself, so any change made to that object
	 * before then() runs changes what gets written.
	 */
	final ContentValues values;

	final int rowId;

	RowUpdater(String tableName, ContentValues vals, int rowId) {
		this.tableName = tableName;
		this.values = vals;
		this.rowId = rowId;
	}

	@Override
	public Task<Boolean> then(Task<Boolean> task) throws Exception {
		// The Boolean here is the existence result from the preceding task; the row is only
		// updated when it is true.
		if (task.getResult()) {
			// The selection comes from strings[0] with the row id as its only argument, and the
			// returned task reports the update result.
			return DbExecutor.updateAsync(tableName, values, StringUtil
					.joinArgs(new String[] { strings[0] }), new String[] {
							String.valueOf(rowId) });
		}

		Logger.debug(strings[1], strings[2]);
		return Task.forResult(false);
	}
}
