// Stand-in for the JPush push SDK's alias/tag result callback (the push service is not available here).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
