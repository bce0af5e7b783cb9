// Stand-in for the JMessage IM SDK's JSON models of server replies.
package cn.jpush.im.android.tasks;

public final class JsonModels {
    private JsonModels() {
    }

    public static class NewOwnerDescription {
        public Long new_owner;
    }

    public static class ContactInfoEntity {
        public String memo_name;
        public String memo_others;
    }
}
